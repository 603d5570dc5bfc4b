/*
 * Describes one detection area: its name, an int enable flag, an index, a Location, and a polygon
 * of android.graphics.Point values read from the "point" key. Fields are stored and returned as
 * given, with no range checks.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaBean {
    private String areaName;
    private int enable;
    private int index;
    private Location location;
    /**
     * Stored apart from points, and nothing here keeps pointNum equal to points.size(), so update
     * both when editing the polygon.
     */
    private int pointNum;
    @SerializedName("point")
    private List<Point> points;

    public String getAreaName() {
        return areaName;
    }

    public int getEnable() {
        return enable;
    }

    public int getIndex() {
        return index;
    }

    public Location getLocation() {
        return location;
    }

    public int getPointNum() {
        return pointNum;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
