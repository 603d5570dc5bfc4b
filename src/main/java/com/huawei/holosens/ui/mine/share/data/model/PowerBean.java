/*
 * Describes one permission item as received, with its ID, names, applicable devices, type and
 * function type. Callers classify an item by its function type through isAlarmPower and
 * isBasicPower, and by its ID against the public POWER_ID constants; PowerDetailBean uses
 * POWER_ID_ALARM_OLD to drop old message items from its ID list.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 能力信息实体
 */
public class PowerBean {
    /**
     * Function type strings are compared exactly and case-sensitively, so normal or Alarm in lower
     * or mixed case match neither check.
     */
    private static final String FUNCTION_TYPE_NORMAL = "NORMAL";
    private static final String FUNCTION_TYPE_ALARM = "ALARM";
    // 实时预览和回放权限项
    public static final int POWER_ID_LIVE_PLAYBACK = 1;
    // 云台权限项
    public static final int POWER_ID_PTZ_CONTROL = 2;
    // 旧消息权限项
    public static final int POWER_ID_ALARM_OLD = 3;

    /** 功能类型 */
    @SerializedName("function_type")
    private String functionType;
    /** 是否为必须权限项 */
    @SerializedName("is_necessary")
    private String isNecessary;
    /**
     * Kept as the raw string received; no logic in this class reads it.
     */
    @SerializedName("enterprise_version")
    private String enterpriseVersion;
    @SerializedName("person_version")
    private String personVersion;
    /** 权限ID */
    @SerializedName("power_id")
    private int powerId;
    /** 权限名称 */
    @SerializedName("power_name")
    private String powerName;
    /** 权限中文名称，用于客户端展示 */
    @SerializedName("power_name_cn")
    private String powerNameCn;
    /** 权限适用设备, 1-IPC, 2-X7, 3-X20 */
    @SerializedName("power_scene")
    private String powerScene;
    /**
     * Raw string from power_scene_cn, stored as received and only returned by its getter.
     */
    @SerializedName("power_scene_cn")
    private String powerSceneCn;
    /** 权限类型, 0-需要特殊授权的权限, 2-不需要特殊授权的权限 */
    @SerializedName("power_type")
    private String powerType;

    public String getEnterpriseVersion() {
        return enterpriseVersion;
    }

    public String getFunctionType() {
        return functionType;
    }

    public String getIsNecessary() {
        return isNecessary;
    }

    public String getPersonVersion() {
        return personVersion;
    }

    /**
     * Compared by callers against the POWER_ID constants; PowerDetailBean drops items returning 3.
     */
    public int getPowerId() {
        return powerId;
    }

    public String getPowerName() {
        return powerName;
    }

    public String getPowerNameCn() {
        return powerNameCn;
    }

    public String getPowerScene() {
        return powerScene;
    }

    public String getPowerSceneCn() {
        return powerSceneCn;
    }

    public String getPowerType() {
        return powerType;
    }

    public void setEnterpriseVersion(String enterpriseVersion) {
        this.enterpriseVersion = enterpriseVersion;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setIsNecessary(String isNecessary) {
        this.isNecessary = isNecessary;
    }

    public void setPersonVersion(String personVersion) {
        this.personVersion = personVersion;
    }

    public void setPowerId(int powerId) {
        this.powerId = powerId;
    }

    public void setPowerName(String powerName) {
        this.powerName = powerName;
    }

    public void setPowerNameCn(String powerNameCn) {
        this.powerNameCn = powerNameCn;
    }

    public void setPowerScene(String powerScene) {
        this.powerScene = powerScene;
    }

    public void setPowerSceneCn(String powerSceneCn) {
        this.powerSceneCn = powerSceneCn;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    /**
     * Constant-first equals gives false, not an exception, when functionType is null.
     */
    public boolean isAlarmPower() {
        return FUNCTION_TYPE_ALARM.equals(functionType);
    }

    /**
     * An item whose type is neither NORMAL nor ALARM, or is null, returns false from both checks.
     */
    public boolean isBasicPower() {
        return FUNCTION_TYPE_NORMAL.equals(functionType);
    }
}
