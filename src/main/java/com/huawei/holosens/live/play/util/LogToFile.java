/*
 * Appends timestamped log lines to hourly text files under AppConsts.LOG_APP_PATH. Each of the
 * five level methods passes its level letter to writeToFile, which starts a new thread for every
 * message. That thread builds the file name from the shared hourly formatter, creates the
 * directory if it is absent, and appends one line. Because each message runs on its own thread,
 * lines may reach the file in a different order than the calls were made.
 */
package com.huawei.holosens.live.play.util;

import android.content.Context;
import android.util.Log;

import com.huawei.holosens.common.AppConsts;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Util for log to file.
 */
public class LogToFile {
    /**
     * Level letters are written between the arrows of each line, for example 'e' for e().
     */
    private static final char VERBOSE = 'v';

    private static final char DEBUG = 'd';

    private static final char INFO = 'i';

    private static final char WARN = 'w';

    private static final char ERROR = 'e';

    private static String TAG = "LogToFile";

    // # log开关
    private static boolean LOG_TO_FILE = true;

    private static String logPath;

    /**
     * This formatter is shared by every logging thread and is used under its own lock; the file
     * name changes every hour.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.US);

    public static void init(Context context) {
        String path = getFilePath(context);
        if (path == null) {
            return;
        }
        // logPath is set here, but writing uses AppConsts.LOG_APP_PATH, so init does not change where
        // logs go.
        logPath = path + "/Logs";
    }

    private static String getFilePath(Context context) {
        // getExternalFilesDir can return null when external storage is not available, and then
        // this call returns null.
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getPath();
    }

    public static void v(String tag, String text) {
        writeToFile(VERBOSE, tag, text);
    }

    public static void d(String tag, String text) {
        writeToFile(DEBUG, tag, text);
    }

    public static void i(String tag, String text) {
        writeToFile(INFO, tag, text);
    }

    public static void w(String tag, String text) {
        writeToFile(WARN, tag, text);
    }

    public static void e(String tag, String text) {
        writeToFile(ERROR, tag, text);
    }

    /**
     * When LOG_TO_FILE is false, the message only triggers a fixed Logcat notice and is not
     * written anywhere.
     */
    private static void writeToFile(final char type, final String tag, final String msg) {
        if (!LOG_TO_FILE) {
            Log.e(TAG, "disable log to file");
            return;
        }

        new Thread() {
            public void run() {
                BufferedWriter out = null;
                String fileName;
                synchronized (dateFormat) {
                    fileName = AppConsts.LOG_APP_PATH + "/log_" + dateFormat.format(new Date()) + ".txt";
                }
                // A fresh formatter is built here, so no lock is needed; an example line is
                // "14:03:07.250-->e-->Tag-->text".
                String content = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())
                        + "-->" + type + "-->" + tag + "-->" + msg + "\n";

                File dir = new File(AppConsts.LOG_APP_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                try {
                    // Passing true opens the file in append mode, so each call adds to the current
                    // hour's file instead of truncating it; write failures are printed and the
                    // message is dropped.
                    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));
                    out.write(content);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // out is still null if the stream constructor threw, so close is only
                    // attempted after a successful open.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            ;
        }.start();
    }
}
