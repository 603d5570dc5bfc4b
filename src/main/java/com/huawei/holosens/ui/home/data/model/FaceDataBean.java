/*
 * Serializable holder for a list of Target entries; the list is stored and returned as given,
 * without copying.
 */
package com.huawei.holosens.ui.home.data.model;

import com.huawei.holosens.data.model.peoplemg.Target;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸列表bean
 */
public class FaceDataBean implements Serializable {
    private List<Target> faces;

    public List<Target> getFaces() {
        return faces;
    }

    public void setFaces(List<Target> faces) {
        this.faces = faces;
    }
}
