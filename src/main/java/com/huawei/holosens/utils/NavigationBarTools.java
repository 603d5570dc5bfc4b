/*
 * Reads or flips the navigation bits in the system UI flags of the activity's decor view. It also
 * infers whether a bar exists by comparing the real display size with the size left to the app.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

/**
 * Reads and switches the system navigation bar of an activity's window.
 */
public final class NavigationBarTools {
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private NavigationBarTools() {
    }

    /**
     * A navigation bar takes screen space, so the real display is larger than the app's area.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Example: a real height of 2340 against a usable height of 2210 gives true. In landscape
        // the bar takes width instead, hence the second test.
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static boolean isNavigationBarShown(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        return (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static void setNavigationBarVisible(Activity activity, boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Showing clears both the hide and immersive-sticky bits, and hiding sets both, while all
        // other flags are kept. With sticky set, a swipe shows the bar only for a moment.
        decorView.setSystemUiVisibility(visible ? flags & ~HIDE_FLAGS : flags | HIDE_FLAGS);
    }
}
