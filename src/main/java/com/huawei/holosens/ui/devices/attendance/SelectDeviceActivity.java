/*
 * Screen for choosing a device, which only sets its content view.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 选择设备
 */
public class SelectDeviceActivity extends BaseActivity {
    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the video spot selection layout and binds no views or listeners here.
        setContentView(R.layout.activity_select_video_spot);
    }
}
