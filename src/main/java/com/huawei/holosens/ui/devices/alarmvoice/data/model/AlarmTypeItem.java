/*
 * Describes one selectable alarm type row: its key, checked state, label, icon resource and
 * optional Base64 image. It is carried between Android components as a Parcelable. equals and
 * hashCode use every field except the Base64 image.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * AlarmTypeItem
 */
public class AlarmTypeItem implements Parcelable {
    /**
     * 告警类型
     */
    private String mAlarmType;

    /**
     * 具体告警类型的选中状态
     */
    private boolean isChecked;

    /**
     * 告警名字文本
     */
    private String mName;

    /**
     * 告警图片资源id
     */
    private int mImgRes;

    /**
     * 告警图片的base64
     */
    private String mBase64Img;

    /**
     * The Base64 image stays null until setBase64Img is called.
     */
    public AlarmTypeItem(String alarmType, boolean checked, String name, int imgRes) {
        mAlarmType = alarmType;
        isChecked = checked;
        mName = name;
        mImgRes = imgRes;
    }

    /**
     * Reads follow the order of writeToParcel; the boolean travels as one byte, 1 for checked and
     * 0 otherwise.
     */
    public AlarmTypeItem(Parcel in) {
        mAlarmType = in.readString();
        isChecked = in.readByte() != 0;
        mName = in.readString();
        mImgRes = in.readInt();
        mBase64Img = in.readString();
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getName() {
        return mName;
    }

    public int getImgRes() {
        return mImgRes;
    }

    public void setAlarmType(String mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setImgRes(int mImgRes) {
        this.mImgRes = mImgRes;
    }

    public static final Creator<AlarmTypeItem> CREATOR = new Creator<AlarmTypeItem>() {
        @Override
        public AlarmTypeItem createFromParcel(Parcel in) {
            return new AlarmTypeItem(in);
        }

        @Override
        public AlarmTypeItem[] newArray(int size) {
            return new AlarmTypeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAlarmType);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(mName);
        dest.writeInt(mImgRes);
        // Written last, so the Parcel constructor must also read it last.
        dest.writeString(mBase64Img);
    }

    public String getBase64Img() {
        return mBase64Img;
    }

    public void setBase64Img(String base64Img) {
        mBase64Img = base64Img;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmTypeItem that = (AlarmTypeItem) o;
        // mAlarmType and mName are dereferenced on this side, so a null in either throws
        // NullPointerException, while a null only on the other object just gives false. Toggling
        // checked changes both equality and the hash, so an item should not be toggled while it
        // sits in a hash-based collection.
        return isChecked == that.isChecked && mImgRes == that.mImgRes && mAlarmType.equals(that.mAlarmType) && mName.equals(that.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAlarmType, isChecked, mName, mImgRes);
    }
}
