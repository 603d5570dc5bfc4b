/*
 * Holds one alarm's voice or beep settings and light settings for a device channel, and carries
 * them between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same six fields in the same order: alarmSwitch, fileNameOrFrequency, countOrTime,
 * deviceId, channelId and lightType. mAlarmParamListBean is set only through its setter and is not
 * part of the parcel.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;

/**
 * AlarmConfig
 */
public class AlarmConfig implements Parcelable {
    /**
     * 告警开关
     */
    private String alarmSwitch;

    /**
     * 语音文件名或蜂鸣频率
     */
    private String fileNameOrFrequency;

    /**
     * 语音重复播报次数或蜂鸣次数/时间(s)
     */
    private int countOrTime;

    /**
     * 产品唯一标识 （智能主机id）
     */
    private String deviceId;

    /**
     * channelId
     */
    private int channelId;

    /**
     * lightType
     */
    private String lightType;

    /**
     * Left out of both writeToParcel and the Parcel constructor, so an AlarmConfig rebuilt from a
     * parcel has this field set to null.
     */
    private AlarmParamListBean mAlarmParamListBean;

    /**
     * 构造方法
     *
     * @param alarmSwitch         告警开关
     * @param fileNameOrFrequency 告警语音文件/蜂鸣频率
     * @param counterOrTime       告警语音重复播报次数/蜂鸣告警时长
     * @param deviceId            产品唯一标识
     * @param channelId           channelId
     */
    public AlarmConfig(String fileNameOrFrequency, String alarmSwitch, int counterOrTime, String deviceId, int channelId) {
        // The parameter order is fileNameOrFrequency, then alarmSwitch, so swapping these two
        // String arguments still compiles; lightType stays null with this constructor.
        this.alarmSwitch = alarmSwitch;
        this.fileNameOrFrequency = fileNameOrFrequency;
        this.countOrTime = counterOrTime;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    /**
     * 构造方法
     *
     * @param alarmSwitch         告警开关
     * @param fileNameOrFrequency 告警语音文件/蜂鸣频率
     * @param counterOrTime       告警语音重复播报次数/蜂鸣告警时长
     * @param deviceId            产品唯一标识
     * @param channelId           channelId
     * @param lightType           lightType
     */
    public AlarmConfig(String fileNameOrFrequency, String alarmSwitch, int counterOrTime, String deviceId, int channelId, String lightType) {
        // Takes the same arguments in the same order as the five-argument constructor, with
        // lightType added last.
        this.alarmSwitch = alarmSwitch;
        this.fileNameOrFrequency = fileNameOrFrequency;
        this.countOrTime = counterOrTime;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.lightType = lightType;
    }

    public AlarmConfig(Parcel in) {
        // Reads must follow the order of writeToParcel; changing one without the other shifts
        // every later field.
        alarmSwitch = in.readString();
        fileNameOrFrequency = in.readString();
        countOrTime = in.readInt();
        deviceId = in.readString();
        channelId = in.readInt();
        lightType = in.readString();
    }

    /**
     * Stays null until setAlarmParamListBean is called.
     */
    public AlarmParamListBean getAlarmParamListBean() {
        return mAlarmParamListBean;
    }

    public void setAlarmParamListBean(AlarmParamListBean listBean) {
        mAlarmParamListBean = listBean;
    }

    /**
     * Lets Android rebuild AlarmConfig objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<AlarmConfig> CREATOR = new Creator<AlarmConfig>() {
        @Override
        public AlarmConfig createFromParcel(Parcel in) {
            return new AlarmConfig(in);
        }

        @Override
        public AlarmConfig[] newArray(int size) {
            return new AlarmConfig[size];
        }
    };

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlarmSwitch() {
        return alarmSwitch;
    }

    public void setAlarmSwitch(String alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public String getFileNameOrFrequency() {
        return fileNameOrFrequency;
    }

    public void setFileNameOrFrequency(String fileNameOrFrequency) {
        this.fileNameOrFrequency = fileNameOrFrequency;
    }

    public int getCountOrTime() {
        return countOrTime;
    }

    public void setCountOrTime(int countOrTime) {
        this.countOrTime = countOrTime;
    }

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is String, String, int, String, int, String; the Parcel constructor reads in
        // this same order.
        dest.writeString(alarmSwitch);
        dest.writeString(fileNameOrFrequency);
        dest.writeInt(countOrTime);
        dest.writeString(deviceId);
        dest.writeInt(channelId);
        dest.writeString(lightType);
    }
}
