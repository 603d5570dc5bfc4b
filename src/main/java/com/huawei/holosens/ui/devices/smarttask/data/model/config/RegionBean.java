/*
 * Holds one region polygon; its getters bound what they hand out, while its setters store values
 * unchanged.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class RegionBean {
    private String enable;
    private int index;
    private String name;
    private List<Point> points;

    public String getEnable() {
        // Any value besides "OPEN" or "CLOSE" reads as "CLOSE"; a null enable also reads as "CLOSE".
        return "OPEN".equals(enable) || "CLOSE".equals(enable) ? enable : "CLOSE";
    }

    public int getIndex() {
        // Values outside 0..999 read as 0; for example, 1000 and -1 both return 0, while the field
        // keeps the stored value.
        return (index >= 0 && index <= 999) ? index : 0;
    }

    public String getName() {
        // A null name is written back as "" before trimming. A 25-character name returns its first
        // 20 characters, while the field keeps all 25.
        if (name == null) {
            name = "";
        }

        if (name.length() > 20) {
            return name.substring(0, 20);
        }
        return name;
    }

    public List<Point> getPoints() {
        // A null field yields a new empty list on each call, so items added to it are lost. More
        // than 100 points returns a subList view of the first 100, backed by the stored list.
        if (points == null) {
            return new ArrayList<>();
        }
        if (points.size() > 100) {
            return points.subList(0, 100);
        }
        return points;
    }

    public void setEnable(String enable) {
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
     * Sets enable to "OPEN" and returns this same object so calls can be chained.
     */
    public RegionBean toEnable() {
        setEnable("OPEN");
        return this;
    }
}
