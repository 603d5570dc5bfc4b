/*
 * Shows two online/total pairs, for devices and for channels, both as text and as rates on a
 * DeviceOnlineRateView. setCounts fills the texts and animates the rings from the computed ratios,
 * and the animated flag decides whether each ring restarts from zero. showPlaceholder writes
 * dashes and resets both rings to zero without animation.
 */
package com.huawei.holosens.ui.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

/**
 * 设备状态统计视图。
 */
public class DeviceStateSummaryView extends FrameLayout {
    public TextView onlineCountView1;
    public TextView onlineCountView2;
    public TextView totalView1;
    public TextView totalView2;

    public DeviceOnlineRateView onlineRateView;
    /**
     * Passed to animateRates as echo: true restarts each ring from 0 over 1500 ms, and false moves
     * it from its current angle.
     */
    public boolean animated;

    /**
     * Starts true; only setCounts changes it, setting it to false.
     */
    public boolean showingPlaceholder = true;

    public DeviceStateSummaryView(@NonNull Context context) {
        this(context, null);
    }

    public DeviceStateSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceStateSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A zero total returns 0 instead of dividing. Example: 3 online of 4 gives 0.75, -3 of 4 also
     * gives 0.75 after Math.abs, and 5 of 4 gives 1.25, which the bar later clamps to a full
     * circle.
     */
    public final float ratio(int online, int total) {
        if (total == 0) {
            return 0;
        }
        float ratio = online * 1.0f / total;
        return Math.abs(ratio);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_device_state_summary, this, true);
        TextView deviceOnline = findViewById(R.id.tv_label1);
        TextView channelOnline = findViewById(R.id.tv_label2);
        onlineCountView1 = findViewById(R.id.tv_online_count1);
        onlineCountView2 = findViewById(R.id.tv_online_count2);
        totalView1 = findViewById(R.id.tv_total1);
        totalView2 = findViewById(R.id.tv_total2);
        onlineRateView = findViewById(R.id.online_rate);

        // Design-time previews and official builds get the intelligent-device and SDC labels;
        // other builds get the generic device and channel labels.
        if (isInEditMode() || AppUtils.isOfficialBuild()) {
            deviceOnline.setText(R.string.intelligent_device_online_total);
            channelOnline.setText(R.string.sdc_online_total);
        } else {
            deviceOnline.setText(R.string.online_device_total);
            channelOnline.setText(R.string.online_channel_total);
        }
    }

    public boolean isShowingPlaceholder() {
        return showingPlaceholder;
    }

    /**
     * 展示空状态视图。
     */
    public void showPlaceholder() {
        onlineCountView1.setText("-");
        totalView1.setText("/-");

        onlineCountView2.setText("-");
        totalView2.setText("/-");

        // setRates jumps straight to the value, so the rings show empty at once even when animated
        // is true.
        onlineRateView.setRates(0, 0);
    }


    /**
     * 设置数据展示是否需要动画效果。
     */
    public DeviceStateSummaryView setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * 设置设备、通道总数与在线数。
     *
     * @param deviceOnline 在线设备数
     * @param deviceTotal  设备总数
     * @param channelOnline 在线通道数
     * @param channelTotal 通道总数
     */
    public void setCounts(int deviceOnline, int deviceTotal, int channelOnline, int channelTotal) {
        showingPlaceholder = false;
        onlineCountView1.setText(String.valueOf(deviceOnline));
        // The total is formatted through the device_count_slash_start string resource and shown
        // beside the online count.
        totalView1.setText(ResUtils.getFormatString(R.string.device_count_slash_start, deviceTotal));

        onlineCountView2.setText(String.valueOf(channelOnline));
        totalView2.setText(ResUtils.getFormatString(R.string.device_count_slash_start, channelTotal));

        onlineRateView.animateRates(ratio(deviceOnline, deviceTotal), ratio(channelOnline, channelTotal), animated);
    }
}
