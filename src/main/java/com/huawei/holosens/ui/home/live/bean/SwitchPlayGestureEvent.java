/*
 * Mutable value object carrying one gesture on a switch-play item: the target item, a gesture
 * code, a zoom distance and two points, all passed in through the constructor and replaceable
 * through setters.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.graphics.Point;

public class SwitchPlayGestureEvent {
    /**
     * 触发手势的目标View
     */
    private SwitchPlayItem mTarget;

    /**
     * 手势
     */
    private int mGesture;

    /**
     * 缩放距离
     */
    private int mDistance;

    /**
     * Point references are stored as given, both here and for mMiddle, so later changes to the
     * caller's Point objects show through this event.
     */
    private Point mVector;

    private Point mMiddle;

    public SwitchPlayGestureEvent(SwitchPlayItem target, int gesture, int distance, Point vector, Point middle) {
        mTarget = target;
        this.mGesture = gesture;
        this.mDistance = distance;
        this.mVector = vector;
        this.mMiddle = middle;
    }

    public int getDistance() {
        return mDistance;
    }

    /**
     * 获取手势
     */
    public int getGesture() {
        return mGesture;
    }

    public Point getMiddle() {
        return mMiddle;
    }

    public SwitchPlayItem getTarget() {
        return mTarget;
    }

    public Point getVector() {
        return mVector;
    }

    /**
     * Setters let one event be updated in place instead of building a new one.
     */
    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    public void setGesture(int gesture) {
        this.mGesture = gesture;
    }

    public void setMiddle(Point middle) {
        this.mMiddle = middle;
    }

    public void setTarget(SwitchPlayItem target) {
        this.mTarget = target;
    }

    public void setVector(Point vector) {
        this.mVector = vector;
    }
}
