/*
 * Wi-Fi status of one device channel: network name, strength, RSSI, IP address and BSSID. It is
 * parsed by Gson and can also be written to and read from an Android Parcel. writeToParcel and the
 * Parcel constructor handle the same seven values in the same order. CREATOR rebuilds instances
 * through that constructor.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DevWifiInfo implements Parcelable {
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("channel_id")
    private int mChannelId;
    @SerializedName("wifi_name")
    private String mWifiName;
    /**
     * Strength and RSSI are kept as strings, exactly as received, with no numeric parsing or range
     * check.
     */
    @SerializedName("wifi_strength")
    private String mWifiStrength;
    @SerializedName("rssi")
    private String mRssi;
    @SerializedName("ip_addr")
    private String mIpAddr;
    @SerializedName("bssid")
    private String mBssid;

    /**
     * Reads the values in exactly the order writeToParcel writes them. A Parcel holds no field
     * names, so a new field has to go at the same position in both methods, or every later value
     * is read into the wrong field.
     */
    public DevWifiInfo(Parcel source) {
        mDeviceId = source.readString();
        mChannelId = source.readInt();
        mWifiName = source.readString();
        mWifiStrength = source.readString();
        mRssi = source.readString();
        mIpAddr = source.readString();
        mBssid = source.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBssid() {
        return mBssid;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getIpAddr() {
        return mIpAddr;
    }

    public String getRssi() {
        return mRssi;
    }

    public String getWifiName() {
        return mWifiName;
    }

    public String getWifiStrength() {
        return mWifiStrength;
    }

    public void setBssid(String bssid) {
        mBssid = bssid;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setIpAddr(String ipAddr) {
        mIpAddr = ipAddr;
    }

    public void setRssi(String rssi) {
        mRssi = rssi;
    }

    public void setWifiName(String wifiName) {
        mWifiName = wifiName;
    }

    public void setWifiStrength(String wifiStrength) {
        mWifiStrength = wifiStrength;
    }

    /**
     * The flags argument is not consulted. All seven values are always written, nulls included,
     * since writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mChannelId);
        dest.writeString(mWifiName);
        dest.writeString(mWifiStrength);
        dest.writeString(mRssi);
        dest.writeString(mIpAddr);
        dest.writeString(mBssid);
    }

    /**
     * Required by the Parcelable contract. createFromParcel defers to the Parcel constructor, and
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<DevWifiInfo> CREATOR = new Creator<DevWifiInfo>() {
        @Override
        public DevWifiInfo createFromParcel(Parcel source) {
            return new DevWifiInfo(source);
        }

        @Override
        public DevWifiInfo[] newArray(int size) {
            return new DevWifiInfo[size];
        }
    };
}
