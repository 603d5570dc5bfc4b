/*
 * Pairs a time span in seconds with the cleaned record list from RecordData and turns the span
 * into hour bounds for a timeline. When no records remain, from() forces the span to zero, so both
 * hour getters then return 0.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.ui.home.data.model.Record;

import java.util.List;

/**
 * 时间轴录像数据对象类，提供简单的计算功能.
 */

public class TimeLineRecord {

    private final int mStartTimeInSeconds;

    private final int mEndTimeInSeconds;

    private final List<Record> mRecords;

    public TimeLineRecord(int startTimeInSeconds, int endTimeInSeconds, List<Record> records) {
        mStartTimeInSeconds = startTimeInSeconds;
        mEndTimeInSeconds = endTimeInSeconds;
        mRecords = records;
    }

    public static TimeLineRecord from(int startTimeInSeconds, int endTimeInSeconds, RecordData recordData) {
        List<Record> recordsPlusOne = recordData.getCleanRecords();
        // An empty list still yields an object, holding that empty list, with start and end set to
        // 0.
        if (recordsPlusOne.size() == 0) {
            return new TimeLineRecord(0, 0, recordsPlusOne);
        }
        return new TimeLineRecord(startTimeInSeconds, endTimeInSeconds, recordsPlusOne);
    }

    /**
     * 结束小时多计算一位；结束时间为0时返回0。
     */
    public int getEndHour() {
        if (mEndTimeInSeconds == 0) {
            return 0;
        }
        // Integer division truncates before the one is added: 5400 s gives 1 + 1 = 2, and an exact
        // 7200 s gives 3.
        return mEndTimeInSeconds / 3600 + 1;
    }

    public List<Record> getRecords() {
        return mRecords;
    }

    public int getStartHour() {
        // Truncates, so 5400 s gives hour 1.
        return mStartTimeInSeconds / 3600;
    }
}
