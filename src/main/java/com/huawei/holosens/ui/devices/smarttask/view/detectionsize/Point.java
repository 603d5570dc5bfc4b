/*
 * A mutable float point whose isNear matches when each axis differs by strictly less than 0.0001.
 */
package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final boolean isNear(float x, float y) {
        return Math.abs(this.x - x) < 0.0001F && Math.abs(this.y - y) < 0.0001F;
    }
}
