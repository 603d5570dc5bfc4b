package com.huawei.hms.iapfull.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the in-app payment SDK's other toast helper (com.huawei.hms.iapfull.util.ToastUtil):
 * shows a plain Android toast through ToastHelper.
 */
public final class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(Context context, int resId) {
        ToastHelper.getInstance().show(context, resId);
    }

    public void showTextToast(Context context, String text, int duration) {
        ToastHelper.getInstance().show(context, text, duration);
    }
}
