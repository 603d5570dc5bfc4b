/*
 * Holds one channel's recording plan, keyed by device and channel id, with an all-day flag and a
 * list of time sections. Gson maps it to and from JSON through the given field names. It is also
 * Parcelable so it can travel between Android components. The parcel constructor reads device id,
 * channel id, flag byte and typed section list in the same order writeToParcel writes them, and
 * both sides must keep that order.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelBindRecordPlan implements Parcelable {
    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("all_day")
    private boolean mAllDay;

    @SerializedName("time_sections")
    private List<TimeSection> mTimeSections;

    public ChannelBindRecordPlan(Parcel in) {
        mDeviceId = in.readString();
        mChannelId = in.readString();
        // The flag is read as a byte, with any nonzero value meaning true, to match writeByte
        // on the write side.
        mAllDay = in.readByte() != 0;
        // Each section is rebuilt through TimeSection.CREATOR into a new ArrayList. A list written
        // as null by writeTypedList comes back as null, not as an empty list.
        mTimeSections = in.createTypedArrayList(TimeSection.CREATOR);
    }

    public static final Creator<ChannelBindRecordPlan> CREATOR = new Creator<ChannelBindRecordPlan>() {
        @Override
        public ChannelBindRecordPlan createFromParcel(Parcel in) {
            return new ChannelBindRecordPlan(in);
        }

        @Override
        public ChannelBindRecordPlan[] newArray(int size) {
            return new ChannelBindRecordPlan[size];
        }
    };

    /**
     * Leaves both ids null, the flag false and the list null, so containVideoPlay returns false
     * until sections are set.
     */
    public ChannelBindRecordPlan() {

    }

    /**
     * A null list and an empty list both count as no plan; only one or more sections return true.
     */
    public boolean containVideoPlay() {
        return mTimeSections != null && mTimeSections.size() > 0;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public List<TimeSection> getTimeSections() {
        return mTimeSections;
    }

    public void setAllDay(boolean allDay) {
        mAllDay = allDay;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setTimeSections(List<TimeSection> timeSections) {
        mTimeSections = timeSections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeBoolean only exists from API 29, so the flag is written as a byte instead.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mChannelId);
        dest.writeByte((byte) (mAllDay ? 1 : 0));
        dest.writeTypedList(mTimeSections);
    }
}
