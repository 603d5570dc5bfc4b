/*
 * Finds the running process whose name equals the package name and reports foreground only when
 * that process's importance is IMPORTANCE_FOREGROUND. A missing service, a missing list or no
 * matching process gives false.
 */
package com.huawei.holosens.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether the app's process is the one the user sees.
 */
public final class AppFrontBackHelper {
    private AppFrontBackHelper() {
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // The list can be null, for example when none of the app's processes is listed, so it is
        // checked before the loop.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts, so a separately named
            // process of the app is skipped; the first match decides the result.
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
