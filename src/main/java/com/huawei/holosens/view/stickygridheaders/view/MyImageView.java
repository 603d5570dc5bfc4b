/*
 * Adds no behaviour to AppCompatImageView: both constructors hand their arguments to the parent,
 * so layouts can use this class by name.
 */
package com.huawei.holosens.view.stickygridheaders.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail view of the local file grid.
 */
public class MyImageView extends AppCompatImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
