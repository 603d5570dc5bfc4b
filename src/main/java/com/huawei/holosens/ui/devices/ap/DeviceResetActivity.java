/*
 * Shows the factory reset step of device setup. start packs the device id, feature code, device
 * SSID and default password into the intent along with the restore flag. The next button hands the
 * first four extras on to WifiListActivity, always with true as the restore flag, and then closes
 * this screen.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * A device that did not open its own Wi-Fi (AP) is restored to its factory settings, after which
 * setting it up goes on with picking the Wi-Fi network (WifiListActivity).
 */
public class DeviceResetActivity extends BaseActivity {

    /**
     * The extras are read back in onClick under these same keys, so a key renamed here must be
     * renamed there too.
     */
    public static void start(@NonNull Context context, String fastId, String featureCode, String deviceSsid,
        String defaultPwd, boolean isFactoryRestore) {
        Intent intent = new Intent(context, DeviceResetActivity.class);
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
        setContentView(R.layout.activity_device_reset);
        // Passing this as listener sends the top bar's back area to onClick as
        // event_track_fl_left.
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.factory_reset, this);
        findViewById(R.id.btn_device_reset_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.btn_device_reset_next) {
            Intent intent = getIntent();
            WifiListActivity.start(this, intent.getStringExtra("device_id"), intent.getStringExtra("code"),
                intent.getStringExtra("device_ssid"), intent.getStringExtra("device_ssid_password"),
                true);
            // finish takes this step off the back stack, so going back from the Wi-Fi list skips
            // the reset screen.
            finish();
        }
    }
}
