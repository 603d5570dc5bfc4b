/*
 * Streams a file from a URL into AppConsts.DOWNLOAD on its own thread, under the name
 * DownloadFileUtils.getFileName gives. Every callback is posted to the main looper in order:
 * onStart, onProgress after each chunk, then onFinish or onFailure. After writing, the file is
 * checked with DownloadFileUtils.verifyFile against the checksum.
 */
package com.huawei.holosens.main.fragment.my.about;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.DownloadFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an upgrade package into the download folder on a worker thread and tells the listener,
 * on the main thread, of its start, progress and end; a package whose digest does not match the
 * checksum counts as failed.
 */
public class FileDownloader {
    private final String checksum;
    private final String url;
    private final DownloadListener listener;
    private final Handler mainHandler;

    public FileDownloader(Context context, String checksum, String url, DownloadListener listener) {
        this.checksum = checksum;
        this.url = url;
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        // onStart is posted before the thread starts, and the handler runs posts in order, so it
        // comes before every other callback.
        mainHandler.post(listener::onStart);
        new Thread(this::download, "package-download").start();
    }

    private void download() {
        File dir = new File(AppConsts.DOWNLOAD);
        File file = new File(dir, String.valueOf(DownloadFileUtils.getFileName(url)));
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // Fails on a non-2xx response, a missing body, or a download folder that cannot be
            // created.
            if (!response.isSuccessful() || body == null || (!dir.exists() && !dir.mkdirs())) {
                mainHandler.post(listener::onFailure);
                return;
            }
            // OkHttp reports -1 when the length is unknown, and then no progress is posted.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Copied into a final local for the lambda. With 20000 bytes, progress
                        // might read 8192, 16384, then 20000, though any read may return fewer
                        // bytes.
                        final long current = done;
                        mainHandler.post(() -> listener.onProgress(current, total));
                    }
                }
            }
            // Verification runs after the inner try has closed the output stream, so every written
            // byte is in the file.
            if (!DownloadFileUtils.verifyFile(file.getPath(), checksum)) {
                mainHandler.post(listener::onFailure);
                return;
            }
            final long size = done;
            mainHandler.post(() -> listener.onFinish(file.getPath(), size));
        } catch (IOException | IllegalArgumentException e) {
            mainHandler.post(listener::onFailure);
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(long currentBytes, long totalBytes);

        void onFinish(String path, long fileSize);

        void onFailure();
    }
}
