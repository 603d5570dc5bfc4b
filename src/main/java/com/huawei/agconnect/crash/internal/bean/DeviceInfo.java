/*
 * Captures a snapshot of the device, OS, app and connectivity state and turns it into a plain
 * value object with string and numeric fields. All the probing happens in the Builder constructor,
 * which fills the builder's fields through a fixed series of private collectors. build() then
 * copies those fields into a new DeviceInfo and does no further probing. Most collectors catch
 * their own exceptions and leave defaults, so a failing system service yields null, zero or the
 * unknown network code.
 */
package com.huawei.agconnect.crash.internal.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.common.appinfo.SafeAppInfo;
import com.huawei.agconnect.crash.internal.util.RootChecker;

import java.util.Locale;

/**
 * Class for encapsulating the device info.
 * Every event contains this information of the device where crash happened.
 *
 */
public class DeviceInfo {
    private String manufacturer;
    private String model;
    private String rom_ver;
    private String os;
    private String os_ver;
    private String sys_language;
    private String package_name;
    private String app_ver;
    private String lib_ver;
    private String screen_width;
    private String screen_height;
    private String screen_direction;
    /**
     * Result of the root check taken once when the builder is constructed.
     */
    private boolean root_permission;
    /**
     * Available (not total) system memory in megabytes, or 0.0 if the memory query failed.
     */
    private double memory;
    /**
     * Free bytes on the data partition expressed in gigabytes, or 0.0 if StatFs rejected the path.
     */
    private double disk_space;
    /**
     * One of the NetType codes rendered as a decimal string, for example "1" for Wi-Fi.
     */
    private String network;

    /**
     * Get the app version.
     *
     * @return The app version;
     */
    public String getAppver() {
        return app_ver;
    }

    /**
     * Get the library version.
     *
     * @return The library version.
     */
    public String getLibver() {
        return lib_ver;
    }

    /**
     * Get the model of the device.
     *
     * @return The device model.
     */
    public String getModel() {
        return model;
    }

    /**
     * An auxiliary builder class of <code>DeviceInfo</code>.
     */
    public static class Builder {
        private static final String TAG = "DeviceInfo";
        /**
         * Screen direction is reported with the activity orientation constants, which are 1 for
         * portrait and 0 for landscape.
         */
        private static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        private static final int HORIZONTAL = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        private static final String DEFAULT_LANG = "en";
        /**
         * 1 << 20 = 1048576, so 4294967296 bytes of memory becomes 4096.0 MB.
         */
        private static final double BYTE_TO_MB = (double) (1 << 20);
        /**
         * 1 << 30 = 1073741824, so 32212254720 free bytes becomes 30.0 GB.
         */
        private static final double BYTE_TO_GB = (double) (1 << 30);

        /**
         * Wifi for peer to peer set service.
         */
        public static final int TYPE_WIFI_P2P = 13;

        private String model;
        /**
         * Never reassigned, so every DeviceInfo reports this OS name.
         */
        private String os = "Android";
        private String manufacturer;
        private String osVers;
        private String version;
        private String language;
        private String screenWidth;
        private String screenHeight;
        private String screenDirection;
        private boolean isRoot;
        private String pkgName;
        private String sdkVersion;
        private double freeDisk;
        private double availableMemory;
        private double totalMemory;
        private String romVer;
        private int network;

        /**
         * Constructor of the builder class.
         *
         * @param context The application or activity or service context. Cannot be null.
         */
        public Builder(Context context) {
            // Each collector writes only its own fields and none reads another's, so the order
            // affects nothing but logging; every value is fixed here, and build() only copies it.
            basic();
            app(context);
            language();
            screen(context);
            memory(context);
            disk();
            network(context);
        }

        private void app(Context context) {
            pkgName = context.getPackageName();
            // A null PackageInfo leaves version null, which build() copies as is.
            PackageInfo pkgInfo = SafeAppInfo.safeGetPackageInfo(
                    context.getPackageManager(), pkgName, PackageManager.GET_CONFIGURATIONS);
            if (pkgInfo != null) {
                version = pkgInfo.versionName;
            }
            // The library version is a constant string, not read from the package manager.
            sdkVersion = "1.9.1.300";
        }

        private void basic() {
            osVers = android.os.Build.VERSION.RELEASE;
            romVer = romVer();
            model = android.os.Build.MODEL;
            manufacturer = android.os.Build.MANUFACTURER;
            isRoot = RootChecker.isRooted();
        }

        private void disk() {
            try {
                // Measures the data directory, the app-private storage partition, not external
                // storage.
                StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                freeDisk = statFs.getAvailableBytes() / BYTE_TO_GB;
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "disk exception");
                freeDisk = 0;
            }
        }

