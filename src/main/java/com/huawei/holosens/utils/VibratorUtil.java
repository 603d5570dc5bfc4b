/*
 * Runs one fixed vibration pattern through a shared static Vibrator, cancelling any earlier
 * vibration first.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动控制类
 */

public class VibratorUtil {
    public static Vibrator vibrator;

    /**
     * 取消震动
     */
    public static void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * 刷新震动
     */
    public static void startVibration(Context context, boolean continueRun) {
        cancelVibration();

        long[] pattern = new long[]{800, 1000, 800, 1000, 800, 1000};
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Timings are milliseconds starting with an 800 ms pause, then 1000 ms on; repeat index 1
        // loops from the first buzz, while -1 plays the pattern once.
        vibrator.vibrate(pattern, continueRun ? 1 : -1);
    }
}
