/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a part of a chart that can be switched off and has a text colour and size.
 */
package com.github.mikephil.charting.components;

import android.content.res.Resources;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = 0xFF000000;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    /** In pixels. */
    public float getTextSizePx() {
        return textSize * Resources.getSystem().getDisplayMetrics().density;
    }
}
