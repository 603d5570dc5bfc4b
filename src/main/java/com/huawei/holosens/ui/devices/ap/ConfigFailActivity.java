/*
 * Screen shown when configuring a device through its own Wi-Fi access point fails. start passes
 * the failure cause and the device SSID as extras. onCreate reads them, and initViews then picks
 * the illustration by SSID prefix and the hint text by cause. The confirm button, the top-bar back
 * item and the system back key all go through onBackPressed. It closes the EasyAp native session,
 * releases the device AP connection, and calls ActivityManager.finishActivitiesExcept before the
 * default back handling.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.WifiUtils;

import timber.log.Timber;

public class ConfigFailActivity extends BaseActivity {

    public ImageView ivConfigFailed;
    public TextView tipText;
    public TextView subTipText;
    public TextView confirmButton;
    public String deviceSsid;
    /**
     * 0 means the connection failed; any other value shows the timeout hint.
     */
    public int failCause;

    public static void start(@NonNull Context context, int failCause, String deviceSsid) {
        Intent intent = new Intent(context, ConfigFailActivity.class);
        intent.putExtra("wifi_config_fail_cause", failCause);
        intent.putExtra("device_ssid", deviceSsid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_fail);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.device_network_config, this);

        deviceSsid = getIntent().getStringExtra("device_ssid");
        // When the extra is missing, the default 1 selects the timeout hint.
        failCause = getIntent().getIntExtra("wifi_config_fail_cause", 1);
        initViews();
    }

    public final void initViews() {
        ivConfigFailed = findView(R.id.iv_config_failed);
        tipText = findView(R.id.tv_tip);
        subTipText = findView(R.id.tv_sub_tip);
        confirmButton = findView(R.id.btn_confirm);
        // A null or empty SSID falls through to the E20 illustration.
        if (!TextUtils.isEmpty(deviceSsid) && deviceSsid.startsWith("HW_E51")) {
            ivConfigFailed.setImageResource(R.mipmap.ic_config_fail_e51);
        } else {
            ivConfigFailed.setImageResource(R.mipmap.ic_config_fail_e20);
        }

        if (failCause == 0) {
            subTipText.setText(R.string.config_fail_tip_connect_fail);
        } else {
            subTipText.setText(R.string.config_fail_tip_timeout);
        }
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The top bar got this activity as its click listener in onCreate, so its left item
        // arrives here too.
        if (v.getId() == R.id.btn_confirm || v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Timber.i("ConfigFailActivity - onBackPressed.");
        // Closed first, whether or not Wi-Fi is still on.
        EasyAp.native_close();
        if (WifiUtils.isWifiEnabled2()) {
            // On Android 10 and later the device AP link is held through a NetworkCallback kept on
            // App, so it is released by unregistering that callback. Earlier versions only disable
            // the network when the phone is still on the device SSID, which leaves any other
            // network the user joined untouched.
            if (AppUtils.isAndroidQOrLater()) {
                Timber.i("android 10 or later.");
                releaseDeviceApNetwork();
            } else {
                if (TextUtils.equals(deviceSsid, WifiUtils.getCurrentSsid())) {
                    Timber.i("earlier than android 10, and already connect device ap, disconnect.");
                    WifiUtils.disableWifiNetwork(deviceSsid);
                } else {
                    Timber.i("must not app applied wifi, ignore.");
                }
            }
        }
        ActivityManager.getInstance().finishActivitiesExcept(true, this, true);
        super.onBackPressed();
    }

    public final void releaseDeviceApNetwork() {
        App app = (App) getApplication();
        ConnectivityManager.NetworkCallback networkCallback = app.getNetworkCallback();
        Timber.i("networkCallback is null? %s", networkCallback == null);
        if (networkCallback != null) {
            Timber.i("unregister network callback which used to request connect device ap.");
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Unbinding the process sends traffic back to the default network. Clearing the stored
            // callback makes a second call do nothing.
            connectivityManager.bindProcessToNetwork(null);
            app.setNetworkCallback(null);
        }
    }
}
