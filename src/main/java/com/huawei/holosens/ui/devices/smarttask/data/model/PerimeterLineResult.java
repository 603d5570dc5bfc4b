/*
 * Describes one channel's perimeter line detection settings: the alarm regions and the limits on
 * how many regions, and how many points per region, are supported. It also holds the detection
 * mode, target type, recognition mode, sensitivity, stay time and alarm interval. It only stores
 * these values and applies no logic to them.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

public class PerimeterLineResult {
    /**
     * Int fields default to 0 when never set, and that cannot be told apart from an explicit 0.
     */
    private int alarm_interval; // 报警间隔
    private int channel_id; // 通道号
    private String detect_mode; // 检测模式
    /**
     * Nothing here keeps region within max_region_cnt or each region within max_point_cnt, so code
     * that edits region has to check these limits itself.
     */
    private int max_point_cnt; // 单个区域内支持的警戒点数上限
    private int max_region_cnt; // 支持的最大区域数量
    private int obj_type; // 目标类型
    private int recognition_mode; // 目标识别模式
    /**
     * Stays null until set; getRegion returns this same list, so changes made through it change
     * this object.
     */
    private List<AlarmRegion> region; // 区域信息
    private int sensitivity; // 检测灵敏度
    private int stay_time; // 目标停留触发的时间

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getDetect_mode() {
        return detect_mode;
    }

    public int getMax_point_cnt() {
        return max_point_cnt;
    }

    public int getMax_region_cnt() {
        return max_region_cnt;
    }

    public int getObj_type() {
        return obj_type;
    }

    public int getRecognition_mode() {
        return recognition_mode;
    }

    public List<AlarmRegion> getRegion() {
        return region;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public int getStay_time() {
        return stay_time;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setDetect_mode(String detect_mode) {
        this.detect_mode = detect_mode;
    }

    public void setMax_point_cnt(int max_point_cnt) {
        this.max_point_cnt = max_point_cnt;
    }

    public void setMax_region_cnt(int max_region_cnt) {
        this.max_region_cnt = max_region_cnt;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public void setRecognition_mode(int recognition_mode) {
        this.recognition_mode = recognition_mode;
    }

    public void setRegion(List<AlarmRegion> region) {
        this.region = region;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setStay_time(int stay_time) {
        this.stay_time = stay_time;
    }
}
