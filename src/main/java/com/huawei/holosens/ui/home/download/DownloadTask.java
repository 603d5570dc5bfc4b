/*
 * Describes one recording-download job that is stored as a Room row and also shown as a list item.
 * It holds the device and channel, the time span as text, limits for split files, and live status,
 * progress and speed. New tasks come from a Record through the two factory methods, which start
 * with a ready status and a speed of -1. The first constructor is the one Room uses to rebuild
 * rows. Duration and remaining time are parsed from the start and end strings on every call.
 * equals and hashCode treat two tasks as the same download when device, channel, stream type and
 * span match, ignoring status and progress.
 */
package com.huawei.holosens.ui.home.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

/**
 * Room builds a unique index over these six columns, so no two rows may share the same device,
 * both channel ids, span and cloud flag.
 */
@Entity(indices = {@Index(value = {"device_id", "channel_id", "gb_channel_id", "start_time", "end_time", "is_cloud"}, unique = true)})
public class DownloadTask {
    // Room generates the id on insert; tasks built by the factory methods keep 0 until they are
    // saved.
    @PrimaryKey(autoGenerate = true)
    public int taskId;
    @ColumnInfo(name = "device_id")
    public String deviceId;
    @ColumnInfo(name = "channel_id")
    public int channelId;
    @ColumnInfo(name = "gb_channel_id")
    public String gbChannelId;
    @ColumnInfo(name = "channel_name")
    public String channelName;
    @ColumnInfo(name = "stream_type")
    public int streamType;
    // True for cloud recordings; the Record-based constructor derives it from a stream type of -1
    // instead of taking it as a parameter.
    @ColumnInfo(name = "is_cloud")
    public boolean isCloud;
    // Kept as text in yyyy-MM-dd HH:mm:ss layout; the date, hour and duration helpers below split
    // or parse exactly this layout.
    @ColumnInfo(name = "start_time")
    public String startTime;
    @ColumnInfo(name = "end_time")
    public String endTime;
    @ColumnInfo(name = "download_status")
    public int downloadStatus;
    @ColumnInfo(name = "download_status_str")
    public String downloadStatusStr;
    @ColumnInfo(name = "download_progress")
    public int downloadProgress;
    @ColumnInfo(name = "download_file_path")
    public String downloadFilePath;
    // -1 means the speed is not known yet, and getTimeStatusText then shows a calculating text;
    // other values act as a power-of-two divisor in getRemainingTimeText.
    @ColumnInfo(name = "download_speed")
    public int downloadSpeed;
    /**
     * 单个文件单位大小
     */
    @ColumnInfo(name = "max_file_size_mb")
    public String maxFileSizeMb;
    /**
     * 单个文件单位时长
     */
    @ColumnInfo(name = "max_time_length_sec")
    public String maxTimeLengthSec;

    // Room loads rows through this constructor; the two split-limit columns are not parameters, so
    // Room fills them through their public fields.
    public DownloadTask(int taskId, String deviceId, int channelId, String channelName, int streamType, boolean isCloud, String gbChannelId,
                        String startTime, String endTime, int downloadStatus, int downloadSpeed, int downloadProgress,
                        String downloadStatusStr, String downloadFilePath) {
        this.taskId = taskId;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.streamType = streamType;
        this.isCloud = isCloud;
        this.gbChannelId = gbChannelId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.downloadStatus = downloadStatus;
        this.downloadSpeed = downloadSpeed;
        this.downloadProgress = downloadProgress;
        this.downloadStatusStr = downloadStatusStr;
        this.downloadFilePath = downloadFilePath;
    }

