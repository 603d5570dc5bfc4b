/*
 * Pushes a home Wi-Fi SSID and password to a camera through the native EasyAp library, then checks
 * whether the device has left its access-point mode before opening DeviceBindActivity. Worker
 * threads run the blocking native calls and post results as message codes to the activity's
 * handler. onHandler dispatches each code, so every step runs on the main thread. The flow is: set
 * Wi-Fi, arm timeouts, wait for confirm, poll AP status, then bind; in factory-restore mode it
 * instead polls the device's online state through DeviceDetailViewModel. Network callbacks and the
 * process-to-network binding are shared with App and released by disableTempWifi.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.WifiUtils;
import com.huawei.holosens.utils.networktrack.PhoneNetwork;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class WifiConnectActivity extends BaseActivity {
    /**
     * Message codes carried in msg.what to onHandler; each value differs from the others, so
     * removeMessages can cancel one step without touching the rest.
     */
    private static final int WHAT_ON_RESUME_WIFI_ENABLE = 21200;
    private static final int WHAT_SET_WIFI_RESULT = 21201;
    private static final int WHAT_SET_WIFI_RESPONSE_TIMEOUT = 21202;
    private static final int WHAT_GET_AP_STATUS = 21203;
    private static final int WHAT_ON_AP_STATUS_RESULT = 21204;
    private static final int WHAT_JUMP_DEVICE_BIND = 21205;
    private static final int WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH = 21206;
    private static final int WHAT_QUERY_DEVICE_STATE = 21208;
    private static final int WHAT_DEVICE_ONLINE = 21209;
    private static final int WHAT_DEVICE_OFFLINE = 21210;

    private ConnectivityManager connectivityManager;
    private ImageView deviceImage;
    private TextView tipText;
    private TextView subTipText;
    private CheckBox lightCheckBox;
    private TextView confirmButton;
    private String targetSsid;
    private String ssidPassword;
    private String deviceSsid;
    /**
     * Callback that App held before this screen opened; it is unregistered once this screen's own
     * requested network comes up, or when the temporary Wi-Fi is released.
     */
    private ConnectivityManager.NetworkCallback previousNetworkCallback;
    /**
     * Created at most once by connectWifi and reused on later requests; cleared to null by
     * disableTempWifi after it is unregistered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private App app;
    private DeviceDetailViewModel deviceDetailViewModel;
    private boolean factoryRestore;
    /**
     * Number of device-detail responses seen by the observer; it is never reset, so one activity
     * instance reports offline after the fifth non-online answer.
     */
    private int queryTimes = 0;
    /**
     * 1 while configuring; showFinishedState sets 2, after which the confirm button just closes
     * the screen.
     */
    private int configState = 1;
    /**
     * Set when the 10 s bind fallback fires, so AP-status answers that arrive later from a worker
     * thread are dropped instead of jumping to bind a second time.
     */
    private boolean bindJumped = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.i("WifiConnectActivity - onCreate");
        app = (App) getApplication();
        // Read before any network work, so disableTempWifi or onAvailable can unregister the
        // callback App already holds.
        previousNetworkCallback = app.getNetworkCallback();
        setContentView(R.layout.activity_device_init);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //用于区分是否为 HW_E20 的初始化， 根据这个值来显示不同的UI
        deviceSsid = getIntent().getStringExtra("device_ssid");
        factoryRestore = getIntent().getBooleanExtra("is_factory_restore", false);
        // Only factory-restore mode builds the view model; the query and online handlers rely on
        // it, so those codes are only sent in this mode.
        if (factoryRestore) {
            deviceDetailViewModel =
                new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(
                    DeviceDetailViewModel.class);
            observeDeviceState();
        }

        // Runs before the SSID check because it needs deviceSsid, set just above; it expects the
        // device_ssid extra to be present, since it calls startsWith on it.
        initViews();
        targetSsid = getIntent().getStringExtra("ssid");
        ssidPassword = getIntent().getStringExtra("ssid_password");
        if (StringUtils.isEmpty(targetSsid) || StringUtils.isEmpty(ssidPassword)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            finish();
            return;
        }

        // Loading stays up with no time limit; onSetWifiResult dismisses it once the native call
        // has answered.
        showLoadingForDuration(false, false, Integer.MAX_VALUE);
        // The native set-Wi-Fi call blocks, so it runs on a new thread; its return code rides in
        // arg1 of WHAT_SET_WIFI_RESULT back to the main thread.
        new Thread() {
            @Override public void run() {
                Timber.e("onCreate: native_setWifiAp" + " ssid:" + targetSsid);
                String finalDomain = "https://device.service.example:8443";
                Timber.e("EasyAp finalDomain %s", finalDomain);
                int res = EasyAp.native_setWifiAp(targetSsid, ssidPassword, 1, finalDomain);
                Timber.e("onCreate: native_setWifiAp res= " + res + "，ssid:" + targetSsid);

                Message msg = Message.obtain();
                msg.what = WHAT_SET_WIFI_RESULT;
                msg.arg1 = res;
                handlerForSetWifi(WifiConnectActivity.this).sendMessage(msg);
            }
        }.start();
    }

    private Handler handlerForSetWifi(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.handler;
    }

    /**
     * Dispatcher for every message this screen posts; each branch hands off to one step of the
     * flow described above.
     */
    @Override public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == WHAT_SET_WIFI_RESULT) {
            onSetWifiResult(arg1);
        } else if (what == WHAT_SET_WIFI_RESPONSE_TIMEOUT) {
            onScanTimeout();
        } else if (what == WHAT_GET_AP_STATUS) {
            checkApStatus();
        } else if (what == WHAT_ON_AP_STATUS_RESULT) {
            onApStatusResult(arg1);
        } else if (what == WHAT_JUMP_DEVICE_BIND) {
            // Flag first, then cancel the status poll, so a status result already queued is
            // ignored by onApStatusResult.
            bindJumped = true;
            handler.removeMessages(WHAT_GET_AP_STATUS);
            dismissLoading();
            jumpToDeviceBind();
        } else if (what == WHAT_ON_RESUME_WIFI_ENABLE) {
            dismissLoading();
            onBackPressed();
        } else if (what == WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH) {
            // Fired 20 s after the timeouts are armed, 10 s before the 30 s check, so
            // onScanTimeout reads a fresh scan list.
            Timber.e("before,startScan,wifi list size= %d", WifiUtils.getScanResults2().size());
            boolean res = WifiUtils.startWifiScan();
            Timber.e("startScan= %s", res);
        } else if (what == WHAT_QUERY_DEVICE_STATE) { // 查询设备详情
            // The device id comes from the launching intent; without it no query is made and the
            // loading dialog stays up.
            String id = getIntent().getStringExtra("device_id");
            if (StringUtils.isEmpty(id)) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }
            // The answer arrives through the LiveData observer set in observeDeviceState, not as a
            // return value.
            deviceDetailViewModel.updateDevInfo(id, false);
        } else if (what == WHAT_DEVICE_ONLINE) { // 设备上线
            showFactoryRestoreSuccess();
        } else if (what == WHAT_DEVICE_OFFLINE) { // 设备未上线
            showFactoryRestoreFailed();
        } else {
            Timber.w("unknown msg.");
        }
    }

    /**
     * All three extras must be non-empty; otherwise a toast is shown and the user stays on this
     * screen.
     */
    private void jumpToDeviceBind() {
        String deviceId = getIntent().getStringExtra("device_id");
        String verifyCode = getIntent().getStringExtra("code");
        String deviceName = getIntent().getStringExtra("device_ssid");
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(deviceName)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }

        Timber.i("will start DeviceBindActivity. current activity: %s", this.toString());
        // Passes the home SSID the device was given, plus the factory-restore flag read again from
        // the intent.
        DeviceBindActivity.launch(this, deviceId, verifyCode, deviceName, null, targetSsid, null,
            getIntent().getBooleanExtra("is_factory_restore", false));
    }

    /**
     * Runs 30 s after the timeouts are armed; a device still broadcasting its own SSID means it
     * never switched to the home network.
     */
    private void onScanTimeout() {
        if (factoryRestore) { // 设备恢复出厂设置后，判断设备是否自动注册
            handler.sendEmptyMessage(WHAT_QUERY_DEVICE_STATE);
            return;
        }

        boolean deviceIsAp = false;
        // Brand is lower-cased with Locale.ROOT so the comparison does not depend on the phone's
        // language; on OPPO phones deviceIsAp stays false and the flow goes straight to binding.
        if (!TextUtils.equals(Build.BRAND.toLowerCase(Locale.ROOT), "oppo")) { // OPPO手机不扫描，直接判定设备不在AP模式
            List<ScanResult> scanResultList = WifiUtils.getScanResults2();
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult item = scanResultList.get(i);
                // Level on a 0 to 99 scale, used only for the log line; the decision depends on
                // the SSID match alone.
                int rssi = WifiManager.calculateSignalLevel(item.level, 100);
                Timber.e("onHandler: 30s timeout, "
                    + item.SSID
                    + ", dBm="
                    + item.level
                    + ",rssi(100)= "
                    + rssi
                    + ",rssi(5)= "
                    + WifiManager.calculateSignalLevel(item.level, 5));
                //如果设备ssid还在扫描列表中，说明设备为ap模式
                if (TextUtils.equals(item.SSID, getIntent().getStringExtra("device_ssid"))) {
                    deviceIsAp = true;
                    break;
                }
            }
        }

        Timber.e("onHandler: 30s timeout,deviceIsAp= %s", deviceIsAp);
        //如果设备ssid还在扫描列表中，说明设备为ap模式
        if (deviceIsAp) {
            ConfigFailActivity.start(this, 0, deviceSsid);
            finish();
        } else {
            jumpToDeviceBind();
        }
    }

    /**
     * A negative native result is a failure; zero or above is treated as success.
     */
    private void onSetWifiResult(int res) {
        if (res < 0) {
            // 设置失败
            Timber.i("set wifi failed.");
            dismissLoading();
            // On Android 10 and later the app may hold a requested network and process binding,
            // which are released before leaving.
            if (AppUtils.isAndroidQOrLater()) {
                disableTempWifi();
            }
            ConfigFailActivity.start(this, 0, deviceSsid);
            finish();
            return;
        }

        Timber.i("set wifi success.");
        // Only pre-Android 10, non-restore flows join the home Wi-Fi directly; in every other case
        // the temporary device network is released so the phone returns to its normal network.
        if (!AppUtils.isAndroidQOrLater() && !factoryRestore) {
            Timber.i("system earlier than android 10, and not factory restore. will connect wifi.");
            ensureWifiConnected();
        } else {
            Timber.i("is android 10 or later system, or factory restore.");
            disableTempWifi();
        }
        dismissLoading();
        Timber.i("send user no operation timeout msg.");
        // ensureWifiConnected and the connect callbacks may also schedule timeouts. Each call
        // replaces any pending copies, so every delayed message is queued only once.
        scheduleTimeouts();
    }

    /**
     * Negative results mean the device is still in AP mode or could not be reached, and the poll
     * repeats at once until a non-negative result or the 10 s bind fallback.
     */
    private void onApStatusResult(int res) {
        if (bindJumped) {
            return;
        }

        if (res < 0) {
            Timber.i("continue get ap status.");
            handler.sendEmptyMessage(WHAT_GET_AP_STATUS);
            return;
        }

        // 确定设备不是AP模式后，显示成功画面
        Timber.i("device is not ap.");
        // The device answered before the 10 s fallback, so that fallback is cancelled and this
        // method decides when to jump.
        handler.removeMessages(WHAT_JUMP_DEVICE_BIND);
        subTipText.setVisibility(View.GONE);
        tipText.setText(R.string.device_wifi_config_success);
        adjustImageMargin();
        // Only the HW_E20 and HW_E51 prefixes get a success image; other devices keep the current
        // picture.
        if (deviceSsid.startsWith("HW_E20")) {
            deviceImage.setImageResource(R.mipmap.wifi_success_e20);
        } else if (deviceSsid.startsWith("HW_E51")) {
            deviceImage.setImageResource(R.mipmap.wifi_success_e51);
        }

        lightCheckBox.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        // On Android 10 and later the jump also needs the phone's network to be up, because the
        // bind screen works online.
        if (AppUtils.isAndroidQOrLater()) { // Android 10及以上
            Timber.i("android 10 or later, judge net state.");
            checkNetworkAndJumpBind();
            return;
        }
        Timber.i("before android 10, dismiss loading and jump bind.");
        // The jump waits until the dialog is fully dismissed and then 1000 ms more, so the success
        // text is visible before the next screen opens.
        dismissLoadingWithListener(new LoadingDialog.DialogListener() {
            @Override public void onDismiss() {
                Timber.i("loading dismissed.");
                boolean result = handlerForBindDelay(WifiConnectActivity.this).postDelayed(new Runnable() {
                    @Override public void run() {
                        jumpToDeviceBind();
                    }
                }, 1000);
                Timber.i("delay jump bind runnable posted?: %s", result);
            }
        });
    }

    /**
     * Called right away from confirm and again after each negative status result; the loading
     * dialog covers the whole polling period.
     */
    private void checkApStatus() {
        showLoadingForDuration(false, false, Integer.MAX_VALUE);
        FileUtil.appendTextLog(DateUtil.getCurrentDate(),
            "ready get ap status, current wifi=" + WifiUtils.getCurrentSsid());
        //是否连接上了wifi
        boolean connectedWifi =
            WifiUtils.isWifiEnabled2() && TextUtils.equals(getIntent().getStringExtra("ssid"),
                WifiUtils.getCurrentSsid());
        // The status query only makes sense when the phone is on the same home Wi-Fi the device
        // was told to join, comparing the intent's ssid with the current SSID.
        if (connectedWifi) {
            new Thread() {
                @Override public void run() {
                    // Blocking native query run off the main thread; its code comes back in arg1
                    // of WHAT_ON_AP_STATUS_RESULT.
                    int res = EasyAp.native_getApStatus(8888);

                    Timber.e("onHandler: native_getApStatus res= %s", res);
                    FileUtil.appendTextLog(DateUtil.getCurrentDate(),
                        "native_getApStatus=" + res);

                    Message msg = Message.obtain();
                    msg.what = WHAT_ON_AP_STATUS_RESULT;
                    msg.arg1 = res;
                    handlerForApStatus(WifiConnectActivity.this).sendMessage(msg);
                }
            }.start();
            return;
        }

        Timber.w("not connect wifi which config to device, will jump DeviceBindActivity.");
        // The phone is not on the target Wi-Fi, so it cannot see the device; the 10 s fallback is
        // cancelled and binding is tried straight away.
        handler.removeMessages(WHAT_JUMP_DEVICE_BIND);
        if (AppUtils.isAndroidQOrLater()) {
            Timber.i("android 10 or later");
            checkNetworkAndJumpBind();
        } else {
            Timber.i("before android 10.");
            dismissLoading();
            jumpToDeviceBind();
        }
    }

    private Handler handlerForApStatus(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.handler;
    }

    /**
     * Used on Android 10 and later: with a connection it shows the same dismiss-then-1000 ms jump
     * as the older path; without one it shows a toast and stays on this screen.
     */
    private void checkNetworkAndJumpBind() {
        if (PhoneNetwork.STATUS.isConnected()) { // 网络可用
            Timber.i("network available, dismiss loading and jump bind.");
            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                @Override public void onDismiss() {
                    Timber.i("loading dismissed.");
                    boolean result =
                        handlerForBindDelay(WifiConnectActivity.this).postDelayed(new Runnable() {
                            @Override public void run() {
                                Timber.i("will jump bind.");
                                jumpToDeviceBind();
                            }
                        }, 1000);
                    Timber.i("runnable posted? %s", result);
                }
            });
        } else {
            Timber.i("network unavailable.");
            dismissLoading();
            // No jump and no retry is queued here; the user can press confirm again to restart the
            // status poll.
            ToastUtils.showToastRes(currentActivity, R.string.net_unavailable_ap_tip);
        }
    }

    private Handler handlerForBindDelay(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.handler;
    }

    /**
     * Unregisters both the inherited and this screen's callbacks, each only if still set, then
     * clears the process binding and App's stored callback. Calling it twice is harmless because
     * each field is nulled after use.
     */
    private void disableTempWifi() {
        if (previousNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(previousNetworkCallback);
            previousNetworkCallback = null;
            Timber.e("disableTempWifi, unregisterNetworkCallback(previousNetworkCallback)");
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            Timber.e("disableTempWifi, unregisterNetworkCallback(networkCallback)");
        }

        Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
        // Removes the binding set in onAvailable, so app traffic follows the system default
        // network again.
        connectivityManager.bindProcessToNetwork(null);
        app.setNetworkCallback(null);
    }

    /**
     * Removing before sending keeps at most one copy of each timeout queued, even though
     * onSetWifiResult, ensureWifiConnected and the network callbacks can all call this. Example:
     * calls at t=0 and t=5 s leave the 30 s check due at t=35 s only. Factory restore skips the 20
     * s scan refresh because its 30 s timeout queries the server instead of scanning.
     */
    private void scheduleTimeouts() {
        handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH);
        handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT);
        if (!factoryRestore) {
            Timber.i("send WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH msg");
            handler.sendEmptyMessageDelayed(WHAT_SET_WIFI_RESPONSE_TIMEOUT_REFRESH, 20 * 1000L);
        }

        Timber.i("send WHAT_SET_WIFI_RESPONSE_TIMEOUT msg");
        handler.sendEmptyMessageDelayed(WHAT_SET_WIFI_RESPONSE_TIMEOUT, 30 * 1000L);
    }

    /**
     * The confirm button is enabled only while the light checkbox is checked, until
     * showFinishedState enables it for closing.
     */
    private void initViews() {
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.wifi_title, this);
        deviceImage = (ImageView) findViewById(R.id.iv_device);
        tipText = (TextView) findViewById(R.id.tv_tip);
        subTipText = findView(R.id.tv_sub_tip);
        lightCheckBox = (CheckBox) findViewById(R.id.checkbox);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        lightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmButton.setEnabled(isChecked);
            }
        });
        confirmButton.setOnClickListener(this);

        // The sub-tip is made visible only on systems before Android 10.
        if (!AppUtils.isAndroidQOrLater()) {
            subTipText.setVisibility(View.VISIBLE);
        }
        //根据设备型号显示不同的UI
        if (deviceSsid.startsWith("HW_E20")) {
            deviceImage.setImageResource(R.mipmap.ic_device_e20_blue_light);
            tipText.setText(R.string.device_wifi_config_tip_e20);
            subTipText.setText(R.string.device_wifi_config_sub_tip_e20);
            lightCheckBox.setText(R.string.device_blue_light_always_on);
        } else if (deviceSsid.startsWith("HW_E51")) {
            deviceImage.setImageResource(R.mipmap.ic_device_e51_white_light);
            tipText.setText(R.string.device_wifi_config_tip_e51);
            subTipText.setText(R.string.device_wifi_config_sub_tip_e51);
            lightCheckBox.setText(R.string.device_white_light_always_on);
        }
        // Texts and images depend on the device SSID prefix; a prefix other than HW_E20 or HW_E51
        // leaves the layout's defaults.
        subTipText.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shown when the observer reports the device online; showFinishedState sets configState to 2,
     * so the next confirm closes the screen.
     */
    private void showFactoryRestoreSuccess() {
        Timber.i("factory restore config wifi success.");
        showFinishedState();
        if (deviceSsid.startsWith("HW_E20")) {
            deviceImage.setImageResource(R.mipmap.wifi_success_e20);
        } else if (deviceSsid.startsWith("HW_E51")) {
            deviceImage.setImageResource(R.mipmap.wifi_success_e51);
        }
        tipText.setText(R.string.device_wifi_config_success);
        subTipText.setVisibility(View.GONE);
    }

    /**
     * Shown after five non-online answers; it leaves the same close-on-confirm state as the
     * success screen.
     */
    private void showFactoryRestoreFailed() {
        Timber.i("factory restore config wifi failed.");
        showFinishedState();
        if (deviceSsid.startsWith("HW_E20")) {
            deviceImage.setImageResource(R.mipmap.wifi_failure_e20);
        } else if (deviceSsid.startsWith("HW_E51")) {
            deviceImage.setImageResource(R.mipmap.wifi_failure_e51);
        }
        tipText.setText(R.string.device_wifi_config_failed);
        subTipText.setVisibility(View.GONE);
    }

    /**
     * Shared end state for factory restore: loading gone, checkbox hidden, confirm enabled and
     * labelled as an acknowledgement.
     */
    private void showFinishedState() {
        dismissLoading();
        adjustImageMargin();
        confirmButton.setVisibility(View.VISIBLE);
        lightCheckBox.setVisibility(View.GONE);
        confirmButton.setEnabled(true);
        confirmButton.setText(getString(R.string.sure));
        configState = 2;
    }

    /**
     * Sets an 80 dp top margin, converted to pixels for this screen, for the result layouts.
     */
    private void adjustImageMargin() {
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) deviceImage.getLayoutParams();
        params.topMargin = ScreenUtils.dp2px(80.0F);
        deviceImage.setLayoutParams(params);
    }

    /**
     * With Wi-Fi on and already on the target SSID there is nothing to connect, so only the
     * timeouts are armed; with Wi-Fi off the fallback turns it on or asks the user to.
     */
    private void ensureWifiConnected() {
        if (WifiUtils.isWifiEnabled2()) { // WIFI 已开启
            if (!TextUtils.equals(targetSsid, WifiUtils.getCurrentSsid())) {
                connectWifi();
            } else {
                scheduleTimeouts();
            }
        } else { // WIFI 未开启
            connectWifiFallback();
        }
    }

    /**
     * On Android 10 and later it requests the target network with a callback, and the timeouts
     * start once the request succeeds or fails; older systems connect through
     * WifiUtils.connectWifi.
     */
    private void connectWifi() {
        if (AppUtils.isAndroidQOrLater()) {
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        Timber.i("connectWifi - onAvailable. network: %s, ssid: %s",
                            network.toString(), WifiUtils.getCurrentSsid());
                        // Binds the whole process to the new network so app traffic uses it even
                        // when it is not the default network.
                        getConnectivityManager(WifiConnectActivity.this).bindProcessToNetwork(
                            network);
                        // 解除先前的监听
                        if (getPreviousNetworkCallback(WifiConnectActivity.this) != null) { // 手机之前的监听
                            getConnectivityManager(WifiConnectActivity.this).unregisterNetworkCallback(
                                getPreviousNetworkCallback(WifiConnectActivity.this));
                            setPreviousNetworkCallback(WifiConnectActivity.this, null);
                        }
                        // Stores this callback in App in place of the previous one, so a later
                        // screen can release it the way this one releases previousNetworkCallback.
                        getApp(WifiConnectActivity.this).setNetworkCallback(getNetworkCallback2(WifiConnectActivity.this)); // 设置当前监听
                        scheduleTimeouts();
                    }

                    @Override public void onLosing(@NonNull Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                        Timber.i("onLosing - network: %s, ssid: %s", network, WifiUtils.getCurrentSsid());
                    }

                    @Override public void onLost(@NonNull Network network) {
                        super.onLost(network);
                        Timber.i("onLost - network: %s, ssid: %s, target ssid: %s", network,
                            WifiUtils.getCurrentSsid(), getTargetSsid(WifiConnectActivity.this));
                    }

                    // The request failed; the temporary network state is released and the timeouts
                    // are still armed so the 30 s check runs.
                    @Override public void onUnavailable() {
                        super.onUnavailable();
                        Timber.i("connectWifi - onUnavailable. ssid: %s", WifiUtils.getCurrentSsid());
                        disableTempWifiFromCallback(WifiConnectActivity.this);
                        scheduleTimeouts();
                    }
                };
            }
            Timber.i("start connectWifiByP2P. timeout: -1");
            // The request goes through WifiUtils with this screen's manager and callback; the last
            // argument is passed as -1, as the log line above shows.
            WifiUtils.requestWifiNetwork(targetSsid, ssidPassword, connectivityManager, networkCallback,
                -1);
            return;
        }
        WifiUtils.connectWifi(targetSsid, ssidPassword);
    }

    private void disableTempWifiFromCallback(WifiConnectActivity wifiConnectActivity) {
        wifiConnectActivity.disableTempWifi();
    }

    /**
     * On Android 10 and later the user is asked to turn Wi-Fi on, and the answer comes back as
     * request code 8225 in onActivityResult; older systems enable Wi-Fi and connect directly.
     */
    private void connectWifiFallback() { // WIFI 未开启
        if (AppUtils.isAndroidQOrLater()) {
            WifiUtils.showOpenWifiTip(currentActivity, 8225);
        } else {
            WifiUtils.enableWifi();
            WifiUtils.connectWifi(targetSsid, ssidPassword);
        }
    }

    private ConnectivityManager.NetworkCallback getNetworkCallback2(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.networkCallback;
    }

    private App getApp(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.app;
    }

    private ConnectivityManager getConnectivityManager(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.connectivityManager;
    }

    private ConnectivityManager.NetworkCallback getPreviousNetworkCallback(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.previousNetworkCallback;
    }

    private ConnectivityManager.NetworkCallback setPreviousNetworkCallback(WifiConnectActivity wifiConnectActivity,
        ConnectivityManager.NetworkCallback networkCallback) {
        return wifiConnectActivity.previousNetworkCallback = networkCallback;
    }

    private String getTargetSsid(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.targetSsid;
    }

    private Handler handlerForRetryQuery(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.handler;
    }

    private Handler handlerForFailureQuery(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.handler;
    }

    private int getQueryTimes(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.queryTimes;
    }

    /**
     * Post-increment returns the old value, but callers ignore it and read the new value through
     * getQueryTimes.
     */
    private int incrementQueryTimes(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.queryTimes++;
    }

    /**
     * Each response moves the retry count forward: online goes straight to the success screen;
     * otherwise another query is due 3000 ms later while fewer than five answers have been seen.
     */
    private void observeDeviceState() {
        deviceDetailViewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override public void onChanged(ResponseData<DevInfoBean> responseData) {
                incrementQueryTimes(WifiConnectActivity.this);
                Timber.i("query device state times: %s", getQueryTimes(WifiConnectActivity.this));
                if (responseData.getCode() == ResponseData.SUCCESS_CODE
                    && responseData.getData() != null
                    && responseData.getData().isOnline()) {
                    Timber.i("device online.");
                    handlerForDeviceQuery(WifiConnectActivity.this).sendEmptyMessage(WHAT_DEVICE_ONLINE);
                } else {
                    Timber.i("device not online.");
                    // Example: answers 1 to 4 not online each queue a retry after 3 s; the fifth
                    // sets the count to 5, fails this test and reports offline.
                    if (getQueryTimes(WifiConnectActivity.this) < 5) {
                        handlerForRetryQuery(WifiConnectActivity.this).sendEmptyMessageDelayed(WHAT_QUERY_DEVICE_STATE, 3000);
                    } else {
                        handlerForFailureQuery(WifiConnectActivity.this).sendEmptyMessage(WHAT_DEVICE_OFFLINE);
                    }
                }
            }
        });
    }

    private Handler handlerForDeviceQuery(WifiConnectActivity wifiConnectActivity) {
        return wifiConnectActivity.handler;
    }

    /**
     * Closes the native session first, then releases the temporary Wi-Fi before the activity
     * closes.
     */
    @Override
    public void onBackPressed() {
        EasyAp.native_close();
        Timber.e("EasyAp, native_close.");
        String deviceSsid = getIntent().getStringExtra("device_ssid");
        String wifiSsid = WifiUtils.getCurrentSsid();
        if (WifiUtils.isWifiEnabled2()) {
            Timber.i("wifi enable. wifiSsid: %s", wifiSsid);
            if (AppUtils.isAndroidQOrLater()) {
                disableTempWifi();
            } else {
                // Before Android 10 it only disconnects when the phone is still on the device's
                // own SSID, leaving any other network alone.
                if (TextUtils.equals(deviceSsid, wifiSsid)) {
                    WifiUtils.disableWifiNetwork(wifiSsid);
                } else {
                    Timber.i("not app applied wifi, ignore.");
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Each return to the screen with Wi-Fi off on Android 10 and later asks again, using the same
     * 8225 request code.
     */
    @Override public void onResume() {
        super.onResume();
        if (!WifiUtils.isWifiEnabled2()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiUtils.showOpenWifiTip(currentActivity, 8225);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("WifiConnectActivity - onDestroy");
        // Clears every pending timeout, poll, query and delayed jump runnable, so none fires after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        Timber.i("WifiConnectActivity - remove all msg.");
    }

    /**
     * Confirm means one of three things: close after a factory-restore result, start the
     * factory-restore online query, or start the normal AP-status poll.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (factoryRestore) { // 设备恢复出厂设置后
                if (configState == 2) {
                    onBackPressed();
                } else {
                    // The user acted before the 30 s timeout, so it is cancelled to avoid a second
                    // query chain.
                    handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT);
                    Timber.i("factory restore, click confirm.");
                    if (PhoneNetwork.STATUS.isConnected()) {
                        Timber.i("network available, send msg to query device state.");
                        showLoadingForDuration(false, false, Integer.MAX_VALUE);
                        handler.sendEmptyMessageDelayed(WHAT_QUERY_DEVICE_STATE, 3000);
                    } else {
                        Timber.i("network unavailable.");
                        ToastUtils.showToastRes(currentActivity, R.string.net_unavailable_ap_tip);
                    }
                }
            } else { // WIFI 配网
                Timber.i("normal config wifi, click confirm.");
                // Reset so a second press after an earlier fallback can accept status results
                // again.
                bindJumped = false;
                handler.removeMessages(WHAT_SET_WIFI_RESPONSE_TIMEOUT);
                handler.sendEmptyMessage(WHAT_GET_AP_STATUS);
                // Fallback: if no status result stops it within 10 s, binding starts anyway.
                handler.sendEmptyMessageDelayed(WHAT_JUMP_DEVICE_BIND, 10 * 1000);
            }
        } else if (id == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 8225 is the request code used by showOpenWifiTip; the connection is retried only if
        // Wi-Fi is now on.
        if (requestCode == 8225) {
            if (WifiUtils.isWifiEnabled2()) {
                connectWifi();
            }
        }
    }
}
