/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the area of
 * the chart that holds the data, which the chart keeps up to date as it lays itself out.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setContent(RectF rect) {
        content.set(rect);
    }

    public RectF getContentRect() {
        return content;
    }
}
