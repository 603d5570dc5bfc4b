package com.huawei.hms.iapfull.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the in-app payment SDK's toast helper (com.huawei.hms.iapfull.util.ToastHelper):
 * shows a plain Android toast.
 */
public final class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
