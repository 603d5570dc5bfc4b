/*
 * Describes one face detection region as a named, indexed polygon of Android Points, with a detect
 * flag and a separately stored point count.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import java.util.List;

public class FaceRegion {
    private String AreaName;
    private boolean detect;
    private int index;
    /**
     * point_cnt is set on its own and is never compared with points.size(), so whoever writes a
     * region has to keep the two in step.
     */
    private int point_cnt;
    private List<Point> points;

    public String getAreaName() {
        return AreaName;
    }

    public int getIndex() {
        return index;
    }

    public int getPoint_cnt() {
        return point_cnt;
    }

    public List<Point> getPoints() {
        return points;
    }

    public boolean isDetect() {
        return detect;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setDetect(boolean detect) {
        this.detect = detect;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPoint_cnt(int point_cnt) {
        this.point_cnt = point_cnt;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
