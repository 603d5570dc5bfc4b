package com.huawei.holosens.runtime;

import android.text.TextUtils;

import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.UUID;

/**
 * This installation's identity, which the server knows the phone by (client_id, UDID). It is made
 * once and then kept.
 */
public final class DeviceInfo {
    private static final String KEY_DEVICE_UNIQUE_ID = "device_unique_id";

    private DeviceInfo() {
    }

    public static synchronized String getDeviceUniqueId() {
        String id = LocalStore.INSTANCE.getString(KEY_DEVICE_UNIQUE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            LocalStore.INSTANCE.putString(KEY_DEVICE_UNIQUE_ID, id);
        }
        return id;
    }

    public static String getUDID() {
        return getDeviceUniqueId();
    }
}
