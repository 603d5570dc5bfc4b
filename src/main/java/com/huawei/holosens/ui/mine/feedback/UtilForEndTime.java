/*
 * Shifts a "yyyy-MM-dd HH:mm:ss" time string backward or forward by a duration picked from a fixed
 * set of minute and hour labels, and returns the result in the same format. Both public methods
 * parse with parseTime, look up milliseconds with parseDuration, add or subtract, and format again
 * with the same SimpleDateFormat, so the default time zone applies both ways.
 */
package com.huawei.holosens.ui.mine.feedback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import timber.log.Timber;

/**
 * 计算截止时间预定格式
 */
public class UtilForEndTime {

    public String formatTimeBefore(String timeStr, String calculateTimeInterval) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Example:
        // 10:00:00 with "30分钟" gives 09:30:00 on the same day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = parseTime(timeStr, simpleDateFormat);
        long interval = parseDuration(calculateTimeInterval);
        long testTime = timestamp - interval;
        return simpleDateFormat.format(new Date(testTime));
    }

    /**
     * Maps a label to milliseconds. Any label not listed here falls back to 10 minutes (600000
     * ms).
     */
    private long parseDuration(String s) {
        switch (s) {
            case "20分钟":
                return 20 * 60 * 1000;
            case "30分钟":
                return 30 * 60 * 1000;
            case "1小时":
                return 60 * 60 * 1000;
            case "2小时":
                return 2 * 60 * 60 * 1000;
            case "3小时":
                return 3 * 60 * 60 * 1000;
            case "6小时":
                return 6 * 60 * 60 * 1000;
            case "12小时":
                return 12 * 60 * 60 * 1000;
            case "24小时":
                // 86,400,000 is the largest product here and still fits in an int before it widens
                // to long.
                return 24 * 60 * 60 * 1000;
        }
        return 10 * 60 * 1000;
    }

    /**
     * A ParseException is logged and the method returns 0, the epoch, so the shifted result is
     * then counted from the epoch.
     */
    private long parseTime(String timeStr, SimpleDateFormat simpleDateFormat) {
        long timestamp = 0L;
        try {
            timestamp = Objects.requireNonNull(simpleDateFormat.parse(timeStr)).getTime();
        } catch (ParseException e) {
            Timber.e(e);
        }
        return timestamp;
    }

    /**
     * Same steps as formatTimeBefore but adds the interval. Example: 23:50:00 with "20分钟" rolls
     * over to 00:10:00 on the next day.
     */
    public String formatTimeAfter(String timeStr, String calculateTimeInterval) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timestamp = parseTime(timeStr, simpleDateFormat);
        long interval = parseDuration(calculateTimeInterval);
        //testTime是加了时长的时间
        long testTime = timestamp + interval;
        return simpleDateFormat.format(new Date(testTime));
    }
}
