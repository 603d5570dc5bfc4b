package com.huawei.holosens.ui.home.live.bean;

import android.graphics.Point;

/**
 * Holds one gesture on a play pane: the target PlayItem, a gesture code, a distance, and vector
 * and middle Points. All fields can be replaced through setters.
 */
public class PlayGestureEvent {
    private PlayItem target;
    private int gesture;
    private int distance;
    private Point vector;
    private Point middle;

    public PlayGestureEvent(PlayItem target, int gesture, int distance, Point vector, Point middle) {
        this.target = target;
        this.gesture = gesture;
        this.distance = distance;
        // The Points are stored as given and not copied, so later changes to them by the caller
        // show through the getters.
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

    public PlayItem getTarget() {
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

    public void setTarget(PlayItem target) {
        this.target = target;
    }

    public void setVector(Point vector) {
        this.vector = vector;
    }
}
