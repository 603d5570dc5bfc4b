/*
 * Builds a device label in the form manufacturer-model, for example "M-X".
 */
package com.huawei.holosens.ui.login.utils;

import android.os.Build;

public class EquipmentUtil {
    public static String getDeviceName() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }
}
