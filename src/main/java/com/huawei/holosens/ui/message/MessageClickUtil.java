/*
 * Debounces clicks with one static timestamp shared by all callers: recordClickTime stamps a click
 * and isFastClick compares against it.
 */
package com.huawei.holosens.ui.message;

public class MessageClickUtil {
    /** 最后一次点击事件的毫秒数 */
    public static long lastClickTime;

    /**
     * 防止重复点击
     * 是否快速点击
     *
     * @return 距上次点击是否不足300毫秒
     */
    public static boolean isFastClick() {
        // Before any click is recorded lastClickTime is 0, so this returns false.
        return Math.abs(System.currentTimeMillis() - lastClickTime) < 300;
    }

    public static void recordClickTime() {
        lastClickTime = System.currentTimeMillis();
    }
}