        /**
         * Get the display metrics: resolution, density, and so on.
         *
         * @param context The application context. Cannot be null.
         * @return The display metrics instance.
         */
        public static DisplayMetrics getDisplayMetrics(Context context) {
            // Returns null instead of throwing when either the window service or its default
            // display is unavailable.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    // getRealMetrics reports the full physical display size, including areas taken
                    // by system bars.
                    display.getRealMetrics(outMetrics);
                    return outMetrics;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * Get the network type of the device.
         *
         * @param netInfo The network info about another network.
         * @return One of the type specified in <code>DeviceInfo.Builder.NetType</code>.
         */
        public static int getNetworkType(NetworkInfo netInfo) {
            // Starts as TYPE_UNKNOWN, so every case that matches no branch returns 0.
            int netType = NetType.TYPE_UNKNOWN;
            // A null info or one that is not connected is reported as unknown without inspecting
            // its type.
            if (netInfo == null || !netInfo.isConnected()) {
                return netType;
            }
            int nType = netInfo.getType();
            // For mobile networks the subtype decides the generation; a subtype not listed falls
            // to the default and stays unknown.
            if (ConnectivityManager.TYPE_MOBILE == nType) {
                switch (netInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = NetType.TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = NetType.TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = NetType.TYPE_4G;
                        break;
                    // Subtype 20 maps to TYPE_5G.
                    case 20:
                        netType = NetType.TYPE_5G;
                        break;
                    default:
                        break;
                }
            } else if (ConnectivityManager.TYPE_WIFI == nType || TYPE_WIFI_P2P == nType) {
                netType = NetType.TYPE_WIFI;
            } else {
                // Any other transport, such as Ethernet, is logged and returned as unknown.
                Logger.e(TAG, "unknown type:" + nType);
            }
            return netType;
        }

        /**
         * Judge the current orientation is landscape or not.
         *
         * @param context The application context. Cannot be null.
         * @return <code>true</code> if landscape else <code>false</code>.
         */
        public static boolean isLandscape(Context context) {
            // Only an explicit landscape configuration returns true; portrait or undefined
            // orientation both give false.
            return context.getResources().getConfiguration().orientation
               ==  Configuration.ORIENTATION_LANDSCAPE;
        }

        private void language() {
            Locale locale = Locale.getDefault();
            // Stores only the language code, such as "fr" for a French locale, without the country
            // part.
            language = (locale == null) ? DEFAULT_LANG : locale.getLanguage();
        }

        /**
         * On any failure, including a null ActivityManager, both memory fields keep their previous
         * values, which are 0.0 when called from the constructor.
         */
        private void memory(Context context) {
            try {
                ActivityManager activityManager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // totalMemory is derived here, but build() copies only availableMemory into
                // DeviceInfo.
                totalMemory = memoryInfo.totalMem / BYTE_TO_MB;
                availableMemory = memoryInfo.availMem / BYTE_TO_MB;
            } catch (Exception e) {
                Logger.e(TAG, "memory exception");
            }
        }

        private void network(Context context) {
            try {
                ConnectivityManager connectivity =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo may return null when offline, which getNetworkType turns
                // into TYPE_UNKNOWN.
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                network = getNetworkType(info);
            } catch (Exception e) {
                Logger.e(TAG, "get network exception");
                network = NetType.TYPE_UNKNOWN;
            }
        }

        private String romVer() {
            String romVersion = null;
            // For one manufacturer name, matched case-insensitively, the incremental build string
            // is preferred.
            if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
                romVersion = android.os.Build.VERSION.INCREMENTAL;
            }
            // Falls back to Build.DISPLAY whenever no manufacturer-specific value was found or it
            // is empty.
            return TextUtils.isEmpty(romVersion) ? android.os.Build.DISPLAY : romVersion;
        }

        /**
         * If the metrics are null or an exception occurs, all three screen fields stay null.
         */
        private void screen(Context context) {
            try {
                DisplayMetrics dm = getDisplayMetrics(context);
                if (dm != null) {
                    screenWidth = String.valueOf(dm.widthPixels);
                    screenHeight = String.valueOf(dm.heightPixels);
                    // Direction comes from the resource configuration, not from comparing width
                    // and height, so a landscape device yields "0" and a portrait one "1".
                    screenDirection = String.valueOf(isLandscape(context) ? HORIZONTAL : PORTRAIT);
                }
            } catch (Exception e) {
                Logger.e(TAG, "get screen exception");
            }
        }

        /**
         * Build the device info.
         *
         * @return The device info.
         */
        public DeviceInfo build() {
            // build() may be called repeatedly; each call returns a fresh object carrying the same
            // snapshot taken in the constructor.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.rom_ver = romVer;
            deviceInfo.model = model;
            deviceInfo.package_name = pkgName;
            deviceInfo.app_ver = version;
            deviceInfo.lib_ver = sdkVersion;
            deviceInfo.sys_language = language;
            deviceInfo.manufacturer = manufacturer;
            deviceInfo.os = os;
            deviceInfo.os_ver = osVers;
            deviceInfo.screen_width = screenWidth;
            deviceInfo.screen_height = screenHeight;
            deviceInfo.screen_direction = screenDirection;
            deviceInfo.root_permission = isRoot;
            deviceInfo.memory = availableMemory;
            deviceInfo.disk_space = freeDisk;
            // The int code is stored as text, so unknown becomes "0" rather than null.
            deviceInfo.network = String.valueOf(network);
            return deviceInfo;
        }

        /**
         * Network type supported by the device.
         */
        public interface NetType {
            /**
             * 2G network type.
             */
            int TYPE_2G = 2;
            /**
             * 3G network type.
             */
            int TYPE_3G = 3;
            /**
             * Wifi network type.
             */
            int TYPE_WIFI = 1;
            /**
             * 4G network type.
             */
            int TYPE_4G = 4;
            /**
             * 5G network type.
             */
            int TYPE_5G = 5;
            /**
             * Unknown network type.
             */
            int TYPE_UNKNOWN = 0;
        }
    }
}
