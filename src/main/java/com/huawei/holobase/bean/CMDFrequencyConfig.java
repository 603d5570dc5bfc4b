/*
 * Holds settings for frequent-visit face alarms: enable flags, thresholds, age limits, a period in
 * days, the capture interval, a similarity value and capacities. It also holds two id arrays, one
 * for channels and one for groups. Every numeric setting is a plain int and no setter checks
 * ranges. The arrays are stored and returned by reference, so a caller that edits an array it got
 * from getChannels or getGroups changes this config as well.
 */
package com.huawei.holobase.bean;

public class CMDFrequencyConfig {

    /**
     * Enable flags are ints, not booleans; any int is accepted.
     */
    private int age_filter_enable; //是否开启年龄过滤
    private int alarm_enable; //是否开启预警
    /**
     * Stored without validation against alarm_period_day or any other field.
     */
    private int alarm_freq_threshold; //预警到访阈值
    private int alarm_min_age; //预警最小年龄
    private int alarm_period_day; //预警周期天数
    /**
     * Set and returned as the same array, with no copy.
     */
    private int[] channels; //通道列表
    private int freq_interval; //人脸抓拍的时间间隔
    private int max_person_cnt; //最大图片数量
    /**
     * No range is enforced, so the scale is whatever the source uses.
     */
    private int similarity; //相似度
    private int person_capacity;
    /**
     * Group ids are longs, wider than the int channel ids.
     */
    private long[] groups; //频繁到访组

    public int getAge_filter_enable() {
        return age_filter_enable;
    }

    public int getAlarm_enable() {
        return alarm_enable;
    }

    public int getAlarm_freq_threshold() {
        return alarm_freq_threshold;
    }

    public int getAlarm_min_age() {
        return alarm_min_age;
    }

    public int getAlarm_period_day() {
        return alarm_period_day;
    }

    public int[] getChannels() {
        return channels;
    }

    public int getFreq_interval() {
        return freq_interval;
    }

    public long[] getGroups() {
        return groups;
    }

    public int getMax_person_cnt() {
        return max_person_cnt;
    }

    public int getPerson_capacity() {
        return person_capacity;
    }

    public int getSimilarity() {
        return similarity;
    }

    public void setAge_filter_enable(int age_filter_enable) {
        this.age_filter_enable = age_filter_enable;
    }

    public void setAlarm_enable(int alarm_enable) {
        this.alarm_enable = alarm_enable;
    }

    public void setAlarm_freq_threshold(int alarm_freq_threshold) {
        this.alarm_freq_threshold = alarm_freq_threshold;
    }

    public void setAlarm_min_age(int alarm_min_age) {
        this.alarm_min_age = alarm_min_age;
    }

    public void setAlarm_period_day(int alarm_period_day) {
        this.alarm_period_day = alarm_period_day;
    }

    public void setChannels(int[] channels) {
        this.channels = channels;
    }

    public void setFreq_interval(int freq_interval) {
        this.freq_interval = freq_interval;
    }

    public void setGroups(long[] groups) {
        this.groups = groups;
    }

    public void setMax_person_cnt(int max_person_cnt) {
        this.max_person_cnt = max_person_cnt;
    }

    public void setPerson_capacity(int person_capacity) {
        this.person_capacity = person_capacity;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }
}
