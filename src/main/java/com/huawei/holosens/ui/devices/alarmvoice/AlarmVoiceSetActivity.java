package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 报警声设置界面: the channel's alarm voices, its sound settings and its light settings. The
 * caller's bundle (device, channel, model, firmware, and which settings the channel supports) is
 * handed on to the screen of each row.
 */
public class AlarmVoiceSetActivity extends BaseActivity {
    private static final String EXTRA_BUNDLE = "alarm_voice_bundle";

    private Bundle data;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AlarmVoiceSetActivity.class);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }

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
        findViewById(R.id.oiv_alarm_voice).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_voice_set).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_light_set).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_voice_set)
            .setVisibility(data.getBoolean("show_alarm_sound", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.oiv_alarm_light_set)
            .setVisibility(data.getBoolean("show_alarm_light", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.oiv_alarm_voice) {
            AlarmVoiceListActivity.start(this, data);
        } else if (id == R.id.oiv_alarm_voice_set || id == R.id.oiv_alarm_light_set) {
            // The same list screen serves both; is_alarm_voice_set tells it which settings to show.
            Bundle bundle = new Bundle(data);
            bundle.putBoolean("is_alarm_voice_set", id == R.id.oiv_alarm_voice_set);
            AlarmVoiceLightListActivity.startAlarmVoiceLightList(this, bundle);
        }
    }
}
