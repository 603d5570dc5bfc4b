/*
 * One share permission: an id, a name, a necessity flag kept as a char, a base-permission flag and
 * a checked state, which only setChecked changes. It can be parcelled, through CREATOR and
 * writeToParcel, and it can also go through Java serialization.
 */
package com.huawei.holobase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SharePowerBean implements Parcelable, Serializable {
    public static final Creator<SharePowerBean> CREATOR = new Creator<SharePowerBean>() {
        @Override
        public SharePowerBean createFromParcel(Parcel in) {
            SharePowerBean bean = new SharePowerBean();
            // Fields are read back in exactly the order writeToParcel writes them. The char
            // travels as an int and is cast back to a char here.
            bean.is_necessary = (char) in.readInt();
            bean.power_id = in.readInt();
            bean.power_name_cn = in.readString();
            // Booleans travel as ints, written as 1 or 0. On reading, any nonzero value counts as
            // true.
            bean.basePower = in.readInt() != 0;
            bean.checked = in.readInt() != 0;
            return bean;
        }

        @Override
        public SharePowerBean[] newArray(int size) {
            return new SharePowerBean[size];
        }
    };

    private char is_necessary;
    private int power_id;
    private String power_name_cn;
    private boolean basePower;
    private boolean checked;

    public char getIs_necessary() {
        return is_necessary;
    }

    public int getPower_id() {
        return power_id;
    }

    public String getPower_name_cn() {
        return power_name_cn;
    }

    public boolean isBasePower() {
        return basePower;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match createFromParcel field for field. A new field has to be
        // added at the same place in both methods, or every later value is read into the wrong
        // field.
        dest.writeInt(is_necessary);
        dest.writeInt(power_id);
        dest.writeString(power_name_cn);
        dest.writeInt(basePower ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
    }
}
