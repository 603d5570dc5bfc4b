/*
 * Describes one work-mode switch sent to a device: a config type, the algorithm mode derived from
 * it, and an on/off flag. The constructor picks the mode from the type, and setAlgMode can
 * override it afterwards.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.template;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.AlgMode;

public class SdcWorkModeConfig {
    public static final String HUMAN_COUNT = "human_count";
    public static final String ELECTRO_MOBILE_INVADE_ELEVATOR = "electro_mobile_invade_elevator";
    public static final String TARGET_STATISTIC = "target_statistic";

    private int mAlgMode;
    private String mConfigType = "";
    private boolean mIsEnable;

    /**
     * Type is checked only by lint through the StringDef annotation; at runtime any string is
     * accepted.
     */
    public SdcWorkModeConfig(@Type String configType, boolean isEnable) {
        init(configType);
        mIsEnable = isEnable;
    }

    private void init(@Type String configType) {
        mConfigType = configType;
        // human_count and electro_mobile_invade_elevator map to mode 7 and target_statistic maps
        // to 1. Any other string leaves the default 0, which equals AlgMode.ALGO_EMPTY.
        if (TextUtils.equals(configType, ELECTRO_MOBILE_INVADE_ELEVATOR) || TextUtils.equals(configType, HUMAN_COUNT)) {
            mAlgMode = AlgMode.ALGO_7;
        } else if (TextUtils.equals(configType, TARGET_STATISTIC)) {
            mAlgMode = AlgMode.ALGO_1;
        }
    }

    public int getAlgMode() {
        return mAlgMode;
    }

    public String getConfigType() {
        return mConfigType;
    }

    /**
     * Encodes the flag as 1 for enabled and 0 for disabled.
     */
    public int getEnableStatus() {
        return mIsEnable ? 1 : 0;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setAlgMode(int algMode) {
        this.mAlgMode = algMode;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    /**
     * {@link #HUMAN_COUNT} 人流统计
     * {@link #ELECTRO_MOBILE_INVADE_ELEVATOR} 电梯电动车入侵
     * {@link #TARGET_STATISTIC} 目标统计
     */
    @StringDef({HUMAN_COUNT, ELECTRO_MOBILE_INVADE_ELEVATOR, TARGET_STATISTIC})
    public @interface Type {
    }
}
