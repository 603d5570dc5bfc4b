/*
 * Collects static helpers for the app's local files: resolving content and file Uris to paths,
 * moving legacy directories to their new locations, appending text logs under the app log
 * directory, creating and deleting files and directories, and saving pictures or videos into the
 * media store. Moves and copies are gated by path checks: isAllowedPath matches a raw string
 * against a fixed set of app directory prefixes, and isSafePath applies that test to the canonical
 * path. Saving media runs saveToMediaStore to insert a row, copyFileToUri to fill it, then
 * notifyMediaScanner to publish it. Log writers pick one of seven fixed files through getLogFile's
 * numeric type.
 */
package com.huawei.holosens.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.huawei.holosens.App;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.ui.mine.file.data.model.LocalFileType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 文件工具类
 *
 */
public class FileUtil {
    /**
     * 根据 Uri 获取文件路径，仅支持 content 与 file 两种 scheme
     *
     * @param context 上下文
     * @param uri     文件 Uri
     * @return 文件路径，不支持的 scheme 返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // The scheme comparison ignores case. A content Uri goes through resolvePath, which also
        // handles provider document Uris, a file Uri yields its path part, and any other scheme
        // yields null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return resolvePath(context, uri);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Resolves a content Uri to a filesystem path by reading the media store's data column.
     * Document Uris are dispatched by provider authority (media, downloads, external storage),
     * other content Uris are queried directly, and the result is null when nothing matches or the
     * query fails.
     */
    @SuppressLint("NewApi")
    public static String resolvePath(Context context, Uri uri) {
        String imagePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if (FileUtil.isMediaDocument(uri)) {
                // A media document id has the form type:rowId, so "image:42" gives the type
                // "image" and the selection argument "42", which is matched against the _ID
                // column; an id without a colon makes the [1] index throw
                // ArrayIndexOutOfBoundsException, which is not caught here.
                String id = documentId.split(":")[0];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[]{documentId.split(":")[1]};
                Uri contentUri = null;
                if ("image".equals(id)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(id)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(id)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // For a type other than image, video or audio, contentUri stays null and is passed
                // to queryDataColumn as is; that method swallows any exception from the query and
                // returns null.
                imagePath = queryDataColumn(context, contentUri, selection, selectionArgs);
            } else if (FileUtil.isDownloadsDocument(uri)) {
                // The document id is parsed as a number, so a non-numeric id leaves the result
                // null.
                try {
                    // The numeric id is appended as the last segment of the public downloads Uri,
                    // and that row is then queried with no selection.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(documentId));
                    imagePath = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    Timber.e("exception happened: %s", e.getMessage());
                }
            } else if (FileUtil.isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume is mapped, so "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg". Other volumes, or an id without a colon,
                // leave the path null.
                if (split.length >= 2 && "primary".equalsIgnoreCase(split[0])) {
                    imagePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A content Uri that is not a document Uri is queried directly for its data column.
            imagePath = FileUtil.queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // Unlike getPathFromUri, this comparison is case-sensitive.
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * The checks and deletions run on a new named thread, off the caller's thread. Each log file
     * is deleted outright, not truncated, once it exceeds its cap: 10 MB for the network error (0)
     * and crash (2) logs, and 5 MB for the other five. getLogFile also creates the log directory
     * if it is missing.
     */
    public static void checkLogFileSizes() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteIfOversized(getLogFile(0), 10 * 1024 * 1024);
                deleteIfOversized(getLogFile(1), 5 * 1024 * 1024);
                deleteIfOversized(getLogFile(2), 10 * 1024 * 1024);
                deleteIfOversized(getLogFile(3), 5 * 1024 * 1024);
                deleteIfOversized(getLogFile(4), 5 * 1024 * 1024);
                deleteIfOversized(getLogFile(5), 5 * 1024 * 1024);
                deleteIfOversized(getLogFile(6), 5 * 1024 * 1024);
            }
        }, "log_file_size_test").start();
    }

