/*
 * Parcelable value passed between the share screens in an ArrayList extra. writeToParcel writes
 * the five fields, and CREATOR reads them back in the same order into a new bean.
 */
package com.huawei.holosens.main.fragment.home.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel handed between the share screens (under the "share_data" extra): its device,
 * channel number, device type, shown name and whether it is checked.
 */
public class ShareChannelTransBean implements Parcelable {
    private final String deviceId;
    private final int channelId;
    private final String deviceType;
    private final String name;
    /**
     * The only mutable field, so a screen can tick or untick the channel.
     */
    private boolean checked;

    public static final Creator<ShareChannelTransBean> CREATOR = new Creator<ShareChannelTransBean>() {
        @Override
        public ShareChannelTransBean createFromParcel(Parcel in) {
            // Reads deviceId, channelId, deviceType, name and the checked flag in exactly the
            // order writeToParcel wrote them; a change to one order must be made in the other.
            return new ShareChannelTransBean(in.readString(), in.readInt(), in.readString(), in.readString(),
                    in.readInt() != 0);
        }

        @Override
        public ShareChannelTransBean[] newArray(int size) {
            return new ShareChannelTransBean[size];
        }
    };

    public ShareChannelTransBean(String deviceId, int channelId, String deviceType, String name, boolean checked) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.deviceType = deviceType;
        this.name = name;
        this.checked = checked;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeInt(channelId);
        dest.writeString(deviceType);
        dest.writeString(name);
        // checked travels as 1 or 0 and is read back as true for any non-zero value.
        dest.writeInt(checked ? 1 : 0);
    }
}
