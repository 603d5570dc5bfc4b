/*
 * Maps a recording-download response (Gson keys) to an array of per-record entries and provides
 * static helpers for the record file names. A name is first checked against VIDEO_NAME_PATTERN by
 * isNameInvalid. getStartTimeAndDuration then cuts the two timestamps from between its underscores
 * and parses them with a fresh format from getDateTimeFormat. DownloadRecordInfo reuses the same
 * name check for its own name.
 */
package com.huawei.holosens.ui.home.data.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * 录像文件下载结果
 *
 */

public class RecordDownloadResult {
    /**
     * Stays null when the response carries no "records" key.
     */
    @SerializedName("records")
    private DownloadRecordInfo[] mRecords;

    /**
     * 单个下载录像的信息
     */
    public static class DownloadRecordInfo {
        /**
         * Folder part of the file location; getFilePath joins it with mName.
         */
        @SerializedName("path")
        private String mPath;
        @SerializedName("name")
        private String mName;
        @SerializedName("finish")
        private int mFinish;
        @SerializedName("startTime")
        private String mStartTime;
        @SerializedName("endTime")
        private String mEndTime;

        /**
         * The JSON key is "channelIndex", but it is held as the channel id string.
         */
        @SerializedName("streamIndex")
        private long mStreamIndex;
        @SerializedName("channelIndex")
        private String mChannelId;
        @SerializedName("deviceID")
        private String mDeviceId;
        @SerializedName("prefix")
        private String mPrefix;

        /**
         * Null parts become empty strings so the join never yields "null". For example, a null
         * path and the name "a.mp4" give "/a.mp4".
         */
        public String getFilePath() {
            String path = mPath;
            if (path == null) {
                path = "";
            }

            String name = mName;
            if (name == null) {
                name = "";
            }
            return path + "/" + name;
        }

        public String getName() {
            return mName;
        }

        public String getPath() {
            return mPath;
        }

        /**
         * Only the value 1 counts as finished; 0, a missing key (default 0) or any other number
         * reads as unfinished.
         */
        public boolean isFinished() {
            return mFinish == 1;
        }

        public boolean isNameInvalid() {
            return RecordDownloadResult.isNameInvalid(mName);
        }

        public void setName(String name) {
            mName = name;
        }

        public void setPath(String path) {
            mPath = path;
        }
    }

    /**
     * A new instance is created on each call because SimpleDateFormat keeps mutable parse state
     * and is not thread-safe. Locale.ROOT keeps digit parsing independent of the device locale.
     */
    public static DateFormat getDateTimeFormat() {
        return new SimpleDateFormat(DATE_TIME_FORMAT_PATTERN, Locale.ROOT);
    }

    /**
     * 从录像名称解析出开始时间和时长
     *
     * @param recordName         例如 "video_2023-09-02-12-58-44_2023-09-02-13-20-01.mp4"、"_2023-09-02-12-58-44_2023-09-02-13-20-01.mp4"
     * @param withActualDuration 为true时开始时间只返回时分秒（HH:mm:ss）；否则返回名称中完整的开始日期时间
     */
    @Nullable
    public static Pair<String, Long> getStartTimeAndDuration(String recordName, boolean withActualDuration) {
        if (TextUtils.isEmpty(recordName)) {
            return null;
        }
        // Past this check the name has the form of an optional "video" prefix, two "_"-led
        // timestamps and a four-character suffix.
        if (isNameInvalid(recordName)) {
            return null;
        }

        // The first timestamp lies between the first and the last underscore. With the "video_"
        // prefix, start is 6 and end is 25.
        int start = recordName.indexOf("_") + 1;
        int end = recordName.lastIndexOf("_");
        // The slice must be exactly 19 characters, the length of the format pattern, or the fixed
        // offsets below would misalign.
        if ((end - start) != DATE_TIME_FORMAT_PATTERN.length()) {
            return null;
        }

        String startTime = null;
        // The last 8 characters before the second underscore are the time of day, so "12-58-44"
        // becomes "12:58:44".
        if (withActualDuration) {
            startTime = recordName.substring(end - 8, end).replaceAll("-", ":");
        } else {
            startTime = recordName.substring(start, end);
        }

        DateFormat df = getDateTimeFormat();
        Date date1, date2;
        try {
            date1 = df.parse(recordName.substring(start, start + DATE_TIME_FORMAT_PATTERN.length()));
            // The second timestamp begins one character after the first one ends, skipping the
            // separating underscore; with start 6 it spans characters 26 to 45.
            date2 = df.parse(recordName.substring(start + 1 + DATE_TIME_FORMAT_PATTERN.length(), start + 1 + DATE_TIME_FORMAT_PATTERN.length() * 2));
        } catch (Exception e) {
            date1 = date2 = null;
            Timber.e("parse dateTime error");
        }
        // The difference is in milliseconds, e.g. 12:58:44 to 13:20:01 gives 1277000. A parse
        // failure still returns the pair, with the start time set and a null duration.
        Long duration = (date1 != null && date2 != null ? date2.getTime() - date1.getTime() : null);
        return new Pair<>(startTime, duration);
    }

    /**
     * An empty or null name is invalid. Otherwise the whole name must match the pattern, not just
     * a part of it.
     */
    public static boolean isNameInvalid(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }

        return !VIDEO_NAME_PATTERN.matcher(fileName).matches();
    }

    public DownloadRecordInfo[] getRecords() {
        return mRecords;
    }

    public void setRecords(DownloadRecordInfo[] records) {
        this.mRecords = records;
    }

    /**
     * Two groups of "_" plus four digits and five "-dd" parts, optionally led by "video", then the
     * suffix.
     */
    private static final Pattern VIDEO_NAME_PATTERN = Pattern.compile("(video)?(_[0-9]{4}(-[0-9]{2}){5}){2}.mp4");
    /**
     * Its length (19) is used as the timestamp width when slicing names.
     */
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd-HH-mm-ss";
}
