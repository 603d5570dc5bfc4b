/*
 * Entry screen for an E-series camera's alarm settings. It reads the caller's bundle and hides the
 * voice list row. It shows the sound and light rows according to the bundle's flags. A tapped row
 * opens its config screen with the device id, the channel id and a title.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 声光告警设置界面 of an E-series camera: its alarm voice and its alarm light, each set on the
 * device itself.
 */
public class AlarmVoiceESetActivity extends BaseActivity {
    private static final String EXTRA_BUNDLE = "alarm_voice_bundle";

    /**
     * This is the caller's bundle. It is replaced by an empty one when absent, so the later
     * getBoolean, getInt and getString calls never run on null. With an empty bundle the flags
     * default to true and device_id to null.
     */
    private Bundle data;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AlarmVoiceESetActivity.class);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }

    /**
     * Same as launch.
     */
    public static void start(Context context, Bundle bundle) {
        launch(context, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_set);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_alarm_voice, this);
        data = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (data == null) {
            data = new Bundle();
        }
        // AlarmVoiceSetActivity uses the same layout, but here the voice list row is hidden and
        // gets no click listener.
        findViewById(R.id.oiv_alarm_voice).setVisibility(View.GONE);
        findViewById(R.id.oiv_alarm_voice_set).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_light_set).setOnClickListener(this);
        // A missing flag counts as supported, so both rows show unless the caller puts false.
        findViewById(R.id.oiv_alarm_voice_set)
            .setVisibility(data.getBoolean("show_alarm_sound", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.oiv_alarm_light_set)
            .setVisibility(data.getBoolean("show_alarm_light", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // event_track_fl_left is the top bar's back area, which reaches this handler because
        // setTopBar was given this activity as listener.
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.oiv_alarm_voice_set) {
            open(AlarmVoiceEConfigActivity.class, R.string.alarm_voice);
        } else if (id == R.id.oiv_alarm_light_set) {
            open(AlarmLightEConfigActivity.class, R.string.light_set);
        }
    }

    /**
     * The config screens fetch the current settings themselves when no bean is passed.
     */
    private void open(Class<?> screen, int titleRes) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("device_id", data.getString("device_id"));
        // channel_id falls back to 0 when the bundle lacks it.
        intent.putExtra("channel_id", data.getInt("channel_id", 0));
        intent.putExtra("title", getString(titleRes));
        startActivity(intent);
    }
}
