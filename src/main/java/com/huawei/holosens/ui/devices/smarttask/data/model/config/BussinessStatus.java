/*
 * Holds switches from a task's business status. The target statistic switch is kept as a string so
 * that its absence from the JSON, left as null, can be told apart from an explicit "0" or "1".
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BussinessStatus {

    public static final String TARGET_STATISTIC = "targetStatistic";

    /**
     * 电梯电车入侵告警开关
     */
    @SerializedName("electroMobileInvadeElevator")
    private int mElectroMobileInvadeElevator;

    /**
     * 目标人数统计开关
     */
    @SerializedName(TARGET_STATISTIC)
    private String mTargetStatistic;

    public int getElectroMobileInvadeElevator() {
        return mElectroMobileInvadeElevator;
    }

    /**
     * @return 目标人数统计开关不为空，表明存在目标人数统计字段
     */
    public boolean hasTargetStatistic() {
        return mTargetStatistic != null;
    }

    /**
     * Only the exact string "1" counts as enabled; "0", null and any other text read as off. After
     * setTargetStatistic runs, hasTargetStatistic is always true.
     */
    public boolean isTargetStatisticEnable() {
        return TextUtils.equals(mTargetStatistic, "1");
    }

    public void setElectroMobileInvadeElevator(int electroMobileInvadeElevator) {
        mElectroMobileInvadeElevator = electroMobileInvadeElevator;
    }

    public void setTargetStatistic(boolean enable) {
        mTargetStatistic = enable ? "1" : "0";
    }
}
