/*
 * Relays FileDownloader events for one package download back to the AboutActivity held by its
 * PackageDownloadCallback. Finishing and failing both upload a log with the URL from the
 * download-path reply and dismiss the progress dialog, and progress events move that dialog's bar.
 */
package com.huawei.holosens.main.fragment.my.about;

import com.huawei.holobase.bean.DownloadPathBean;
import com.huawei.net.retrofit.request.ResponseData;


public class DownloadProgressListener implements FileDownloader.DownloadListener {

    public final PackageDownloadCallback callback;

    /**
     * The download-path reply; its data is cast to DownloadPathBean to get the URL for the log.
     */
    public final ResponseData data;

    public DownloadProgressListener(PackageDownloadCallback callback, ResponseData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onFinish(String path, long fileSize) {
        callback.activity.uploadDownloadLog(callback.bean,
                ((DownloadPathBean) (data.getData())).getUrl(), "success");
        callback.activity.getDownloadDialog().dismiss();
        callback.activity.getDownloadTag();
        String finishDownload = "onFinish >>>>" + path;
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        // Percentage from byte counts, worked out in long arithmetic. For example, 512 of 2048
        // bytes gives 512*100/2048 = 25.
        float progress = currentBytes * 100 / totalBytes;
        callback.activity.getDownloadTag();
        String progressStr = "progress >>>>" + progress;
        callback.activity.getDownloadDialog().updateProgress((int) progress);
    }

    @Override
    public void onFailure() {
        callback.activity.uploadDownloadLog(callback.bean, ((DownloadPathBean) (data.getData())).getUrl(), "failure");
        callback.activity.getDownloadDialog().dismiss();
        callback.activity.getDownloadTag();
    }

    @Override
    public void onStart() {
        callback.activity.getDownloadTag();
    }
}
