/*
 * Electric bicycle detection settings screen. It receives the config object as a fastjson string
 * together with the device and channel ids. It closes at once if the config cannot be read. From
 * the advanced settings row it passes all three on to EleBicycleAdvancedConfig under
 * REQUEST_ADVANCED.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;

/**
 * 电动车检测配置: holds the area drawn on the perimeter screen and opens the advanced settings,
 * which save the whole config and close this screen on success.
 */
public class EleBicycleConfigActivity extends BaseActivity {
    /**
     * The request code handed to EleBicycleAdvancedConfig when it is opened.
     */
    private static final int REQUEST_ADVANCED = 1;
    private EleBicycleInvade invade;
    private String deviceId;
    private int channelId;

    public static void launch(Activity activity, String deviceId, int channelId, EleBicycleInvade invade) {
        Intent intent = new Intent(activity, EleBicycleConfigActivity.class);
        // The config travels as JSON text and is parsed back into an EleBicycleInvade in onCreate.
        intent.putExtra("perimeter_data", JSON.toJSONString(invade));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_bicycle_config);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter_ele_bicycle, this);
        invade = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), EleBicycleInvade.class);
        // If parsing gives null, the screen closes before the ids or the click listener are set.
        if (invade == null) {
            finish();
            return;
        }
        deviceId = getIntent().getStringExtra("device_id");
        // The channel id arrives as an int here, and defaults to 0 if it is missing.
        channelId = getIntent().getIntExtra("channel_id", 0);
        findViewById(R.id.rl_advanced_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_advanced_settings) {
            EleBicycleAdvancedConfig.start(this, deviceId, channelId, invade, REQUEST_ADVANCED);
        } else if (v.getId() == R.id.event_track_fl_left) {
            // The back tap goes through onBackPressed rather than a direct finish.
            onBackPressed();
        } else {
            // Any other id is left to the base activity.
            super.onClick(v);
        }
    }
}
