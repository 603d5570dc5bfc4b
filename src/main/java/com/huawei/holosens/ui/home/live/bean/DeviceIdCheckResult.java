/*
 * Immutable pair of a device channel id and whether it was deleted; @Keep keeps the class and its
 * members from being removed or renamed by code shrinking.
 */
package com.huawei.holosens.ui.home.live.bean;

import androidx.annotation.Keep;

@Keep
public class DeviceIdCheckResult {
    private final String mDeviceChannelId;
    private final boolean mIsDeleted;

    public DeviceIdCheckResult(String devChannelId, boolean isDeleted) {
        mDeviceChannelId = devChannelId;
        mIsDeleted = isDeleted;
    }

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }
}
