package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * First step of setting up a scanned device over its own Wi-Fi (AP): the device is powered on
 * until its indicator light shows it is ready, then the next step picks the Wi-Fi network
 * (WifiListActivity) with the device's id, feature code, AP name and password.
 */
public class DeviceInitActivity extends BaseActivity {

    public static void start(@NonNull Context context, String fastId, String featureCode, String deviceSsid,
        String defaultPwd, boolean isFactoryRestore) {
        Intent intent = new Intent(context, DeviceInitActivity.class);
        intent.putExtra("device_id", fastId);
        intent.putExtra("code", featureCode);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", defaultPwd);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_init);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.indicator_light, this);
        View next = findViewById(R.id.btn_confirm);
        // As on the Wi-Fi step that shares this layout, the next step waits until the user ticks
        // that the device's light shows it is ready.
        ((CompoundButton) findViewById(R.id.checkbox)).setOnCheckedChangeListener(
            (box, checked) -> next.setEnabled(checked));
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.btn_confirm) {
            Intent intent = getIntent();
            WifiListActivity.start(this, intent.getStringExtra("device_id"), intent.getStringExtra("code"),
                intent.getStringExtra("device_ssid"), intent.getStringExtra("device_ssid_password"),
                intent.getBooleanExtra("is_factory_restore", false));
            finish();
        }
    }
}
