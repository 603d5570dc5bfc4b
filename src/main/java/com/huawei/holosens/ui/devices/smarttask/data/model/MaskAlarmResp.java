/*
 * Holds a channel's mask-wearing alarm settings as integer flags under Gson SerializedName keys,
 * with boolean views that read 1 as true. equals, hashCode and the copy constructor cover only the
 * enable flag, the alarm type and the standard-mask value. Two objects that differ only in the
 * send-picture or OSD flags therefore compare equal.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MaskAlarmResp {
    @SerializedName("alarmType")
    private int mAlarmType;

    @SerializedName("isSendPic")
    private int mIsSendPic;
    @SerializedName("alarmOsdEnable")
    private int mAlarmOsdEnable;
    @SerializedName("enable")
    private int mEnable;
    /**
     * Boxed so that null can mark a value that was never given. In that case
     * isNonStandardMaskWearingAlarm and maskNotStandardCanAlarm both return false.
     */
    @SerializedName("standardMask")
    private Integer mStandardMask;

    /**
     * Reads resp through its getters, so resp must not be null. The send-picture and OSD flags of
     * the copy stay 0.
     */
    public MaskAlarmResp(MaskAlarmResp resp) {
        mEnable = resp.getEnable();
        mAlarmType = resp.getAlarmType();
        mStandardMask = resp.getStandardMask();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MaskAlarmResp that = (MaskAlarmResp) o;
        return mEnable == that.mEnable
                && mAlarmType == that.mAlarmType
                && Objects.equals(mStandardMask, that.mStandardMask);
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getEnable() {
        return mEnable;
    }

    public Integer getStandardMask() {
        return mStandardMask;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mEnable, mAlarmType, mStandardMask);
    }

    /**
     * Only exactly 1 counts as enabled; 0, 2 or -1 all read as false.
     */
    public boolean isEnable() {
        return mEnable == 1;
    }

    public boolean isNonStandardMaskWearingAlarm() {
        return mStandardMask != null && mStandardMask == 1;
    }

    public boolean isWearMaskAlarm() {
        return mAlarmType == 1;
    }

    public boolean maskNotStandardCanAlarm() {
        if (mStandardMask == null) {
            return false;
        } else {
            return isNonStandardMaskWearingAlarm();
        }
    }

    public void setAlarmType(int alarmType) {
        this.mAlarmType = alarmType;
    }

    public void setEnable(int enable) {
        this.mEnable = enable;
    }

    /**
     * The boolean overloads write 1 for true and 0 for false, the same encoding that the
     * is-methods read back.
     */
    public void setEnable(boolean enable) {
        this.mEnable = enable ? 1 : 0;
    }

    public void setNoStandardMask(boolean noStandardMask) {
        this.mStandardMask = noStandardMask ? 1 : 0;
    }

    public void setStandardMask(int standardMask) {
        this.mStandardMask = standardMask;
    }

    public void setWearMaskAlarm(boolean wearMaskAlarm) {
        this.mAlarmType = wearMaskAlarm ? 1 : 0;
    }
}
