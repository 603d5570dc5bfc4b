/*
 * Carries an alarm's date, start time and a cloud-source flag, and can be passed between Android
 * components as a Parcelable. The parcel holds startTime, then date, then one byte for
 * isFromCloud, written by writeToParcel and read back in that sequence by the Parcel constructor.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class AlarmDetail implements Parcelable {
    public static final Parcelable.Creator<AlarmDetail> CREATOR = new Parcelable.Creator<AlarmDetail>() {
        @Override
        public AlarmDetail createFromParcel(Parcel parcel) {
            return new AlarmDetail(parcel);
        }

        @Override
        public AlarmDetail[] newArray(int size) {
            return new AlarmDetail[size];
        }
    };
    private String date;
    private boolean isFromCloud;
    private String startTime;

    public AlarmDetail() {
        // The source defaults to cloud when the caller does not say otherwise.
        this.isFromCloud = true;
    }

    public AlarmDetail(Parcel parcel) {
        this.isFromCloud = true;
        this.startTime = parcel.readString();
        this.date = parcel.readString();
        // This byte replaces the true set above: nonzero means cloud, 0 means not.
        this.isFromCloud = parcel.readByte() != 0;
    }

    /**
     * Takes date before startTime, the reverse of the parcel order, so callers must not swap them.
     */
    public AlarmDetail(String date, String startTime, boolean isFromCloud) {
        this.startTime = startTime;
        this.date = date;
        this.isFromCloud = isFromCloud;
    }

    public int describeContents() {
        return 0;
    }

    public String getDate() {
        return this.date;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public boolean isFromCloud() {
        return this.isFromCloud;
    }

    public boolean isNotFound() {
        // True when startTime is null or empty, e.g. for a default-constructed instance.
        return TextUtils.isEmpty(this.startTime);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFromCloud(boolean isFromCloud) {
        this.isFromCloud = isFromCloud;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @NonNull
    public String toString() {
        return "AlarmDetail{startTime='" + this.startTime + "', date='" + this.date + "', isFromCloud=" + this.isFromCloud + '}';
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.startTime);
        parcel.writeString(this.date);
        parcel.writeByte(this.isFromCloud ? (byte) 1 : (byte) 0);
    }
}
