package com.huawei.holosens.main.fragment.device;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells a tablet from a phone by the screen size class.
 */
public final class PadUtils {
    private PadUtils() {
    }

    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
