/*
 * Mutable holder of an enable flag, a level and a face exposure duration, which default to false
 * and 0. The setters store values as given, with no range checks.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

public class FaceCompensate {

    private boolean enable;
    private int face_exposure_duration;
    private int level;

    public int getFace_exposure_duration() {
        return face_exposure_duration;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFace_exposure_duration(int face_exposure_duration) {
        this.face_exposure_duration = face_exposure_duration;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
