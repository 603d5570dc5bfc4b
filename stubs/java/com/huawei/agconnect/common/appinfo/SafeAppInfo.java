package com.huawei.agconnect.common.appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's app gallery connect package helper
 * (com.huawei.agconnect.common.appinfo.SafeAppInfo): the package's info, or null when it is not
 * found or the package manager fails.
 */
public final class SafeAppInfo {
    private SafeAppInfo() {
    }

    public static PackageInfo safeGetPackageInfo(PackageManager pm, String packageName, int flags) {
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