    // Builds a task that has not started: status 0 with the ready-to-download text, speed -1 so
    // the time text reads as calculating, and progress and task id left at 0.
    @Ignore
    public DownloadTask(String deviceId, int channelId, String channelName, int streamType, String gbChannelId, String startTime, String endTime, String maxFileSizeMb, String maxTimeLengthSec) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.streamType = streamType;
        // A stream type of -1 marks the task as cloud; any other value makes it local.
        this.isCloud = streamType == -1;
        this.gbChannelId = gbChannelId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.maxFileSizeMb = maxFileSizeMb;
        this.maxTimeLengthSec = maxTimeLengthSec;
        this.downloadSpeed = -1;
        this.downloadStatus = 0;
        this.downloadStatusStr = ResUtils.getString(R.string.ready_to_download);
    }

    // Copies identity and span from the record and leaves both split limits null.
    public static DownloadTask fromRecord(Record record) {
        return new DownloadTask(record.getDeviceId(), record.getChannelId(), record.getChannelName(),
                record.getStreamType(), record.getGbChannelId(),
                record.getStartTime(), record.getEndTime(), null, null);
    }

    // Same as fromRecord, but stores the split limits as decimal strings, so 500 and 60 become
    // "500" and "60".
    public static DownloadTask fromRecordWithIds(Record record, int maxFileSizeMb, int maxTimeLengthSec) {
        return new DownloadTask(record.getDeviceId(), record.getChannelId(), record.getChannelName(),
                record.getStreamType(), record.getGbChannelId(),
                record.getStartTime(), record.getEndTime(), String.valueOf(maxFileSizeMb), String.valueOf(maxTimeLengthSec));
    }

    // The duration part appears in both templates; only the remaining-time part switches between a
    // fixed calculating text (speed -1) and a value computed from progress and speed.
    public String getTimeStatusText() {
        if (downloadSpeed == -1) {
            return String.format(ResUtils.getString(R.string.time_status_calculating), getFormattedDuration(), ResUtils.getString(R.string.remaining_time_calculating));
        }
        return String.format(ResUtils.getString(R.string.time_status), getFormattedDuration(), getRemainingTimeText());
    }

    // Returns true only when the other task is the same download by equals and its status or
    // progress differs; a different or null task gives false.
    public boolean isStatusOrProgressChanged(DownloadTask oldDownloadTask) {
        if (!this.equals(oldDownloadTask)) {
            return false;
        }
        return downloadStatus != oldDownloadTask.getDownloadStatus() || downloadProgress != oldDownloadTask.getDownloadProgress();
    }

    public boolean isCloud() {
        return isCloud;
    }

    // A non-null but empty GB id still counts as present, which decides how equals, hashCode and
    // getChannelIdentifier pick the channel.
    public boolean hasGbChannelId() {
        return gbChannelId != null;
    }

    // Strictly more than 15 seconds; an unparsable span yields -1 and so counts as short.
    public boolean isLongDuration() {
        return getDurationSeconds() > 15;
    }

    // Starts at -1 and is skipped by Room, equals and hashCode.
    @Ignore
    public int position = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadStatusStr() {
        return downloadStatusStr;
    }

    public void setDownloadStatusStr(String downloadStatusStr) {
        this.downloadStatusStr = downloadStatusStr;
    }

    public void setMaxFileSizeMb(String maxFileSizeMb) {
        this.maxFileSizeMb = maxFileSizeMb;
    }

    public void setMaxTimeLengthSec(String maxTimeLengthSec) {
        this.maxTimeLengthSec = maxTimeLengthSec;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getFormattedDuration() {
        long durationSeconds = getDurationSeconds();
        return formatDuration(durationSeconds);
    }

    // Chooses the largest unit by strict greater-than. For example, 3725 gives 1 h 2 min 5 s,
    // while exactly 3600 falls to the minute branch as 60 min 0 s. Exactly 60 falls to the seconds
    // branch, anything over 86400 returns the more-than-one-day text, and a negative value such as
    // -1 also ends in the seconds branch.
    public final String formatDuration(long durationSeconds) {
        if (durationSeconds > 3600 * 24) {
            return AppUtils.getStringById(R.string.more_than_1_day);
        } else if (durationSeconds > 3600) {
            int hours = (int) (durationSeconds / 3600);
            int minutes = (int) ((durationSeconds % 3600) / 60);
            int seconds = (int) (durationSeconds % 60);
            return String.format(AppUtils.getStringById(R.string.hour_min_second_format), hours, minutes, seconds);
        } else if (durationSeconds > 60) {
            int minutes = (int) (durationSeconds / 60);
            int seconds = (int) (durationSeconds % 60);
            return String.format(AppUtils.getStringById(R.string.min_second_format), minutes, seconds);
        } else {
            return String.format(AppUtils.getStringById(R.string.second_format), durationSeconds);
        }
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    // Uses the GB id whenever it is non-null, otherwise the numeric channel id as text, e.g. 3
    // gives "3".
    public String getChannelIdentifier() {
        return hasGbChannelId() ? gbChannelId : String.valueOf(channelId);
    }

    // Status, progress, speed, position and task id are not compared, so a saved row and a fresh
    // copy of the same clip are equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DownloadTask that = (DownloadTask) o;

        if (!Objects.equals(deviceId, that.getDeviceId())) {
            return false;
        }
        // When either side has a GB id, both must carry the same GB id. Otherwise the numeric
        // channel ids are compared.
        if (hasGbChannelId() || that.hasGbChannelId()) {
            if (!Objects.equals(gbChannelId, that.getGbChannelId())) {
                return false;
            }
        } else {
            if (channelId != that.getChannelId()) {
                return false;
            }
        }
        // Stream type is compared here rather than the cloud flag; the Record-based constructor
        // derives the flag from stream type.
        if (streamType != that.getStreamType()) {
            return false;
        }
        if (!Objects.equals(startTime, that.getStartTime())) {
            return false;
        }
        return Objects.equals(endTime, that.getEndTime());
    }

    // Date part before the first space; startTime must be non-null.
    public String getStartDate() {
        return startTime.split(" ")[0];
    }

    // Returns an empty string when either the device id or getChannelIdentifier is null or empty.
    public String getDeviceChannelPath() {
        String channelIdentifier = getChannelIdentifier();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelIdentifier)) {
            return "";
        }

        return deviceId + "/" + channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    // Adds the hashes of the fields equals uses, picking the GB id or the numeric channel id by
    // the same rule, so equal tasks always hash alike.
    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = result + (hasGbChannelId() ? gbChannelId.hashCode() : channelId);
        result = result + streamType;
        result = result + (startTime != null ? startTime.hashCode() : 0);
        result = result + (endTime != null ? endTime.hashCode() : 0);
        return result;
    }

    // Parses both ends after StringUtils.normalize and returns the whole seconds between them;
    // 10:00:00 to 10:01:30 on one day gives 90. A parse failure or a null Date leaves -1, and an
    // end before the start gives a negative value.
    public long getDurationSeconds() {
        String start = StringUtils.normalize(startTime);
        String end = StringUtils.normalize(endTime);

        long durationSeconds = -1;
        try {
            // A fresh formatter per call avoids sharing SimpleDateFormat state across threads, and
            // Locale.ROOT keeps parsing independent of the device language.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            Date startTimeDate = format.parse(start);
            Date endTimeDate = format.parse(end);
            if (startTimeDate != null && endTimeDate != null) {
                durationSeconds = (endTimeDate.getTime() - startTimeDate.getTime()) / 1000;
            }
        } catch (ParseException ignored) {
        }

        // Both a failed parse (-1) and an end before the start reach this log line.
        if (durationSeconds < 0) {
            Timber.e("error occur start time : %s, end time : %s", start, end);
        }

        return durationSeconds;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGbChannelId() {
        return gbChannelId;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getMaxFileSizeMb() {
        return maxFileSizeMb;
    }

    public String getMaxTimeLengthSec() {
        return maxTimeLengthSec;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes identity, span and status text; progress, speed and task id are left out.
        return "DownloadTask{" +
                ", mDeviceId='" + deviceId + '\'' +
                ", mChannelId=" + channelId +
                ", mGbChannelId=" + gbChannelId +
                ", mChannelName='" + channelName + '\'' +
                ", mStreamType='" + streamType + '\'' +
                ", mStartTime='" + startTime + '\'' +
                ", mEndTime='" + endTime + '\'' +
                ", status=" + downloadStatusStr + '\'' +
                '}';
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    // Rounds the start down to the hour and pads it to two digits: 09:41:07 gives 09:00 and
    // 14:05:00 gives 14:00. A start without a space-separated time or an integer hour throws.
    public String getStartHourLabel() {
        String time = startTime.split(" ")[1];
        int hour = Integer.parseInt(time.split(":")[0]);
        String hourString = "";
        if (hour < 10) {
            hourString = "0";
        }
        return hourString + hour + ":" + "00";
    }

    public String getStartTime() {
        return startTime;
    }

    // Midnight of the start date in the same text layout, so only the time part is replaced.
    public String getStartOfDay() {
        String date = startTime.split(" ")[0];
        return date + " " + "00:00:00";
    }

    public int getStreamType() {
        return streamType;
    }

    // Scales the unfinished share of the duration down by 2 to the power of speed. With progress
    // 40, a 600-second span and speed 1, (60 × 600 / 100.0) / 2 = 180, shown as 3 min 0 s; speed 0
    // would leave 360. The long cast drops any fraction.
    public String getRemainingTimeText() {
        long remainingSeconds = (long) (((100 - downloadProgress) * getDurationSeconds() / 100.0) / (Math.pow(2, downloadSpeed)));
        return formatDuration(remainingSeconds);
    }
}
