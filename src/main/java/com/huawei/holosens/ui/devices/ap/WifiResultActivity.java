/*
 * Shows a result screen titled with the configuration-failure string, where the user picks which
 * of two indicator-light pictures matches the device. Either answer forwards the same device id,
 * code, SSID, password and factory-restore flag to WifiListActivity or to DeviceResetActivity.
 * onCreate reads the intent extras into fields first, then builds views whose pictures and labels
 * depend on the SSID prefix, then gets the ConnectivityManager that onBackPressed and onDestroy
 * use. Going back releases the process's binding to the device's Wi-Fi network. A TO_SELECT_WIFI
 * message moves on to the Wi-Fi list only while the phone is still joined to the device's SSID.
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

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.WifiUtils;

import timber.log.Timber;

public class WifiResultActivity extends BaseActivity {
    /**
     * Message id that onHandler compares against; any other id is ignored there.
     */
    private static final int TO_SELECT_WIFI = 21111;

    public App app;

    public String deviceId;
    public String code;

    public String deviceSsid;
    public String deviceSsidPassword;

    public boolean isFactoryRestore;

    public ImageView ivDeviceIsAp;
    public ImageView ivDeviceNotAp;

    public TextView btnDeviceIsAp;
    public TextView btnDeviceNotAp;

    /**
     * Unregistered and cleared in onDestroy when set; this is separate from the callback held by
     * App that disableTempWifi releases.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;

    /**
     * Stores the arguments under the same extra keys that readIntentExtras and onHandler read
     * back. A key mismatch here would leave those fields at their fallback values.
     */
    public static void start(@NonNull Context context, String deviceId, String code, String deviceSsid,
                             String deviceSsidPassword, boolean isFactoryRestore) {
        Intent intent = new Intent(context, WifiResultActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", code);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", deviceSsidPassword);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("WifiResultActivity - onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_result);
        app = (App) getApplication();
        // Must run before initViews, which calls startsWith on deviceSsid.
        readIntentExtras();
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.config_fail, this);
        initViews();
        setClickListeners();
        // Fetched last in onCreate, and used by the back and destroy paths.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the field's callback, if any, so the system stops delivering network events to
        // this destroyed screen.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        Timber.i("WifiResultActivity - onDestroy");
        // Passing null removes every pending message and runnable, so a queued TO_SELECT_WIFI
        // cannot start WifiListActivity after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        Timber.i("WifiResultActivity - remove all msg.");
    }

    @Override
    public void onHandler(int msgId, int arg1, int arg2, Object obj) {
        if (msgId == TO_SELECT_WIFI) {
            // Loading is dismissed whatever the Wi-Fi state. Navigation happens only when Wi-Fi is
            // on and the current SSID equals deviceSsid; otherwise the screen stays as it is.
            dismissLoading();
            if (WifiUtils.isWifiEnabled2()
                    && TextUtils.equals(deviceSsid, WifiUtils.getCurrentSsid())) {
                Intent intent = getIntent();
                // Reads the raw extras rather than the fields. A missing or empty id or code shows
                // a data-error toast and keeps this screen open.
                if (StringUtils.isEmpty(intent.getStringExtra("device_id"))
                        || StringUtils.isEmpty(intent.getStringExtra("code"))) {
                    ToastUtils.showToastRes(this, R.string.data_error);
                    return;
                }

                WifiListActivity.start(this, intent.getStringExtra("device_id"),
                        intent.getStringExtra("code"), deviceSsid, deviceSsidPassword,
                        intent.getBooleanExtra("is_factory_restore", false));
                // Finishing removes this screen from the back stack, so pressing back from the
                // Wi-Fi list skips it.
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.btn_device_is_ap) {
            // Unlike onHandler, the buttons pass the fields and do not finish this screen, so
            // pressing back returns here.
            WifiListActivity.start(currentActivity, deviceId, code, deviceSsid, deviceSsidPassword,
                    isFactoryRestore);
        } else if (id == R.id.btn_device_not_ap) {
            DeviceResetActivity.start(currentActivity, deviceId, code, deviceSsid, deviceSsidPassword,
                    isFactoryRestore);
        } else {
            Timber.i("unknown view clicked, id: %s", id);
        }
    }

    @Override
    public void onBackPressed() {
        // When Wi-Fi is off nothing is undone, but the back navigation still proceeds.
        if (WifiUtils.isWifiEnabled2()) {
            // On Android Q and later the cleanup goes through the callback stored in App. Earlier
            // versions disable the configured network by SSID, and only when the phone is
            // currently on it.
            if (AppUtils.isAndroidQOrLater()) {
                disableTempWifi();
            } else {
                if (TextUtils.equals(deviceSsid, WifiUtils.getCurrentSsid())) {
                    WifiUtils.disableWifiNetwork(deviceSsid);
                    // Clears the process binding so later traffic uses the default network again.
                    connectivityManager.bindProcessToNetwork(null);
                    Timber.e("onBackPressed,  bindProcessToNetwork(null)");
                } else {
                    Timber.i("must not app applied wifi, ignore.");
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Does nothing when App holds no callback. Otherwise it unregisters the callback, clears the
     * process binding and clears App's reference, so a repeated call is a no-op.
     */
    public final void disableTempWifi() {
        ConnectivityManager.NetworkCallback networkCallback = app.getNetworkCallback();
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager.bindProcessToNetwork(null);
            Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
            app.setNetworkCallback(null);
        }
    }

    public final void setClickListeners() {
        btnDeviceIsAp.setOnClickListener(this);
        btnDeviceNotAp.setOnClickListener(this);
    }

    public final void initViews() {
        ivDeviceIsAp = findViewById(R.id.iv_device_is_ap);
        ivDeviceNotAp = findViewById(R.id.iv_device_not_ap);

        btnDeviceIsAp = findViewById(R.id.btn_device_is_ap);
        btnDeviceNotAp = findViewById(R.id.btn_device_not_ap);

        // The SSID prefix picks the picture set and button texts. The first two prefixes share the
        // twinkle wording, and any other SSID, including an empty one, falls back to the always-on
        // set.
        if (deviceSsid.startsWith("HW_E51")) {
            ivDeviceIsAp.setImageResource(R.mipmap.ic_red_light_on_e51);
            ivDeviceNotAp.setImageResource(R.mipmap.ic_red_light_off_e51);
            btnDeviceIsAp.setText(R.string.red_light_twinkle);
            btnDeviceNotAp.setText(R.string.red_light_no_twinkle);
        } else if (deviceSsid.startsWith("HW_E50")) {
            ivDeviceIsAp.setImageResource(R.mipmap.device_in_ap_state_e50);
            ivDeviceNotAp.setImageResource(R.mipmap.device_not_ap_state_e50);
            btnDeviceIsAp.setText(R.string.red_light_twinkle);
            btnDeviceNotAp.setText(R.string.red_light_no_twinkle);
        } else {
            ivDeviceIsAp.setImageResource(R.mipmap.ic_red_light_on_e20);
            ivDeviceNotAp.setImageResource(R.mipmap.ic_red_light_off_e20);
            btnDeviceIsAp.setText(R.string.red_light_always_on);
            btnDeviceNotAp.setText(R.string.red_light_not_always_on);
        }
    }

    /**
     * Each string extra goes through getNotNullString, and the boolean defaults to false when
     * absent.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        deviceId = StringUtils.getNotNullString(intent.getStringExtra("device_id"));
        code = StringUtils.getNotNullString(intent.getStringExtra("code"));
        deviceSsid = StringUtils.getNotNullString(intent.getStringExtra("device_ssid"));
        deviceSsidPassword = StringUtils.getNotNullString(intent.getStringExtra("device_ssid_password"));
        isFactoryRestore = intent.getBooleanExtra("is_factory_restore", false);
    }
}
