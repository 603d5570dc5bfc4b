/*
 * Groups the time policies of one channel, identified by channel and device id, as a list of
 * TimePolicy entries that Gson maps under time_policies. The getter returns the stored list itself
 * rather than a copy, so changes made through it change this object. A missing JSON field leaves
 * the list null.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelTimePolicy {
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("time_policies")
    private List<TimePolicy> mTimePolicyList;

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public List<TimePolicy> getTimePolicyList() {
        return mTimePolicyList;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setTimePolicyList(List<TimePolicy> timePolicyList) {
        mTimePolicyList = timePolicyList;
    }
}
