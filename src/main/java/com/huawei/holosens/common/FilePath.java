/*
 * Builds File paths inside three roots: the app's external cache directory, its external files
 * directory and shared external storage. Each root gets an APP_NAME folder. The first two also
 * take a leading subdirectory that should be one of the string constants below. Any further names
 * are joined on one level at a time. deleteAllFilesInApp uses the same builders to find the
 * per-user and cached folders it removes, so a path built for writing and the path later deleted
 * always come from the same code.
 */
package com.huawei.holosens.common;

import android.os.Environment;

import com.huawei.holosens.App;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public enum FilePath {
    /**
     * Sole instance, so callers write FilePath.TOOL.buildFilesPath(...).
     */
    TOOL;
    public static final String DOWNLOADS = "downloads";
    public static final String CAPTURE = "capture";
    public static final String VIDEO = "video";
    public static final String SCENE = "scene";
    public static final String AP = "ap";
    public static final String HEAD = "head";
    public static final String ALARMIMAGE = "alarmimage";
    public static final String ALARMIMAGE_JAV = "alarmimage_jav";
    public static final String ALARMIMAGE_DETAIL = "alarmimage_detail";
    public static final String FACEIMAGE = "faceImage";
    public static final String ALARM_VOICE = "alarm_voice";
    public static final String CLOUD_VOICE = "cloud_voice";
    public static final String LOG_APP = "log_app";
    public static final String LOG_CLOUD = "log_cloud";
    public static final String LOGPUSH = ".logpush";

    private static final String APP_NAME = "HoloSens";

    /**
     * Both markers are kept only in source and leave nothing in the class file. They label which
     * group of constants a parameter expects.
     */
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilesSubDirName {
    }
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheSubDirName {
    }
    /**
     * Appends each name as a child of the previous result. For example, dir ".../downloads" with
     * names "u1" and "a.mp4" gives ".../downloads/u1/a.mp4". With no extra names, dir comes back
     * unchanged. If dir is null, the first name becomes a relative path.
     */
    private File buildCommonPath(File dir, String... subDirNames) {
        File result = dir;
        for (String name:subDirNames) {
            if (result == null) {
                result = new File(name);
            } else {
                result = new File(result, name);
            }
        }
        return result;
    }

    public File buildCachedPath(@CacheSubDirName String subDirName, String... subDirNames) {
        // The prefix string ends with a separator, so subDirName is appended directly with no
        // extra slash.
        String path = App.getInstance().getExternalCacheDir().getPath() + File.separator + APP_NAME + File.separator;
        File dir = new File(path + subDirName);
        return buildCommonPath(dir, subDirNames);
    }

    public File buildExternalPath(String... subDirNames) {
        // Unlike the other two builders, there is no leading subdirectory parameter, so every name
        // goes through buildCommonPath.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + APP_NAME + File.separator;
        File dir = new File(path);
        return buildCommonPath(dir, subDirNames);
    }

    public File buildFilesPath(@FilesSubDirName String subDirName, String... subDirNames) {
        // Passing null to getExternalFilesDir selects the root of the app's external files area,
        // not a typed subfolder.
        String path = App.getInstance().getExternalFilesDir(null).getPath() + File.separator + APP_NAME + File.separator;
        File dir = new File(path + subDirName);
        return buildCommonPath(dir, subDirNames);
    }

    /**
     * The downloads, capture and video folders are removed only for the given user. The four image
     * cache folders are removed whole, with no user segment. Other folders such as scene, ap and
     * the log folders are not passed to deleteFile here.
     */
    public void deleteAllFilesInApp(String userId) {
        FileUtil.deleteFile(buildFilesPath(DOWNLOADS, userId));
        FileUtil.deleteFile(buildFilesPath(CAPTURE, userId));
        FileUtil.deleteFile(buildFilesPath(VIDEO, userId));
        FileUtil.deleteFile(buildCachedPath(HEAD));
        FileUtil.deleteFile(buildCachedPath(ALARMIMAGE));
        FileUtil.deleteFile(buildCachedPath(ALARMIMAGE_JAV));
        FileUtil.deleteFile(buildCachedPath(ALARMIMAGE_DETAIL));
    }

}
