/*
 * Holds the outcome of a batch share add: a failure count and the list of per-device and channel
 * entries. Both are parcelled as an int followed by a typed list. Each element goes through its
 * own writeToParcel and is rebuilt via AddShareDeviceChannelBean.CREATOR, so the element class's
 * field order sets the nested layout.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 第二步：定义类实现Parcelable接口
public class AddShareResponse implements Parcelable {

    /**
     * Stored as received; nothing here recounts it from device_channels.
     */
    private int failed_num;
    private List<AddShareDeviceChannelBean> device_channels;

    // 第三步：定义一个名为 CREATOR 的 Parcelable.Creator 实例，它必须实现 Parcelable.Creator 接口，并且公开名为 CREATOR 的 final 变量
    public static final Creator<AddShareResponse> CREATOR = new Creator<AddShareResponse>() {
        @Override
        public AddShareResponse createFromParcel(Parcel in) {
            return new AddShareResponse(in);
        }

        @Override
        public AddShareResponse[] newArray(int size) {
            return new AddShareResponse[size];
        }
    };

    public AddShareResponse(Parcel in) {
        failed_num = in.readInt();
        // Must follow readInt to match the write order. createTypedArrayList gives back null when
        // a null list was written.
        device_channels = in.createTypedArrayList(AddShareDeviceChannelBean.CREATOR);
    }

    // 第四步：内容描述
    @Override
    public int describeContents() {
        // Zero: no file descriptors are carried in the contents.
        return 0;
    }

    // 第五步：写入parcel
    // 将成员变量写入到 Parcel 以便读取
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(failed_num);
        // writeTypedList writes the element count and then each element's own parcel data. A null
        // list is written with a null marker, so it reads back as null.
        dest.writeTypedList(device_channels);
    }

    public List<AddShareDeviceChannelBean> getDevice_channels() {
        return device_channels;
    }

    public int getFailed_num() {
        return failed_num;
    }

    public void setDevice_channels(List<AddShareDeviceChannelBean> device_channels) {
        this.device_channels = device_channels;
    }

    public void setFailed_num(int failed_num) {
        this.failed_num = failed_num;
    }

    @Override
    public String toString() {
        return "AddShareResponse{" +
                "failed_num=" + failed_num +
                ", device_channels=" + device_channels +
                '}';
    }
}
