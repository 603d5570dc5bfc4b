/*
 * Holds one alarm sound-and-light setting, all as strings: audio switch, file and count, twinkle
 * switch, frequency and time, and light type. Switch values are normalised by parseSwitch when
 * they go through a setter or setData, so they end up as either OPEN or an empty string. equals
 * and hashCode cover the seven JSON fields and leave out the attached AlarmParamListBean.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;

import java.io.Serializable;
import java.util.Objects;

public class AlarmVoiceLightBean implements Serializable {
    private static final long serialVersionUID = 6325532445051568242L;

    @SerializedName("audio_switch")
    private String mAudioSwitch;
    @SerializedName("file_name")
    private String mFileName;
    @SerializedName("audio_count")
    private String mAudioCount;
    @SerializedName("twinkle_switch")
    private String mTwinkleSwitch;
    @SerializedName("twinkle_frequency")
    private String mTwinkleFrequency;
    @SerializedName("twinkle_time")
    private String mTwinkleTime;
    @SerializedName("light_type")
    private String mLightType;
    /**
     * Has no SerializedName, so Gson uses the field name as its JSON key; equals and hashCode skip
     * it and setData does not copy it.
     */
    private AlarmParamListBean mAlarmParamListBean;

    /**
     * Keeps exactly "OPEN" and turns anything else, including null, "open" or "CLOSE", into an
     * empty string. Gson fills fields directly rather than through setters, so values parsed from
     * JSON are not normalised until they pass through a setter or setData.
     */
    private String parseSwitch(String paramSwitch) {
        return "OPEN".equals(paramSwitch) ? "OPEN" : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmVoiceLightBean that = (AlarmVoiceLightBean) o;
        // True only when all seven compared fields match under Objects.equals, where two nulls
        // count as equal.
        return !(!Objects.equals(mAudioSwitch, that.mAudioSwitch) || !Objects.equals(mFileName, that.mFileName) ||
                !Objects.equals(mAudioCount, that.mAudioCount) || !Objects.equals(mTwinkleSwitch, that.mTwinkleSwitch) ||
                !Objects.equals(mTwinkleFrequency, that.mTwinkleFrequency) || !Objects.equals(mLightType, that.mLightType) ||
                !Objects.equals(mTwinkleTime, that.mTwinkleTime));
    }

    public AlarmParamListBean getAlarmParamListBean() {
        return mAlarmParamListBean;
    }

    public String getAudioCount() {
        return mAudioCount;
    }

    public String getAudioSwitch() {
        return mAudioSwitch;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getLightType() {
        return mLightType;
    }

    public String getTwinkleFre() {
        return mTwinkleFrequency;
    }

    public String getTwinkleSwitch() {
        return mTwinkleSwitch;
    }

    public String getTwinkleTime() {
        return mTwinkleTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAudioSwitch, mFileName, mAudioCount, mTwinkleSwitch, mTwinkleFrequency, mTwinkleTime, mLightType);
    }

    public void setAlarmParamListBean(AlarmParamListBean alarmParamListBean) {
        mAlarmParamListBean = alarmParamListBean;
    }

    public void setAudioCount(String audioCount) {
        mAudioCount = audioCount;
    }

    public void setAudioSwitch(String audioSwitch) {
        mAudioSwitch = parseSwitch(audioSwitch);
    }

    /**
     * Copies another bean's values into this one. A null switch in the source leaves this bean's
     * switch as it was, while any non-null switch is normalised; file name, count, frequency and
     * time are copied as they are, even when null. mLightType and mAlarmParamListBean are not
     * touched, and the argument must not be null.
     */
    public void setData(AlarmVoiceLightBean alarmVoiceLightBean) {
        if (alarmVoiceLightBean.getAudioSwitch() != null) {
            mAudioSwitch = parseSwitch(alarmVoiceLightBean.getAudioSwitch());
        }
        mFileName = alarmVoiceLightBean.getFileName();
        mAudioCount = alarmVoiceLightBean.getAudioCount();
        if (alarmVoiceLightBean.getTwinkleSwitch() != null) {
            mTwinkleSwitch = parseSwitch(alarmVoiceLightBean.getTwinkleSwitch());
        }
        mTwinkleFrequency = alarmVoiceLightBean.getTwinkleFre();
        mTwinkleTime = alarmVoiceLightBean.getTwinkleTime();
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setLightType(String lightType) {
        mLightType = lightType;
    }

    public void setTwinkleSwitch(String paramSwitch) {
        mTwinkleSwitch = parseSwitch(paramSwitch);
    }

    public void setTwinkleTime(String twinkleTime) {
        mTwinkleTime = twinkleTime;
    }

    /**
     * Stores the frequency as given, with no normalisation; its getter is getTwinkleFre.
     */
    public void setTwinkle_fre(String twinkleFrequency) {
        mTwinkleFrequency = twinkleFrequency;
    }
}
