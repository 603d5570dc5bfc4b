/*
 * Describes one locally stored recording file and converts it into a Record. toRecord turns the
 * ISO-style start time into a plain "yyyy-MM-dd HH:mm:ss" string, derives the end time by adding
 * the duration, and maps the record type. toGbRecord adds a channel id on top of that.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.DateUtil;

public class LocalRecordListBean {
    /**
     * file_name : Ch0-VideoRecord-20220108195728.98.mp4
     * rec_type : frame_extract
     * start_time : 2019-01-29T15:01:15+08:00
     * end_time : 2019-01-29T15:01:15+08:00
     * duration : 0
     * file_path : /mnt/sdcard/Ch0-VideoRecord-20210424094948.683.mp4
     */

    @SerializedName(value = "file_name")
    private String mFileName;
    @SerializedName(value = "rec_type")
    private String mRecType;
    @SerializedName(value = "start_time")
    private String mStartTime;
    @SerializedName(value = "end_time")
    private String mEndTime;
    /**
     * toRecord adds this value to a time in milliseconds, so it is treated as milliseconds.
     */
    @SerializedName(value = "duration")
    private long mDurationMs;
    @SerializedName(value = "file_path")
    private String mFilePath;

    public long getDuration() {
        return mDurationMs;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getRecType() {
        return mRecType;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setDuration(long durationMs) {
        mDurationMs = durationMs;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setRecType(String recType) {
        mRecType = recType;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    // 开始时间转换为"yyyy-MM-dd HH:mm:ss"格式，结束时间为开始时间加上时长
    public Record toRecord() {
        Record record = new Record();

        // Expects a "T" between date and time and an offset after "+". For "...T15:01:15+08:00"
        // the time becomes "15:01:15" and the offset is dropped, so the value is read as local
        // time without adjustment.
        String date = mStartTime.split("T")[0];
        String time = mStartTime.split("T")[1].split("\\+")[0];
        String dataTime = date + " " + time;
        record.setStartTime(dataTime);
        long dateLong = DateUtil.parseToMillis(dataTime, "yyyy-MM-dd HH:mm:ss");
        // With a duration of 90000 the end time falls 90 seconds after the start.
        dateLong += this.mDurationMs;
        record.setEndTime(DateUtil.formatWithPattern(dateLong, "yyyy-MM-dd HH:mm:ss"));
        record.setFileName(mFileName);
        // Any type other than "normal" becomes record type 1 with alarm type "unknown". "normal"
        // gives 0 and an empty alarm type.
        record.setRecordType(!mRecType.equals("normal") ? 1 : 0);
        if (record.getRecordType() == 1) {
            record.setAlarmType("unknown");
        } else {
            record.setAlarmType("");
        }
        return record;
    }

    /**
     * 转换为带国标通道id的录像
     */
    public Record toGbRecord(String gbChannelId) {
        Record record = toRecord();
        record.setGbChannelId(gbChannelId);
        return record;
    }
}
