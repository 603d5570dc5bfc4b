/*
 * Composite view that inflates view_device_online_rate and drives its two CircleProgressBar
 * children, cpb_outer and cpb_inner, as a pair.
 */
package com.huawei.holosens.ui.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.huawei.holosens.R;

public class DeviceOnlineRateView extends FrameLayout {
    public CircleProgressBar outerBar;
    public CircleProgressBar innerBar;

    public DeviceOnlineRateView(Context context) {
        this(context, null);
    }

    public DeviceOnlineRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceOnlineRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both rates go through CircleProgressBar.animateProgress, so each is clamped to 0..1 and the
     * same echo flag applies to both.
     */
    public void animateRates(float outerRate, float innerRate, boolean echo) {
        outerBar.animateProgress(outerRate, echo);
        innerBar.animateProgress(innerRate, echo);
    }

    public final void initView(Context context) {
        // Attaches the layout to this view. Both bars are looked up afterwards and must exist in
        // it, or later calls throw NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.view_device_online_rate, this, true);
        outerBar = findViewById(R.id.cpb_outer);
        innerBar = findViewById(R.id.cpb_inner);
    }

    public void setRates(float outerRate, float innerRate) {
        outerBar.setProgress(outerRate);
        innerBar.setProgress(innerRate);
    }
}
