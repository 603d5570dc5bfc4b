/*
 * Channel record that extends ChannelInfo with the owning device's id, type, update, firmware, MAC
 * and model strings plus a storage card status code. Gson fills the fields from their
 * SerializedName keys. Parcelling appends them after the parent's fields, in one fixed order
 * shared by the parcel constructor and writeToParcel.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class HoloChannelInfo extends ChannelInfo {
    public static final Creator<HoloChannelInfo> CREATOR = new Creator<HoloChannelInfo>() {
        @Override
        public HoloChannelInfo createFromParcel(Parcel in) {
            return new HoloChannelInfo(in);
        }

        @Override
        public HoloChannelInfo[] newArray(int size) {
            return new HoloChannelInfo[size];
        }
    };
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("device_update")
    private String deviceUpdate;
    @SerializedName("firmware")
    private String firmware;
    @SerializedName("mac")
    private String mac;
    @SerializedName("model")
    private String model;
    /**
     * Kept as a raw integer code; no method here maps it to a label.
     */
    @SerializedName("storage_card_status")
    private int storageCardStatus;

    /**
     * Order after super: device id, type, update, firmware, MAC, model, storage card status. A new
     * field must be added at the same position in writeToParcel.
     */
    public HoloChannelInfo(Parcel in) {
        super(in);
        deviceId = in.readString();
        deviceType = in.readString();
        deviceUpdate = in.readString();
        firmware = in.readString();
        mac = in.readString();
        model = in.readString();
        storageCardStatus = in.readInt();
    }

    /**
     * Returns the same static CREATOR through an accessor.
     */
    public static Creator<HoloChannelInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceUpdate() {
        return deviceUpdate;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public int getStorageCardStatus() {
        return storageCardStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUpdate(String deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        this.storageCardStatus = storageCardStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first and match the constructor's order, since Parcel reads values back
        // strictly in sequence; a mismatch shifts every later field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceUpdate);
        dest.writeString(this.firmware);
        dest.writeString(this.mac);
        dest.writeString(this.model);
        dest.writeInt(this.storageCardStatus);
    }
}
