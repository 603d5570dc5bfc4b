package com.huawei.holosens.utils;

import android.content.Context;

import com.huawei.holosens.runtime.DeviceInfo;

/**
 * This installation's id for the push clients: the unique id that is made once and then kept.
 */
public final class Installation {
    private Installation() {
    }

    public static String id(Context context) {
        return DeviceInfo.getDeviceUniqueId();
    }

    public static String getInstallationId(Context context) {
        return id(context);
    }
}
