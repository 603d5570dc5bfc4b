/*
 * Parcelable channel record that Gson fills from JSON by its SerializedName keys and that
 * subclasses extend with extra fields. The parcel constructor and writeToParcel must keep the same
 * field order, and subclasses append their own fields after calling the parent. The integer
 * channel state is read both as a raw code and, through getChannelStateText and isUnAllocated, as
 * a label or a flag.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo implements Parcelable {
    /**
     * Rebuilds instances through the parcel constructor; each subclass declares its own CREATOR so
     * it comes back as its own type.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
    @SerializedName("channel_id")
    protected String mChannelId;
    @SerializedName("channel_name")
    protected String mChannelName;
    @SerializedName("channel_ability")
    protected String[] mChannelAbility;
    @SerializedName("manufacture")
    protected String mManufacture;
    @SerializedName("channel_state")
    protected int mChannelState;

    /**
     * Reads id, name, ability array, manufacture and state, the exact order in which writeToParcel
     * writes them.
     */
    public ChannelInfo(Parcel in) {
        mChannelId = in.readString();
        mChannelName = in.readString();
        mChannelAbility = in.createStringArray();
        mManufacture = in.readString();
        mChannelState = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String[] getChannelAbility() {
        return mChannelAbility;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getChannelState() {
        return mChannelState;
    }

    public String getChannelStateText() {
        String state = "";
        // Example: state 1 yields ONLINE; any code other than 0, 1 or 2 falls to default and
        // returns the empty string.
        switch (mChannelState) {
            case 0:
                state = "OFFLINE";
                break;
            case 1:
                state = "ONLINE";
                break;
            case 2:
                state = "UNALLOCATED";
                break;
            default:
                break;
        }
        return state;
    }

    public String getManufacture() {
        return mManufacture;
    }

    /**
     * True only for state code 2, the same code that getChannelStateText labels UNALLOCATED.
     */
    public boolean isUnAllocated() {
        return 2 == mChannelState;
    }

    public void setChannelAbility(String[] channelAbility) {
        mChannelAbility = channelAbility;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setChannelState(int channelState) {
        mChannelState = channelState;
    }

    public void setManufacture(String manufacture) {
        mManufacture = manufacture;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannelId);
        dest.writeString(mChannelName);
        dest.writeStringArray(mChannelAbility);
        dest.writeString(mManufacture);
        dest.writeInt(mChannelState);
    }
}
