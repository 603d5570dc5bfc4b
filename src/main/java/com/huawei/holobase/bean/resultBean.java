/*
 * A Parcelable with no state: writeToParcel writes nothing, and createFromParcel reads nothing and
 * returns a new empty instance. The two sides match only while the class has no fields. Any field
 * added later must be written and read in the same order in both places.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The per-entry outcome nested in the share replies (AddShareDeviceChannelBean,
 * CancelShareFailedDetailBean).
 */
public class resultBean implements Parcelable {
    public static final Creator<resultBean> CREATOR = new Creator<resultBean>() {
        @Override
        public resultBean createFromParcel(Parcel in) {
            return new resultBean();
        }

        @Override
        public resultBean[] newArray(int size) {
            return new resultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
