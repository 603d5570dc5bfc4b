/*
 * Reports the network state from two system services reached through AppContext.get():
 * ConnectivityManager for the active network's capabilities, and WifiManager for the current
 * Wi-Fi's name and address. A missing service or network gives false or "" rather than an
 * exception.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;


import java.util.Locale;

/**
 * The state of the device's network: connected or not, over Wi-Fi or not, and the Wi-Fi's name
 * and address.
 */
public class NetWorkUtil {
    private NetWorkUtil() {
    }

    private static NetworkCapabilities capabilities() {
        ConnectivityManager manager =
            (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no service or no active network this returns null, so both connection checks give
        // false.
        if (manager == null || manager.getActiveNetwork() == null) {
            return null;
        }
        return manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    public static boolean isNetworkConnected() {
        NetworkCapabilities caps = capabilities();
        // The internet capability means the network should reach the internet; it does not mean
        // access was validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean isWifiConnected() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static WifiInfo wifiInfo() {
        WifiManager manager = (WifiManager) AppContext.get().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /** The connected Wi-Fi's name without its quotes, or "" with none. */
    public static String getWifiSsid() {
        WifiInfo info = wifiInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // The system reports the name in quotes, so "\"Home\"" becomes Home.
        return info.getSSID().replace("\"", "");
    }

    public static String getIpAddress() {
        WifiInfo info = wifiInfo();
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        // The int holds the first octet in its lowest byte, so 0x0101A8C0 gives 192.168.1.1.
        // Masking with 0xff undoes the sign that >> copies down, and an address of 0 gives
        // 0.0.0.0.
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff,
            (ip >> 24) & 0xff);
    }
}
