package com.huawei.hms.support.log;

import android.util.Log;

/**
 * Stand-in for the maker's mobile services logger (com.huawei.hms.support.log.HMSLog): writes to
 * the Android log only.
 */
public final class HMSLog {
    private HMSLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
