package com.huawei.holosens.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.holosens.App;

import java.util.List;

/**
 * Generic utility class
 */

public class Utils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns whether the app is in the foreground
     *
     * @return The boolean
     */
    public static boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null or empty process list is treated as background.
        if ((appProcesses == null) || (appProcesses.size() == 0)) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The current application is running on foreground
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(App.getInstance().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Running on the main thread
     *
     * @param run The Runnable
     */
    public static void runOnMainThread(Runnable run) {
        // Runs inline when already on the main thread, so it is not deferred to a later message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

}
