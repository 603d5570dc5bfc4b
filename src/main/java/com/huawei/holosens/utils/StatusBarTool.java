/*
 * Reads the system status bar height and turns a window's full-screen flag on or off.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Status bar height and full screen switching.
 */
public final class StatusBarTool {
    private StatusBarTool() {
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name. getIdentifier returns 0 when it is
        // missing, and the height is then reported as 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
