/*
 * Holds one perimeter rule's settings for a channel as plain mutable state. This covers numeric
 * tuning values, a detect mode string and a list of alarm regions, each read and written through
 * its own getter and setter with no checks. PerimeterStatisticsBean carries it as its result, and
 * PerimeterLineResult has the same fields.
 */
package com.huawei.holosens.bean.smart;

import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import java.util.List;

public class PerimeterBaseResult {
    /**
     * Field names keep their underscored spelling and each accessor repeats it, so renaming a
     * field also means renaming its getter and setter.
     */
    private int alarm_interval;
    private int channel_id;
    private String detect_mode;
    private int max_point_cnt;
    private int max_region_cnt;
    private int obj_type;
    private int recognition_mode;
    /**
     * Null until setRegion is called. The list is stored and returned by reference, so a caller
     * that edits the list from getRegion changes this object's regions too.
     */
    private List<AlarmRegion> region;
    private int sensitivity;
    private int stay_time;

    public int getAlarm_interval() {
        return this.alarm_interval;
    }

    public int getChannel_id() {
        return this.channel_id;
    }

    public String getDetect_mode() {
        return this.detect_mode;
    }

    public int getMax_point_cnt() {
        return this.max_point_cnt;
    }

    public int getMax_region_cnt() {
        return this.max_region_cnt;
    }

    public int getObj_type() {
        return this.obj_type;
    }

    public int getRecognition_mode() {
        return this.recognition_mode;
    }

    public List<AlarmRegion> getRegion() {
        return this.region;
    }

    public int getSensitivity() {
        return this.sensitivity;
    }

    public int getStay_time() {
        return this.stay_time;
    }

    public void setAlarm_interval(int alarmInterval) {
        this.alarm_interval = alarmInterval;
    }

    public void setChannel_id(int channelId) {
        this.channel_id = channelId;
    }

    public void setDetect_mode(String detectMode) {
        this.detect_mode = detectMode;
    }

    public void setMax_point_cnt(int maxPointCnt) {
        this.max_point_cnt = maxPointCnt;
    }

    public void setMax_region_cnt(int maxRegionCnt) {
        this.max_region_cnt = maxRegionCnt;
    }

    public void setObj_type(int objType) {
        this.obj_type = objType;
    }

    public void setRecognition_mode(int recognitionMode) {
        this.recognition_mode = recognitionMode;
    }

    public void setRegion(List<AlarmRegion> region) {
        this.region = region;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setStay_time(int stayTime) {
        this.stay_time = stayTime;
    }
}
