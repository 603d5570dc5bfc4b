/*
 * A region with an index, a name and a list of android.graphics.Point values. Every field has both
 * a getter and a setter, so callers can edit a region in place instead of building a new one.
 */
package com.huawei.holobase.bean;

import android.graphics.Point;

import java.util.List;

public class RegionBean {
    private int index;
    private String name;
    private List<Point> points;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setName(String name) {
        this.name = name;
    }
}
