/*
 * Walks a device through joining the user's Wi-Fi and then registers it with the account, as a
 * chain of handler messages dispatched by onHandler. onCreate queues the first step: on Android 10
 * and later the phone requests the device's hotspot through a network callback and binds the
 * process to it, while earlier systems switch networks through WifiUtils and wait a fixed delay.
 * Once the phone is on the hotspot, EasyAp native calls load a certificate, open a connection to
 * the device and hand it the home Wi-Fi credentials. Success then schedules AP-status polling and,
 * after a delay, either an add-device request or, for a factory restore, a device-state query; a
 * one-second ticker moves the shown percentage between stage values 20, 40, 60, 80 and 100.
 * Failures lead either to WifiResultActivity or to a failure layout on this page, and onDestroy
 * closes the native session, releases network bindings and tries to restore the phone's Wi-Fi.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.ResourcesBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.WifiUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.networktrack.PhoneNetwork;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class DeviceBindActivity extends BaseActivity {
    /**
     * Message codes that onHandler maps, one each, to a step of the flow; they are compared only
     * with one another, so the values just need to stay distinct.
     */
    private static final int MSG_ADD_DEVICE = 210830;
    private static final int MSG_CONNECT_DEVICE_WIFI = 210831;
    private static final int MSG_CONNECT_DEVICE = 210833;
    private static final int MSG_SET_WIFI_AP = 210834;
    private static final int MSG_SET_WIFI_AP_RESULT = 210835;
    private static final int MSG_CHECK_WIFI = 210836;
    private static final int MSG_CONNECT_SENT_WIFI = 210837;
    private static final int MSG_QUERY_DEVICE_STATE = 210838;
    private static final int MSG_CONNECT_DEVICE_RESULT = 210839;
    private static final int MSG_GET_AP_STATUS = 210840;
    private static final int MSG_AP_STATUS_RESULT = 210841;
    private static final int MSG_DEVICE_ONLINE = 210843;
    private static final int MSG_GO_WIFI_RESULT = 210844;
    private static final int MSG_INCREASE_PROGRESS = 210845;
    private static final int MSG_SET_PROGRESS = 210846;
    private static final int MSG_CHECK_NETWORK = 210847;
    private static final int MSG_JUMP_ADD_DEVICE = 210930;

    /**
     * Static join point describing onClick(View); onClick wraps it with Factory.makeJP so every
     * click passes through onClickAround's double-click filter.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public Drawable successDrawable;
    public Drawable failureDrawable;
    public ImageView stepOneStateView;
    public ImageView stepTwoStateView;
    public BroadcastReceiver wifiStateReceiver;
    /**
     * Set just before a pre-Android 10 connect to the device hotspot and cleared by the broadcast
     * receiver once that SSID reports CONNECTED, so only the first matching event sets progress to
     * 20.
     */
    public boolean wifiConnectRequested;
    public TextView errorTipsView;
    /**
     * Set by startAddDevice and queryDeviceState; once true, onApStatusResult stops rescheduling
     * the AP-status poll.
     */
    public boolean addDeviceStarted;
    /**
     * Toggled in onResume and onPause; decides whether a recovered network is acted on at once and
     * whether disableTempWifi runs now or later.
     */
    public boolean isResumed;
    /**
     * Set when the Android 10 hotspot request fails while the page is paused; onResume then runs
     * disableTempWifi and clears it.
     */
    public boolean pendingDisableTempWifi;
    /**
     * Last network reading kept by checkNetworkAndNotify; onResume uses it to continue a step that
     * waited for connectivity while the page was in the background.
     */
    public boolean isNetAvailable;
    public TipDialog netUnavailableDialog;
    /**
     * Four drawables picked by initDeviceIcons and read through getStatusIcon: index 0 while
     * connecting to the device, 1 while the device joins the network, 2 on success and 3 on
     * failure.
     */
    public int[] statusIcons;
    /**
     * Time the network dialog was last shown; onNetworkAvailable uses it to keep the dialog
     * visible for at least 2500 ms.
     */
    public long dialogShownAt;
    /**
     * True from the moment a delayed dialog dismissal is posted until it runs, so a click on the
     * dialog in that window does nothing.
     */
    public boolean dismissDialogPosted;
    /**
     * Set when the user leaves for Wi-Fi settings from the dialog; while set,
     * checkNetworkAndNotify keeps the previous isNetAvailable instead of reading the network
     * again, and onResume clears it.
     */
    public boolean pauseCheckNet;
    /**
     * Message shown by the generic failure state 5; filled from ErrorUtil, or a stock string when
     * ErrorUtil returns nothing.
     */
    public String failureText;
    public String failureDetail;
    public ImageView stateImageView;
    public TextView progressTextView;
    public TextView confirmButton;
    /**
     * Copied from a successful add-device response; when true, jumpToAddDevice passes resourceName
     * on, otherwise an empty string.
     */
    public boolean firstBind;
    public AddDeviceViewModel addDeviceViewModel;
    public App app;
    public TextView stepOneTextView;
    public TextView stepTwoTextView;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback wifiNetworkCallback;
    /**
     * Set by jumpToAddDevice before finishing; onDestroy then skips unbindP2PNetwork on Android 10
     * and later.
     */
    public boolean jumpedToAddDevice;
    public String resourceName;
    /**
     * Hotspot SSID and password of the device, used to reach it; onCreate finishes at once if the
     * SSID is empty.
     */
    public String deviceSsid;
    public String devicePassword;
    /**
     * Home Wi-Fi credentials sent to the device by setWifiAp; the SSID also tells getApStatus and
     * checkWifi whether the phone is back on that network.
     */
    public String wifiSsid;
    public String wifiPassword;
    public String deviceId;
    public String code;
    /**
     * Chooses the follow-up after the device accepts the credentials: true queries device state
     * through DeviceDetailViewModel, false sends an add-device request.
     */
    public boolean factoryRestore;
    /**
     * Reset on each connectWifiByP2P call; lets only the first onAvailable after a request bind
     * the process and start connectDevice.
     */
    public boolean p2pNetworkBound;
    public ConnectivityManager.NetworkCallback p2pNetworkCallback;
    public DeviceDetailViewModel deviceDetailViewModel;
    /**
     * Count of device-state responses; at the fifth not-online response the flow goes to
     * WifiResultActivity.
     */
    public int queryStateTimes;
    /**
     * Failed add-device responses so far; the first four each trigger a retry 4 s later and the
     * fifth ends the flow.
     */
    public int failCount = 0;
    /**
     * Outcome read by showStepState: 0 in progress, 1 success, 2 and 3 go to WifiResultActivity, 4
     * timeout, 5 generic failure with failureText, 6 locked.
     */
    public int stepState = 0;
    /**
     * progress is the number on screen and targetProgress the last stage value set by
     * updateProgress; increaseProgress moves progress up to one below the next stage.
     */
    public int progress = 0;
    public int targetProgress = 0;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point description for onClick(View) once per class, from the static
     * initializer above.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("DeviceBindActivity.java", DeviceBindActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.DeviceBindActivity",
                        "android.view.View", "v", "", "void"), 623);
    }

    /**
     * Packs the arguments into extras under the keys readIntentExtras reads back, so both must
     * keep the same names; the caller's stack trace is logged to show where the flow was started.
     */
    public static void launch(Context context,
                              String devId,
                              String verifyCode,
                              String deviceSsid,
                              String deviceSsidPassword,
                              String wifiNetName,
                              String wifiPassword,
                              boolean isFactoryRestore) {
        Timber.i("start DeviceBindActivity. stack: %s", Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(context, DeviceBindActivity.class);
        intent.putExtra("device_id", devId);
        intent.putExtra("code", verifyCode);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", deviceSsidPassword);
        intent.putExtra("ssid", wifiNetName);
        intent.putExtra("ssid_password", wifiPassword);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    /**
     * The confirm button starts CaptureActivity before finishing when stepState is 2, 4 or 5, and
     * in any other state only finishes; the title-bar back view goes through the confirmation
     * dialog in onBackPressed.
     */
    public static final void onClickBody(DeviceBindActivity activity, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            int state = activity.stepState;
            if (state == 2 || state == 4 || state == 5) {
                activity.startActivity(new Intent(activity.currentActivity, CaptureActivity.class));
            }
            activity.finish();
            return;
        }
        if (id != R.id.event_track_fl_left) {
            Timber.w("unknown condition.");
        } else {
            activity.onBackPressed();
        }
    }

    /**
     * Uses the first View argument of the join point and returns without running the body if there
     * is none. The interval defaults to 1000 ms and the declaring class is passed only when a
     * SingleClick annotation allows forwarding; onClick here carries neither SingleClick nor
     * IgnoreClick, so its clicks are checked against 1000 ms. Any Throwable from the body is
     * rethrown as an IllegalStateException holding its stack trace text.
     */
    public static final void onClickAround(DeviceBindActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View targetView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }
        if (targetView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long singleClickInterval = 1000L;
        Class<?> viewBelongToClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                singleClickInterval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    viewBelongToClass = method.getDeclaringClass();
                }
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(targetView, singleClickInterval, viewBelongToClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Gives up on the Android 10 hotspot: drops the request, returns the process to the default
     * network, clears the callback held by the App, and opens the result page from the UI thread
     * because the caller can be a ConnectivityManager callback.
     */
    public final void disableTempWifi() {
        // p2pNetworkCallback is non-null here, since both callers trace back to that callback's
        // own onUnavailable.
        connectivityManager.unregisterNetworkCallback(p2pNetworkCallback);
        connectivityManager.bindProcessToNetwork(null);
        Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
        app.setNetworkCallback(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToWifiResult();
            }
        });
    }

    /**
     * Used only before Android 10. The receiver object is created once and reused; onDestroy
     * unregisters it.
     */
    public final void registerWifiStateReceiver() {
        if (AppUtils.isAndroidQOrLater()) return;
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Broadcasts are ignored unless a connect to the device hotspot is pending.
                    if (wifiConnectRequested && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (networkInfo == null) {
                            Timber.e("NetworkInfo is null");
                            return;
                        }
                        NetworkInfo.State state = networkInfo.getState();
                        if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                            Timber.i("after call connect wifi - disconnect.");
                        } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                            String currentSsid = WifiUtils.getCurrentSsid();
                            Timber.i("after call connect wifi - connected, %s ", currentSsid);
                            // Only the device's hotspot counts; progress is set to 20 through a
                            // handler message, and clearing the flag keeps later reconnects from
                            // resetting it.
                            if (TextUtils.equals(currentSsid, deviceSsid)) {
                                handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS, 20, 0));
                                wifiConnectRequested = false;
                            }
                        } else {
                            Timber.i("other wifi state: %s", state);
                        }
                    }
                }
            };
        }
        IntentFilter intentFilterMakeFilter = new IntentFilter();
        intentFilterMakeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilterMakeFilter);
    }

    /**
     * Pre-Android 10 only. The request asks for a Wi-Fi network without the internet capability;
     * on availability the process is bound to it only when the current SSID equals the one saved
     * under "wifi_ssid", and otherwise any binding is cleared.
     */
    public final void registerWifiNetworkCallback() {
        if (AppUtils.isAndroidQOrLater()) return;
        NetworkRequest build = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        ConnectivityManager.NetworkCallback wifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Timber.e("EasyAp - onAvailable");
                if (TextUtils.equals(LocalStore.INSTANCE.getString("wifi_ssid"), WifiUtils.getCurrentSsid())) {
                    boolean zBindProcessToNetwork = connectivityManager.bindProcessToNetwork(network);
                    Timber.e("EasyAp - onAvailable,  bindProcessToNetwork=%s", zBindProcessToNetwork);
                } else {
                    connectivityManager.bindProcessToNetwork(null);
                }
            }

            @Override
            public void onUnavailable() {
                Timber.e("EasyAp - onUnavailable");
            }
        };
        // Kept so onDestroy can clear the binding and unregister this callback.
        this.wifiNetworkCallback = wifiNetworkCallback;
        this.connectivityManager.requestNetwork(build, wifiNetworkCallback);
    }

    /**
     * A negative certificate result goes straight to the result page. Otherwise the blocking
     * native connect runs on a pool thread against a fixed endpoint, and the socket result comes
     * back as arg1 of MSG_CONNECT_DEVICE_RESULT so onConnectDeviceResult runs through the handler.
     */
    public final void connectDevice() {
        Timber.e("begin load cert,current wifi=%s", WifiUtils.getCurrentSsid());
        int certCode = EasyAp.native_loadLocalCert();
        Timber.e("native_loadLocalCert=%s", certCode);
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), "native_loadLocalCert=" + certCode);
        if (certCode >= 0) {
            ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                @Override
                public void run() {
                    int sockFd = EasyAp.native_connect("10.10.20.1", 8888);
                    Timber.e("native_connect=%d", sockFd);
                    FileUtil.appendTextLog(DateUtil.getCurrentDate(), "native_connect=" + sockFd);
                    Message msg = Message.obtain();
                    msg.what = MSG_CONNECT_DEVICE_RESULT;
                    msg.arg1 = sockFd;
                    handler.sendMessage(msg);
                }
            });
        } else {
            goToWifiResult();
        }
    }

    /**
     * Sends the home SSID, password and a fixed server URL to the device on a pool thread; it is
     * reached only after onConnectDeviceResult saw a non-negative connect result, and the native
     * result returns as arg1 of MSG_SET_WIFI_AP_RESULT.
     */
    public final void setWifiAp() {
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                Timber.e("onCreate: native_setWifiAp ssid:" + wifiSsid);
                String finalDomain = "https://device.camera-cloud.example:8443";
                Timber.e("EasyAp finalDomain %s", finalDomain);
                int result = EasyAp.native_setWifiAp(wifiSsid, wifiPassword, 1, finalDomain);
                Timber.e("onCreate: native_setWifiAp res= %s, ssid: %s", result, wifiSsid);
                FileUtil.appendTextLog(DateUtil.getCurrentDate(), "native_setWifiAp(" + wifiSsid + "," + finalDomain + ")=" + result);
                Message msg = Message.obtain();
                msg.what = MSG_SET_WIFI_AP_RESULT;
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets both the shown and the target value to a stage value, so the ticker starts creeping
     * from there; for example updateProgress(40) shows 40 and the ticker can then reach at most
     * 59. At 100 the ticker is removed for good.
     */
    public final void updateProgress(int progress) {
        progressTextView.setText(String.valueOf(progress));
        targetProgress = progress;
        this.progress = progress;
        if (progress == 100) {
            handler.removeMessages(MSG_INCREASE_PROGRESS);
        }
    }

    /**
     * The dialog is built once, not cancelable, and reused. The shown time is stamped only when it
     * was not already visible, so repeated calls while offline do not push back the 2500 ms
     * minimum in onNetworkAvailable.
     */
    public final void showNetUnavailableDialog() {
        if (netUnavailableDialog == null) {
            TipDialog tipDialog = new TipDialog(this);
            netUnavailableDialog = tipDialog;
            tipDialog.setTitle(getString(R.string.network_invalid)).setTypeface(Typeface.DEFAULT_BOLD).setMessage(getString(R.string.network_unavailable_message)).setPositiveText(getString(R.string.open_wifi_dialog_positive_btn)).setPositiveColor(R.color.blue_minor_btn).setHideButtons(true).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    // A queued dismissal means the network is already back and the dialog is about
                    // to close, so the click is dropped.
                    if (dismissDialogPosted) {
                        Timber.i("user click goto connect wifi, but task that dismiss dialog is already posted, so do nothing.");
                        FileUtil.appendTextLog(DateUtil.getCurrentDate(), "user click goto connect wifi, but task that dismiss dialog is already posted, so do nothing.");
                        return;
                    }
                    // Freezes isNetAvailable while the user is in Wi-Fi settings; request code 0
                    // does not match the 8227 handled in onActivityResult, so the return itself
                    // triggers nothing there.
                    pauseCheckNet = true;
                    Timber.i("will goto wifi setting because user click goto connect wifi.");
                    FileUtil.appendTextLog(DateUtil.getCurrentDate(), "will goto wifi setting because user click goto connect wifi.");
                    Intent intentSetWifi = new Intent();
                    intentSetWifi.setAction("android.settings.WIFI_SETTINGS");
                    startActivityForResult(intentSetWifi, 0);
                }
            }).setCancelable(false);
        }
        if (!netUnavailableDialog.isShowing()) {
            netUnavailableDialog.show();
            dialogShownAt = System.currentTimeMillis();
        }
    }

    /**
     * Pre-Android 10 switch to the device hotspot; the current SSID is saved under "wifi_ssid"
     * first so onDestroy can rejoin that network afterwards.
     */
    public final void reconnectToDeviceWifi() {
        LocalStore.INSTANCE.putString("wifi_ssid", WifiUtils.getCurrentSsid());
        List<ScanResult> scanResults = WifiUtils.getScanResults2();
        // Wifi is reset when the current network is open and cannot be disabled, or when nothing was scanned.
        boolean resetWifi = false;
        if (scanResults.size() > 0) {
            for (ScanResult sr : scanResults) {
                if (TextUtils.equals(sr.SSID, WifiUtils.getCurrentSsid())) {
                    // A capabilities string with neither WPA nor WEP is taken as an open network.
                    String cap = sr.capabilities.toUpperCase(Locale.ROOT);
                    boolean isOpenWifi = !cap.contains("WPA") && !cap.contains("WEP");
                    // A secured current network leaves resetWifi false; an open one sets it true
                    // only when WifiUtils.disableWifiNetwork reports failure.
                    resetWifi = isOpenWifi && !WifiUtils.disableWifiNetwork(sr.SSID);
                    break;
                }
            }
        } else {
            resetWifi = true;
        }
        // Turns Wi-Fi off and on with 1 s and 2 s sleeps, 3 s in all on the calling thread, which
        // is the handler's thread when reached through connectDeviceWifi.
        if (resetWifi) {
            WifiUtils.disableWifi();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Timber.e(e);
            }
            WifiUtils.enableWifi();
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }
        // Set before connecting so the broadcast receiver reacts to the CONNECTED event this
        // connect produces.
        wifiConnectRequested = true;
        WifiUtils.connectWifi(deviceSsid, devicePassword);
    }

    /**
     * Maps stepState to the screen; states 2 and 3 leave for WifiResultActivity, and values
     * outside 0 to 6 change nothing.
     */
    public final void showStepState() {
        switch (stepState) {
            case 0:
                stateImageView.setImageResource(getStatusIcon(1));
                confirmButton.setVisibility(View.GONE);
                return;
            case 1:
                showSuccess();
                return;
            case 2:
            case 3:
                goToWifiResult();
                return;
            case 4:
                showFailure(R.string.bind_device_timeout, getString(R.string.bind_device_timeout_tip), getString(R.string.re_config_wifi));
                return;
            case 5:
                showFailure(R.string.bind_device_failed, failureText, getString(R.string.re_config_wifi));
                return;
            case 6:
                showFailure(R.string.add_user_device_locked, getString(R.string.add_user_device_locked_tips), getString(R.string.sure));
                return;
            default:
                return;
        }
    }

    /**
     * Failure layout: icon index 3, the title on the second step row, a cross, the tip text, and
     * the confirm button with the given label, whose click onClickBody handles by stepState.
     */
    public final void showFailure(int title, String errorTip, String btnText) {
        stateImageView.setImageResource(getStatusIcon(3));
        stepTwoTextView.setText(title);
        stepTwoStateView.setImageResource(R.mipmap.ic_failure_cross);
        stepTwoStateView.setVisibility(View.VISIBLE);
        errorTipsView.setText(errorTip);
        errorTipsView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(btnText);
        getTopBarLayout().setTitle(R.string.config_fail);
    }

    /**
     * Success layout hides the confirm button and posts MSG_JUMP_ADD_DEVICE after 1 s, so the page
     * moves on to device settings without a tap.
     */
    public final void showSuccess() {
        stateImageView.setImageResource(getStatusIcon(2));
        stepTwoTextView.setText(R.string.device_connect_net_success);
        stepTwoStateView.setImageResource(R.mipmap.ic_success_tick);
        stepTwoStateView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(MSG_JUMP_ADD_DEVICE, 1000);
        getTopBarLayout().setTitle(R.string.config_success);
    }

    /**
     * The add-device call goes through addDeviceViewModel with the id and code; its response
     * arrives through observeAddDevice.
     */
    public final void requestAddDevice(String devId, String code) {
        BaseRequestParam param = new BaseRequestParam();
        AbstractMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("device_id", devId);
        hashMap.put("verification_code", code);
        param.putAll(hashMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        addDeviceViewModel.requestAddDeviceByCode(devId, code, null);
    }

    /**
     * When offline, shows the dialog, starts the 500 ms network poll and returns false so the
     * caller stops; when the poll later succeeds, dismissNetDialogAndSend resends MSG_ADD_DEVICE
     * or MSG_QUERY_DEVICE_STATE according to factoryRestore, which retries the same step.
     */
    public final boolean isNetworkAvailableForBind() {
        if (!NetWorkUtil.isNetworkAvailable()) {
            String msg = "network unavailable, wifi ssid: " + WifiUtils.getCurrentSsid() + ", will notify by dialog.";
            Timber.i(msg);
            FileUtil.appendTextLog(DateUtil.getCurrentDate(), msg);
            showNetUnavailableDialog();
            checkNetworkAndNotify();
            return false;
        }
        String nextAction = factoryRestore ? "query device state." : "bind device.";
        String msg2 = "network available, wifi ssid: " + WifiUtils.getCurrentSsid() + ", will " + nextAction;
        Timber.i(msg2);
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), msg2);
        return true;
    }

    /**
     * Runs 5 s after the device accepted the credentials on pre-Android 10 systems; if the phone
     * is not on the home SSID it asks to join it, otherwise it does nothing.
     */
    public final void checkWifi() {
        Timber.i("checkWifi - IN");
        if (!TextUtils.equals(WifiUtils.getCurrentSsid(), wifiSsid)) {
            Timber.i("current wifi is not the one sent to the device.");
            this.handler.sendEmptyMessage(MSG_CONNECT_SENT_WIFI);
        }
    }

    /**
     * On Android 10 and later, requests the hotspot if Wi-Fi is on, or shows the enable-Wi-Fi
     * prompt with request code 8227, and onActivityResult calls this method again. Earlier systems
     * send MSG_CONNECT_DEVICE with no delay when already on the device SSID, and after 8000 ms
     * when a switch or Wi-Fi enable was needed.
     */
    public final void connectDeviceWifi() {
        int delay = 0;
        Timber.i("connectDeviceWifi");
        stepOneTextView.setVisibility(View.VISIBLE);
        if (AppUtils.isAndroidQOrLater()) {
            Timber.i("android 10 or later.");
            if (WifiUtils.isWifiEnabled2()) {
                connectWifiByP2P();
            } else {
                WifiUtils.showOpenWifiTip(this.currentActivity, 8227);
            }
            return;
        }
        Timber.i("earlier than android 10.");
        // Cleared so a value from an earlier run cannot drive the callback binding or onDestroy;
        // reconnectToDeviceWifi overwrites it, while enableWifiAndConnect and the
        // already-connected case leave it empty, and onDestroy then turns Wi-Fi off if it cannot
        // drop the device network.
        LocalStore.INSTANCE.putString("wifi_ssid", "");
        if (WifiUtils.isWifiEnabled2()) {
            if (!TextUtils.equals(deviceSsid, WifiUtils.getCurrentSsid())) {
                reconnectToDeviceWifi();
                delay = 8000;
            }
        } else {
            enableWifiAndConnect();
            delay = 8000;
        }
        handler.sendEmptyMessageDelayed(MSG_CONNECT_DEVICE, delay);
    }

    /**
     * Stores under a preference key whether Wi-Fi was connected before configuration, then
     * requests the hotspot with a callback created once and reused across retries.
     */
    @RequiresApi(api = 29)
    public final void connectWifiByP2P() {
        LocalStore.INSTANCE.putBoolean("is_wifi_active_before_ap_config", PhoneNetwork.STATUS.isWifiConnected());
        p2pNetworkBound = false;
        if (p2pNetworkCallback == null) {
            p2pNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    Timber.e("connectWifiByP2P - onAvailable: ssid=%s", wifiSsid);
                    if (!p2pNetworkBound) {
                        boolean zBindProcessToNetwork = connectivityManager.bindProcessToNetwork(network);
                        Timber.e("onAvailable,  bindProcessToNetwork=%s", zBindProcessToNetwork);
                        // MSG_CONNECT_DEVICE starts the native connect on the now-bound network,
                        // and progress is set to 20.
                        handler.sendEmptyMessage(MSG_CONNECT_DEVICE);
                        handler.sendMessage(handler.obtainMessage(MSG_SET_PROGRESS, 20, 0));
                        p2pNetworkBound = true;
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Timber.e("connectWifiByP2P - onUnavailable: ssid=%s", wifiSsid);
                    // disableTempWifi opens another page and finishes, so while paused it is
                    // deferred to onResume.
                    if (isResumed) {
                        disableTempWifi();
                    } else {
                        pendingDisableTempWifi = true;
                    }
                }
            };
        }
        Timber.i("start connectWifiByP2P.");
        WifiUtils.requestWifiNetwork(deviceSsid, devicePassword, connectivityManager, p2pNetworkCallback, -1);
    }

    /**
     * Asks WifiUtils to join the home network sent to the device and only logs the result.
     */
    public final void connectSentWifi() {
        Timber.i("connect wifi which sent to device. res: %s", WifiUtils.connectWifi(wifiSsid, wifiPassword));
    }

    /**
     * Unregisters the hotspot callback if one exists and always clears the process binding, so
     * later requests, such as the add-device call, use the phone's default network.
     */
    public final void unbindP2PNetwork() {
        ConnectivityManager.NetworkCallback networkCallback = p2pNetworkCallback;
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            Timber.i("unregisterNetworkCallback");
        }
        connectivityManager.bindProcessToNetwork(null);
    }

    /**
     * Acts only while the network dialog is showing, and keeps it visible for at least 2500 ms: a
     * dialog shown 1000 ms ago is dismissed after another 1500 ms, one shown 3000 ms ago at once.
     */
    public final void onNetworkAvailable() {
        Timber.i("network available now.");
        if (netUnavailableDialog != null && netUnavailableDialog.isShowing()) {
            Timber.i("net unavailable dialog still showing");
            FileUtil.appendTextLog(DateUtil.getCurrentDate(), "net unavailable dialog still showing");
            long dialogShowTime = System.currentTimeMillis() - dialogShownAt;
            if (dialogShowTime < 2500) {
                Timber.i("delay " + dialogShowTime + "ms to dismiss net unavailable dialog");
                dismissDialogPosted = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissNetDialogAndSend();
                    }
                }, 2500 - dialogShowTime);
                return;
            }
            dismissNetDialogAndSend();
        }
    }

    /**
     * Closes the dialog, clears the posted flag and resumes the step that was waiting for the
     * network.
     */
    public final void dismissNetDialogAndSend() {
        String msg = "dismiss net unavailable dialog and send msg. mIsFactoryRestore: " + factoryRestore;
        Timber.i(msg);
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), msg);
        netUnavailableDialog.dismiss();
        dismissDialogPosted = false;
        if (factoryRestore) {
            this.handler.sendEmptyMessage(MSG_QUERY_DEVICE_STATE);
        } else {
            this.handler.sendEmptyMessage(MSG_ADD_DEVICE);
        }
    }

    /**
     * Pre-Android 10 path when Wi-Fi is off: sleeps 2 s on the calling thread to let Wi-Fi come
     * up, then connects to the hotspot with the receiver armed.
     */
    public final void enableWifiAndConnect() {
        WifiUtils.enableWifi();
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            Timber.e(e);
        }
        wifiConnectRequested = true;
        WifiUtils.connectWifi(deviceSsid, devicePassword);
    }

    /**
     * Returns the icon at the index, or a fixed fallback when statusIcons is null or the index is
     * outside 0 to length-1; onCreate fills statusIcons before initViews first calls this.
     */
    public final int getStatusIcon(int stateImage) {
        int[] iArr = statusIcons;
        if (iArr != null && stateImage >= 0 && stateImage < iArr.length) {
            return iArr[stateImage];
        }
        return R.mipmap.ic_empty_people_manager;
    }

    /**
     * Cancels any queued AP-status poll and marks the add step as started so a late AP result does
     * not reschedule it.
     */
    public final void startAddDevice() {
        handler.removeMessages(MSG_GET_AP_STATUS);
        addDeviceStarted = true;
        if (isNetworkAvailableForBind()) {
            // Retries arrive here every 4 s after the ticker may have crept past 80, to 87 for
            // example; skipping the reset keeps the shown number from dropping back to 80.
            if (targetProgress != 80) {
                updateProgress(80);
            }
            // Same extras readIntentExtras stored in deviceId and code.
            String stringExtra = getIntent().getStringExtra("device_id");
            String stringExtra2 = getIntent().getStringExtra("code");
            requestAddDevice(stringExtra, stringExtra2);
        }
    }

    /**
     * failCount values 1 to 4 each schedule MSG_ADD_DEVICE 4 s later; the fifth failure stops the
     * ticker and maps the code: 22026 to state 2, 22016 to 3, 2000, 3000 or 4000 to 4, 22015 to 6,
     * and any other code to 5 with text from ErrorUtil or the stock add_fail string.
     */
    public final void onAddDeviceFailed(int errorCode) {
        failCount++;
        String msg = "add device fail. times: " + failCount + ", code: " + errorCode;
        Timber.i(msg);
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), msg);
        if (failCount < 5) {
            this.handler.sendEmptyMessageDelayed(MSG_ADD_DEVICE, 4000L);
            return;
        }
        this.handler.removeMessages(MSG_INCREASE_PROGRESS);
        if (errorCode == 22026) {
            stepState = 2;
        } else if (errorCode == 22016) {
            stepState = 3;
        } else if (errorCode == 2000 || errorCode == 4000 || errorCode == 3000) {
            stepState = 4;
        } else if (errorCode == 22015) {
            stepState = 6;
        } else {
            this.failureDetail = "";
            String errorMsg = ErrorUtil.INSTANCE.getErrorMessage(errorCode);
            this.failureText = errorMsg;
            if (TextUtils.isEmpty(errorMsg)) {
                this.failureText = getString(R.string.add_fail);
            }
            stepState = 5;
        }
        showStepState();
    }

    /**
     * Keeps the first-bind flag and, when present, the first resource's name for jumpToAddDevice;
     * showStepState with state 1 runs showSuccess, which schedules the jump, and progress then
     * ends at 100.
     */
    public final void onAddDeviceSuccess(ResponseData<AddDeviceBean> responseData) {
        this.stepState = 1;
        boolean zIsFirstBind = responseData.getData().isFirstBind();
        this.firstBind = zIsFirstBind;
        if (zIsFirstBind) {
            List<ResourcesBean> list = responseData.getData().getResources();
            if (list != null && list.size() > 0) {
                this.resourceName = list.get(0).getResourceZhName();
            }
        }
        this.showStepState();
        this.handler.removeMessages(MSG_INCREASE_PROGRESS);
        this.updateProgress(100);
        Timber.i("add device success.");
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), "add device success.");
    }

    /**
     * Queries the device only when Wi-Fi is on and the phone is back on the home SSID, on a new
     * thread with its result sent as MSG_AP_STATUS_RESULT; otherwise it tries again in 500 ms.
     * startAddDevice and queryDeviceState remove the queued poll.
     */
    public final void getApStatus() {
        String ssid = WifiUtils.getCurrentSsid();
        boolean isWifiConnect = WifiUtils.isWifiEnabled2() && TextUtils.equals(this.wifiSsid, ssid);
        String msg = "ready get ap status, current wifi=" + ssid + ", connected: " + isWifiConnect;
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), msg);
        Timber.i(msg);
        if (isWifiConnect) {
            new Thread() {
                @Override
                public void run() {
                    int nativeStatusCode = EasyAp.native_getApStatus(8888);
                    Timber.e("onHandler: native_getApStatus res= %s", nativeStatusCode);
                    FileUtil.appendTextLog(DateUtil.getCurrentDate(), "native_getApStatus=" + nativeStatusCode);
                    Message msg = Message.obtain();
                    msg.what = MSG_AP_STATUS_RESULT;
                    msg.arg1 = nativeStatusCode;
                    handler.sendMessage(msg);
                }
            }.start();
        } else {
            Timber.i("current wifi not the one sent to device, re-send get ap status msg, delay: %s", 500);
            this.handler.sendEmptyMessageDelayed(MSG_GET_AP_STATUS, 500L);
        }
    }

    /**
     * A non-negative status sets progress to 60 and ends polling; a negative one polls again in
     * 500 ms unless the add or query step has started.
     */
    public final void onApStatusResult(int apStatus) {
        Timber.i("arg1: %s", apStatus);
        if (apStatus >= 0) {
            Timber.i("device connect wifi success.");
            this.updateProgress(60);
        } else if (!this.addDeviceStarted) {
            Timber.i("continue get ap status. delay: %s", 500);
            this.handler.sendEmptyMessageDelayed(MSG_GET_AP_STATUS, 500L);
        } else {
            Timber.i("already try add device or query device state, stop get ap status.");
        }
    }

    /**
     * Factory-restore counterpart of startAddDevice: same poll cancel, network check and 80 floor,
     * then a device-info request whose answer reaches observeDeviceState.
     */
    public final void queryDeviceState() {
        handler.removeMessages(MSG_GET_AP_STATUS);
        addDeviceStarted = true;
        if (isNetworkAvailableForBind()) {
            if (targetProgress != 80) {
                updateProgress(80);
            }
            deviceDetailViewModel.updateDevInfo(deviceId, false);
        }
    }

    /**
     * A negative socket result ends at WifiResultActivity; otherwise MSG_SET_WIFI_AP is queued
     * first and step one is marked done while step two shows as in progress.
     */
    public final void onConnectDeviceResult(int arg1) {
        if (arg1 < 0) {
            this.goToWifiResult();
            return;
        }
        this.handler.sendEmptyMessage(MSG_SET_WIFI_AP);
        this.stepOneTextView.setText(R.string.connect_device_success);
        this.stepOneStateView.setImageResource(R.mipmap.ic_success_tick);
        this.stepOneStateView.setVisibility(View.VISIBLE);
        this.stepTwoTextView.setText(R.string.device_connecting_net);
        this.stepTwoTextView.setVisibility(View.VISIBLE);
    }

    /**
     * On failure the Android 10 hotspot binding is released before leaving, so the result page
     * does not run on the device network.
     */
    public final void onSetWifiApResult(int arg1) {
        if (arg1 >= 0) {
            this.onSetWifiApSuccess();
        } else {
            Timber.i("set wifi failed.");
            if (AppUtils.isAndroidQOrLater()) {
                unbindP2PNetwork();
            }
            this.goToWifiResult();
        }
    }

    /**
     * After the device accepts the credentials the schedule is: at 5 s checkWifi on pre-Android 10
     * systems, at 10 s the first AP-status poll, at 20 s the add-device request or device-state
     * query, with progress at 40 meanwhile. On Android 10 and later the hotspot is released at
     * once so the phone can return to its normal network.
     */
    public final void onSetWifiApSuccess() {
        Timber.i("set wifi success.");
        if (AppUtils.isAndroidQOrLater()) {
            Timber.i("is android 10 or later system, disableTempWifi.");
            unbindP2PNetwork();
        } else {
            Timber.i("system is earlier than android 10. delay check wifi.");
            handler.sendEmptyMessageDelayed(MSG_CHECK_WIFI, 5000);
        }
        if (factoryRestore) {
            Timber.i("is factory restore, send query device state msg, delay: %s", 20000);
            this.handler.sendEmptyMessageDelayed(MSG_QUERY_DEVICE_STATE, 20000);
        } else {
            Timber.i("not factory restore, send add device msg, delay: %s", 20000);
            this.handler.sendEmptyMessageDelayed(MSG_ADD_DEVICE, 20000);
        }
        handler.sendEmptyMessageDelayed(MSG_GET_AP_STATUS, 10000L);
        updateProgress(40);
        stateImageView.setImageResource(getStatusIcon(1));
    }

    /**
     * Factory-restore success; unlike showSuccess it does not jump on, but shows a confirm button,
     * and stepState stays 0 on this path, so its click only finishes the page.
     */
    public final void showDeviceOnline() {
        this.stepTwoTextView.setText(R.string.device_connect_net_success);
        this.stepTwoStateView.setImageResource(R.mipmap.ic_success_tick);
        this.stepTwoStateView.setVisibility(View.VISIBLE);
        this.confirmButton.setText(R.string.sure);
        this.confirmButton.setVisibility(View.VISIBLE);
        this.confirmButton.setEnabled(true);
        this.handler.removeMessages(MSG_INCREASE_PROGRESS);
        this.getTopBarLayout().setTitle(R.string.config_success);
    }

    /**
     * 8227 is the request code given to showOpenWifiTip in connectDeviceWifi; the hotspot step is
     * retried whatever resultCode says.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8227 && AppUtils.isAndroidQOrLater()) {
            connectDeviceWifi();
        }
    }

    /**
     * Back never closes the page directly; only the dialog's negative button finishes it, and the
     * positive one just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle("").setMessage(getString(R.string.cancel_configuration_dialog_content)).setPositiveText(getString(R.string.continue_configuration)).setNegativeText(getString(R.string.continue_return)).setPositiveColor(R.color.customer_blue_1).setHideButtons(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        }).show();
    }

    /**
     * Every click is routed through onClickAround so fast repeats are dropped before onClickBody
     * runs.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * readIntentExtras must come before the empty checks and initDeviceIcons, which calls contains
     * on deviceSsid. deviceDetailViewModel exists only for a factory restore, the only case that
     * sends MSG_QUERY_DEVICE_STATE. connectivityManager must be set before
     * registerWifiNetworkCallback, and the first step and the progress ticker start together.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("DeviceBindActivity - onCreate");
        app = (App) this.getApplication();
        setContentView(R.layout.activity_device_bind);
        readIntentExtras();
        if (TextUtils.isEmpty(deviceSsid) || TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToastRes(currentActivity, R.string.param_error);
            finish();
            return;
        }
        initDeviceIcons();
        addDeviceViewModel = new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(AddDeviceViewModel.class);
        getTopBarLayout().initTitleBar(R.drawable.selector_back_icon, -1, R.string.wifi_configuring, this);
        initViews();
        observeAddDevice();
        if (factoryRestore) {
            deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
            observeDeviceState();
        }
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        registerWifiNetworkCallback();
        handler.sendEmptyMessage(MSG_CONNECT_DEVICE_WIFI);
        handler.sendEmptyMessage(MSG_INCREASE_PROGRESS);
        ActivityManager.getInstance().finishActivitiesExcept(true, this, true);
        registerWifiStateReceiver();
    }

    /**
     * Closes the native session first. On Android 10 and later the hotspot binding is released
     * unless the page moved on to device settings. Before Android 10, if the phone is still on the
     * device hotspot and that network cannot be disabled, the phone rejoins the SSID saved under
     * "wifi_ssid" or, when none was saved, Wi-Fi is turned off.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyAp.native_close();
        Timber.e("EasyAp, native_close.");
        String appliedSsid = getIntent().getStringExtra("device_ssid");
        if (WifiUtils.isWifiEnabled2()) {
            String currentSsid = WifiUtils.getCurrentSsid();
            Timber.i("wifi enable, ssid: %s", currentSsid);
            if (AppUtils.isAndroidQOrLater() && !jumpedToAddDevice && connectivityManager != null) {
                unbindP2PNetwork();
            }
            if (!AppUtils.isAndroidQOrLater() && TextUtils.equals(appliedSsid, currentSsid)) {
                if (!WifiUtils.disableWifiNetwork(currentSsid)) {
                    String savedSsid = LocalStore.INSTANCE.getString("wifi_ssid");
                    if (TextUtils.isEmpty(savedSsid)) {
                        WifiUtils.disableWifi();
                    } else {
                        WifiUtils.connectExistingWifi(savedSsid);
                    }
                }
            } else {
                Timber.i("not app applied wifi, ignore.");
            }
        }
        // Only the pre-Android 10 callback is stored here; it is released before clearing the
        // field.
        if (wifiNetworkCallback != null) {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
            wifiNetworkCallback = null;
        }

        BroadcastReceiver receiver = wifiStateReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        Timber.i("DeviceBindActivity - onDestroy");
        // Clearing all messages and callbacks stops delayed steps, retries and the ticker from
        // running after destruction.
        this.handler.removeCallbacksAndMessages(null);
        Timber.i("DeviceBindActivity - remove all msg.");
    }

    /**
     * Messages arriving while the page is finishing or destroyed are dropped, so late native
     * results or retries do nothing.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (isFinishing() || isDestroyed()) return;
        if (what == MSG_ADD_DEVICE) {
            startAddDevice();
        } else if (what == MSG_JUMP_ADD_DEVICE) {
            jumpToAddDevice();
        } else if (what == MSG_CONNECT_DEVICE_WIFI) {
            stateImageView.setImageResource(getStatusIcon(0));
            connectDeviceWifi();
        } else if (what == MSG_CONNECT_DEVICE) {
            connectDevice();
        } else if (what == MSG_CONNECT_DEVICE_RESULT) {
            onConnectDeviceResult(arg1);
        } else if (what == MSG_SET_WIFI_AP) {
            setWifiAp();
        } else if (what == MSG_SET_WIFI_AP_RESULT) {
            onSetWifiApResult(arg1);
        } else if (what == MSG_GET_AP_STATUS) {
            getApStatus();
        } else if (what == MSG_AP_STATUS_RESULT) {
            onApStatusResult(arg1);
        } else if (what == MSG_CHECK_WIFI) {
            checkWifi();
        } else if (what == MSG_CONNECT_SENT_WIFI) {
            connectSentWifi();
        } else if (what == MSG_QUERY_DEVICE_STATE) {
            queryDeviceState();
        } else if (what == MSG_DEVICE_ONLINE) {
            showDeviceOnline();
        } else if (what == MSG_GO_WIFI_RESULT) {
            goToWifiResult();
        } else if (what == MSG_INCREASE_PROGRESS) {
            increaseProgress();
        } else if (what == MSG_SET_PROGRESS) {
            updateProgress(arg1);
        } else if (what == MSG_CHECK_NETWORK) {
            checkNetworkAndNotify();
        } else {
            Timber.i("unknown msg.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        Timber.i("DeviceBindActivity onResume.");
        FileUtil.appendTextLog(DateUtil.getCurrentDate(), "DeviceBindActivity onResume.");
        pauseCheckNet = false;
        // Runs the hotspot give-up that was deferred while paused; it opens the result page and
        // finishes.
        if (pendingDisableTempWifi) {
            disableTempWifi();
            pendingDisableTempWifi = false;
        }
        // Picks up a network recovery seen while paused, because checkNetworkAndNotify only calls
        // onNetworkAvailable when resumed.
        if (isNetAvailable) {
            onNetworkAvailable();
        }
    }

    // Moves the shown progress one step towards (but below) the next stage's value.
    public final void increaseProgress() {
        int addProgress;
        int currentTarget = this.targetProgress;
        if (currentTarget == 0) {
            addProgress = 20;
        } else if (currentTarget == 20) {
            addProgress = 40;
        } else if (currentTarget == 40) {
            addProgress = 60;
        } else if (currentTarget == 60) {
            addProgress = 80;
        } else if (currentTarget == 80) {
            addProgress = 100;
        } else {
            addProgress = 0;
            Timber.w("already success, should not call increaseProgress if do right.");
        }
        // Example: target 40 gives next stage 60 and a limit of 59, so the shown value climbs one
        // per second from 40 to 59 and waits there; any target other than 0, 20, 40, 60 or 80
        // gives a limit of -1 and no change.
        int limit = addProgress - 1;
        int currentProgress = this.progress;
        if (currentProgress < limit) {
            this.progress = currentProgress + 1;
        }
        this.progressTextView.setText(String.valueOf(this.progress));
        // Reposts itself every second; it stops when updateProgress(100), a final failure,
        // goToWifiResult, showDeviceOnline or onDestroy removes the pending message.
        this.handler.sendEmptyMessageDelayed(MSG_INCREASE_PROGRESS, 1000L);
    }

    /**
     * Binds views and sets the initial icon from statusIcons, which onCreate fills beforehand;
     * drawable bounds are set from their intrinsic minimum size.
     */
    public final void initViews() {
        stateImageView = (ImageView) findViewById(R.id.iv_bind_state);
        progressTextView = (TextView) findViewById(R.id.tv_progress);
        stepOneTextView = (TextView) findViewById(R.id.tv_step_1);
        stepTwoTextView = (TextView) findViewById(R.id.tv_step_2);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        stepOneStateView = (ImageView) findViewById(R.id.iv_step1_state);
        stepTwoStateView = (ImageView) findViewById(R.id.iv_step2_state);
        errorTipsView = (TextView) findViewById(R.id.tv_error_tips);
        confirmButton.setOnClickListener(this);
        successDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_success_tick, getTheme());
        if (successDrawable != null)
            successDrawable.setBounds(0, 0, successDrawable.getMinimumWidth(), successDrawable.getMinimumHeight());
        failureDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_failure_cross, getTheme());
        if (failureDrawable != null)
            failureDrawable.setBounds(0, 0, failureDrawable.getMinimumWidth(), failureDrawable.getMinimumHeight());
        stateImageView.setImageResource(getStatusIcon(0));
    }

    /**
     * While offline it polls every 500 ms. When online and resumed it hands over to
     * onNetworkAvailable; when online but paused it stops, and onResume continues via
     * isNetAvailable. While pauseCheckNet is set the last reading, false during polling, is kept,
     * so polling goes on without new readings until onResume clears the flag.
     */
    public final void checkNetworkAndNotify() {
        if (!pauseCheckNet)
            isNetAvailable = NetWorkUtil.isNetworkAvailable();
        Timber.i("mIsNetAvailable: %s, mIsResumed: %s, mPauseCheckNet: %s", isNetAvailable, isResumed, pauseCheckNet);
        if (!this.isNetAvailable) {
            this.handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 500L);
            return;
        }
        if (this.isResumed) {
            this.onNetworkAvailable();
        }
    }

    /**
     * Common exit for failures: stops the ticker, passes id, code, hotspot SSID, password and
     * factoryRestore to WifiResultActivity, and finishes.
     */
    public final void goToWifiResult() {
        this.handler.removeMessages(MSG_INCREASE_PROGRESS);
        WifiResultActivity.start(this.currentActivity, this.deviceId, this.code, this.deviceSsid, this.devicePassword, this.factoryRestore);
        this.finish();
    }

    /**
     * A missing device id only shows a toast and keeps the page open; otherwise the flag is set
     * before finishing so onDestroy leaves the hotspot binding alone.
     */
    public final void jumpToAddDevice() {
        String stringExtra = this.getIntent().getStringExtra("device_id");
        if (StringUtils.isEmpty(stringExtra)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        String str = this.firstBind ? this.resourceName : "";
        new JumpAddDeviceUtil(this.currentActivity, stringExtra, str).jumpToDeviceSetting(-1);
        this.jumpedToAddDevice = true;
        this.finish();
    }

    public final void observeAddDevice() {
        this.addDeviceViewModel.getAddDeviceLiveData().observe(this, new Observer<ResponseData<AddDeviceBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceBean> responseData) {
                // Results arriving while the page is closing are ignored.
                if (isFinishing() || DeviceBindActivity.this.isDestroyed()) {
                    return;
                }
                int resultCode = responseData.getCode();
                // 1000 is the only code treated as success; every other code goes through the
                // retry counting in onAddDeviceFailed.
                if (resultCode == 1000) {
                    onAddDeviceSuccess(responseData);
                } else {
                    onAddDeviceFailed(resultCode);
                }
            }
        });
    }

    /**
     * Every response, errors included, counts: data with the success code, non-null data and
     * isOnline ends the flow at 100. Otherwise responses 1 to 4 requery after 4 s, each passing
     * the network check again, and the fifth leads to WifiResultActivity.
     */
    public final void observeDeviceState() {
        this.deviceDetailViewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> data) {
                queryStateTimes++;
                String msg = "query device state times: " + queryStateTimes;
                Timber.i(msg);
                FileUtil.appendTextLog(DateUtil.getCurrentDate(), msg);
                if (data.getCode() == ResponseData.SUCCESS_CODE && data.getData() != null && data.getData().isOnline()) {
                    Timber.i("device online.");
                    FileUtil.appendTextLog(DateUtil.getCurrentDate(), "device online.");
                    handler.sendEmptyMessage(MSG_DEVICE_ONLINE);
                    updateProgress(100);
                    return;
                }
                Timber.i("device not online.");
                FileUtil.appendTextLog(DateUtil.getCurrentDate(), "device not online.");
                if (queryStateTimes < 5) {
                    handler.sendEmptyMessageDelayed(MSG_QUERY_DEVICE_STATE, 4000L);
                } else {
                    handler.sendEmptyMessage(MSG_GO_WIFI_RESULT);
                }
            }
        });
    }

    /**
     * Extra keys must match launch; factoryRestore defaults to false and missing strings stay
     * null, which onCreate rejects for the device SSID and id.
     */
    public final void readIntentExtras() {
        Intent intent = this.getIntent();
        this.deviceSsid = intent.getStringExtra("device_ssid");
        this.devicePassword = intent.getStringExtra("device_ssid_password");
        this.wifiSsid = intent.getStringExtra("ssid");
        this.wifiPassword = intent.getStringExtra("ssid_password");
        this.deviceId = intent.getStringExtra("device_id");
        this.code = intent.getStringExtra("code");
        this.factoryRestore = intent.getBooleanExtra("is_factory_restore", false);
    }

    /**
     * Picks one of three four-icon sets by a substring of the device SSID, falling back to the
     * last set; each set follows the index order getStatusIcon's callers expect.
     */
    public final void initDeviceIcons() {
        if (this.deviceSsid.contains("HW_E51")) {
            this.statusIcons = new int[]{R.mipmap.connecting_device_e51, R.mipmap.ic_wifi_init_e51, R.mipmap.cloud_success_e51, R.mipmap.cloud_failure_e51};
        } else if (this.deviceSsid.contains("HW_E50")) {
            this.statusIcons = new int[]{R.mipmap.connecting_device_e50, R.mipmap.device_connecting_wifi_e50, R.mipmap.cloud_success_e50, R.mipmap.cloud_failure_e50};
        } else {
            this.statusIcons = new int[]{R.mipmap.connecting_device_e20, R.mipmap.ic_wifi_init_e20, R.mipmap.cloud_success_e20, R.mipmap.cloud_failure_e20};
        }
    }
}
