/*
 * Mutable holder for a list of points plus a dir_mode value, with plain accessors; the list is
 * stored by reference, not copied.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import java.util.List;

public class AlarmLine {
    private int dir_mode;
    private List<Point> points;

    public int getDir_mode() {
        return dir_mode;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setDir_mode(int dir_mode) {
        this.dir_mode = dir_mode;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
