/*
 * Holds a perimeter rule as returned in a reply: alarm interval, channel, detect mode, point and
 * region limits, object type, recognition mode, an AlarmRegion list, sensitivity and stay time.
 * There are no annotations, so the snake_case field names stand as written. The class is
 * Serializable, as is PerimeterStatisticsBean, which wraps it.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;

import java.io.Serializable;
import java.util.List;

public class PerimeterBaseResult implements Serializable {
    private int alarm_interval;
    private int channel_id;
    /**
     * detect_mode is the only string among these settings; every other scalar is an int.
     */
    private String detect_mode;
    private int max_point_cnt;
    private int max_region_cnt;
    private int obj_type;
    private int recognition_mode;
    /**
     * Java serialization of this object also writes this list, so it fails with
     * NotSerializableException if the list or its AlarmRegion elements are not Serializable.
     */
    private List<AlarmRegion> region;
    private int sensitivity;
    private int stay_time;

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
