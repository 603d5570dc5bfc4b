/*
 * Converts dp and sp to pixels and reports the screen size from the application context's display
 * metrics. init() copies the width and height into two public static fields once. The getters read
 * the metrics on each call instead, so they follow rotation while the fields keep the size at
 * init. The real-size methods ask the window manager for the full display, system bars included.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;


/**
 * The screen's size and the dp and sp conversions; init() takes the sizes once the app starts.
 */
public class ScreenUtils {
    /**
     * Zero until init() runs.
     */
    public static int sWidthPixels;
    public static int sHeightPixels;

    private ScreenUtils() {
    }

    public static void init() {
        DisplayMetrics metrics = metrics();
        sWidthPixels = metrics.widthPixels;
        sHeightPixels = metrics.heightPixels;
    }

    private static DisplayMetrics metrics() {
        return AppContext.get().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before the cast to round to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        // Uses the scaled density, which includes the user's font size setting, so text sizes grow
        // with it.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getDisplayHeight() {
        return getScreenHeight();
    }

    /** The screen's longer side, whichever way the screen is turned. */
    public static int getScreenSize() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics counts the whole display, including areas such as the navigation bar that
        // getDisplayMetrics leaves out.
        manager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getRealScreenWidth() {
        return realMetrics().widthPixels;
    }

    public static int getRealScreenHeight() {
        return realMetrics().heightPixels;
    }
}
