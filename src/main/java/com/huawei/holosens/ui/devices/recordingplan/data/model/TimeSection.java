/*
 * Holds one recording interval: a day-of-week number plus start and end times kept as strings.
 * Gson maps it to JSON, and as a Parcelable it can pass between Android components.
 * VideoPlayAdapter reads the times in HH:mm:ss form. The parcel constructor must read the int and
 * the two strings in the same order that writeToParcel writes them.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimeSection implements Parcelable {
    @SerializedName("day_of_week")
    private int mDayOfWeek;

    @SerializedName("start_time")
    private String mStartTime;

    @SerializedName("end_time")
    private String mEndTime;

    public TimeSection(Parcel in) {
        mDayOfWeek = in.readInt();
        mStartTime = in.readString();
        mEndTime = in.readString();
    }

    public static final Creator<TimeSection> CREATOR = new Creator<TimeSection>() {
        @Override
        public TimeSection createFromParcel(Parcel in) {
            return new TimeSection(in);
        }

        @Override
        public TimeSection[] newArray(int size) {
            return new TimeSection[size];
        }
    };

    public TimeSection() {

    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setDayOfWeek(int dayOfWeek) {
        mDayOfWeek = dayOfWeek;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDayOfWeek);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
    }
}
