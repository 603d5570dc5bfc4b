package com.huawei.hwidauth.utils;

import com.huawei.hwidauth.report.SystemPropertyUtils;

/**
 * Stand-in for the ID sign-in SDK's device helper (com.huawei.hwidauth.utils.DeviceUtils): the
 * system's EMUI version property, "" where the system has none.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getEmuiVersion() {
        return SystemPropertyUtils.getStringProperty("ro.build.version.emui", "");
    }
}
