/*
 * Describes one shared permission that Gson parses from snake_case keys such as power_id and
 * power_scene, including English and Chinese names, a function type and two version strings. Only
 * the power id has a getter. The two constants give function screen numbers, and the class is
 * Serializable for Java object serialization.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 共享权限
 */
public class SharedPower implements Serializable {
    /**
     * 功能界面编号：人体热度统计
     */
    public static final int HEAT_MAP = 4;

    /**
     * 功能界面编号：人流统计
     */
    public static final int CUSTOMER_FLOW = 5;

    /**
     * Fixed serialization version that keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8669438252835264521L;

    @SerializedName("power_id")
    private int mPowerId;
    @SerializedName("power_name")
    private String mPowerName;
    @SerializedName("power_name_cn")
    private String mPowerNameCn;
    @SerializedName("function_type")
    private String mFunctionType;
    @SerializedName("power_scene")
    private String mPowerScene;
    @SerializedName("power_scene_cn")
    private String mPowerSceneCn;
    @SerializedName("power_type")
    private String mPowerType;

    @SerializedName("enterprise_version")
    private String mEnterpriseVersion;

    @SerializedName("person_version")
    private String mPersonVersion;

    public int getPowerId() {
        return mPowerId;
    }
}
