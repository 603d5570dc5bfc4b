/*
 * Carries one channel's recording stream selection, keyed by channel and device id and mapped by
 * Gson to channel_id, device_id and stream_type. The stream type is stored as a string, and
 * nothing here checks it against the three constants. As a Parcelable, it writes channel id,
 * device id and stream type in that order, and the parcel constructor reads them back in the same
 * order.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoStreamTypeBean implements Parcelable {

    /**
     * Each constant's value is the same text as its name; mStreamType holds such a plain string
     * rather than an enum.
     */
    public static final String PRIMARY_STREAM = "PRIMARY_STREAM"; // 主码流
    public static final String SECONDARY_STREAM_1 = "SECONDARY_STREAM_1"; // 次码流
    public static final String SECONDARY_STREAM_2 = "SECONDARY_STREAM_2"; // 第二个次码流
    /**
     * These fields are protected rather than private, so subclasses and classes in this package
     * can read and set them directly, bypassing the setters.
     */
    @SerializedName("channel_id")
    protected String mChannelId;

    @SerializedName("device_id")
    protected String mDeviceId;

    @SerializedName("stream_type")
    protected String mStreamType;

    /**
     * Reads channel id, then device id, then stream type, matching writeToParcel.
     * VideoKeepTimeBean uses the opposite id order, so each class must stay consistent with its
     * own write method.
     */
    public VideoStreamTypeBean(Parcel in) {
        mChannelId = in.readString();
        mDeviceId = in.readString();
        mStreamType = in.readString();
    }

    public static final Creator<VideoStreamTypeBean> CREATOR = new Creator<VideoStreamTypeBean>() {
        @Override
        public VideoStreamTypeBean createFromParcel(Parcel in) {
            return new VideoStreamTypeBean(in);
        }

        @Override
        public VideoStreamTypeBean[] newArray(int size) {
            return new VideoStreamTypeBean[size];
        }
    };

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setStreamType(String streamType) {
        mStreamType = streamType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannelId);
        dest.writeString(mDeviceId);
        dest.writeString(mStreamType);
    }
}
