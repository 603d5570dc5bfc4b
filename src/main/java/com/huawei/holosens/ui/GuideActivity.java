package com.huawei.holosens.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;

/**
 * Guide shown on the first start. Leaving it records that the guide was seen, so the launcher
 * goes straight to login from then on, and hands the alarm fields on to the login screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            LocalStore.INSTANCE.putBoolean("guide_page", true);
            VerifyCodeLoginActivity.startLoginForAlarm(this, getIntent().getStringExtra("alarm_id"),
                    getIntent().getStringExtra("alarm_type"), getIntent().getStringExtra("alarm_device_name"),
                    getIntent().getStringExtra("alarm_time"));
        }
    }
}
