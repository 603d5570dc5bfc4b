package com.huawei.holosens.utils.aop;

import android.view.View;

/**
 * Tells a fast repeat tap from a deliberate one: a tap within the interval of the last accepted
 * one (on the same view, where a view is given) is a fast click and is to be ignored.
 */
public final class XClickUtil {
    private static final long DEFAULT_INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    private XClickUtil() {
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) < DEFAULT_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastViewId = View.NO_ID;
        return false;
    }

    public static synchronized boolean isFastDoubleClick(View view, long interval) {
        long now = System.currentTimeMillis();
        int viewId = view == null ? View.NO_ID : view.getId();
        if (viewId == lastViewId && Math.abs(now - lastClickTime) < interval) {
            return true;
        }
        lastClickTime = now;
        lastViewId = viewId;
        return false;
    }
}
