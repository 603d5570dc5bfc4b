/*
 * Clips the image to an oval through the view outline instead of reshaping the bitmap; the shape
 * is a circle only when the view is square.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown in a circle.
 */
public class CircleImageView extends AppCompatImageView {
    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The bounds are read on each call, so the oval follows size changes.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline would only shape shadows, and the image corners would still be
        // drawn.
        setClipToOutline(true);
    }
}
