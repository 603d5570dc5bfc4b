/*
 * Describes a channel with its device details, a sender and a list of power strings, and can be
 * carried in an Android Parcel. writeToParcel and CREATOR must handle the same seven fields in the
 * same order, because a Parcel stores values by position, not by name.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewShareReceiveChannelBean implements Parcelable {
    /**
     * CREATOR rebuilds a bean by reading the fields in exactly the order writeToParcel wrote them:
     * channel_id, channel_name, device_id, device_name, device_type, powers, sender. Adding or
     * moving a field in one place but not the other shifts every later read.
     */
    public static final Creator<NewShareReceiveChannelBean> CREATOR = new Creator<NewShareReceiveChannelBean>() {
        @Override
        public NewShareReceiveChannelBean createFromParcel(Parcel in) {
            NewShareReceiveChannelBean bean = new NewShareReceiveChannelBean();
            bean.channel_id = in.readInt();
            bean.channel_name = in.readString();
            bean.device_id = in.readString();
            bean.device_name = in.readString();
            bean.device_type = in.readString();
            // createStringArrayList pairs with writeStringList; a null list written there comes
            // back as null.
            bean.powers = in.createStringArrayList();
            bean.sender = in.readString();
            return bean;
        }

        @Override
        public NewShareReceiveChannelBean[] newArray(int size) {
            return new NewShareReceiveChannelBean[size];
        }
    };

    private int channel_id;
    private String channel_name;
    private String device_id;
    private String device_name;
    private String device_type;
    private List<String> powers;
    private String sender;

    public int getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public List<String> getPowers() {
        return powers;
    }

    public String getSender() {
        return sender;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channel_id);
        dest.writeString(channel_name);
        dest.writeString(device_id);
        dest.writeString(device_name);
        dest.writeString(device_type);
        dest.writeStringList(powers);
        dest.writeString(sender);
    }
}
