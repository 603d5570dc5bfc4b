/*
 * Holds one gesture on a player item as a plain mutable value: the target PlayItem1, an int
 * gesture code, an int distance, and two android.graphics.Point values for a vector and a middle
 * point. The constructor fills every field, and each field has its own getter and setter.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.graphics.Point;

public class PlayGestureEvent1 {
    private int distance;
    private int gesture;
    private PlayItem1 target;
    private Point middle;
    private Point vector;

    /**
     * The parameters come in the order target, gesture, distance, vector, middle, which differs
     * from the field order, so callers must pass vector before middle.
     */
    public PlayGestureEvent1(PlayItem1 target, int gesture, int distance, Point vector, Point middle) {
        this.target = target;
        this.gesture = gesture;
        this.distance = distance;
        this.vector = vector;
        this.middle = middle;
    }

    public int getDistance() {
        return distance;
    }

    public int getGesture() {
        return gesture;
    }

    public Point getMiddle() {
        return middle;
    }

    public PlayItem1 getTarget() {
        return target;
    }

    public Point getVector() {
        return vector;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setGesture(int gesture) {
        this.gesture = gesture;
    }

    public void setMiddle(Point middle) {
        this.middle = middle;
    }

    public void setTarget(PlayItem1 target) {
        this.target = target;
    }

    public void setVector(Point vector) {
        this.vector = vector;
    }
}
