/*
 * Always returns the fixed tag "zh-CN"; the Context is not read.
 */
package com.huawei.holosens.utils;

import android.content.Context;

public class AppLanUtil {
    public static String getLanguageTag(Context context) {
        return "zh-CN";
    }
}
