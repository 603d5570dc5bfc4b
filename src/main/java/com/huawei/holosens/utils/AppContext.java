package com.huawei.holosens.utils;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The running application's context, for the stores and helpers that have no screen at hand.
 */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return ActivityThread.currentApplication();
    }
}
