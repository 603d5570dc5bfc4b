/*
 * Holds a channel's security-key state from JSON, identified by a device id and a channel id. All
 * three are strings and are only stored and returned.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class DevicePasswordBean {

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * Kept as the raw security_key_state string; no values are checked here.
     */
    @SerializedName("security_key_state")
    private String securityKeyState;

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecurityKeyState() {
        return securityKeyState;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSecurityKeyState(String securityKeyState) {
        this.securityKeyState = securityKeyState;
    }
}
