/*
 * Watches internet-capable Wi-Fi or cellular networks through a filtered NetworkRequest, mirrors
 * them into the shared PhoneNetwork.STATUS and posts NSMessage(wifi, mobile) on the NETWORK_STATE
 * bus. onAvailable arms the available flag, and the next validated capabilities report fetches the
 * P2P route and posts once. onLosing marks the next onLost as a hand-over to Wi-Fi; otherwise
 * onLost rescans the remaining networks.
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

public class CommonNetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;

    /**
     * Set by onAvailable and cleared after one validated report, so each onAvailable triggers at
     * most one route fetch.
     */
    public boolean available;

    /**
     * onLosing 时置为 true，onLost 时据此按切换到 wifi 处理
     */
    public boolean losing;
    public final NetworkRequest networkRequest;
    /**
     * False until the first capabilities report, which seeds both STATUS flags from it.
     */
    public boolean initialized = false;

    public CommonNetworkChangeCallback(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requests only networks with internet and either Wi-Fi or cellular transport; transports
        // in one request are alternatives.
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
        Timber.d("onAvailable");
        available = true;
    }

    /**
     * 网络状态改变时候调用
     */
    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        Timber.d("onCapabilitiesChanged");
        // Capabilities are read again from ConnectivityManager instead of using the argument; a
        // null result ends the call.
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
        // Within this method, flags are set true only in the validated branch below; here they can
        // only be cleared.
        if (!hasWifi) {
            PhoneNetwork.STATUS.setWifi(false);
        }
        if (!hasMobile) {
            PhoneNetwork.STATUS.setMobile(false);
        }

        if (available) {
            boolean internet = networkCapabilities1.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            boolean validated = networkCapabilities1.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Wi-Fi wins when a network reports both transports, so the cellular branch runs only
            // without Wi-Fi.
            if (hasWifi) {
                if (internet && validated) {
                    Timber.d("onCapabilitiesChanged wifi enable and validated");
                    P2PTools.fetchP2PRoute();
                    // Cleared before posting so that later capability changes on the same network
                    // do not fetch the route again.
                    available = false;

                    PhoneNetwork.STATUS.setWifi(true);
                    LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(true, false));
                    PhoneNetwork.STATUS.sync();
                }
            } else if (hasMobile && internet && validated) {
                Timber.d("onCapabilitiesChanged mobile enable and validated");
                P2PTools.fetchP2PRoute();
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
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
    }

    @Override
    public void onLost(@NonNull Network network) {
        Timber.d("onLost");
        // A loss after onLosing is taken as a switch to Wi-Fi, so Wi-Fi is reported up without
        // checking.
        if (losing) {
            losing = false;
            PhoneNetwork.STATUS.setWifi(true);
            PhoneNetwork.STATUS.setMobile(false);
            PhoneNetwork.STATUS.sync();
            LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(true, false));
            return;
        }
        boolean otherWifi = false;
        boolean otherMobile = false;
        for (Network other : connectivityManager.getAllNetworks()) {
            // The lost network is skipped, and other networks count only if they report internet
            // capability.
            NetworkCapabilities caps = other.equals(network) ? null : connectivityManager.getNetworkCapabilities(other);
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                otherWifi |= caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                otherMobile |= caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        }
        // Example: cellular lost while a Wi-Fi network with internet remains gives otherWifi true,
        // otherMobile false, and a post of (true, false).
        if (otherWifi || otherMobile) {
            PhoneNetwork.STATUS.setWifi(otherWifi);
            PhoneNetwork.STATUS.setMobile(otherMobile);
            PhoneNetwork.STATUS.sync();
            LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(otherWifi, otherMobile));
            return;
        }
        // No internet network is left, so the keyguard flag is reset and both transports are
        // reported down.
        CallUtils.keyguardFlag = false;
        PhoneNetwork.STATUS.setWifi(false);
        PhoneNetwork.STATUS.setMobile(false);
        PhoneNetwork.STATUS.sync();
        LiveEventBus.get("NETWORK_STATE").post(NSMessage.of(false, false));
    }
}
