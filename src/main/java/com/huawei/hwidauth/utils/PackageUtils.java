/*
 * Reads the running app's own package metadata through the context's PackageManager, looking up
 * the context's package name with flags 0. The version and package lookups return defaults ("" or
 * {"", "0"}) instead of throwing when the manager is null, the info is null or the name is not
 * found. Failures go to AccountLog.
 */
package com.huawei.hwidauth.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static String[] getVersionNameAndCode(Context context) {
        // These are the defaults for any failure: index 0 holds the version name and index 1 the
        // version code as a decimal string, so a failed read yields {"", "0"}.
        String[] result = new String[]{"", "0"};
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AccountLog.logError("PackageUtils", "Failed to get instance of PackageManager.", true);
        } else {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    // A null versionName becomes "", so index 0 is never null. The code is still
                    // stored when the name was missing.
                    String versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
                    result[0] = versionName;
                    // The int code is turned into text, so a code of 123 becomes "123".
                    result[1] = String.valueOf(packageInfo.versionCode);
                } else {
                    AccountLog.logError("PackageUtils", "An error occurred while read Package-Info(versionName and versionCode).", true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                AccountLog.logError("PackageUtils", "An error occurred while read Package-Info(versionName and versionCode)." + e.getClass().getSimpleName(), true);
            }
        }
        return result;
    }

    /**
     * This is the same lookup as above but returns only the name. A null manager or null info
     * returns "" without logging, and only NameNotFoundException is logged.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        } else {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    return packageInfo.versionName == null ? "" : packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AccountLog.logError("PackageUtils", "An error occurred" + e.getClass().getSimpleName(), true);
            }
            return "";
        }
    }

    /**
     * Returns the packageName field of the info found for the context's own package name, falling
     * back to "" like getVersionName.
     */
    public static String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        } else {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    return packageInfo.packageName == null ? "" : packageInfo.packageName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AccountLog.logError("PackageUtils", "An error occurred" + e.getClass().getSimpleName(), true);
            }
            return "";
        }
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return "";
        } else {
            // Unlike the other methods, this one has no try block. The label CharSequence is
            // turned into text with toString(), and the "" fallback covers only a null manager.
            return packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
        }
    }
}
