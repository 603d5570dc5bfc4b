/*
 * Downloads one file through the system DownloadManager, checks it against a checksum and hands it
 * to the package installer, reporting progress on the "download_event" bus. A start command
 * carries the URL and checksum. startDownload then does one of three things: it installs an
 * already verified file, it resumes polling a download whose id was saved earlier, or it enqueues
 * a new request and saves its id. Polling runs on the main looper once per second through
 * progressRunnable, and queryDownloadStatus ends it on success, on failure or when the row is
 * missing. The downloading flag is shared state that gates re-polling, repeated starts and the
 * mobile-network toast.
 */
package com.huawei.holosens.ui.common;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.download.DownloadEvent;
import com.huawei.holosens.utils.DownloadFileUtils;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;

import timber.log.Timber;

/**
 * 文件下载服务.
 *
 */
public class DownloadFileService extends Service {
    public String downloadUrl;

    public String checksum;

    public String fileName;

    /**
     * Holds the id returned by enqueue, or the one read from preferences under "download_id";
     * every status query filters on it.
     */
    public long downloadId;

    public DownloadManager downloadManager;

    public Context context;

    /**
     * True between startPolling and stopPolling; the network observer, the polling runnable and
     * startDownload all read it.
     */
    public boolean downloading;

    public final Observer<NSMessage> networkObserver = new Observer<NSMessage>() {
        @Override
        public void onChanged(NSMessage networkState) {
            // Toasts only when the new state is mobile data without Wi-Fi and a download is being
            // polled.
            if (!networkState.isWifiConnected() && networkState.isMobileConnected()) {
                // 移动网络
                if (downloading) {
                    // 有下载任务时提示
                    ToastUtils.showToastRes(context, R.string.download_without_wifi);
                }
            }
        }
    };

    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // startPolling posts the first run with no delay, and each later run is scheduled 1000
            // ms after the previous one. The chain ends once queryDownloadStatus calls stopPolling
            // and clears the flag.
            queryDownloadStatus();
            if (downloading) {
                mainHandler.postDelayed(progressRunnable, 1000);
            }
        }
    };

    public final Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        // Registered with no lifecycle owner, so it stays attached until the removeObserver call
        // in onDestroy.
        LiveEventBus.get("NETWORK_STATE", NSMessage.class).observeForever(networkObserver);
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        LiveEventBus.get("NETWORK_STATE", NSMessage.class).removeObserver(networkObserver);
        stopPolling();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");
        // A null intent skips all work, and only the "DownloadFile" action sent by start is
        // handled. A repeated command overwrites the URL, checksum and file name before
        // startDownload runs again.
        if (intent != null) {
            if ("DownloadFile".equals(intent.getAction())) {
                context = this;
                downloadUrl = intent.getStringExtra("DownloadUrl");
                checksum = intent.getStringExtra("Checksum");
                fileName = DownloadFileUtils.getFileName(downloadUrl);

                startDownload();
            } else {
                Timber.e("unknown condition");
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 启动下载服务.
     *
     * @param context context
     * @param url url
     * @param checksum checksum
     */
    public static void start(Context context, String url, String checksum) {
        Intent intent = new Intent(context, DownloadFileService.class);
        intent.setAction("DownloadFile");
        intent.putExtra("DownloadUrl", url);
        intent.putExtra("Checksum", checksum);
        context.startService(intent);
    }


    /**
     * 停止下载服务.
     *
     * @param context context
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, DownloadFileService.class);
        context.stopService(intent);
    }


    public final void finishDownload() {
        File download = new File(AppConsts.DOWNLOAD);
        // Built as the download folder path plus a separator plus the name taken from the URL, the
        // same path startDownload checks before it enqueues.
        String saveFileName = download.getPath() + File.separator + fileName;
        Timber.d(saveFileName);

        if (DownloadFileUtils.verifyFile(saveFileName, checksum)) {
            // 文件下载校验完成后回调
            LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(3));
            DownloadFileUtils.installPackage(context, saveFileName);
        } else {
            // 文件检验失败
            ToastUtils.showToastRes(context, R.string.update_downloading_check_failed);
            LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(5));
        }

        // The service stops on both the verified and the rejected branch, so the successful case
        // in queryDownloadStatus needs no stopSelf of its own.
        stopSelf();
    }


    public final void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }


    public final boolean isDownloadRunning(long id) {
        // Reports true only when a row exists for the id and its status is STATUS_RUNNING; a
        // missing row or a paused, pending, finished or failed download all give false.
        boolean isRunning = true;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query.setFilterById(id));
        if (cursor == null || !cursor.moveToFirst()) {
            isRunning = false;
        } else {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_RUNNING == status) {
                // 正在下载
                Timber.d("下载中");
            } else {
                isRunning = false;
            }
        }
        closeCursor(cursor);

        return isRunning;
    }


    public final void queryDownloadStatus() {
        boolean stopService = false;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
        // With no row for the id, polling ends, a code 5 event is posted and the service is marked
        // to stop once the cursor is closed.
        if (cursor == null || !cursor.moveToFirst()) {
            stopPolling();
            LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(5));
            stopService = true;
        } else {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Timber.d("下载状态：%s", status);

            switch (status) {
                // Paused falls through to pending; neither posts an event, and polling continues.
                case DownloadManager.STATUS_PAUSED:
                    // 暂停
                case DownloadManager.STATUS_PENDING:
                    // 等待
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载
                    long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // A total of 0 or less is skipped, which avoids dividing by zero. For
                    // 2,500,000 of 10,000,000 bytes, the long arithmetic gives 2,500,000 * 100 /
                    // 10,000,000 = 25, which is posted as the progress of a code 1 event.
                    if (total > 0) {
                        Timber.d("total:%s soFar:%s %f", total, soFar, (soFar * 1.0f / total));
                        DownloadEvent event = new DownloadEvent(1);
                        event.progress = (int) (soFar * 100 / total);
                        LiveEventBus.get("download_event", DownloadEvent.class).post(event);
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // stopService stays false here because finishDownload calls stopSelf itself.
                    stopPolling();
                    finishDownload();
                    break;
                case DownloadManager.STATUS_FAILED:
                    stopPolling();
                    LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(5));
                    stopService = true;
                    break;
                default:
                    Timber.d("unknown condition");
                    break;
            }
        }
        closeCursor(cursor);

        if (stopService) {
            stopSelf();
        }
    }


    public void startDownload() {
        String saveFileName = new File(AppConsts.DOWNLOAD).getPath() + File.separator + fileName;
        // A file already on disk that passes the checksum is installed at once, with no events, no
        // polling and no stopSelf.
        if (DownloadFileUtils.verifyFile(saveFileName, checksum)) {
            // 安装包已下载
            DownloadFileUtils.installPackage(context, saveFileName);
            return;
        }

        LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(0));

        // The code 0 event is posted even while a download is being polled, but nothing else
        // happens after it, so a repeated start cannot enqueue a second request.
        if (downloading) {
            return;
        }

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Resumes polling a download left by an earlier service instance if it is still running;
        // when no id was stored, the default 0 is queried.
        long localDownloadId = LocalStore.INSTANCE.getLong("download_id", 0L);
        if (isDownloadRunning(localDownloadId)) {
            downloadId = localDownloadId;
            startPolling();
            return;
        }

        if (NetWorkUtil.isNetworkConnected() && !NetWorkUtil.isWifiConnected()) {
            // 移动网络
            ToastUtils.showToastRes(context, R.string.download_without_wifi);
        }

        DownloadFileUtils.deleteExistingFile(fileName);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED).setTitle(fileName)
                .setDestinationUri(Uri.fromFile(new File(AppConsts.DOWNLOAD + fileName)));

        try {
            downloadId = downloadManager.enqueue(request);
            // The id is saved and polled only when it is non-zero; saving it under "download_id"
            // lets a later start resume polling through isDownloadRunning.
            if (downloadId != 0L) {
                LocalStore.INSTANCE.putLong("download_id", downloadId);
                startPolling();
            }
        } catch (IllegalArgumentException exception) {
            // An IllegalArgumentException from enqueue leads to three steps: a code 5 event is
            // posted, the app-details screen for com.android.providers.downloads is opened if some
            // activity resolves it, and the service stops. FLAG_ACTIVITY_NEW_TASK is required
            // because the screen is started from a service context.
            LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(5));
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.android.providers.downloads"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }

            stopSelf();
        }
    }


    public final void startPolling() {
        downloading = true;
        // Using post rather than postDelayed makes the first status query run on the next turn of
        // the main loop.
        mainHandler.post(progressRunnable);
    }


    public final void stopPolling() {
        downloading = false;
        mainHandler.removeCallbacks(progressRunnable);
    }
}
