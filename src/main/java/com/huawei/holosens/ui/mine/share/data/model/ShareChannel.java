/*
 * Represents one shared channel as received, with the share detail ID, device and channel
 * identity, names, share count, thumbnail URL and channel state. As a Parcelable it is rebuilt
 * through CREATOR, and writeToParcel and the Parcel constructor must handle the eight fields in
 * the same order and with the same types. isChannelUnallocated turns the state code into a flag.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareChannel extends SelectableBean implements Parcelable {
    @SerializedName("share_detail_id")
    private String shareDetailId;
    /** 设备ID */
    @SerializedName("device_id")
    private String deviceId;
    /** 通道ID */
    @SerializedName("channel_id")
    private int channelId;
    /** 通道名 */
    @SerializedName("channel_name")
    private String channelName;
    /** 设备名称 */
    @SerializedName("device_name")
    private String deviceName;
    /** 共享给的人数 */
    @SerializedName("shared_num")
    private int sharedNum;
    /** 分享通道的缩略图 */
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /** 通道状态，2-未分配 */
    @SerializedName("channel_state")
    private int mChannelState;

    /**
     * Leaves every field at null or zero for setters or JSON mapping to fill.
     */
    public ShareChannel() {
    }

    /**
     * Reads strings and ints in exactly the order writeToParcel writes them; inserting or moving a
     * field on only one side shifts every later read.
     */
    public ShareChannel(Parcel in) {
        shareDetailId = in.readString();
        deviceId = in.readString();
        channelId = in.readInt();
        channelName = in.readString();
        deviceName = in.readString();
        sharedNum = in.readInt();
        thumbnailUrl = in.readString();
        mChannelState = in.readInt();
    }

    /**
     * Required by the Parcelable contract; Android calls createFromParcel to rebuild an instance
     * and newArray for typed arrays.
     */
    public static final Creator<ShareChannel> CREATOR = new Creator<ShareChannel>() {
        @Override
        public ShareChannel createFromParcel(Parcel in) {
            return new ShareChannel(in);
        }

        @Override
        public ShareChannel[] newArray(int size) {
            return new ShareChannel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelState() {
        return mChannelState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getShareDetailId() {
        return shareDetailId;
    }

    public int getSharedNum() {
        return sharedNum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Only state 2 counts as unallocated; 0, 1 or any other code returns false.
     */
    public boolean isChannelUnallocated() {
        return mChannelState == 2;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelState(int channelState) {
        this.mChannelState = channelState;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setShareDetailId(String shareDetailId) {
        this.shareDetailId = shareDetailId;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Writes only the eight fields declared in this class, in the order the Parcel constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareDetailId);
        dest.writeString(deviceId);
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeString(deviceName);
        dest.writeInt(sharedNum);
        dest.writeString(thumbnailUrl);
        dest.writeInt(mChannelState);
    }
}
