/*
 * Plain mutable model of a crowd density statistics configuration for one channel. It holds an
 * alarm interval and threshold, enable and send_metadata flags, a sensitivity, a single_time
 * value, region and point limits, and the region list. No accessor validates or clamps its
 * argument.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

/**
 * Describe: 人群密度统计
 **/

public class CrowdBaseResult {

    private int alarm_interval;
    private int alarm_threshold;
    private int channel_id;
    private boolean enable;
    /**
     * max_point_cnt and max_region_cnt are stored next to region, but nothing here enforces them;
     * a list longer than max_region_cnt is accepted as it is.
     */
    private int max_point_cnt;
    private int max_region_cnt;
    private List<AlarmRegion> region;
    private boolean send_metadata;
    private int sensitivity;
    private int single_time;

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public int getAlarm_threshold() {
        return alarm_threshold;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public int getMax_point_cnt() {
        return max_point_cnt;
    }

    public int getMax_region_cnt() {
        return max_region_cnt;
    }

    public List<AlarmRegion> getRegion() {
        return region;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getSingle_time() {
        return single_time;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSend_metadata() {
        return send_metadata;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public void setAlarm_threshold(int alarm_threshold) {
        this.alarm_threshold = alarm_threshold;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMax_point_cnt(int max_point_cnt) {
        this.max_point_cnt = max_point_cnt;
    }

    public void setMax_region_cnt(int max_region_cnt) {
        this.max_region_cnt = max_region_cnt;
    }

    /**
     * Stores the list reference as given, so holders of the same list see each other's changes.
     * Null is allowed, and getRegion then returns null.
     */
    public void setRegion(List<AlarmRegion> region) {
        this.region = region;
    }

    public void setSend_metadata(boolean send_metadata) {
        this.send_metadata = send_metadata;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setSingle_time(int single_time) {
        this.single_time = single_time;
    }

}
