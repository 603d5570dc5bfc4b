package com.huawei.hwidauth.datatype;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ID sign-in SDK's device description (com.huawei.hwidauth.datatype.DeviceInfo):
 * the device model and the device ids (JSON) that the app hands in, passed to the sign-in page.
 */
public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in.readString(), in.readString());
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String model;
    private final String deviceIds;

    private DeviceInfo(String model, String deviceIds) {
        this.model = model;
        this.deviceIds = deviceIds;
    }

    public static DeviceInfo create(Context context, String deviceIds) {
        return new DeviceInfo(Build.MODEL, deviceIds);
    }

    public String getModel() {
        return model;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(model);
        dest.writeString(deviceIds);
    }
}
