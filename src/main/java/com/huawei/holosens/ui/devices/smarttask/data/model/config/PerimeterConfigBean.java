/*
 * Holds a perimeter configuration: alarm timing, an int enable flag, check mode, point and region
 * limits, object filter and recognition settings, plus two shapes of areas (a RegionBean list
 * under "region" and an AreaListBean under "areas"). Only areaListBean carries a @SerializedName;
 * every other field is keyed by its own name, snake_case or camelCase as written.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PerimeterConfigBean {
    private int alarmTime;
    private int alarmType;
    private int alarm_interval;
    /**
     * The JSON key "areas" maps to a field with a different name, so renaming this field does not
     * change the key.
     */
    @SerializedName("areas")
    private AreaListBean areaListBean;
    private String check_mode;
    /**
     * enable here is an int, unlike RegionBean, whose enable is an "OPEN" or "CLOSE" string; this
     * class converts neither into the other.
     */
    private int enable;
    private int max_point_cnt;
    private int max_region_cnt;
    private int objFilterFlag;
    /**
     * Set independently of areaListBean; neither list is derived from the other.
     */
    private List<RegionBean> region;
    private int sensitivity;
    private int targetRecMode;
    /**
     * ulRemainTime and alarmTime are stored as received ints, with no unit or range checks here.
     */
    private int ulRemainTime;

    public int getAlarmTime() {
        return alarmTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public AreaListBean getAreaListBean() {
        return areaListBean;
    }

    public String getCheck_mode() {
        return check_mode;
    }

    public int getEnable() {
        return enable;
    }

    public int getMax_point_cnt() {
        return max_point_cnt;
    }

    public int getMax_region_cnt() {
        return max_region_cnt;
    }

    public int getObjFilterFlag() {
        return objFilterFlag;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getTargetRecMode() {
        return targetRecMode;
    }

    public int getUlRemainTime() {
        return ulRemainTime;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public void setAreaListBean(AreaListBean areaListBean) {
        this.areaListBean = areaListBean;
    }

    public void setCheck_mode(String check_mode) {
        this.check_mode = check_mode;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setMax_point_cnt(int max_point_cnt) {
        this.max_point_cnt = max_point_cnt;
    }

    public void setMax_region_cnt(int max_region_cnt) {
        this.max_region_cnt = max_region_cnt;
    }

    public void setObjFilterFlag(int objFilterFlag) {
        this.objFilterFlag = objFilterFlag;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTargetRecMode(int targetRecMode) {
        this.targetRecMode = targetRecMode;
    }

    public void setUlRemainTime(int ulRemainTime) {
        this.ulRemainTime = ulRemainTime;
    }
}
