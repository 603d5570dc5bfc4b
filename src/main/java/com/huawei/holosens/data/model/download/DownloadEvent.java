package com.huawei.holosens.data.model.download;

/**
 * A step of the app update download, posted on LiveEventBus "download_event": 0 started,
 * 1 progress (percent in progress), 3 finished, 4 closed, 5 failed.
 */
public class DownloadEvent {
    public final int mDownloadStatus;

    public int progress;

    public DownloadEvent(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }
}
