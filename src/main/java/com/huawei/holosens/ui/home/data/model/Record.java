/*
 * Describes one recording segment by its start and end text in "yyyy-MM-dd HH:mm:ss" form, plus
 * channel, type and download flags. Static helpers build these from the local playback query's
 * JSON, clamp their times to one day, find the alarm segment holding a playback time, and group
 * segments into hour buckets for a grid. Time-of-day seconds, the start time text and durations
 * are computed on first use and cached, with -1 or null meaning not yet computed. Download state
 * is read through DownloadUtils and the download task queue.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.download.DownloadTask;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.download.DownloadUtils;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import timber.log.Timber;

/**
 * 录像文件.
 */
public class Record implements Parcelable {
    @SerializedName("record_id")
    private String mRecordId; // 录像id 主键 非必要

    @SerializedName("file_name")
    private String mFileName; // 本地文件名

    @SerializedName("record_type")
    private int mRecordType; // 录像类型 不必要 0：常规；1：报警

    @SerializedName("file_size")
    private long mFileSize; // 文件大小 不必要

    @SerializedName("start_time")
    private String mStartTime; // 开始时间

    @SerializedName("end_time")
    private String mEndTime; // 结束时间

    @SerializedName("alarm_type")
    private String mAlarmType; // 报警类型

    @SerializedName("cover_url")
    private String mCoverUrl; // 封面地址 非必须

    /**
     * Cache for getStartTimeHMS; setStartTime does not reset it or the seconds caches, so times
     * should be final before the first read.
     */
    private String mStartTimeHMS; // 开始时间

    private int mStartTimeInSec = -1;

    private int durationInSecond = -1;

    /**
     * Stays -1 when parsing fails, so a failed parse is retried on each call.
     */
    private int mDurationInSec = -1;

    private String mDeviceId;

    private int mChannelId;

    /**
     * getFilePath, isDownloaded and isPartlyDownloaded pass whether this equals -1 to
     * DownloadUtils.buildSavePath.
     */
    private int mStreamType;

    private String mChannelName;

    /**
     * 是否用于下载(批量下载录像用到)
     */
    private boolean mUseForDownload;

    /**
     * GB28181录像使用，可空，为空使用 mChannelId 替代
     */
    private String mGbChannelId;

    /**
     * 录像是否是 国标录像
     */
    private boolean isGb28181;

    /**
     * 是否被选中（批量下载、删除用到）
     */
    private boolean mIsChecked;

    /**
     * 是否处于编辑态 （批量下载、删除用到）
     */
    private boolean mIsEdit;

    /**
     * 9 gives "09:00" and 14 gives "14:00".
     */
    private static String formatIndex(int i) {
        String label;
        if (i < 10) {
            label = "0" + i + ":00";
        } else {
            label = i + ":00";
        }

        return label;
    }

