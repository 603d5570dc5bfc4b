package com.huawei.hms.framework.common;

import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Stand-in for the maker's network framework helper (com.huawei.hms.framework.common.Utils):
 * whether the app runs as a 64-bit process.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean is64Bit(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        }
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
