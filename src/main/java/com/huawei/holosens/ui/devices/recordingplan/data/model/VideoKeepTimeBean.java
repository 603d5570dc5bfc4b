/*
 * Groups storage policies for one channel, identified by device and channel id, with TimePolicy
 * entries that Gson reads from time_policies. As a Parcelable it writes device id and then channel
 * id.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoKeepTimeBean implements Parcelable {
    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("time_policies")
    private List<TimePolicy> mTimePolicies;

    /**
     * Reads device id before channel id, the same order writeToParcel uses. Swapping either side
     * alone would exchange the two ids.
     */
    public VideoKeepTimeBean(Parcel in) {
        mDeviceId = in.readString();
        mChannelId = in.readString();
    }

    public static final Creator<VideoKeepTimeBean> CREATOR = new Creator<VideoKeepTimeBean>() {
        @Override
        public VideoKeepTimeBean createFromParcel(Parcel in) {
            return new VideoKeepTimeBean(in);
        }

        @Override
        public VideoKeepTimeBean[] newArray(int size) {
            return new VideoKeepTimeBean[size];
        }
    };

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public List<TimePolicy> getTimePolicies() {
        return mTimePolicies;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setTimePolicies(List<TimePolicy> timePolicies) {
        mTimePolicies = timePolicies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mChannelId);
    }
}
