/*
 * Carries one device and channel entry with a nested resultBean, and moves it across Android
 * Parcel objects. The Parcel constructor and writeToParcel work as a pair. writeToParcel emits
 * result, device_id and channel_id in that order, and the constructor reads them back in the same
 * order. Adding, removing or reordering a field in one of them without the other shifts every
 * later read.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

// 第二步：定义类实现Parcelable接口
public class AddShareDeviceChannelBean implements Parcelable {

    /**
     * Written with writeParcelable, so a null result comes back as null after unmarshalling
     * instead of failing.
     */
    private resultBean result;
    private String device_id;
    private int channel_id;

    // 第三步：定义一个名为 CREATOR 的 Parcelable.Creator 实例，它必须实现 Parcelable.Creator 接口，并且公开名为 CREATOR 的 final 变量
    public static final Creator<AddShareDeviceChannelBean> CREATOR = new Creator<AddShareDeviceChannelBean>() {
        @Override
        public AddShareDeviceChannelBean createFromParcel(Parcel in) {
            // Android calls this through CREATOR when unmarshalling; it defers all field reading
            // to the Parcel constructor.
            return new AddShareDeviceChannelBean(in);
        }

        @Override
        public AddShareDeviceChannelBean[] newArray(int size) {
            // Returns an array of nulls of the requested size; Android fills it afterwards.
            return new AddShareDeviceChannelBean[size];
        }
    };

    public AddShareDeviceChannelBean(Parcel in) {
        // resultBean's class loader is passed so the class name stored by writeParcelable can be
        // resolved when the nested object is rebuilt.
        result = in.readParcelable(resultBean.class.getClassLoader());
        device_id = in.readString();
        channel_id = in.readInt();
    }

    // 第四步：内容描述
    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    // 第五步：写入parcel
    // 将成员变量写入到 Parcel 以便读取
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on so the nested object is written under the same write flags as this
        // one.
        dest.writeParcelable(result, flags);
        dest.writeString(device_id);
        dest.writeInt(channel_id);
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public resultBean getResult() {
        return result;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setResult(resultBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "AddShareDeviceBean{" +
                "result=" + result +
                ", device_id='" + device_id + '\'' +
                ", channel_id=" + channel_id +
                '}';
    }
}
