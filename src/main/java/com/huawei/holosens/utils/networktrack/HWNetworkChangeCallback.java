/*
 * Watches internet-capable Wi-Fi or cellular networks, mirrors them into PhoneNetwork.STATUS and
 * posts NSMessage(wifi, mobile) on NETWORK_STATE, with the same arming by onAvailable and a single
 * fetch per validated report. The validated Wi-Fi post is skipped when STATUS.isPostSkipped
 * returns true, and onLosing posts a note about switching to Wi-Fi. A plain onLost always rebuilds
 * STATUS from the networks that remain and posts both down when none has internet.
 */
package com.huawei.holosens.utils.networktrack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.P2PTools;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

public class HWNetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;

    /**
     * Armed by onAvailable and cleared after the first validated report, so one network change
     * fetches the P2P route once.
     */
    public boolean available;

    /**
     * onLosing 时置为 true，onLost 时据此按切换到 wifi 处理
     */
    public boolean losing;
    public final NetworkRequest networkRequest;
    /**
     * Until the first capabilities report, STATUS is seeded from that report's transports and
     * synced.
     */
    public boolean initialized = false;

    public HWNetworkChangeCallback(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
    }

    public void register() {
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        available = true;
    }

    /**
     * 网络状态改变时候调用
     */
    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        // Re-queries capabilities instead of using the argument, and returns early when the
        // network has none.
        NetworkCapabilities networkCapabilities1 = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities1 == null) {
            return;
        }
        boolean hasWifi = networkCapabilities1.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean hasMobile = networkCapabilities1.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        if (!initialized) {
            PhoneNetwork.STATUS.setWifi(hasWifi);
            PhoneNetwork.STATUS.setMobile(hasMobile);
            PhoneNetwork.STATUS.sync();
            initialized = true;
        }
        // Outside the validated branch flags can only drop; for example, a report with Wi-Fi and
        // no cellular sets mobile false.
        if (!hasWifi) {
            PhoneNetwork.STATUS.setWifi(false);
        }
        if (!hasMobile) {
            PhoneNetwork.STATUS.setMobile(false);
        }

        if (available) {
            boolean internet = networkCapabilities1.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            boolean validated = networkCapabilities1.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // A network with both transports is handled as Wi-Fi only.
            if (hasWifi) {
                if (internet && validated) {
                    Timber.d("onCapabilitiesChanged wifi enable and validated");
                    P2PTools.fetchP2PRoute();
                    available = false;

                    PhoneNetwork.STATUS.setWifi(true);
                    // STATUS is still set and synced when the post is skipped, so only bus
                    // listeners miss this change.
                    if (!PhoneNetwork.STATUS.isPostSkipped()) LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(true, false));
                    PhoneNetwork.STATUS.sync();
                }
            } else if (hasMobile && internet && validated) {
                Timber.d("onCapabilitiesChanged mobile enable and validated");
                P2PTools.fetchP2PRoute();
                // Disarmed before the post, so repeated capability reports for this network are
                // ignored.
                available = false;
                PhoneNetwork.STATUS.setMobile(true);
                LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, true));
                PhoneNetwork.STATUS.sync();
            }
        }
    }

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {
        Timber.d("onLosing ");
        losing = true;
        // Both down is posted with a note; the matching onLost then reports Wi-Fi up.
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false,"正在切换到 wifi"));
    }

    @Override
    public void onLost(@NonNull Network network) {
        Timber.d("onLost");
        // A loss that follows onLosing is taken as a hand-over to Wi-Fi, without scanning other
        // networks.
        if (losing) {
            losing = false;
            PhoneNetwork.STATUS.setWifi(true);
            PhoneNetwork.STATUS.setMobile(false);
            PhoneNetwork.STATUS.sync();
            LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(true, false));
            return;
        }
        // The keyguard flag is reset on every plain loss, even when another network is still up.
        CallUtils.keyguardFlag = false;
        boolean wifiLeft = false;
        boolean mobileLeft = false;
        for (Network other : connectivityManager.getAllNetworks()) {
            // The lost network is excluded from the scan.
            if (other.equals(network)) {
                continue;
            }
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(other);
            if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                continue;
            }
            wifiLeft |= caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            mobileLeft |= caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        // Example: Wi-Fi lost with only a cellular network left posts (false, true); with no
        // internet network left it posts (false, false).
        PhoneNetwork.STATUS.setWifi(wifiLeft);
        PhoneNetwork.STATUS.setMobile(mobileLeft);
        PhoneNetwork.STATUS.sync();
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(wifiLeft, mobileLeft));
    }
}
