/*
 * Tracks the system default network through registerDefaultNetworkCallback, which needs API 24.
 * onAvailable posts a both-down message and arms available; the first capabilities report with
 * internet and validated then fetches the P2P route and records STATUS as Wi-Fi or cellular.
 * onLost clears everything and posts both down.
 */
package com.huawei.holosens.utils.networktrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.P2PTools;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class DefaultNetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;

    /**
     * Updated on each capabilities report while armed, and false after onLost.
     */
    public boolean wifiConnected;
    public boolean available = false;

    public DefaultNetworkChangeCallback(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void registerDefault() {
        connectivityManager.registerDefaultNetworkCallback(this);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        available = true;
        // Both down is posted before the new network is validated; the real state follows from
        // onCapabilitiesChanged.
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
        CallUtils.keyguardFlag = false;
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Ignored until onAvailable arms the flag, and again after one validated report.
        if (!available) return;

        wifiConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);

        boolean internet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        if (internet && validated) {
            available = false;
            P2PTools.fetchP2PRoute();
            PhoneNetwork.STATUS.setWifi(wifiConnected);
            // Any default network without Wi-Fi transport is recorded and posted as mobile.
            PhoneNetwork.STATUS.setMobile(!wifiConnected);
            LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(wifiConnected, !wifiConnected));
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        // Disarms, so a late capabilities report for the lost network changes nothing.
        available = false;
        CallUtils.keyguardFlag = false;
        wifiConnected = false;
        PhoneNetwork.STATUS.setWifi(false);
        PhoneNetwork.STATUS.setMobile(false);
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
    }
}