    /**
     * 解析查询本地回放接口返回的数据.
     */
    public static ArrayList<Record> parse(String rspContent) {
        JniEventBean<LocalRecordResult> data = JSON.parseObject(rspContent,
                new TypeReference<JniEventBean<LocalRecordResult>>() {});
        // An undecodable response, a missing error object or a nonzero error code all give an
        // empty list, never null.
        if (data == null || data.getError() == null || data.getError().getErrorcode() != 0) {
            return new ArrayList<>();
        }

        List<LocalRecord> localRecordList = data.getResult().getRecords();
        if (localRecordList == null || localRecordList.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<Record> recordList = new ArrayList<>();
        for (LocalRecord localRecord : localRecordList) {
            Record record = new Record();
            record.setStartTime(localRecord.getBegin_time());
            record.setEndTime(localRecord.getEnd_time());
            record.setFileName(localRecord.getFile_name());

            // 接口返回的文件类型 [alarm, normal, move]
            String type = localRecord.getType();
            // Only "normal" becomes 0. Every other type string gets 1 and a normalized alarm type,
            // while type-0 records get an empty alarm type.
            int recordType = type.equals("normal") ? 0 : 1;
            record.setRecordType(recordType);

            // 使用统一的字符串值代表报警类型
            if (record.getRecordType() == 1) {
                record.setAlarmType(AlarmTypeUtil.normalizeAlarmType(localRecord.getType()));
            } else {
                record.setAlarmType("");
            }

            // 文件大小
            record.setFileSize(localRecord.getFile_size());

            recordList.add(record);
        }

        return recordList;
    }

    /**
     * 清洗数据，把日期改成当前日期
     *
     * @param recordList
     * @param currentDate
     */
    public static void clean(ArrayList<Record> recordList, String currentDate) {
        if (ArrayUtil.isCollectionEmpty(recordList)) {
            return;
        }

        // Only the date part before the space is compared. With currentDate D, a start on the
        // previous day becomes "D 00:00:00" and an end on a later day "D 23:59:59", so each
        // segment fits inside day D.
        for (Record record : recordList) {
            String[] startTimeArr = record.getStartTime().split(" ");
            String date = startTimeArr[0];
            if (!date.equals(currentDate)) {
                record.setStartTime(currentDate + " 00:00:00");
            }

            String[] endTimeArr = record.getEndTime().split(" ");
            date = endTimeArr[0];
            if (!date.equals(currentDate)) {
                record.setEndTime(currentDate + " 23:59:59");
            }
        }
    }

    /**
     * 在录像列表中匹配报警时间点.
     *
     * @param realTimeSecond 切换包流时的播放时间
     * @param currentPosition 当前播放的录像列表的索引
     * @param streamTimeStamp 切换包流时的时间戳
     * @param newSegmentList 现有包流对应的录像列表
     * @return 播放报警时间点，返回在列表中的索引
     */
    public static int findAlarmPosition(long realTimeSecond, int currentPosition, long streamTimeStamp,
            List<Record> newSegmentList) {
        // -1 means nothing is playing, so the whole list is scanned from the end and the last
        // matching alarm segment wins.
        if (currentPosition == -1) {
            for (int i = newSegmentList.size() - 1; i >= 0; i--) {
                boolean result = inAlarmSeconds(realTimeSecond, newSegmentList, i);
                if (result) {
                    return i;
                }
            }
        } else if (realTimeSecond >= streamTimeStamp) {
            for (int i = currentPosition; i < newSegmentList.size(); i++) {
                // 找到当前正在播放的索引位置，在新录像里搜索时间点包含在哪个录像里，包含则返回此录像的索引
                boolean result = inAlarmSeconds(realTimeSecond, newSegmentList, i);
                if (result) {
                    return i;
                }
            }
        } else {
            // Any other negative index has no start for the backward scan and yields -1.
            if (currentPosition < 0) {
                return -1;
            }

            for (int i = currentPosition; i >= 0; i--) {
                boolean result = inAlarmSeconds(realTimeSecond, newSegmentList, i);
                if (result) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Normal records (type 0) never match. For alarm records both bounds are inclusive, and
     * realTimeSecond must be on the scale that DateUtil.parseTimestampToSeconds returns.
     */
    private static boolean inAlarmSeconds(long realTimeSecond, List<Record> newSegmentList, int i) {
        Record record = newSegmentList.get(i);
        if (record.getRecordType() == 0) {
            return false;
        }

        long startTimeSecond = DateUtil.parseTimestampToSeconds(record.getStartTime());
        long endTimeSecond = DateUtil.parseTimestampToSeconds(record.getEndTime());

        return startTimeSecond <= realTimeSecond && realTimeSecond <= endTimeSecond;
    }

    /**
     * 把本地录像各小时的视图列表转换为ViewRecord用于Grid显示.
     */
    public static List<ViewRecord> toViewRecords(List<Record> list, boolean useForDownload) {
        // The reversed comparator puts later hours first. Because the key is hour minus one for
        // every record, grouping and order are the same as by hour. For example, records at 08:15
        // and 08:40 share the "08:00" bucket, which is listed after a 13:05 record's bucket.
        Map<Integer, ViewRecord> viewRecordMap = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer integer, Integer t1) {
                return t1 - integer;
            }
        });

        if (list == null || list.size() == 0) {
            return new ArrayList<>(viewRecordMap.values());
        }

        for (Record record : list) {
            if (useForDownload) {
                // 用于后面创建批量下载任务用的，在录像列表的初始化时标记
                record.setUseForDownload();
            }

            String time = StringUtils.getSplitPart(record.getStartTime(), " ", 1);
            int hour = 0;
            // Empty time text or an unparsable hour leaves hour at 0, so the record lands in the
            // "00:00" bucket.
            if (!TextUtils.isEmpty(time)) {
                String hourText = StringUtils.getSplitPart(time, ":", 0);
                hour = StringUtils.parseIntOrDefault(hourText, 0);
            }

            // 按开始小时分组，键为小时减一
            int cacheKey = hour - 1;
            ViewRecord viewRecord = viewRecordMap.get(cacheKey);
            if (viewRecord == null) {
                viewRecord = new ViewRecord();
                viewRecord.setLabel(formatIndex(hour));
                viewRecordMap.put(cacheKey, viewRecord);
            }

            viewRecord.addRecord(record);
        }

        return new ArrayList<>(viewRecordMap.values());
    }

    /**
     * 校验下载录像任务时长是否太长.
     *
     * @return 下载任务时长是否超过 600 秒
     */
    public boolean isDownloadTaskDurationTooLong() {
        // Uses the full date-time duration, so a segment spanning midnight counts its real length.
        // A failed parse gives -1 and so returns false.
        return getDurationInSeconds() > 600;
    }

    public boolean isUseForDownload() {
        return mUseForDownload;
    }

    public void setUseForDownload() {
        this.mUseForDownload = true;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    /**
     * 取录像兼容的id ： gb_id , 为空则用 channel_id 替代
     */
    public String getCompatibleChannelId() {
        // Only null falls back to the numeric channel id; an empty gb id is returned unchanged.
        return mGbChannelId == null ? String.valueOf(mChannelId) : mGbChannelId;
    }

    public String getGbChannelId() {
        return mGbChannelId;
    }

    public void setGbChannelId(String gbChannelId) {
        mGbChannelId = gbChannelId;
    }

    public String getRecordId() {
        // A missing id is replaced once by a random UUID and kept, so later calls agree.
        // writeToParcel writes the field itself, so an id never read before parceling arrives as
        // null.
        if (mRecordId == null) {
            this.mRecordId = UUID.randomUUID().toString();
        }
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    /**
     * 返回 2024-01-01
     */
    public String getStartDate() {
        return getStartTime().split(" ")[0];
    }

    public String getStartTimeHMS() {
        if (mStartTimeHMS != null) {
            return mStartTimeHMS;
        }
        // The text after the first space, for example "04:10:24", kept for later calls.
        mStartTimeHMS = getStartTime().split(" ")[1];
        return mStartTimeHMS;
    }

    public String getEndTimeHM() {
        // Returns the whole part after the space, seconds included, because getTimeFromText
        // accepts only three fields.
        return getEndTime().split(" ")[1];
    }

    /**
     * 获取录像的开始时间基于当天凌晨的偏移秒数，如：04:10:24的偏移秒数为：15024.
     */
    public int getStartTimeInSeconds() {
        // -1 marks an empty cache; a start of 00:00:00 caches a valid 0.
        if (mStartTimeInSec != -1) {
            return mStartTimeInSec;
        }

        mStartTimeInSec = getTimeFromText(getStartTimeHMS());
        return mStartTimeInSec;
    }

    public int getEndTimeInSeconds() {
        return getTimeFromText(getEndTimeHM());
    }

    /**
     * Empty text, or anything but three ':'-separated fields, gives 0. A non-numeric field throws
     * NumberFormatException.
     */
    private int getTimeFromText(String startTimeHMS) {
        if (TextUtils.isEmpty(startTimeHMS)) {
            return 0;
        }

        String[] timeArr = startTimeHMS.split(":");
        if (timeArr.length != 3) {
            return 0;
        }

        int times = 0;
        times += Integer.parseInt(timeArr[0]) * 3600;
        times += Integer.parseInt(timeArr[1]) * 60;
        times += Integer.parseInt(timeArr[2]);

        return times;
    }

    public long getStartTimeInMillis() {
        return DateUtil.parseToMillis(mStartTime, "yyyy-MM-dd HH:mm:ss");
    }

    public long getEndTimeInMillis() {
        return DateUtil.parseToMillis(mEndTime, "yyyy-MM-dd HH:mm:ss");
    }

    public int getDurationInSecond() {
        if (durationInSecond != -1) {
            return durationInSecond;
        }

        // A time-of-day difference that ignores dates. For 23:50:00 to 00:10:00 the next day it
        // gives 600 - 85800 = -85200, while getDurationInSeconds gives 1200.
        durationInSecond = getEndTimeInSeconds() - getStartTimeInSeconds();

        return durationInSecond;
    }

    /**
     * 返回录像结束点的前一秒.
     */
    public String getEndTimePreSecond() {
        // For an end of 10:05:00, 36300 - 1 = 36299 seconds is formatted. The date is taken from
        // the start, not the end.
        int tempSeconds = getEndTimeInSeconds() - 1;
        String tempHMS = DateUtil.formatElapsedTime(tempSeconds);
        return getStartDate() + " " + tempHMS;
    }

    /**
     * 获取下载录像的文件路径  .mp4格式.
     *
     * @return 这个文件可能还未下载完成，但是已经占用路径了
     */
    public String getFilePath() {
        // isDownloaded and isPartlyDownloaded build the same directory from start date, device,
        // compatible channel, channel name and the stream-type check. Those fields must be set
        // before these are called.
        String directory = DownloadUtils.buildSavePath(getStartDate(), mDeviceId, getCompatibleChannelId(),
                mChannelName, mStreamType == -1);
        return DownloadUtils.getDownloadedFilePath(directory, mStartTime, mEndTime);
    }

    public boolean isDownloaded() {
        String directory = DownloadUtils.buildSavePath(getStartDate(), mDeviceId, getCompatibleChannelId(),
                mChannelName, mStreamType == -1);
        return DownloadUtils.isRecordDownloaded(directory, mStartTime, mEndTime);
    }

    public boolean isDownloading() {
        // Builds a task from this record and asks DownloadTaskWrap.INSTANCE whether it is queued.
        DownloadTask task = DownloadTask.fromRecord(this);
        return DownloadTaskWrap.INSTANCE.isTaskQueued(task);
    }

    public boolean isPartlyDownloaded() {
        String directory = DownloadUtils.buildSavePath(getStartDate(), mDeviceId, getCompatibleChannelId(),
                mChannelName, mStreamType == -1);
        return DownloadUtils.isCloudRecordDownloaded(directory, mStartTime, mEndTime);
    }

    public boolean isTimeInRecord(int seconds) {
        int startTimeInSeconds = getStartTimeInSeconds();
        int durationInSeconds = getDurationInSeconds();
        // Uses a half-open range: with a 10:00:00 start (36000 s) and 300 s duration, 36299 is
        // inside and 36300 is not. A failed duration parse gives -1, so no second matches.
        return seconds >= startTimeInSeconds && seconds - startTimeInSeconds < durationInSeconds;
    }

    /**
     * 返回 分:秒 格式的时长，不带冒号时用 ' 和 '' 分割
     */
    public String getDuration(boolean hasColon) {
        // Minutes are not capped at 59; 3725 s gives "62:05", or "62'05''" without the colon.
        long duration = getDurationInSeconds();
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        if (hasColon) {
            return String.format(Locale.ROOT, "%02d:%02d", minute, second);
        }
        return String.format(Locale.ROOT, "%02d'%02d''", minute, second);
    }

    private int getDurationInSeconds() {
        if (mDurationInSec != -1) {
            return mDurationInSec;
        }

        // Null text becomes empty, which fails to parse and leaves the result at -1.
        String startTime = StringUtils.nullToEmpty(mStartTime);
        String endTime = StringUtils.nullToEmpty(mEndTime);

        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            Date startDate = dateFormat.parse(startTime);
            Date endDate = dateFormat.parse(endTime);

            if (startDate == null || endDate == null) {
                mDurationInSec = -1;
            } else {
                // The Date difference is in milliseconds; dividing by 1000 truncates to whole
                // seconds.
                long duration = (endDate.getTime() - startDate.getTime()) / 1000;
                mDurationInSec = (int) duration;
            }
        } catch (ParseException e) {
            Timber.e(e);
            mDurationInSec = -1;
        }

        // Logs a negative result, from a failed parse or from an end before the start.
        if (mDurationInSec < 0) {
            Timber.e("error occur start time : %s, end time : %s", startTime, endTime);
        }

        return mDurationInSec;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    public void setEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    public Record() {}

    @NonNull
    @Override
    public String toString() {
        return "Record{" + "startTime='" + mStartTime + '\'' + ", endTime='" + mEndTime + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these eight fields travel. On the reading side, device, channel, stream type, flags
        // and caches keep their defaults, with the caches at -1. The order here must match
        // Record(Parcel).
        dest.writeString(mRecordId);
        dest.writeString(mFileName);
        dest.writeInt(mRecordType);
        dest.writeLong(mFileSize);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeString(mAlarmType);
        dest.writeString(mCoverUrl);
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    public Record(Parcel in) {
        mRecordId = in.readString();
        mFileName = in.readString();
        mRecordType = in.readInt();
        mFileSize = in.readLong();
        mStartTime = in.readString();
        mEndTime = in.readString();
        mAlarmType = in.readString();
        mCoverUrl = in.readString();
    }
}
