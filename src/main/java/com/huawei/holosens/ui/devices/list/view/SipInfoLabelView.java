/*
 * Shows a single text label inflated from a layout, taking its text and size from the
 * SipInfoLabelView XML attributes.
 */
package com.huawei.holosens.ui.devices.list.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

public class SipInfoLabelView extends FrameLayout {
    public final Context context;

    public final void initAttributes(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SipInfoLabelView);
        String text = ta.getString(0);
        // The size is read in pixels and falls back to the sp_14 dimension, also converted to
        // pixels. The attribute array is recycled before any view work begins.
        float textSize = ta.getDimension(1, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_sip_info_label, this, true);
        TextView textView = findViewById(R.id.tv_label);
        textView.setText(text);
        // The size is set in pixels because getDimension already converted it. A plain setTextSize
        // would treat the value as sp and scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public SipInfoLabelView(Context context) {
        this(context, null);
    }

    public SipInfoLabelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SipInfoLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initAttributes, which reads the attributes through this field.
        this.context = context;

        initAttributes(attrs);
    }
}
