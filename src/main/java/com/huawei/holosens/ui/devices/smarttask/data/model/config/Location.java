/*
 * Holds a view position for an area as five ints (pos, videoRotation, dZoomRatio, xDegree and
 * yDegree), with plain accessors and no range checks.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

public class Location {
    private int pos;
    private int videoRotation;
    private int dZoomRatio;
    private int xDegree;
    private int yDegree;

    public int getPos() {
        return pos;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    /**
     * Accessor names keep the field's lowercase first letter, as in getdZoomRatio for dZoomRatio,
     * so keep each pair in step when renaming.
     */
    public int getdZoomRatio() {
        return dZoomRatio;
    }

    public int getxDegree() {
        return xDegree;
    }

    public int getyDegree() {
        return yDegree;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public void setdZoomRatio(int dZoomRatio) {
        this.dZoomRatio = dZoomRatio;
    }

    public void setxDegree(int xDegree) {
        this.xDegree = xDegree;
    }

    public void setyDegree(int yDegree) {
        this.yDegree = yDegree;
    }
}
