/*
 * Serializable result holding one face count as a long, so values beyond the int range fit.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class CMDFaceCountRes implements Serializable {

    private long face_count;

    public long getFace_count() {
        return face_count;
    }

    public void setFace_count(long face_count) {
        this.face_count = face_count;
    }
}
