/*
 * Wraps the list of FaceGroup records, returned as held.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class FaceGroupListBean {
    private List<FaceGroup> face_groups;

    public List<FaceGroup> getFace_groups() {
        return face_groups;
    }
}
