/*
 * Holds an alarm type entry: an image resource id, a type code, its Chinese name, and optional
 * classification, personal classification and tag strings, each with a getter and setter. It can
 * travel between Android components as a Parcelable, but only the image id, the type and the
 * Chinese name are written to and read from the Parcel, in that order, so the other three fields
 * come back as null after unparceling. The three-argument constructor also leaves those optional
 * fields null, while the six-argument one sets every field.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmTypeBean implements Parcelable {

    private int mAlarmImgRes;
    private String mAlarmType;
    private String mAlarmTypeChinese;
    private String mAlarmClassification;
    private String mAlarmClassificationPersonal;
    private String mTag;

    /**
     * Reads fields in the order writeToParcel writes them, the int first and then the two strings;
     * changing one order without the other mixes up the values.
     */
    public AlarmTypeBean(Parcel in) {
        mAlarmImgRes = in.readInt();
        mAlarmType = in.readString();
        mAlarmTypeChinese = in.readString();
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<AlarmTypeBean> CREATOR = new Creator<AlarmTypeBean>() {
        @Override
        public AlarmTypeBean createFromParcel(Parcel in) {
            return new AlarmTypeBean(in);
        }

        @Override
        public AlarmTypeBean[] newArray(int size) {
            return new AlarmTypeBean[size];
        }
    };

    public AlarmTypeBean(int mAlarmImgRes, String mAlarmType, String mAlarmTypeChinese) {
        this.mAlarmImgRes = mAlarmImgRes;
        this.mAlarmType = mAlarmType;
        this.mAlarmTypeChinese = mAlarmTypeChinese;
    }

    public AlarmTypeBean(int mAlarmImgRes, String mAlarmType, String mAlarmTypeChinese, String mAlarmClassification, String mAlarmClassificationPersonal, String mTag) {
        this.mAlarmImgRes = mAlarmImgRes;
        this.mAlarmType = mAlarmType;
        this.mAlarmTypeChinese = mAlarmTypeChinese;
        this.mAlarmClassification = mAlarmClassification;
        this.mAlarmClassificationPersonal = mAlarmClassificationPersonal;
        this.mTag = mTag;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAlarmImgRes);
        dest.writeString(mAlarmType);
        dest.writeString(mAlarmTypeChinese);
    }

    public String getAlarmClassification() {
        return mAlarmClassification;
    }

    public String getAlarmClassificationPersonal() {
        return mAlarmClassificationPersonal;
    }

    public int getAlarmImgRes() {
        return mAlarmImgRes;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public String getAlarmTypeChinese() {
        return mAlarmTypeChinese;
    }

    public String getTag() {
        return mTag;
    }

    public void setAlarmClassification(String mAlarmClassification) {
        this.mAlarmClassification = mAlarmClassification;
    }

    public void setAlarmClassificationPersonal(String mAlarmClassificationPersonal) {
        this.mAlarmClassificationPersonal = mAlarmClassificationPersonal;
    }

    public void setAlarmImgRes(int mAlarmImgRes) {
        this.mAlarmImgRes = mAlarmImgRes;
    }

    public void setAlarmType(String mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public void setAlarmTypeChinese(String alarmTypeChinese) {
        mAlarmTypeChinese = alarmTypeChinese;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }
}
