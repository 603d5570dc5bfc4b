/*
 * Supplies a rounded-rectangle outline that covers the whole view.
 */
package com.huawei.holosens.ui.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners with the given radius, in pixels.
 */
public class SwitchViewOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public SwitchViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Width and height are read each time an outline is requested, so the rounding follows the
        // view's size.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
