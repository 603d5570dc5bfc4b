package com.huawei.holosens.ui.home.add.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving scan line drawn over the camera preview of the scan screen.
 */
public class ScanAnimation extends View {
    public ScanAnimation(Context context) {
        super(context);
    }

    public ScanAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
