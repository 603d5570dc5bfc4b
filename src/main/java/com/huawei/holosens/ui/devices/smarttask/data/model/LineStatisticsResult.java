/*
 * Carries a channel's line statistics settings: lines and regions, alarm count, threshold and
 * interval, report and metadata switches, midnight_clean, sensitivity, single_time and the line,
 * region and point limits. Apart from isLinesEmpty, every member is a plain getter or setter with
 * no checks, so a limit such as max_line_cnt is stored but never enforced against the line or
 * region lists.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class LineStatisticsResult {
    /**
     * These ints and booleans are primitives, so a value that was never set cannot be told apart
     * from a real 0 or false.
     */
    private int alarm_count;
    private int alarm_interval;
    private int alarm_threshold;
    private int channel_id;
    private boolean enable;
    /**
     * setLine and setRegion keep the caller's list and the getters return that same list, so edits
     * made through either side are seen by both.
     */
    private List<AlarmLine> line;
    private int max_line_cnt;
    private int max_point_cnt;
    private int max_region_cnt;
    private boolean midnight_clean;
    private List<AlarmRegion> region;
    private boolean report_enable;
    private int report_interval;
    private boolean send_metadata;
    private int sensitivity;
    private int single_time;

    public int getAlarm_count() {
        return alarm_count;
    }

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public int getAlarm_threshold() {
        return alarm_threshold;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public List<AlarmLine> getLine() {
        return line;
    }

    public int getMax_line_cnt() {
        return max_line_cnt;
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

    public int getReport_interval() {
        return report_interval;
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

    /**
     * Returns whatever ArrayUtil.isCollectionEmpty reports for the line list; the if only forwards
     * that boolean.
     */
    public boolean isLinesEmpty() {
        if (ArrayUtil.isCollectionEmpty(line)) {
            return true;
        }
        return false;
    }

    public boolean isMidnight_clean() {
        return midnight_clean;
    }

    public boolean isReport_enable() {
        return report_enable;
    }

    public boolean isSend_metadata() {
        return send_metadata;
    }

    public void setAlarm_count(int alarm_count) {
        this.alarm_count = alarm_count;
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

    public void setLine(List<AlarmLine> line) {
        this.line = line;
    }

    public void setMax_line_cnt(int max_line_cnt) {
        this.max_line_cnt = max_line_cnt;
    }

    public void setMax_point_cnt(int max_point_cnt) {
        this.max_point_cnt = max_point_cnt;
    }

    public void setMax_region_cnt(int max_region_cnt) {
        this.max_region_cnt = max_region_cnt;
    }

    public void setMidnight_clean(boolean midnight_clean) {
        this.midnight_clean = midnight_clean;
    }

    public void setRegion(List<AlarmRegion> region) {
        this.region = region;
    }

    public void setReport_enable(boolean report_enable) {
        this.report_enable = report_enable;
    }

    public void setReport_interval(int report_interval) {
        this.report_interval = report_interval;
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
