/*
 * Clears locally cached smart-feature selections that point at a given device. These are the
 * face-attendance option and the heat map device entry. The face-attendance option sits under a
 * plain key in the official build and a scoped key otherwise.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;

public class IntelligenceUtils {
    public static void clearDeviceCache(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        String faceCacheJson = AppUtils.isOfficialBuild()
                ? LocalStore.INSTANCE.getString("smart_cache_face_attendance")
                : LocalStore.INSTANCE.getScopedString("smart_cache_face_attendance");
        Gson gson = new Gson();
        AttendanceOptionBean faceCache = gson.fromJson(faceCacheJson, AttendanceOptionBean.class);
        // The null check covers a missing or empty cache; the entry is cleared only when its
        // device id equals the one given.
        if (faceCache != null && deviceId.equals(faceCache.getDeviceId())) {
            if (AppUtils.isOfficialBuild()) {
                LocalStore.INSTANCE.putString("smart_cache_face_attendance", "");
            } else {
                LocalStore.INSTANCE.putScopedString("smart_cache_face_attendance", "");
            }
        }

        String heatMapDevice = LocalStore.INSTANCE.getString("heat_map_device");
        // This is a prefix match, so any stored value that begins with the device id is cleared.
        // This key is not scoped in either build.
        if (!TextUtils.isEmpty(heatMapDevice) && heatMapDevice.startsWith(deviceId)) {
            LocalStore.INSTANCE.putString("heat_map_device", "");
        }
    }
}
