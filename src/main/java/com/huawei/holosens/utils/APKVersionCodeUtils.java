/*
 * Reads this app's own version code and version name from the package manager, falling back to 0
 * or "" when the package lookup fails.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version code and name.
 */
public final class APKVersionCodeUtils {
    private APKVersionCodeUtils() {
    }

    public static int getVersionCode(Context context) {
        try {
            // getLongVersionCode holds versionCodeMajor in its upper 32 bits and versionCode in
            // its lower 32; the int cast keeps only the lower 32 bits.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
