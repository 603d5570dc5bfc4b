/*
 * Serializable result holding an ArrayList of face id strings, stored and returned as the same
 * reference.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CMDFaceImageRes implements Serializable {

    private ArrayList<String> face_ids;

    public ArrayList<String> getFace_ids() {
        return face_ids;
    }

    public void setFace_ids(ArrayList<String> face_ids) {
        this.face_ids = face_ids;
    }
}
