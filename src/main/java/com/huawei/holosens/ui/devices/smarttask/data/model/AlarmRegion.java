/*
 * Serializable alarm region made up of an index, an enable flag, a name, a detect_dir value and
 * the outline points, with plain accessors.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import java.io.Serializable;
import java.util.List;

/**
 * 告警区域
 */
public class AlarmRegion implements Serializable {
    private int detect_dir;
    private int index;
    private boolean enable;
    private String name;
    private List<Point> points;

    public int getDetect_dir() {
        return detect_dir;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<Point> getPoints() {
        return points;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDetect_dir(int detect_dir) {
        this.detect_dir = detect_dir;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    /**
     * Fills every field, and the last argument goes into detect_dir. The points list is kept by
     * reference, so later changes to it show up in this region.
     */
    public AlarmRegion(int index, boolean enable, String name, List<Point> points, int detection_dir) {
        this.index = index;
        this.enable = enable;
        this.name = name;
        this.points = points;
        this.detect_dir = detection_dir;
    }

    /**
     * Leaves index and detect_dir at 0, enable false, and name and points null. This is the state
     * CommonAlarmPara.toPerimeterBean starts from before it sets only the points.
     */
    public AlarmRegion() {
    }
}
