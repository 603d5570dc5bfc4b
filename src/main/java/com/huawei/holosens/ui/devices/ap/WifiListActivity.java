/*
 * Shows the Wi-Fi networks from the latest scan, minus the device's own AP SSID, and hands on the
 * SSID and password the user picks. onCreate reads deviceSsid, builds the views and registers the
 * scan receiver. onResume starts a scan when Wi-Fi is on, and each scan-results broadcast or
 * manual refresh replaces the whole adapter list. Tapping a network or the footer opens
 * WifiOtherActivity under request code 8227. An OK result from it goes through handleWifiResult to
 * setResultAndFinish, which returns the pick to a waiting caller or moves on to device binding.
 * Leaving the screen closes the EasyAp session and, with Wi-Fi on, undoes the temporary network
 * binding or reconnects the saved Wi-Fi.
 */
package com.huawei.holosens.ui.devices.ap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.EasyAp;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.SimpleRefreshHeader;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.WifiUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import timber.log.Timber;

/**
 * 设备AP模式下的Wi-Fi列表界面
 */
public class WifiListActivity extends BaseActivity {
    /**
     * 设备AP模式下自身的SSID
     */
    public String deviceSsid;

    /**
     * App对象
     */
    public App app;

    /**
     * 系统的网络连接管理
     */
    public ConnectivityManager connectivityManager;

    /**
     * 网络状态回调
     */
    public ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Pull-to-refresh container whose header is shown by the refresh icon and the no-target text,
     * then closed one second later.
     */
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Holds the filtered scan results; it also carries the footer view, which is not one of its
     * items.
     */
    public WifiListAdapter adapter;

    /**
     * Wi-Fi扫描结果广播接收器
     */
    private BroadcastReceiver scanReceiver;

    /**
     * 没找到想要连接的Wi-Fi热点？
     */
    public TextView noTargetWifiText;
    /**
     * 刷新按钮
     */
    public ImageView refreshIcon;

