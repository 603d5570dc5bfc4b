/*
 * Models a detection configuration for one channel: timing and count limits, sensitivity, overlay
 * and enable flags, and a list of RegionBean polygons. Fields carry Gson @SerializedName keys and
 * the matching accessors carry fastjson @JSONField names, so both libraries map the same
 * snake_case keys, such as channel_id, to the camelCase fields. switchRegion sets every region's
 * enable string in one pass.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class DetectionConfig {
    @SerializedName("alarm_interval")
    private int alarmInterval;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("check_mode")
    private int checkMode;
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("leave_duration")
    private int leaveDuration;
    /**
     * max_point_cnt and max_region_cnt are stored as received; nothing here checks region or its
     * point lists against them.
     */
    @SerializedName("max_point_cnt")
    private int maxPointCnt;
    @SerializedName("max_region_cnt")
    private int maxRegionCnt;
    @SerializedName("on_duty_count")
    private int onDutyCount;
    @SerializedName("overlay")
    private boolean overlay;
    @SerializedName("region")
    private List<RegionBean> region;
    @SerializedName("sensitivity")
    private int sensitivity;

    @JSONField(name = "alarm_interval")
    public int getAlarmInterval() {
        return alarmInterval;
    }

    @JSONField(name = "channel_id")
    public int getChannelId() {
        return channelId;
    }

    @JSONField(name = "check_mode")
    public int getCheckMode() {
        return checkMode;
    }

    @JSONField(name = "leave_duration")
    public int getLeaveDuration() {
        return leaveDuration;
    }

    @JSONField(name = "max_point_cnt")
    public int getMaxPointCnt() {
        return maxPointCnt;
    }

    @JSONField(name = "max_region_cnt")
    public int getMaxRegionCnt() {
        return maxRegionCnt;
    }

    @JSONField(name = "on_duty_count")
    public int getOnDutyCount() {
        return onDutyCount;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isOverlay() {
        return overlay;
    }

    @JSONField(name = "alarm_interval")
    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    @JSONField(name = "channel_id")
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @JSONField(name = "check_mode")
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "leave_duration")
    public void setLeaveDuration(int leaveDuration) {
        this.leaveDuration = leaveDuration;
    }

    @JSONField(name = "max_point_cnt")
    public void setMaxPointCnt(int maxPointCnt) {
        this.maxPointCnt = maxPointCnt;
    }

    @JSONField(name = "max_region_cnt")
    public void setMaxRegionCnt(int maxRegionCnt) {
        this.maxRegionCnt = maxRegionCnt;
    }

    @JSONField(name = "on_duty_count")
    public void setOnDutyCount(int onDutyCount) {
        this.onDutyCount = onDutyCount;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    /**
     * 开启关闭所有区域
     */
    public void switchRegion(boolean enable) {
        // With no regions there is nothing to switch, so the method returns early.
        if (ArrayUtil.isCollectionEmpty(region)) {
            return;
        }
        // Regions use the strings "OPEN" and "CLOSE", which RegionBean.getEnable accepts as is;
        // for example, switchRegion(false) sets every region to "CLOSE".
        String state = enable ? "OPEN" : "CLOSE";
        for (RegionBean bean : region) {
            bean.setEnable(state);
        }
    }
}
