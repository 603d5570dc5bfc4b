/*
 * Serializable cloud storage record for one channel, filled from JSON, holding resource ids and
 * two string states. The is-methods match the resource state exactly and case-sensitively against
 * the state constants. getResourceStateZhName turns that state into a localized label taken from
 * ResUtils string resources.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;

/**
 * Cloud storage information
 */
public class CloudStorageState implements Serializable {
    // 云存储未开通
    public static final String CLOUD_STORAGE_STATE_CLOSE = "CLOSE";
    // 云存储已开通
    public static final String CLOUD_STORAGE_STATE_OPEN = "OPEN";
    // 云存储已到期
    public static final String CLOUD_STORAGE_STATE_EXPIRED = "EXPIRED";

    // 云存储暂停
    public static final String CLOUD_STORAGE_SWITCH_STATE_CLOSE = "SUSPEND";
    // 云存储开启
    public static final String CLOUD_STORAGE_SWITCH_STATE_OPEN = "RESUME";

    /**
     * Fixed serialization version; changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 705000677474078106L;

    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("resource_id")
    private String mResourceId;

    @SerializedName("resource_type")
    private String mResourceType;

    /**
     * Compared against CLOSE, OPEN and EXPIRED by the three is-methods below.
     */
    @SerializedName("resource_state")
    private String mResourceState;

    @SerializedName("resource_switch_state")
    private String mResourceSwitchState;

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getResourceState() {
        return mResourceState;
    }

    /**
     * Checks expired first, then CLOSE, then OPEN. A null or unknown state returns the
     * invalid_name resource; because matching is case-sensitive, a state of "open" also lands
     * there.
     */
    public String getResourceStateZhName() {
        if (isCloudStorageExpired()) {
            return ResUtils.getString(R.string.package_overdue);
        } else if (isCloudStorageNotGranted()) {
            return ResUtils.getString(R.string.package_not_open);
        } else if (isCloudStorageGranted()) {
            return ResUtils.getString(R.string.package_using);
        }
        return ResUtils.getString(R.string.invalid_name);
    }

    /**
     * Returned as received; no method here interprets it.
     */
    public String getResourceSwitchState() {
        return mResourceSwitchState;
    }

    public String getResourceType() {
        return mResourceType;
    }

    /**
     * The constant is the receiver of equals, so a null resource state gives false instead of
     * throwing.
     */
    public boolean isCloudStorageExpired() {
        return CLOUD_STORAGE_STATE_EXPIRED.equals(this.getResourceState());
    }

    public boolean isCloudStorageGranted() {
        return CLOUD_STORAGE_STATE_OPEN.equals(this.getResourceState());
    }

    public boolean isCloudStorageNotGranted() {
        return CLOUD_STORAGE_STATE_CLOSE.equals(this.getResourceState());
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setResourceId(String resourceId) {
        mResourceId = resourceId;
    }

    public void setResourceState(String resourceState) {
        mResourceState = resourceState;
    }

    public void setResourceSwitchState(String resourceSwitchState) {
        mResourceSwitchState = resourceSwitchState;
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }
}