    /**
     * 跳转到WifiListActivity并等待返回处理结果
     *
     * @param activity    Activity对象
     * @param requestCode 请求码
     */
    public static void startForResult(@NonNull Activity activity, int requestCode) {
        // No device extras are set on this path, so deviceSsid stays null, and getCallingActivity
        // is non-null, so setResultAndFinish only returns the result.
        Intent intent = new Intent(activity, WifiListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The extras are read back under the same keys: device_ssid in onCreate, and the others in
     * setResultAndFinish when it launches DeviceBindActivity. Started with plain startActivity,
     * getCallingActivity is null, which is what lets that launch happen.
     */
    public static void start(@NonNull Context context, String fastId, String featureCode, String deviceSsid, String defaultPwd, boolean isFactoryRestore) {
        Intent intent = new Intent(context, WifiListActivity.class);
        intent.putExtra("device_id", fastId);
        intent.putExtra("code", featureCode);
        intent.putExtra("device_ssid", deviceSsid);
        intent.putExtra("device_ssid_password", defaultPwd);
        intent.putExtra("is_factory_restore", isFactoryRestore);
        context.startActivity(intent);
    }

    /**
     * Static accessor that WifiListActivity$4 uses to reach this activity's currentActivity.
     */
    public static Activity getActivity(WifiListActivity activity) {
        return activity.currentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("WifiListActivity - onCreate");

        app = (App) getApplication();
        // Kept for onDestroy, and for disableTempWifi, which unbinds the process and unregisters
        // callbacks through it.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        setContentView(R.layout.activity_wifi_list);
        // Read before any scan results arrive, because every refresh passes deviceSsid to
        // WifiUtils.getScanResultsExcluding and the back handling compares it with the connected SSID.
        deviceSsid = getIntent().getStringExtra("device_ssid");
        getTopBarLayout().setup(R.drawable.selector_back_icon, -1, R.string.wifi_title, this);
        initViews();
        registerScanReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With Wi-Fi on, the scan result comes back through scanReceiver; nothing refills the list
        // here directly.
        if (WifiUtils.isWifiEnabled2()) {
            WifiUtils.startWifiScan();
        } else {
            // Below Android Q, a disabled Wi-Fi shows no tip and the list keeps whatever it last
            // held. A result for 8225 reaches onActivityResult's default branch, which only logs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WifiUtils.showOpenWifiTip(currentActivity, 8225);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when a callback is held is the process unbound from its network and the callback
        // unregistered. Nulling the field keeps a second pass from unregistering it again.
        if (networkCallback != null) {
            connectivityManager.bindProcessToNetwork(null);
            Timber.e("EasyAp - onDestroy,  bindProcessToNetwork(null)");
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        Timber.e("WifiListActivity - onDestroy");
        // A null token makes the handler drop every pending callback and message.
        handler.removeCallbacksAndMessages(null);
        Timber.e("WifiListActivity - remove all msg.");
        // The receiver was registered on currentActivity in onCreate, so it is unregistered there.
        // The null check and reset keep this from running twice.
        if (scanReceiver != null) {
            currentActivity.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The EasyAp session is closed on every back press. The Wi-Fi restore below runs only when
        // Wi-Fi is enabled.
        EasyAp.native_close();
        Timber.e("EasyAp, native_close.");
        if (WifiUtils.isWifiEnabled2()) {
            // In temporary Wi-Fi mode, only the process binding is undone; the saved network is
            // not reconnected.
            if (AppUtils.isTempWifiMode()) {
                disableTempWifi();
            } else {
                // 当前连接的是设备热点时，恢复之前的Wi-Fi连接
                if (TextUtils.equals(deviceSsid, WifiUtils.getCurrentSsid())) {
                    reconnectSavedWifi();
                } else {
                    Timber.i("must not app applied wifi, ignore.");
                }
            }
        }
        // Any loading dialog is dismissed before super.onBackPressed finishes the activity.
        dismissLoading();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 8227 is the request code of WifiOtherActivity, opened by a tapped network or the footer.
            case 8227:
                handleWifiResult(resultCode, data);
                break;
            default:
                Timber.i("un-handled result.");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top bar's left button goes through onBackPressed, so it gets the same EasyAp close
        // and Wi-Fi restore.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.iv_refresh || id == R.id.tv_no_target_wifi) {
            refreshLayout.autoRefresh();
            // The list is refilled right away from WifiUtils.getScanResultsExcluding(deviceSsid); the
            // one-second delay only keeps the refresh header visible before it is closed and the
            // list scrolled to the top.
            adapter.setNewInstance(WifiUtils.getScanResultsExcluding(deviceSsid));
            // 延迟1s后滚动到顶部并结束刷新
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                    refreshLayout.finishRefresh();
                }
            }, 1000);
        }
    }

    /**
     * 解除临时Wi-Fi网络的回调与绑定
     */
    public final void disableTempWifi() {
        // Uses the App-wide callback, not this activity's networkCallback field. It is cleared on
        // App so that a later call skips the unregister, while bindProcessToNetwork(null) still
        // runs each time and puts process traffic back on the default network.
        ConnectivityManager.NetworkCallback networkCallback = app.getNetworkCallback();
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        app.setNetworkCallback(null);
        connectivityManager.bindProcessToNetwork(null);
        Timber.e("disableTempWifi,  bindProcessToNetwork(null)");
    }

    /**
     * 重连之前的Wi-Fi
     */
    public final void reconnectSavedWifi() {
        // A true result from disableWifiNetwork ends the method without any reconnect call.
        if (WifiUtils.disableWifiNetwork(deviceSsid)) {
            return;
        }
        // A missing or empty saved SSID falls back to WifiManager.reconnect; otherwise the stored
        // network is reconnected by its SSID.
        String ssid = LocalStore.INSTANCE.getString("wifi_ssid");
        if (TextUtils.isEmpty(ssid)) {
            WifiUtils.getWifiManager().reconnect();
        } else {
            WifiUtils.connectExistingWifi(ssid);
        }
    }

    /**
     * Returns the chosen SSID and password to the caller of startForResult. Started through start
     * with the device's values, this screen has no caller waiting: the pick goes on to the
     * device's connect and bind step with them.
     */
    public final void setResultAndFinish(String ssid, String ssidPassword) {
        // The result is set on both paths, so a startForResult caller always receives RESULT_OK
        // with ssid and ssid_password. For example, when the screen is opened by start with
        // device_id set, DeviceBindActivity gets the fast id, the feature code, the device SSID
        // and password, the chosen SSID and password, and the factory-restore flag, which defaults
        // to false. The activity finishes either way.
        Intent intent = new Intent();
        intent.putExtra("ssid", ssid);
        intent.putExtra("ssid_password", ssidPassword);
        setResult(Activity.RESULT_OK, intent);
        Intent device = getIntent();
        if (getCallingActivity() == null && device.hasExtra("device_id")) {
            DeviceBindActivity.launch(this, device.getStringExtra("device_id"), device.getStringExtra("code"),
                deviceSsid, device.getStringExtra("device_ssid_password"), ssid, ssidPassword,
                device.getBooleanExtra("is_factory_restore", false));
        }
        finish();
    }

    /**
     * 处理其它Wi-Fi界面的返回结果
     *
     * @param resultCode 处理结果码
     * @param data       返回的数据
     */
    public final void handleWifiResult(int resultCode, Intent data) {
        // A cancelled or data-less return leaves the user on the list so they can pick again.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        setResultAndFinish(data.getStringExtra("ssid"), data.getStringExtra("ssid_password"));
    }

    /**
     * 注册Wi-Fi扫描广播接收器，监听Wi-Fi网络扫描结果
     */
    public final void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds only this action, yet the check keeps any other intent from
                // refilling the list.
                if (TextUtils.equals(intent.getAction(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // Every broadcast replaces the adapter data with a fresh filtered list, so the
                    // list always shows the latest scan rather than adding to it.
                    adapter.setNewInstance(WifiUtils.getScanResultsExcluding(deviceSsid));
                }
            }
        };
        // Registered on currentActivity; the receiver is kept so onDestroy can unregister it.
        currentActivity.registerReceiver(scanReceiver, filter);
    }

    /**
     * 初始化界面控件视图
     */
    public final void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        noTargetWifiText = findViewById(R.id.tv_no_target_wifi);
        refreshIcon = findViewById(R.id.iv_refresh);

        // setHasFixedSize is allowed because the list's size changes do not resize the
        // RecyclerView itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new WifiListAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new SimpleRefreshHeader(this));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener's adapter parameter shadows the field, so the field is read through
                // WifiListActivity.this.
                ScanResult scanResult = WifiListActivity.this.adapter.getItem(position);
                // A tapped network asks for its password (type 1), which comes back as the other
                // Wi-Fi screen's result.
                WifiOtherActivity.startForResult(currentActivity, 1, scanResult.SSID, 8227);
            }
        });

        // Inflating against recyclerView without attaching gives the footer its layout params;
        // addFooterView then places it after the last network.
        View footerView = getLayoutInflater().inflate(R.layout.view_wifi_list_footer, recyclerView, false);
        footerView.setOnClickListener(new WifiListActivity$4(this));
        adapter.addFooterView(footerView);

        // Both views are routed to onClick, where they share the refresh branch.
        refreshIcon.setOnClickListener(this);
        noTargetWifiText.setOnClickListener(this);
    }
}
