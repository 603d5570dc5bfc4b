/*
 * Serializable result holding an ArrayList of FaceGroup. Serializing it needs FaceGroup to be
 * serializable as well.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CMDFaceGroupRes implements Serializable {

    private ArrayList<FaceGroup> groups;

    public ArrayList<FaceGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<FaceGroup> groups) {
        this.groups = groups;
    }
}
