/*
 * Channel record that extends ChannelInfo with status codes and a channel type, which are
 * parcelled after the parent's fields in a fixed order.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Gb28181ChannelInfo extends ChannelInfo {
    public static final Creator<Gb28181ChannelInfo> CREATOR = new Creator<Gb28181ChannelInfo>() {
        @Override
        public Gb28181ChannelInfo createFromParcel(Parcel in) {
            return new Gb28181ChannelInfo(in);
        }

        @Override
        public Gb28181ChannelInfo[] newArray(int size) {
            return new Gb28181ChannelInfo[size];
        }
    };
    /**
     * Separate JSON key from the parent's channel_state; Gson sets fields directly, so parsing
     * fills this field without touching mChannelState.
     */
    @SerializedName("channel_status")
    private int channelStatus;
    @SerializedName("full_time_status")
    private int fullTimeStatus;
    @SerializedName("manage_status")
    private int manageStatus;
    @SerializedName("channel_type")
    private String channelType;

    /**
     * Reads the parent fields first, then type, status, full-time status and manage status,
     * mirroring writeToParcel.
     */
    public Gb28181ChannelInfo(Parcel in) {
        super(in);
        this.channelType = in.readString();
        this.channelStatus = in.readInt();
        this.fullTimeStatus = in.readInt();
        this.manageStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public String getChannelType() {
        return channelType;
    }

    public int getFullTimeStatus() {
        return fullTimeStatus;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
        // Mirrors the value into the parent's state so that getChannelStateText and isUnAllocated
        // follow it; for example, setChannelStatus(2) makes isUnAllocated true.
        this.mChannelState = channelStatus;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setFullTimeStatus(int fullTimeStatus) {
        this.fullTimeStatus = fullTimeStatus;
    }

    public void setManageStatus(int manageStatus) {
        this.manageStatus = manageStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that super(in) in the parcel constructor reads them back in
        // step.
        super.writeToParcel(dest, flags);
        dest.writeString(this.channelType);
        dest.writeInt(this.channelStatus);
        dest.writeInt(this.fullTimeStatus);
        dest.writeInt(this.manageStatus);
    }
}
