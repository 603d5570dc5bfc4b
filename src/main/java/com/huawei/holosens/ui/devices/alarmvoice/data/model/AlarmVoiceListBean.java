/*
 * Carries the alarm voice list of one device with its storage limits, counts and sizes, read from
 * JSON by Gson. On top of plain accessors it derives the remaining recording time from the free
 * byte count and checks whether the single-file limit is 512 KB.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;

import java.util.List;
import java.util.Locale;

/**
 * 告警语音列表.
 */
public class AlarmVoiceListBean {
    @SerializedName("alarm_voice")
    private List<AlarmVoiceBean> mAlarmVoice;
    @SerializedName("avail_num")
    private int mAvailNum;
    @SerializedName("avail_size")
    private int mAvailSize;
    @SerializedName("max_num")
    private int mMaxNum;
    @SerializedName("max_size")
    private int mMaxSize;
    //单个音频文件最大大小
    @SerializedName("one_file_max_size")
    private int mOneFileMaxSize;

    /**
     * 获取告警语音列表.
     */
    public List<AlarmVoiceBean> getAlarmVoice() {
        return mAlarmVoice;
    }

    /**
     * 获取可用音频数量.
     */
    public int getAvailNum() {
        return mAvailNum;
    }

    /**
     * 获取可用空间，单位byte.
     */
    public int getAvailSize() {
        return mAvailSize;
    }

    /**
     * 获取可用录音文件时长，单位s.
     */
    public double getAvailTimeDouble() {
        // AlarmVoiceUtil.floorSeconds turns the free bytes into seconds, and two seconds are held
        // back; two or less gives 0, so the result is never negative. For example, 10 seconds
        // gives 8, while 2 or 1.5 gives 0.
        double time = AlarmVoiceUtil.floorSeconds(mAvailSize);
        if (time > 2) {
            return time - 2;
        }
        return 0;
    }

    /**
     * 获取可用录音文件时长，单位s.
     */
    public String getAvailTimeStr() {
        // Formats with no decimals under Locale.ROOT, so the output does not depend on the device
        // locale; 8.0 becomes "8" and 7.6 rounds to "8".
        return String.format(Locale.ROOT, "%.0f", getAvailTimeDouble());
    }

    /**
     * 获取最大音频数量.
     */
    public int getMaxNum() {
        return mMaxNum;
    }

    /**
     * 获取最大音频空间，单位byte.
     */
    public int getMaxSize() {
        return mMaxSize;
    }

    public int getOneFileMaxSize() {
        return mOneFileMaxSize;
    }

    /**
     * 是否支持单个文件最大为512kb.
     */
    public boolean oneFileSupport512KB() {
        // 524288 is 512 × 1024 bytes; any other value, including 0 when the field is absent,
        // returns false.
        return mOneFileMaxSize == 524288;
    }

    /**
     * 设置告警语音列表.
     */
    public void setAlarmVoice(List<AlarmVoiceBean> alarmVoice) {
        mAlarmVoice = alarmVoice;
    }

    /**
     * 设置可用音频数量.
     */
    public void setAvailNum(int availNum) {
        mAvailNum = availNum;
    }

    /**
     * 设置可用空间，单位byte.
     */
    public void setAvailSize(int availSize) {
        mAvailSize = availSize;
    }

    /**
     * 设置最大音频数量.
     */
    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    /**
     * 设置最大音频空间，单位byte.
     */
    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
    }

    /**
     * 设置单个音频最大空间，单位byte.
     */
    public void setOneFileMaxSize(int oneFileMaxSize) {
        mOneFileMaxSize = oneFileMaxSize;
    }
}