    /**
     * Returns true when the copy must be refused, and false only when every check passes. The
     * source must exist and be a regular, readable file, and the canonical paths of both source
     * and destination must start with an allowed app directory. The destination itself may be
     * absent.
     */
    public static boolean canCopyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            Timber.e("copyFile: " + " oldFile not exist.");
            return true;
        } else if (!oldFile.isFile()) {
            Timber.e("copyFile: " + " oldFile not file.");
            return true;
        } else if (!oldFile.canRead()) {
            Timber.e("copyFile: " + " oldFile cannot read.");
            return true;
        }

        File newFile = new File(newPath);
        // The destination is checked only by canonical path, not by existence, so a new file can
        // be the target.
        if (!isSafePath(oldFile) || !isSafePath(newFile)) {
            Timber.e("copyFile: " + "path verification failed.");
            return true;
        }
        return false;
    }

    /**
     * 是否是下载文件类型
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // Matching uses the provider authority alone and is exact and case-sensitive; the two
        // checks below work the same way.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 是否是外部存储文件
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 是否是媒体文件
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 检查移动文件路径
     *
     * @param fromFile 移动源文件
     * @param toDir    移动结果存放的文件目录
     * @return true: 错误（无需移动，并可以继续往下面执行），false: 无错误
     */
    public static boolean checkMoveTarget(File fromFile, File toDir) {
        // A null argument, or source and target with the same raw path, ends the move with true. A
        // missing target directory is created with mkdirs, and a failure there is only logged. An
        // existing target that is not a directory throws IllegalArgumentException rather than
        // returning.
        if (fromFile == null || toDir == null) {
            return true;
        }
        if (fromFile.getPath().equals(toDir.getPath())) {
            return true;
        }
        if (!toDir.exists()) {
            boolean success = toDir.mkdirs();
            Timber.d("make dir %s", success ? "success" : "fail");
        } else if (!toDir.isDirectory()) {
            throw new IllegalArgumentException("target must is directory!!!");
        }
        return false;
    }

    public static boolean isBlank(String text) {
        // Null, empty, or made only of characters that Character.isWhitespace accepts counts as
        // blank; for example, a string of spaces and tabs is blank, while " a" is not.
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); ++i) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 录像下载列表中的路径信息需要替换
     */
    public static void replaceInRecordList() {
        // Every occurrence of the old record download directory in the download record list file
        // is rewritten to the new directory, so the stored paths point where migrateDownloadDirs
        // moved the files.
        replaceInFile(AppConsts.DOWNLOAD_RECORD_LIST_FILE, AppConsts.DIR_RECORD_DOWNLOAD_PREV,
            AppConsts.DIR_RECORD_DOWNLOAD);
    }

    /**
     * File (or directory) to be moved
     *
     * @param fromFile 移动源文件
     * @param toDir    移动结果存放的文件目录
     * @param delete   true: 目标已存在时跳过该文件；false: 自动重命名
     * @return 移动成功的目标文件路径集合
     */
    public static List<String> moveFiles(File fromFile, File toDir, boolean delete) {
        // Moves fromFile, or each entry of it when it is a directory, into toDir, recursing into
        // subdirectories, and returns the destination path of every moved entry. The result is
        // null, not an empty list, when checkMoveTarget rejects the arguments or the source
        // directory cannot be listed.
        List<String> result = new ArrayList<>();
        if (checkMoveTarget(fromFile, toDir)) {
            return null;
        }

        String filePathFrom = fromFile.getPath();
        String toDirPath = toDir.getPath();

        String[] filesList = null;
        // For a single file, the parent becomes the base path and the name becomes the only entry,
        // so the loop handles files and directories the same way; for example, /a/b.jpg with toDir
        // /c moves /a/b.jpg to /c/b.jpg.
        if (fromFile.isDirectory()) {
            filesList = fromFile.list();
            filePathFrom = fromFile.getPath();
        } else {
            // fromFile is a file, get its parent.
            filePathFrom = fromFile.getParent();
            filesList = new String[] {fromFile.getName()};
        }

        if (filesList == null) {
            return null;
        }

        // For Each file/directory
        for (String file : filesList) {
            File fileFrom = new File(filePathFrom + File.separator + file);
            File fileTo = new File(toDirPath + File.separator + file);

            List<String> child;

            // 子目录递归移动
            if (fileFrom.isDirectory() && !ArrayUtil.isEmpty(child = moveFiles(fileFrom, fileTo, delete))) {
                result.addAll(child);
            } else {
                // When the target name is free, the entry is moved directly. A failed move returns
                // null and is left out of the result.
                if (!fileTo.exists()) {
                    // 目标文件夹中没有源文件，直接移动
                    String path = moveFile(fileFrom, fileTo);
                    if (path != null && path.length() != 0) {
                        result.add(path);
                    }
                } else if (!delete) {
                    // 目标已存在，重命名文件后移动
                    String path = moveFile(fileFrom, new File(uniqueFileName(fileTo.getPath())));
                    if (path != null && path.length() != 0) {
                        result.add(path);
                    }
                }
            }
        }

        // 当执行运行到此处时，如果 fromFile 是文件夹，且是空文件夹的情况下 可以删除 fromFile
        if (fromFile.isDirectory() && ArrayUtil.isEmptyArray(fromFile.list())) {
            boolean success = fromFile.delete();
            Timber.d("delete %s", success ? "success" : "fail");
        }
        return result;
    }

    /**
     * 迁移下载地址
     */
    public static void migrateDownloadDirs() {
        // delete is true here, so a file whose name already exists in the new directory stays in
        // the old one, and the old directory is kept.
        moveFiles(new File(AppConsts.DIR_RECORD_DOWNLOAD_PREV), new File(AppConsts.DIR_RECORD_DOWNLOAD), true);
    }

    /**
     * Moves a file from src to dst. <br>
     * Uses {@link Files#move} on Android 8.0 and above, otherwise {@link File#renameTo}.
     *
     * @param src source file
     * @param dst destination file
     * @return destination path, or {@code null} if the move was unsuccessful
     */
    public static String moveFile(File src, File dst) {
        // From API 26, Files.move is called without REPLACE_EXISTING, so an existing dst raises an
        // IOException, which is logged and gives null. Older releases use renameTo, which reports
        // failure only as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.move(src.toPath(), dst.toPath());
                return dst.getPath();
            } catch (IOException e) {
                Timber.e("exception happened: %s", e.getMessage());
            }
        } else {
            if (src.renameTo(dst)) {
                return dst.getPath();
            }
        }
        return null;
    }

    /**
     * 迁移抓拍的存放地址
     */
    public static void migrateCaptureDirs() {
        // Same skip-on-conflict behavior as migrateDownloadDirs, applied to the capture directory.
        moveFiles(new File(AppConsts.CAPTURE_PATH_PREV), new File(AppConsts.CAPTURE_PATH), true);
    }

    /**
     * 迁移关联场景的存放地址
     */
    public static void migrateScenePath() {
        // Same skip-on-conflict behavior, applied to the scene directory.
        moveFiles(new File(AppConsts.SCENE_PATH_PREV), new File(AppConsts.SCENE_PATH), true);
    }

    /**
     * 录像文件存放地址迁移
     */
    public static void migrateVideoPath() {
        // Same skip-on-conflict behavior, applied to the video directory.
        moveFiles(new File(AppConsts.VIDEO_PATH_PREV), new File(AppConsts.VIDEO_PATH), true);
    }

    /**
     * 判断路径是否合理，路径不合理导致应用安全性隐患
     * 路径合理：以应用允许的目录开头
     *
     * @param filePath 文件路径
     * @return true：合理，false：不合理
     */
    public static boolean isAllowedPath(String filePath) {
        // Null or empty is rejected. The test is a plain string prefix match against six app
        // directories and does not resolve ".." segments; isSafePath and toSafeFile canonicalize
        // the path before relying on it.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.startsWith(AppConsts.APP_PATH) ||
                filePath.startsWith(AppConsts.APP_MEDIA_PATH) ||
                filePath.startsWith(AppConsts.CAPTURE_ALBUM_PATH) ||
                filePath.startsWith(AppConsts.CAPTURE_ALBUM_VIDEO_PATH) ||
                filePath.startsWith(AppConsts.LOCAL_MEDIA_SAVE_PATH_Q) ||
                filePath.startsWith(AppConsts.QR_PATH);
    }

    /**
     * 替换自动录制列表中本地文件存放位置
     *
     * @param srcFile 源文件全路径名
     * @param oldstr  源文件字符串
     * @param newStr  替换的字符串
     * @return true：替换成功
     */
    public static boolean replaceInFile(String srcFile, String oldstr, String newStr) {
        File file = new File(srcFile);
        // A missing file counts as success, since there is nothing to rewrite.
        if (!file.exists()) {
            return true;
        }
        // The whole file is buffered in memory with each line rewritten, and only then reopened
        // for writing. Opening the FileWriter truncates the file, which would lose input not yet
        // read. Line endings become the platform separator, and a separator follows the last line
        // even if the original had none.
        try (FileReader fr = new FileReader(file); BufferedReader br = new BufferedReader(fr)) {
            CharArrayWriter tempStream = new CharArrayWriter();
            String line;
            while ((line = br.readLine()) != null) {
                tempStream.write(line.replace(oldstr, newStr));
                // 换行符
                tempStream.append(System.getProperty("line.separator"));
            }
            // 写入到源文件
            try (FileWriter out = new FileWriter(file)) {
                // writeTo copies the buffered characters into the writer, which try-with-resources
                // then flushes and closes; any exception is logged and the method returns false.
                tempStream.writeTo(out);
                tempStream.close();
                return true;
            } catch (Exception e) {
                Timber.e(e);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }

    /**
     * @param content 日志内容
     * @param file    日志文件
     */
    public static void appendLog(String content, File file) {
        // Appends in GBK: a timestamp line, the content, a "==========" line, then a blank line,
        // so the entries in one file stay delimited. IO errors are only logged.
        try (FileOutputStream stream = new FileOutputStream(file, true); BufferedWriter writer =
                new BufferedWriter(new OutputStreamWriter(stream, "GBK"))) {
            writer.write(DateUtil.getCurrentDateTime());
            writer.write(System.lineSeparator());
            writer.write(content);
            writer.write(System.lineSeparator());
            writer.write("==========");
            writer.write(System.lineSeparator() + System.lineSeparator());
        } catch (IOException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
    }

    public static void appendLogEntry(String logMsg, File file, String time) {
        // Unlike appendLog, the caller supplies the timestamp and no separator line is written.
        // saveLogAsync captures the time on the calling thread, so queued entries carry the moment
        // they were logged rather than the moment they were written.
        try (FileOutputStream fos = new FileOutputStream(file, true); BufferedWriter bufw =
                new BufferedWriter(new OutputStreamWriter(fos, "GBK"))) {
            bufw.write(time);
            bufw.write(System.lineSeparator());
            bufw.write(logMsg);
            // 换行符
            bufw.write(System.lineSeparator() + System.lineSeparator());
        } catch (IOException e) {
            Timber.d("write file error");
        }
    }

    /**
     * Maps log types 0 to 6 to fixed file names in the log directory, creating that directory on
     * each call if it is missing; any other type throws IllegalArgumentException. The names are
     * joined to the directory path without a separator, so that path constant must end with one.
     */
    public static File getLogFile(int logType) {
        String logPath = AppConsts.LOG_APP_PATH;
        File logFile;
        File parent = new File(logPath);
        if (!parent.exists()) {
            boolean success = parent.mkdirs();
            Timber.d("make dir %s", success ? "success" : "fail");
        }
        if (logType == 0) {
            logFile = new File(logPath + "network_request_err_log.txt");
        } else if (logType == 1) {
            logFile = new File(logPath + "play_util.txt");
        } else if (logType == 2) {
            logFile = new File(logPath + "crash_exception.txt");
        } else if (logType == 3) {
            logFile = new File(logPath + "push_log.txt");
        } else if (logType == 4) {
            logFile = new File(logPath + "network_quality.txt");
        } else if (logType == 5) {
            logFile = new File(logPath + "sdk_event.txt");
        } else if (logType == 6) {
            logFile = new File(logPath + "purchase_log.txt");
        } else {
            throw new IllegalArgumentException("invalid log file type");
        }
        return logFile;
    }

    /**
     * 在媒体库 DCIM 目录中创建文件并打开输出流
     *
     * @param fileName 文件名
     * @param isImage  true：图片，false：视频
     * @return 输出流
     * @throws FileNotFoundException 插入媒体库失败
     */
    public static OutputStream openMediaStoreOutputStream(String fileName, boolean isImage)
            throws FileNotFoundException {
        // Inserts a new image or video row named after fileName and returns a stream onto it. On
        // API 29 and later, RELATIVE_PATH places the row in a DCIM subfolder; earlier releases use
        // the media store's default location. A null insert result is turned into
        // FileNotFoundException, so callers handle both failures alike.
        ContentValues values = new ContentValues();
        values.put("description", fileName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, isImage ? "image/*" : "video/*");
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/HoloSens");
        }
        ContentResolver resolver = App.getContext().getContentResolver();
        Uri insertUri = resolver.insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Timber.d("insertUri: %s", insertUri);
        if (insertUri == null) {
            Timber.e("insertUri is null");
            throw new FileNotFoundException("insertUri is null");
        }
        return resolver.openOutputStream(insertUri);
    }

    /**
     * 打开文件输出流，Android 10 及以上写入媒体库
     *
     * @param filePath 文件路径
     * @param isImage  true：图片，false：视频
     * @return 输出流
     * @throws FileNotFoundException 文件无法打开
     */
    public static OutputStream openFileOutputStream(String filePath, boolean isImage)
            throws FileNotFoundException {
        // From API 29, only the file name of filePath is kept and its directory is ignored;
        // earlier releases write straight to filePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return openMediaStoreOutputStream(new File(filePath).getName(), isImage);
        }
        return new FileOutputStream(filePath);
    }

    public static void writeCrashLog(String content) {
        // Type 2 is the crash log file.
        appendLog(content, getLogFile(2));
    }

    /**
     * 异步记录日志
     *
     * @param logMsg  日志内容
     * @param logType 类型: 3-推送
     */
    public static void saveLogAsync(String logMsg, int logType) {
        // Does nothing when logging is disabled. getLogFile runs inside the task, so the
        // IllegalArgumentException for an invalid type is caught there and only logged, never
        // reaching the caller.
        if (!AppUtils.isLogEnabled()) {
            return;
        }
        String time = DateUtil.getCurrentDateTime();

        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = getLogFile(logType);
                    FileUtil.appendLogEntry(logMsg, file, time);
                } catch (Exception e) {
                    Timber.d("save file error");
                }
            }
        });
    }

    /**
     * 迁移抓拍文件
     */
    public static void migrateCaptureFiles() {
        // One of the five steps FileMigrationTask runs in order: captures, videos, scenes,
        // download directory, then the record list rewrite.
        FileUtil.migrateCaptureDirs();
    }

    /**
     * 记录播放情况
     *
     * @param formatLogMsg 格式化日志字符串
     * @param logArgs 日志数据
     */
    public static void logPlay(String formatLogMsg, Object... logArgs) {
        // Formats with the default locale, sends the text to Timber, and appends it to the play
        // log (type 1) on the calling thread.
        String message = String.format(formatLogMsg, logArgs);
        Timber.d(message);
        appendLog(message, getLogFile(1));
    }

    /**
     * 迁移视频文件
     */
    public static void migrateVideoFiles() {
        FileUtil.migrateVideoPath();
    }

    /**
     * 记录网络请求错误
     *
     * @param logMsg 日志内容
     */
    public static void logNetworkError(String logMsg) {
        appendLog(logMsg, getLogFile(0));
    }

    /**
     * 迁移场景文件
     */
    public static void migrateSceneFiles() {
        FileUtil.migrateScenePath();
    }

    /**
     * 记录网络质量
     *
     * @param logMsg 日志内容
     * @param async  是否异步
     */
    public static void logNetworkQuality(String logMsg, boolean async) {
        // The async path goes through saveLogAsync and obeys its log-enabled switch and plain
        // entry format. The synchronous path writes whether or not logging is enabled and uses
        // appendLog's separator format.
        if (async) {
            saveLogAsync(logMsg, 4);
        } else {
            appendLog(logMsg, getLogFile(4));
        }
    }

    /**
     * 迁移录像文件下载信息
     */
    public static void migrateDownloadFiles() {
        FileUtil.migrateDownloadDirs();
    }

    /**
     * 记录购买日志
     *
     * @param logMsg 日志内容
     */
    public static void logPurchase(String logMsg) {
        appendLog(logMsg, getLogFile(6));
    }

    /**
     * 迁移录像下载列表中的路径
     */
    public static void migrateRecordFiles() {
        FileUtil.replaceInRecordList();
    }

    /**
     * 记录推送信息
     *
     * @param logMsg 日志内容
     */
    public static void logPushMessage(String logMsg) {
        appendLog(logMsg, getLogFile(3));
    }

    public static void deleteIfOversized(File file, long maxLen) {
        // Plain delegate: a file is deleted only when strictly larger than maxLen.
        deleteIfLargerThan(file, maxLen);
    }

    /**
     * 记录SDK事件日志
     * @param formatLogMsg 日志信息
     * @param logArgs 日志数据
     */
    public static void logSdkEvent(String formatLogMsg, Object... logArgs) {
        String message = String.format(formatLogMsg, logArgs);
        Timber.d(message);
        appendLog(message, getLogFile(5));
    }

    /**
     * 通过base64字符串 创建文件
     *
     * @param base64String base 64 字符串
     * @param filePath     文件路径
     * @return file
     */
    public static File createFileFromBase64(String base64String, String filePath) {
        // Any existing regular file at filePath is deleted first, then recreated empty. The input
        // is decoded with Base64.DEFAULT and written in one call. A creation or write failure
        // returns null, while malformed input makes Base64.decode throw IllegalArgumentException,
        // which is not caught here.
        deleteFileByPath(filePath);
        File result = new File(filePath);
        try {
            boolean fileCreated = result.createNewFile();
            Timber.d("created: %s", fileCreated ? "success" : "fail");
        } catch (Exception e) {
            Timber.e("exception happened: %s", e.getMessage());
            return null;
        }
        try (FileOutputStream fos = new FileOutputStream(result)) {
            boolean fileCreated = result.createNewFile();
            Timber.d("created: %s", fileCreated ? "success" : "fail");

            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
        } catch (IOException e) {
            Timber.e("exception happened: %s", e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * 拷贝并保存图片或视频到媒体库
     *
     * @param srcFile              源文件路径
     * @param destFile             目标文件路径
     * @param fileType             文件类型
     * @param isDuplicateOverwrite 重命名重复文件
     * @return 是否拷贝成功
     */
    public static boolean copyMediaFile(final String srcFile, final String destFile,
            @LocalFileType.FileType int fileType, boolean isDuplicateOverwrite) {
        // Only picture and video types proceed. canCopyFile returns true for a refusal, so a
        // missing source, or a path outside the allowed directories, ends here with false.
        if (!LocalFileType.isPicture(fileType) && !LocalFileType.isVideo(fileType)) {
            Timber.e("this file type is not allowed to copy");
            return false;
        }
        // 判断路径是否合理，避免应用安全隐患
        if (FileUtil.canCopyFile(srcFile, destFile)) {
            return false;
        }

        // saveToMediaStore inserts the media row first, and its Uri is the destination the bytes
        // are written into. The callback publishes the row only after a complete copy: on API 29
        // and later this clears IS_PENDING.
        Uri uri = FileUtil.saveToMediaStore(destFile, fileType, isDuplicateOverwrite);
        if (uri == null) {
            Timber.w("insertUri is null");
            return false;
        }
        return FileUtil.copyFileToUri(srcFile, uri, new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                if (success) {
                    FileUtil.notifyMediaScanner(uri, fileType);
                }
            }
        });
    }

    /**
     * 缓存大小自动计算，单位 B/KB/MB
     *
     * @return 缓存大小文本
     */
    public static String getCacheSizeText() {
        // Sums four cache directories recursively. Units use integer division by 1024 and
        // truncate: 1536 bytes shows as 1KB, while 3,000,000 bytes becomes 2929 KB and then shows
        // as 2MB. Exactly 1024 bytes stays 1024B, because the test is strictly greater.
        long alarmPicSize = getDirSize(new File(AppConsts.ALARM_IMG_PATH));
        long alarmVideoSize = getDirSize(new File(AppConsts.ALARM_IMG_PATH_E));
        long alarmDetailSize = getDirSize(new File(AppConsts.ALARM_IMG_PATH_DETAIL));
        long alarmSceneSize = getDirSize(new File(AppConsts.SCENE_PATH));
        long allSize = alarmPicSize + alarmVideoSize + alarmDetailSize + alarmSceneSize;

        String cacheSizeText = allSize + "B";
        if (allSize > 1024) {
            allSize = allSize / 1024;
            cacheSizeText = allSize + "KB";
        }
        if (allSize > 1024) {
            cacheSizeText = allSize / 1024 + "MB";
        }
        return cacheSizeText;
    }

    public static void logUnexpectedError(int flag) {
        // Passes flag plus one as the depth to ThreadUtil.getStackTraceInfo, and replaces an empty
        // result with a fixed placeholder. The message is formatted with Locale.ROOT and written
        // both to Timber and to the crash log (type 2).
        int depth = flag + 1;
        String lineInfo = ThreadUtil.getStackTraceInfo(depth);
        if (TextUtils.isEmpty(lineInfo)) {
            lineInfo = "unknown position";
        }

        String errorMsg = String.format(Locale.ROOT, "[Unexpected Error] %s", lineInfo);
        Timber.d("%s", errorMsg);
        writeCrashLog(errorMsg);
    }

    public static long getDirSize(File dir) {
        // Returns 0 for a null, missing or unlistable path, and the length for a non-directory, so
        // it also works on a single file. A directory sums its entries recursively.
        long size = 0;
        if (dir == null) {
            return 0;
        }
        if (!dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }

        for (File file : files) {
            size += getDirSize(file);
        }
        return size;
    }


    /**
     * Copies a file byte for byte; refused when canCopyFile says the paths may not be used.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        if (canCopyFile(oldPath, newPath)) {
            return false;
        }
        // Copies through a 1 KB buffer. FileOutputStream creates the destination or truncates an
        // existing one, and an IOException is logged and returns false.
        try (FileInputStream in = new FileInputStream(oldPath);
             FileOutputStream out = new FileOutputStream(newPath)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    public static boolean copyFileToUri(@NonNull String sourcePath, @NonNull Uri destUri, Action1<Boolean> callback) {
        // Opens the destination through the content resolver and copies in 1 KB chunks. The
        // outcome is reported both as the return value and through the callback, when it is
        // non-null: true after a full copy, false after an IOException.
        try (FileInputStream in = new FileInputStream(sourcePath);
             OutputStream out = App.getContext().getContentResolver().openOutputStream(destUri)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            if (callback != null) {
                callback.call(true);
            }
            return true;
        } catch (IOException e) {
            Timber.e(e);
        }
        if (callback != null) {
            callback.call(false);
        }
        return false;
    }

    /**
     * 根据路径创建文件夹
     *
     * @param file 文件
     */
    public static void createParentDirs(File file) {
        // Creates the directory at the canonical path of the given file itself, not that file's
        // parent, which is why saveToMediaStore passes the parent. A path that cannot be
        // canonicalized throws IllegalArgumentException.
        if (file == null) {
            return;
        }
        String canonPath = getCanonicalPathOrThrow(file);
        ensureDirExists(canonPath);
    }

    /**
     * 日志记录
     * <p>例如 security_log</p>
     * <p>与期望结果有异常相关的日志，使用此方法写入到日志文件</p>
     *
     * @param fileName 日志文件名
     * @param text     日志内容
     */
    public static void appendTextLog(String fileName, String text) {
        // Each entry starts with a newline and a millisecond timestamp, and is written in the
        // platform default charset, unlike the GBK writers above.
        String logPath = AppConsts.LOG_APP_PATH;
        // The log directory is created before the writer is opened.
        ensureDirExists(logPath);
        try (FileWriter fw = new FileWriter(logPath + fileName + ".txt", true)) {
            // 换行
            fw.write("\n" + DateUtil.formatNow("yyyy-MM-dd HH:mm:ss SSS ") + text);
            fw.flush();
        } catch (IOException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }
    }

    /**
     * 确保目录存在，如果目录不在，则创建目录
     *
     * @param dirPath 目录路径
     */
    public static void ensureDirExists(String dirPath) {
        // Blank or already existing paths return at once. When the parent is missing, the method
        // first recurses on the parent's canonical path, so a chain such as /a/b/c is created from
        // the top down.
        if (isBlank(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (dir.exists()) {
            return;
        }
        File parent = dir.getParentFile();
        boolean mkResult;
        if (parent == null || !parent.exists()) {
            ensureDirExists(getCanonicalPathOrThrow(dir.getParentFile()));
            mkResult = dir.mkdir();
            // A failed mkdir is followed by a delete attempt. Both outcomes are only logged, so
            // callers get no failure signal and must check existence themselves.
            if (!mkResult) { // 创建文件夹，报错的情况
                boolean delete = dir.delete();
                Timber.d("delete %s", delete ? "success" : "fail");
            }
            return;
        }
        // 父路径存在但不是文件夹
        if (!parent.isDirectory()) {
            boolean delete = parent.delete();
            Timber.d("delete %s", delete ? "success" : "fail");

            mkResult = parent.mkdir();
            if (!mkResult) {
                delete = parent.delete();
                Timber.d("delete %s", delete ? "success" : "fail");
            }
        }
        mkResult = dir.mkdir();
        if (!mkResult) { // 创建文件夹，报错的情况
            boolean delete = dir.delete();
            Timber.d("delete %s", delete ? "success" : "fail");
        }
    }

    /**
     * 递归删除文件及文件夹
     *
     * @param file file
     */
    public static void deleteFile(File file) {
        // Depth-first: children are removed before their directory, because File.delete fails on a
        // non-empty directory. A missing path is a no-op, and each failure is logged while the
        // walk continues.
        if (file == null || !file.exists()) {
            return;
        }
        boolean isDelete;
        if (file.isFile()) {
            isDelete = file.delete();
            Timber.d("delete %s", isDelete ? "success" : "fail");
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                isDelete = file.delete();
                Timber.d("delete %s", isDelete ? "success" : "fail");
                return;
            }
            for (File f : files) {
                deleteFile(f);
            }
            isDelete = file.delete();
            Timber.d("delete %s", isDelete ? "success" : "fail");
        }
    }

    public static void deleteRecursivelyByPath(String filePath) {
        // A blank path is ignored; anything else is deleted recursively.
        if (isBlank(filePath)) {
            return;
        }
        deleteFile(new File(filePath));
    }

    /**
     * 删除文件
     *
     * @param file 文件
     */
    public static boolean deleteFileIfExists(File file) {
        // Only regular files are deleted. Null, a missing path or a directory returns false
        // without touching anything.
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            return false;
        }
        return file.delete();
    }

    public static boolean deleteFileByPath(String filePath) {
        if (isBlank(filePath)) {
            return false;
        }
        return deleteFileIfExists(new File(filePath));
    }

    /**
     * 如果文件大于指定大小，则删除
     *
     * @param file 文件
     * @param size 需要删除的文件大小值
     */
    public static void deleteIfLargerThan(File file, long size) {
        // The comparison is strictly greater, so a file exactly at the limit survives; with a 5 MB
        // limit, a 5,242,880-byte file stays.
        if (!file.exists()) {
            return;
        }
        long fileSize = file.length();
        Timber.d("%s size :%s ", file.getName(), fileSize);
        if (fileSize > size) {
            boolean delete = file.delete();
            Timber.d("delete %s", delete ? "success" : "fail");
        }
    }

    public static void deleteFileByPrefix(String filePath) {
        // The prefix is the name up to its first dot, so "clip.part.mp4" gives "clip". The
        // parent's listing is scanned and only the first entry whose name starts with that prefix
        // is removed, recursively if it is a directory. That entry may be the file itself, and
        // File.list promises no order.
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        String dir = file.getParent();
        String simpleFileName = file.getName().split("\\.")[0];
        if (dir == null) {
            return;
        }
        File parentFile = new File(dir);
        String[] fileNameList = parentFile.list();
        if (fileNameList == null || fileNameList.length == 0) {
            return;
        }
        for (String name : fileNameList) {
            if (name.startsWith(simpleFileName)) {
                deleteFile(new File(parentFile, name));
                break;
            }
        }
    }

    /**
     * 文件路径安全性检查，防止目录遍历攻击。
     *
     * @param file 待检查的文件
     * @return false: 文件路径是一条危险的路径；true: 文件路径是一条安全的路径
     */
    public static boolean isSafePath(File file) {
        // getCanonicalPath resolves ".." segments and symbolic links before the prefix test, so a
        // path that only textually begins with an app directory but leads elsewhere gives false.
        // An IOException also gives false.
        if (file == null) {
            return false;
        }
        try {
            String canonicalPath = file.getCanonicalPath();
            // 判断路径是否合理，避免应用安全隐患
            return isAllowedPath(canonicalPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Below API 29, a scan broadcast is sent for the Uri. From 29 on, the row that
     * buildMediaValues inserted with IS_PENDING set to 1 is updated to 0, which makes it visible
     * to other apps.
     */
    public static void notifyMediaScanner(Uri uri, @LocalFileType.FileType int fileType) {
        // 通知媒体库更新
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            App.getContext().sendBroadcast(mediaScanIntent);
        } else {
            ContentValues pendingVideo = new ContentValues();
            pendingVideo.put(MediaStore.MediaColumns.IS_PENDING, 0);
            App.getContext().getContentResolver().update(uri, pendingVideo, null, null);
        }
    }

    /**
     * 文件名添加计数器。
     * <p>例如文件名原来为 test.mp4，使用此方法之后，文件名为 test (1).mp4；若去掉扩展名后文件名为空，则为 (1).mp4。
     * 如果本身就不存在 test.mp4 这个文件，那么文件名不变，为 test.mp4。</p>
     *
     * @param fileName 文件名
     * @return 新的不重复文件名
     */
    public static String uniqueFileName(String fileName) {
        // The name is split at its last dot, and the counter rises until no file exists at the
        // candidate path; if a.mp4 and a (1).mp4 both exist, the result is a (2).mp4.
        if (fileName == null) {
            fileName = "";
        }
        String ext;
        if (!fileName.contains(".")) {
            ext = "";
        } else {
            ext = fileName.substring(fileName.lastIndexOf("."));
        }
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        int index = 0;
        String result = fileName + ext;
        File file = new File(result);
        while (file.exists()) {
            index++;
            if ("".equals(fileName)) {
                result = fileName + "(" + index + ")" + ext;
            } else {
                result = fileName + " (" + index + ")" + ext;
            }
            file = new File(result);
        }
        return result;
    }

    /**
     * 保存文件到媒体文件夹
     *
     * @param filePath             文件路径
     * @param fileType             文件类型
     * @param isDuplicateOverwrite 重命名重复文件
     */
    public static Uri saveToMediaStore(String filePath, @LocalFileType.FileType int fileType,
            boolean isDuplicateOverwrite) {
        // Chooses the target path by release, then inserts a row built by buildMediaValues and
        // returns its Uri, or null for an unsupported type or an existing name.
        File file = new File(filePath);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            FileUtil.createParentDirs(file.getParentFile());

            // uniqueFileName returns a different name only when filePath is taken. With true, the
            // file is renamed to the free name; with false, an existing file makes the method
            // return null.
            if (isDuplicateOverwrite) {
                // 获取重命名后的文件名
                String uniqueFilePath = FileUtil.uniqueFileName(filePath);
                file = new File(uniqueFilePath);
            } else {
                // 判断文件是否已存在
                if (!TextUtils.equals(filePath, FileUtil.uniqueFileName(filePath))) {
                    Timber.w("file name has exists");
                    return null;
                }
            }
        } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
            // Android 10 保存到 LOCAL_MEDIA_SAVE_PATH_Q 目录
            FileUtil.ensureDirExists(AppConsts.LOCAL_MEDIA_SAVE_PATH_Q);

            // 获取重命名后的文件名
            String uniqueFilePath = FileUtil.uniqueFileName(AppConsts.LOCAL_MEDIA_SAVE_PATH_Q + file.getName());
            // On API 29 the file is redirected into LOCAL_MEDIA_SAVE_PATH_Q under a free name,
            // whatever directory filePath named. The name is appended directly, so that path must
            // end with a separator.
            file = new File(uniqueFilePath);
        } else { // >=Android 11
            // From API 30, the given path is used unchanged.
            Timber.d(">=Android 11");
        }
        ContentValues contentValues = FileUtil.buildMediaValues(file, fileType);
        if (contentValues == null) {
            Timber.e("contentValues is null");
            return null;
        }
        // 插入媒体库
        ContentResolver resolver = App.getContext().getContentResolver();
        Uri contentUri = FileUtil.getMediaContentUri(fileType);
        if (contentUri == null) {
            return null;
        }
        return resolver.insert(contentUri, contentValues);
    }

    /**
     * Builds the insert values for a picture or video row, and returns null for other types. DATA
     * holds the canonical path, and TITLE holds the current time in milliseconds with an .image or
     * .video suffix. On API 29 and later, the row goes to a DCIM subfolder and is flagged
     * IS_PENDING 1 until notifyMediaScanner clears it after the copy.
     */
    public static ContentValues buildMediaValues(File file, int fileType) {
        if (!LocalFileType.isPicture(fileType) && !LocalFileType.isVideo(fileType)) {
            return null;
        }

        ContentValues values = new ContentValues();

        if (LocalFileType.isPicture(fileType)) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".image");
            values.put(MediaStore.Images.Media.DATA, FileUtil.getCanonicalPathOrThrow(file));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + "HoloSens");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
            }
        } else {
            values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            values.put(MediaStore.Video.Media.TITLE, System.currentTimeMillis() + ".video");
            values.put(MediaStore.Video.Media.DATA, FileUtil.getCanonicalPathOrThrow(file));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + "HoloSens");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
            }
        }

        return values;
    }

    /**
     * Returns the data column of the first matching row. The result is null when there is no row,
     * the cursor is null, or the query throws. Every exception is swallowed, and the cursor is
     * closed in finally.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String columnData = null;
        String columnName = MediaStore.Images.Media.DATA;
        String[] projection = {columnName};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                columnData = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            // 查询失败，忽略异常
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnData;
    }

    public static String getExternalFilesPath() {
        // The app-specific external files directory, in canonical form.
        return getCanonicalPathOrThrow(App.getContext().getExternalFilesDir(null));
    }

    /**
     * Converts the checked IOException into an unchecked IllegalArgumentException, so callers such
     * as buildMediaValues and ensureDirExists can use it inline; a null file throws
     * NullPointerException instead.
     */
    public static String getCanonicalPathOrThrow(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file path");
        }
    }

    /**
     * From API 29, the collection is taken explicitly from the primary external volume; earlier
     * releases use the default external collection. Any type other than picture or video gives
     * null, which makes saveToMediaStore return null.
     */
    public static Uri getMediaContentUri(@LocalFileType.FileType int fileType) {
        if (!LocalFileType.isPicture(fileType) && !LocalFileType.isVideo(fileType)) {
            return null;
        }

        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = LocalFileType.isPicture(fileType) ? MediaStore.Images.Media.getContentUri("external_primary")
                    : MediaStore.Video.Media.getContentUri("external_primary");
        } else {
            contentUri = LocalFileType.isPicture(fileType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        return contentUri;
    }

    /**
     * Returns a File only for a path that passes the raw prefix check, has no literal "../", and
     * whose canonical form also passes; otherwise it logs and returns null. An allowed prefix
     * followed by "../x" is rejected by the literal test before canonicalization.
     */
    public static File toSafeFile(String filePath) {
        if (isAllowedPath(filePath)) {
            // The literal "../" sequence is rejected, and the canonical path must also pass the
            // prefix check.
            if (filePath.contains("../") || !isSafePath(new File(filePath))) {
                Timber.w("path invalid");
                return null;
            }
            return new File(filePath);
        } else {
            Timber.w("path invalid");
        }
        return null;
    }
}
