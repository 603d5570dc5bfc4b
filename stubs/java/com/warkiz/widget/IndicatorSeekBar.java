/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry serves: the app only reads the
 * progress of a bar that the user slid, so a SeekBar under that name.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
