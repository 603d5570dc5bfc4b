/*
 * Static helpers testing whether a task's download status equals 3 or 1.
 */
package com.huawei.holosens.ui.home.download;

public class DownloadStatus {
    public static boolean isStatusThree(DownloadTask task) {
        return task.getDownloadStatus() == 3;
    }

    public static boolean isStatusOne(DownloadTask task) {
        return task.getDownloadStatus() == 1;
    }
}
