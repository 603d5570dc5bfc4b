/*
 * Wraps the system Wi-Fi and connectivity services to switch Wi-Fi on or off, scan, list 2.4 GHz
 * networks, join saved or new WPA networks by SSID, and on Android Q and later request one
 * specific network. Each call looks the WifiManager up again from the application context, and
 * most methods first check isWifiEnabled2, returning false or an empty result when Wi-Fi is off.
 * Saved configurations hold their SSIDs in double quotes, so lookups wrap the given name in
 * quotes, while getCurrentSsid strips them. showOpenWifiTip sends the user to the system Wi-Fi
 * settings when Wi-Fi must be switched on by hand.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 手机Wi-Fi工具类
 */
public class WifiUtils {

    /**
     * 连接已经存在的 wifi
     *
     * @param ssid 无线局域网ID
     * @return boolean
     */
    public static boolean connectExistingWifi(String ssid) {
        // Wi-Fi that is off, or a missing manager, ends the attempt with false.
        if (!isWifiEnabled2()) {
            return false;
        }

        List<WifiConfiguration> wifiConfigurationList = getWifiManager().getConfiguredNetworks();
        for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
            // Saved SSIDs carry quotes, so a plain name such as MyAp is matched as "MyAp" with the
            // quote characters included.
            if (("\"" + ssid + "\"").equals(wifiConfiguration.SSID)) {
                boolean disconnect = getWifiManager().disconnect();
                int netId = wifiConfiguration.networkId;
                // Passing true asks the system to disable the other networks so that this one is
                // tried.
                boolean res2 = getWifiManager().enableNetwork(netId, true);
                // reconnect() is only called while building this log message, so removing or
                // changing the log also drops the reconnect.
                Timber.e("EasyAp - connectExistWifi:ssid=" + ssid
                        + ";netId=" + netId + ";res=" + res2
                        + ";disconnect=" + disconnect + ";reconnect=" + getWifiManager().reconnect());
                // Only the enableNetwork result is returned; the disconnect and reconnect results
                // are logged and nothing more.
                return res2;
            }
        }

