/*
 * Reports whether the running app was built debuggable by reading the debuggable flag from its
 * application info.
 */
package com.huawei.net.retrofit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {
    private DebugUtil() {
    }

    /**
     * True when the installed app is a debuggable build.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure while reading the info counts as not debuggable.
            return false;
        }
    }
}
