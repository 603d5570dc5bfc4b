/*
 * Finds downloaded record files on disk and builds their save paths. Local records are matched by
 * a file-name suffix built from the requested times; cloud records are matched by parsing each
 * file's start time and duration and testing them against the requested range. The downloaded
 * checks take the first match and confirm it with RecordFileChecker.exists.
 */
package com.huawei.holosens.ui.home.download;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.home.data.model.RecordDownloadResult;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.text.DateFormat;

import timber.log.Timber;

public class DownloadUtils {
    public static File[] findRecordFiles(@NonNull String root, @NonNull String startTime, String endTime) {
        return listRecordFiles(root, startTime, endTime, false);
    }

    /**
     * Spaces and colons become hyphens, so "12:30:05" turns into "12-30-05"; endTime must be
     * non-null here. listFiles returns null when root is not a directory or an I/O error occurs.
     */
    public static File[] listRecordFiles(@NonNull String root, @NonNull String startTime, String endTime, boolean isCloud) {
        startTime = startTime.replace(" ", "-").replace(":", "-");
        endTime = endTime.replace(" ", "-").replace(":", "-");

        final File dir = new File(root);

        if (!isCloud) {
            // Only the suffix "_<start>_<end>.mp4" is tested, so any file-name prefix is accepted.
            final String postfix = String.format("_%s_%s.mp4", startTime, endTime);
            return dir.listFiles((parent, fileName) -> fileName.endsWith(postfix));
        } else {
            final DateFormat dateFormat = RecordDownloadResult.getDateTimeFormat();
            long timestampStart = DateUtil.parseWithFormat(startTime, dateFormat);
            long timestampEnd = DateUtil.parseWithFormat(endTime, dateFormat);
            // A negative value (DateUtil's -1) signals a parse failure, and an unparseable bound
            // gives no files.
            if (timestampStart < 0 || timestampEnd < 0) {
                return new File[0];
            }

            return dir.listFiles((parent, fileName) -> inTimeRange(dateFormat, timestampStart, timestampEnd, parent, fileName));
        }
    }

    /**
     * 获取录像下载后的全路径名
     *
     * @param root      存储路径
     * @param startTime 录像开始时间
     * @param endTime   录像结束时间
     * @return file path
     */
    @NonNull
    public static String getDownloadedFilePath(@NonNull String root, @NonNull String startTime, @NonNull String endTime) {
        // Only the first listed match is checked; an empty string means not found or not complete.
        File[] recordFiles = findRecordFiles(root, startTime, endTime);

        if (recordFiles == null || recordFiles.length == 0 || !RecordFileChecker.exists(recordFiles[0])) {
            Timber.e("download file not found or not download complete!");
            return "";
        }


        return FileUtil.getCanonicalPathOrThrow(recordFiles[0]);
    }

    /**
     * With device d1, channel c2 and a cloud record, this builds DIR_RECORD_DOWNLOAD +
     * userId/entId/d1_c2/cloud/fileStrDate/newRecordName.
     */
    public static String buildSavePath(String fileStrDate, String deviceId, String channelId, String newRecordName, boolean isCloudRecord) {
        String userId = AppUtils.getUserId();
        String entId = AppUtils.getCurrentEnterprise();
        String cloudPath = isCloudRecord ? (File.separator + "cloud") : "";
        String saveRecordPath = AppConsts.DIR_RECORD_DOWNLOAD + userId + File.separator + entId + File.separator + deviceId + "_" + channelId + cloudPath
                + File.separator + fileStrDate + File.separator + newRecordName;
        Timber.d("save path : %s", saveRecordPath);
        return saveRecordPath;
    }

    public static boolean isRecordDownloaded(@NonNull String root, @NonNull String startTime, String endTime) {
        File[] filePath = findRecordFiles(root, startTime, endTime);
        return filePath != null && filePath.length > 0 && RecordFileChecker.exists(filePath[0]);
    }

    public static boolean isCloudRecordDownloaded(@NonNull String root, @NonNull String startTime, String endTime) {
        File[] filePath = listRecordFiles(root, startTime, endTime, true);
        return filePath != null && filePath.length > 0 && RecordFileChecker.exists(filePath[0]);
    }

    private static boolean inTimeRange(DateFormat dateFormat, long timestampStart, long timestampEnd, File parent, String fileName) {
        final Pair<String, Long> startTimeAndDuration = RecordDownloadResult.getStartTimeAndDuration(fileName, false);
        if (startTimeAndDuration == null) {
            return false;
        }

        final String fileStartTime = startTimeAndDuration.first;
        final Long duration = startTimeAndDuration.second;

        if (TextUtils.isEmpty(fileStartTime) || duration == null) {
            return false;
        }

        long fileTs = DateUtil.parseWithFormat(fileStartTime, dateFormat);
        // A file start that cannot be parsed (DateUtil's -1) matches nothing, like the bounds above.
        if (fileTs < 0) {
            return false;
        }

        // The duration is added directly to the parsed start, so both must share units.
        long fileEndTs = fileTs + duration;

        // For a range of 1000 to 2000, a file from 1800 lasting 500 overlaps and matches, while
        // one starting at 2000 does not. When start equals end, say 1000, files spanning 400 to
        // 1000 or 1000 to 1600 also match.
        boolean isWholeDayReq = (timestampStart == timestampEnd) && (fileEndTs == timestampStart || fileTs == timestampEnd);
        return isWholeDayReq || fileEndTs > timestampStart && fileTs < timestampEnd;
    }
}
