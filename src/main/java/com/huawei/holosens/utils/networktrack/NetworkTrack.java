/*
 * Chooses and owns the network watchers for an Activity. On API 23 and below it also receives
 * Wi-Fi state broadcasts and uses either the brand-specific or the generic filtered callback; on
 * newer versions it uses only the default-network callback. The constructor creates exactly one
 * callback, and register and unregister repeat the same version and brand checks to reach it, so
 * they must be called in pairs.
 */
package com.huawei.holosens.utils.networktrack;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.utils.AppUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

public class NetworkTrack extends BroadcastReceiver {
    public final IntentFilter intentFilter = new IntentFilter();
    public CommonNetworkChangeCallback commonCallback;
    public HWNetworkChangeCallback hwCallback;
    public final Activity activity;
    public DefaultNetworkChangeCallback defaultCallback;

    public NetworkTrack(Activity activity) {
        this.activity = activity;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // The brand checks pick HWNetworkChangeCallback or CommonNetworkChangeCallback, and
            // register and unregister must get the same answer or they reach a null field.
            if (AppUtils.isOwnBrand() || AppUtils.isVivoBrand() || AppUtils.isXiaomiBrand()) {
                hwCallback = new HWNetworkChangeCallback(activity);
            } else {
                commonCallback = new CommonNetworkChangeCallback(activity);
            }
        } else {
            defaultCallback = new DefaultNetworkChangeCallback(activity);
        }
    }

    public void register() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // The receiver is registered only on these versions, because only here was the filter
            // given an action.
            activity.registerReceiver(this, intentFilter);
            if (AppUtils.isOwnBrand() || AppUtils.isVivoBrand() || AppUtils.isXiaomiBrand()) {
                hwCallback.register();
            } else {
                commonCallback.register();
            }
        } else {
            defaultCallback.registerDefault();
        }
    }

    public void unregister() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered.
            activity.unregisterReceiver(this);
            if (AppUtils.isOwnBrand() || AppUtils.isVivoBrand() || AppUtils.isXiaomiBrand()) {
                hwCallback.unregister();
            } else {
                commonCallback.unregister();
            }
        } else {
            defaultCallback.unregister();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to 0, which equals WIFI_STATE_DISABLING, so it posts both
            // down.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Both disabling and enabling post both down; the up state comes later from the
            // network callbacks.
            if (wifiState == (WifiManager.WIFI_STATE_DISABLING)) {
                Timber.d("wifi disconnecting");
                LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
            }
            if (wifiState == (WifiManager.WIFI_STATE_ENABLING)) {
                Timber.d("wifi connect");
                LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
            }
        }
    }
}
