/*
 * Gson-mapped record linking a channel to a channel group, with its device, parent device and
 * object type; @SerializedName ties each field to its snake_case JSON key. Fields are public and
 * also exposed through plain getters.
 */
package com.huawei.holosens.data.local.db.dao;

import com.google.gson.annotations.SerializedName;

public class ChannelGroupBean {

    @SerializedName("channel_group_id")
    public String channelGroupId;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("object_type")
    public String objectType;

    @SerializedName("parent_device_id")
    public String parentDeviceId;

    public String getChannelGroupId() {
        return channelGroupId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }
}
