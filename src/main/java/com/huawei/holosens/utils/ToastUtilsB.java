package com.huawei.holosens.utils;

/**
 * Toasts for the views and screens that have no context at hand: they show on the running
 * application's context through {@link ToastUtils}.
 */
public final class ToastUtilsB {
    private ToastUtilsB() {
    }

    public static void show(int resId) {
        ToastUtils.showToastRes(AppContext.get(), resId);
    }

    public static void show(String text) {
        ToastUtils.showToastIfNotEmpty(AppContext.get(), text);
    }
}