        Timber.e("EasyAp - connectExistWifi:no ssid");
        return false;
    }

    /**
     * 连接wifi
     *
     * @param ssid     无线局域网ID
     * @param password 无线局域网密码
     * @return boolean
     */
    public static boolean connectWifi(String ssid, String password) {
        if (!isWifiEnabled2()) {
            return false;
        }

        // A fresh configuration has every allowed set cleared before WPA-PSK with both TKIP and
        // CCMP ciphers is set below.
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.SSID = "\"" + ssid + "\"";
        // The SSID and passphrase are both wrapped in quotes, the form the configuration expects
        // for a plain name and an ASCII passphrase.
        wifiConfig.preSharedKey = "\"" + password + "\"";
        // 设置 hiddenSSID
        wifiConfig.hiddenSSID = true;
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        // 设置Wi-Fi连接状态
        wifiConfig.status = WifiConfiguration.Status.ENABLED;

        // addNetwork returns -1 when it fails; the saved list is then searched for the same quoted
        // SSID, and with no break the last match wins.
        int netId = getWifiManager().addNetwork(wifiConfig);
        if (netId == -1) {
            List<WifiConfiguration> wifiConfigurationList = getWifiManager().getConfiguredNetworks();
            // 获取目标的Wi-Fi连接信息
            for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                if (wifiConfig.SSID.equals(wifiConfiguration.SSID)) {
                    netId = wifiConfiguration.networkId;
                }
            }
        }

        // When no saved match was found, netId is still -1 at this point and enableNetwork is
        // called with it anyway; its result is the return value.
        boolean res = getWifiManager().enableNetwork(netId, true);
        Timber.e("connectWifi:ssid=" + ssid + ";netId=" + netId + ";res=" + res);
        return res;
    }

    /**
     * 连接到无线网络时请求无线网络
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void requestWifiNetwork(String ssid, String password,
                                          ConnectivityManager connectivityManager,
                                          @NonNull ConnectivityManager.NetworkCallback callback,
                                          int timeoutMs) {
        // The specifier pins the request to one SSID with a WPA2 passphrase.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .build();

        // With the INTERNET capability removed, a Wi-Fi network that has no internet access can
        // still satisfy the request.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        // A negative timeout waits with no limit; zero and above take the timed overload, which
        // reports onUnavailable when the time runs out.
        if (timeoutMs < 0) {
            connectivityManager.requestNetwork(networkRequest, callback);
        } else {
            connectivityManager.requestNetwork(networkRequest, callback, timeoutMs);
        }
    }

    /**
     * 禁用无线网络
     *
     * @param ssid 无线局域网ID
     * @return boolean
     */
    public static boolean disableWifiNetwork(String ssid) {
        List<WifiConfiguration> wifiConfigurationList = getWifiManager().getConfiguredNetworks();
        WifiConfiguration targetConfig = null;
        int netId = -1;
        // The first saved configuration with the quoted SSID is taken.
        for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
            if (TextUtils.equals("\"" + ssid + "\"", wifiConfiguration.SSID)) {
                targetConfig = wifiConfiguration;
                break;
            }
        }
        if (targetConfig != null) {
            netId = targetConfig.networkId;
        }

        // When no match exists, netId stays -1 and disableNetwork still runs with it;
        // saveConfiguration then persists the saved list.
        boolean res = getWifiManager().disableNetwork(netId);
        getWifiManager().saveConfiguration();
        Timber.e("disableNetwork:ssid=" + ssid + ";netId=" + netId + ";res=" + res);
        return res;
    }

    /**
     * 关闭手机Wi-Fi
     */
    public static void disableWifi() {
        // Switching only happens when the state differs, so repeated calls do nothing.
        if (isWifiEnabled2()) {
            Timber.e("disableWifi");
            getWifiManager().setWifiEnabled(false);
        }
    }

    /**
     * 开启手机wifi
     */
    public static void enableWifi() {
        if (!isWifiEnabled2()) {
            Timber.e("enableWifi");
            getWifiManager().setWifiEnabled(true);
        }
    }

    /**
     * 开始扫描 Wi-Fi
     *
     * @return boolean
     */
    public static boolean startWifiScan() {
        if (isWifiEnabled2()) {
            // startScan only starts a scan; fresh results are read later through getScanResults.
            return getWifiManager().startScan();
        }

        return false;
    }

    /**
     * 获取无线局域网扫描结果
     *
     * @return List<ScanResult>
     */
    public static List<ScanResult> getScanResults2() {
        // Results are copied into a new list, which stays empty while Wi-Fi is off.
        List<ScanResult> scanList = new ArrayList<>();
        if (isWifiEnabled2()) {
            scanList.addAll(getWifiManager().getScanResults());
        }

        return scanList;
    }

    /**
     * 获取无线局域网扫描结果
     *
     * @return List<ScanResult>
     */
    public static List<ScanResult> getScanResultsExcluding(String excludingSsid) {
        List<ScanResult> scanList = new ArrayList<>();
        List<ScanResult> scanResultList = getScanResults2();
        // An empty result starts a new scan and returns empty, so callers must ask again once that
        // scan ends.
        if (scanResultList.size() == 0) {
            startWifiScan();
            return scanList;
        }

        for (int i = 0; i < scanResultList.size(); i++) {
            ScanResult wifi = scanResultList.get(i);
            Timber.i("wifi item - frequency: %s, ssid: %s", wifi.frequency, wifi.SSID);
            // 只保留2400~5000之间的2.4G wifi
            if ((wifi.frequency < 2400) || (wifi.frequency >= 5000)) {
                continue;
            }

            // Entries with an empty SSID, and the one exactly equal to excludingSsid, are left
            // out.
            if (!TextUtils.isEmpty(wifi.SSID) && !TextUtils.equals(wifi.SSID, excludingSsid)) {
                scanList.add(wifi);
            }
        }

        return scanList;
    }

    /**
     * wifi是否打开
     *
     * @return boolean
     */
    public static boolean isWifiEnabled2() {
        // A missing WifiManager counts as Wi-Fi being off.
        return getWifiManager() == null ? false : getWifiManager().isWifiEnabled();
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取当前连接的Wi-Fi名称
     *
     * @return String
     */
    public static String getCurrentSsid() {
        String wifiSsid = "";
        if (isWifiEnabled2()) {
            WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // All quotes are removed, so "MyAp" becomes MyAp; a null or empty SSID gives an
                // empty string.
                wifiSsid = TextUtils.isEmpty(ssid) ? "" : ssid.replaceAll("\"", "");
            }
        }

        Timber.e("getWifiSsid=%s", wifiSsid);
        return wifiSsid;
    }

    /**
     * 手动打开手机Wi-Fi提示弹窗
     *
     * @param activity    Activity
     * @param requestCode 返回码
     */
    public static void showOpenWifiTip(@NonNull Activity activity, int requestCode) {
        TipDialog dialog = new TipDialog(activity);
        // The dialog cannot be cancelled with the back key or an outside tap.
        dialog.setCancelable(false);
        dialog.setTitle("")
                .setMessage(activity.getString(R.string.ap_manual_open_wifi_tip))
                .setMessageTextSize(18)
                .setMessageTopMargin(0)
                .setPositiveText(activity.getString(R.string.push_start))
                .setHideButtons(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // The settings screen opens for a result, so the activity gets requestCode
                        // back in onActivityResult when the user returns.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).show();
    }
}
