/*
 * Shows a settings screen with three entries for one device channel, each opening a list screen.
 * The device name, device id and channel id arrive as extras on the launching intent, and onClick
 * copies them onto each new intent. The voice-set and light-set entries open the same
 * AlarmVoiceLightListActivity; only the voice-set entry adds the is_alarm_voice_set flag, and both
 * also forward dev_ability.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

/**
 * 报警声设置界面
 */
public class AlarmVoiceSetActivity extends BaseActivity {

    /**
     * Registers this activity as the click handler for the three entries. It must run after
     * setContentView, because before that the views are not inflated and findViewById returns
     * null.
     */
    public final void setClickListeners() {
        findViewById(R.id.oiv_alarm_voice).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_voice_set).setOnClickListener(this);
        findViewById(R.id.oiv_alarm_light_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // left_btn is not registered in setClickListeners. This activity is passed as the last
            // argument of the top bar setup in onCreate.
            case R.id.left_btn:
                this.onBackPressed();
                break;
            case R.id.oiv_alarm_voice:
                Intent voiceListIntent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceListActivity.class);
                voiceListIntent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                voiceListIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                // If the launching intent has no channel_id, 0 is forwarded.
                voiceListIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(voiceListIntent);
                break;
            case R.id.oiv_alarm_voice_set:
                Intent voiceSetIntent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceLightListActivity.class);
                voiceSetIntent.putExtra("dev_ability", getIntent().getStringExtra("dev_ability"));
                voiceSetIntent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                voiceSetIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                voiceSetIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                // This flag is the only difference from the light-set branch below, which leaves
                // it out.
                voiceSetIntent.putExtra("is_alarm_voice_set", true);
                startActivity(voiceSetIntent);
                break;
            case R.id.oiv_alarm_light_set:
                Intent lightSetIntent = new Intent(AlarmVoiceSetActivity.this, AlarmVoiceLightListActivity.class);
                lightSetIntent.putExtra("dev_ability", getIntent().getStringExtra("dev_ability"));
                lightSetIntent.putExtra("nick_name", getIntent().getStringExtra("nick_name"));
                lightSetIntent.putExtra("device_id", getIntent().getStringExtra("device_id"));
                lightSetIntent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
                startActivity(lightSetIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_set);
        getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.dev_edit_alarm_voice, this);
        setClickListeners();
    }
}
