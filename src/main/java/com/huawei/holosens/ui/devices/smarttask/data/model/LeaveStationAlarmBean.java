/*
 * Holds the leave-post alarm settings of one channel and turns them into request parameters. The
 * enable state is a string that setState writes as "OPEN" or "CLOSE". resetRegionIndex normalizes
 * the index of a lone region, and toParam flattens the fields, together with the device and
 * channel IDs, into an ordered map. setState and resetRegionIndex return this, so they can be
 * chained before toParam.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LeaveStationAlarmBean {
    private String enable;
    private int on_duty_count;
    private int leave_duration;
    private String overlay;
    private List<RegionBean> region;
    private int max_region_cnt;
    private int max_point_cnt;

    public String getEnable() {
        return enable;
    }

    public int getLeave_duration() {
        return leave_duration;
    }

    public int getMax_point_cnt() {
        return max_point_cnt;
    }

    public int getMax_region_cnt() {
        return max_region_cnt;
    }

    public int getOn_duty_count() {
        return on_duty_count;
    }

    public String getOverlay() {
        return overlay;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    /**
     * True only for a non-null list holding exactly one region; an empty list or two or more
     * regions give false.
     */
    private boolean hasOnlyOneRegion() {
        return getRegion() != null && getRegion().size() == 1;
    }

    /**
     * A lone region is forced to index 1, so one read with index 0 is sent as 1. A list that is
     * null, empty or longer is left unchanged.
     */
    public LeaveStationAlarmBean resetRegionIndex() {
        if (hasOnlyOneRegion()) {
            getRegion().get(0).setIndex(1);
        }
        return this;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setLeave_duration(int leave_duration) {
        this.leave_duration = leave_duration;
    }

    public void setMax_point_cnt(int max_point_cnt) {
        this.max_point_cnt = max_point_cnt;
    }

    public void setMax_region_cnt(int max_region_cnt) {
        this.max_region_cnt = max_region_cnt;
    }

    public void setOn_duty_count(int on_duty_count) {
        this.on_duty_count = on_duty_count;
    }

    public void setOverlay(String overlay) {
        this.overlay = overlay;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }

    public LeaveStationAlarmBean setState(boolean isChecked) {
        this.enable = isChecked ? "OPEN" : "CLOSE";
        return this;
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. max_region_cnt and max_point_cnt are not
     * sent. A null region list goes out as an empty list, while enable and overlay go out as
     * stored, which is null if they were never set.
     */
    public LinkedHashMap<String, Object> toParam(String deviceId, String channelId) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("device_id", deviceId);
        params.put("channel_id", channelId);
        params.put("enable", enable);
        params.put("on_duty_count", on_duty_count);
        params.put("leave_duration", leave_duration);
        params.put("overlay", overlay);
        params.put("region", region == null ? new ArrayList<>() : region);

        return params;
    }

}
