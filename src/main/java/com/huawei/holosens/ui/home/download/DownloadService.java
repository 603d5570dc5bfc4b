/*
 * Runs queued recording downloads one at a time as a service and drives the native player download
 * through their lifecycle. downloadNextTask takes the next task from the shared DownloadTaskWrap,
 * asks DownloadRepository for a source (a cloud URL, a JVMP URL or a P2P connection description),
 * and starts a native download through openPlayer. Native events arrive in onPlayEvent, which
 * updates the task's status, code and progress, and moves on to the next task when one finishes or
 * fails. mPlayerId links the running native download to those events. The binder lets clients
 * pause, resume and remove tasks, and the service stops itself once the task list is empty.
 */
package com.huawei.holosens.ui.home.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.model.download.DownloadRequestItem;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.IHandlerNotify;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.devices.list.data.model.P2PDevicesResp;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.common.Result;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.JniEventBean;
import com.huawei.holosens.ui.home.data.model.JniProgress;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import rx.functions.Action1;

import timber.log.Timber;

public class DownloadService extends Service implements OnSdkPlayEventListener, IHandlerNotify {
    /**
     * Id of the running native download, or -1 when none runs; any value of 0 or less counts as no
     * player, and onPlayEvent ignores events for other ids.
     */
    public int mPlayerId = -1;

    /**
     * Shared singleton that holds the task list and the current task, so queue state is kept apart
     * from this service instance and other code can read it.
     */
    public final DownloadTaskWrap mDownloadTaskWrap = DownloadTaskWrap.INSTANCE;

    /**
     * Set false when each task starts and true on event type 5 with param 2; the completion event
     * then uses it to tell a finished recording from a missing one.
     */
    public boolean mIsRecording;

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, so binding alone runs onCreate
     * without onStartCommand.
     */
    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each start runs onStartCommand, which queues a downloadNextTask call, so calling this again
     * while idle restarts the queue.
     */
    public static void startDownloadService(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    public static void stopDownloadService(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }

    public static void unbind(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");

        // 把正在下载置为准备下载
        mDownloadTaskWrap.resetAllToReady();

        // The "DownloadService" key is also used to unregister in onDestroy and is passed as the
        // tag in openPlayer.
        App.getInstance().addOnSdkPlayEventListener("DownloadService", this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("onStartCommand");

        // downloadNextTask is a worker-thread method that calls the repository and the native
        // layer, so it runs on the pool rather than on the main thread that delivers
        // onStartCommand.
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                downloadNextTask();
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each bind; it is an inner class, so every instance acts on
        // this service's fields.
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the native download before the id is cleared, and resets the current task so it is
        // not left marked as downloading in the shared wrap.
        PlayUtil.stopDownload(mPlayerId);
        mPlayerId = -1;

        mDownloadTaskWrap.resetCurrentTask();
        Timber.d("destroy");

        App.getInstance().deleteSdkPlayEventListener("DownloadService", this);
    }

    @Override
    public void onPlayEvent(int playEvent, int playWindow, int eventParams, String jsonParams) {
        // Events from other native players share this listener and are dropped here; after a reset
        // to -1, late events from the old player are dropped too.
        if (playWindow != mPlayerId) {
            Timber.d("playerId %s, mPlayerId %s eventType %s eventState %s", playWindow, mPlayerId, playEvent,
                    eventParams);
            return;
        }
        switch (playEvent) {
            // Event type 0: params 2, 3, 4, 6 and 9 fail the task, 11 and 12 set the task code,
            // and 8 ends the task.
            case 0: {
                switch (eventParams) {
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 9:
                        // Param 3 gets the connection_limit text, and the other four failure
                        // params get connect_failed; all of them store status 3.
                        if(eventParams == 3){
                            mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                    ResUtils.getString(R.string.connection_limit));
                        } else {
                            mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                    ResUtils.getString(R.string.connect_failed));
                        }

                        // The id and current task are cleared before downloadNextTask, whose
                        // isDownloading guard would otherwise return at once and leave the queue
                        // stalled.
                        mPlayerId = -1;
                        mDownloadTaskWrap.resetCurrentTask();
                        downloadNextTask();
                        break;
                    case 11:
                        // 传递速度给UI，用0代表没数据了
                        Timber.d("updateTaskSpeed 0");
                        // Param 11 sets the task code to 0 for every task, whatever its duration.
                        mDownloadTaskWrap.updateCurrentTaskCode(0);
                        break;
                    case 12:
                        // 任务为空
                        DownloadTask currentTask = mDownloadTaskWrap.getCurrentTask();
                        if (currentTask == null) {
                            break;
                        }
                        // 传递速度给UI，用正整数0或代表正常数据
                        int taskSpeed = currentTask.isLongDuration() ? 2 : 0;

                        Timber.d("updateTaskSpeed %d", taskSpeed);
                        mDownloadTaskWrap.updateCurrentTaskCode(taskSpeed);
                        break;
                    case 8: {
                        // An end event with no prior recording-started event (type 5, param 2)
                        // fails the task with the recording_not_exist text and moves on.
                        if (!mIsRecording) {
                            mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                    ResUtils.getString(R.string.recording_not_exist));

                            mPlayerId = -1;
                            mDownloadTaskWrap.resetCurrentTask();
                            // 不在此处等待回调，而是直接下载下一个任务
                            downloadNextTask();
                            break;
                        }

                        mIsRecording = false;
                        mPlayerId = -1;
                        // The task is removed from the list, not just reset; when the call returns
                        // true, an empty-string event on play_back_download_complete is posted
                        // after 1000 ms.
                        boolean isAllDownloadComplete = mDownloadTaskWrap.removeCurrentTask();
                        if (isAllDownloadComplete) {
                            LiveEventBus.get("play_back_download_complete", String.class).postDelay("", 1000L);
                        }
                        downloadNextTask();
                        break;
                    }
                    default:
                        Timber.d("unknown condition");
                        break;
                }
                break;
            }
            // Event type 5: param 7 and params 3, 5 and 6 fail the task with storage or file-error
            // texts, param 1 may set the task code, and param 2 marks recording as started.
            case 5:
                switch (eventParams) {
                    case 7:
                        // 空间不足
                        mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                ResUtils.getString(R.string.storage_not_enough));
                        // This branch and the file-error branches below clear the id and current
                        // task but call no downloadNextTask, so the queue waits until a start
                        // command, a resume or a removal schedules the next task.
                        mPlayerId = -1;
                        mDownloadTaskWrap.resetCurrentTask();
                        break;
                    case 1:
                        Timber.d("start record.");
                        DownloadTask downloadTask = mDownloadTaskWrap.getCurrentTask();
                        if (downloadTask == null) {
                            break;
                        }
                        // 传递速度给UI，用正整数0或代表正常数据
                        if (!downloadTask.isLongDuration()) {
                            Timber.d("updateTaskSpeed 0");
                            mDownloadTaskWrap.updateCurrentTaskCode(0);
                        }
                        break;
                    case 2:
                        mIsRecording = true;
                        break;
                    case 3:
                        // 创建文件失败
                        mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                ResUtils.getString(R.string.fail_to_create_record_file));
                        mPlayerId = -1;
                        mDownloadTaskWrap.resetCurrentTask();
                        break;
                    case 5:
                        // 关文件失败
                        mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                ResUtils.getString(R.string.fail_to_close_record_file));
                        mPlayerId = -1;
                        mDownloadTaskWrap.resetCurrentTask();
                        break;
                    case 6:
                        // 写入文件失败
                        mDownloadTaskWrap.updateCurrentTaskStatus(3,
                                ResUtils.getString(R.string.fail_to_write));
                        mPlayerId = -1;
                        mDownloadTaskWrap.resetCurrentTask();
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                switch (eventParams) {
                    case 0:
                        // 进度事件
                        JniEventBean<JniProgress> jniEventBean = JSON.parseObject(jsonParams,
                                new TypeReference<JniEventBean<JniProgress>>() {
                                });
                        if (jniEventBean != null) {
                            JniProgress jniProgress = jniEventBean.getResult();
                            if (jniEventBean.hasError()) {
                                Timber.d("progress error");
                            } else if (jniProgress != null) {
                                String progress = jniProgress.getProgress();
                                // The progress string is stored exactly as the native layer sent
                                // it.
                                mDownloadTaskWrap.updateCurrentTaskValue(progress);
                            }
                        } else {
                            Timber.d("progress error");
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * 下载下个任务，不能在Android主线程调用
     */
    @WorkerThread
    public final void downloadNextTask() {
        // 已经在下载也不进行下载 避免重复启动下载任务
        if (mDownloadTaskWrap.isDownloading()) {
            return;
        }
        // 获取下一条下载任务
        DownloadTask task = mDownloadTaskWrap.fetchNextTask();
        Timber.d("to downloading task : %s", task);
        // With no task to fetch, the service stops only if the list is empty; if tasks are left
        // that fetchNextTask does not return, it stays running and idle.
        if (task == null) {
            // 为空
            if (mDownloadTaskWrap.isDownloadListEmpty()) {
                // 停止Service
                Timber.d("stop self");
                stopSelf();
            }
            return;
        }

        // Status 0 with the download_connecting text is saved before the request, so the UI shows
        // the task connecting while the network call runs.
        mIsRecording = false;
        task.setDownloadStatus(0);
        task.setDownloadStatusStr(ResUtils.getString(R.string.download_connecting));
        mDownloadTaskWrap.updateTask(task);

        // Cloud tasks use the playback URL on official builds and the JVMP lookup otherwise;
        // device tasks with a GB channel id use a JVMP URL, and all others use P2P.
        if (task.isCloud()) {
            if (AppUtils.isOfficialBuild()) {
                requestCloudPlayback(task);
            } else {
                requestCloudJvmp(task);
            }
        } else {
            if (task.hasGbChannelId()) {
                requestJvmpUrl(task);
            } else {
                requestP2pStream(task);
            }
        }
    }

    /**
     * Looks up a cloud JVMP URL by type for the task's device, channel and time range, then opens
     * the native download; a failed response goes through failWithResponse.
     */
    public final void requestCloudJvmp(final DownloadTask task) {
        DownloadRepository.INSTANCE.getCloudJvmpRecordsByType(task.getDeviceId(), task.getChannelIdentifier(),
                task.getStartOfDay(), task.getEndTime())
                .subscribe(new Action1<ResponseData<CloudJvmpBean>>() {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> responseData) {
                        if (responseData.isSuccess()) {
                            // A null data object yields an empty URL, which openPlayer turns into
                            // -1, so a success with no data still fails the task with
                            // connect_failed.
                            CloudJvmpBean data =
                                    responseData.isDataNull() ? null : responseData.getData();
                            String jvmp_url = data == null ? "" : data.getUrl();
                            mPlayerId = openPlayer(jvmp_url, task);
                            // The player id is stored as the task's position before the check, so
                            // a failed task keeps -1 or the non-positive native result.
                            task.setPosition(mPlayerId);
                            if (mPlayerId <= 0) {
                                Timber.d("playerId : %s", mPlayerId);
                                failTask(task, 3, ResUtils.getString(R.string.connect_failed));
                                return;
                            }

                            // 更新为下载中状态
                            task.setDownloadStatus(1);
                            mDownloadTaskWrap.updateTask(task);
                        } else {
                            failWithResponse(task, responseData);
                        }
                    }
                });
    }

    /**
     * Same flow as requestCloudJvmp, but it calls getCloudJvmpRecords, which downloadNextTask uses
     * for device tasks with a GB channel id.
     */
    public final void requestJvmpUrl(final DownloadTask task) {
        DownloadRepository.INSTANCE.getCloudJvmpRecords(task.getDeviceId(), task.getChannelIdentifier(),
                task.getStartOfDay(), task.getEndTime())
                .subscribe(new Action1<ResponseData<CloudJvmpBean>>() {
                    @Override
                    public void call(ResponseData<CloudJvmpBean> responseData) {
                        if (responseData.isSuccess()) {
                            CloudJvmpBean data = responseData.isDataNull() ? null
                                    : responseData.getData();
                            String jvmpUrl = data == null ? "" : data.getUrl();
                            mPlayerId = openPlayer(jvmpUrl, task);
                            task.setPosition(mPlayerId);
                            if (mPlayerId <= 0) {
                                Timber.d("playerId : %s", mPlayerId);
                                failTask(task, 3, ResUtils.getString(R.string.connect_failed));
                                return;
                            }

                            // 更新为下载中状态
                            task.setDownloadStatus(1);
                            mDownloadTaskWrap.updateTask(task);
                        } else {
                            failWithResponse(task, responseData);
                        }
                    }
                });
    }

    public final void requestP2pStream(final DownloadTask task) {
        // Stream type 1 picks the secondary stream, and any other value, such as 0 or 2, picks the
        // primary stream.
        String streamId = task.getStreamType() == 1 ? "SECONDARY_STREAM_1" : "PRIMARY_STREAM";

        DownloadRepository.INSTANCE.queryLocalPbChannels(task.getDeviceId(), task.getChannelIdentifier(), streamId)
                .subscribe(new Action1<ResponseData<P2PResp>>() {
                    @Override
                    public void call(ResponseData<P2PResp> responseData) {
                        if (responseData.isSuccess()) {
                            // Only the first entry of the P2P connection list decides whether the
                            // device is online.
                            boolean deviceStatusValid =
                                    responseData.getData().getP2p_connections().get(0)
                                            .getDevice_state().equals("ONLINE");
                            if (deviceStatusValid) {
                                // The whole P2P response, serialized with Gson, is passed to the
                                // native layer in the URL argument instead of a plain URL.
                                String playUrl = new Gson().toJson(responseData.getData());
                                mPlayerId = openPlayer(playUrl, task);
                                task.setPosition(mPlayerId);
                                if (mPlayerId <= 0) {
                                    Timber.d("playerId : %s", mPlayerId);
                                    failTask(task, 3, ResUtils.getString(R.string.connect_failed));
                                    return;
                                }

                                // 更新为下载中状态
                                task.setDownloadStatus(1);
                                mDownloadTaskWrap.updateTask(task);
                            } else {
                                Result result = responseData.getData().getP2p_connections().get(0)
                                        .getResult();
                                Timber.e("device error %s, %s", result.getCode(), result.getMsg());
                                String reason;

                                // The device result code picks the message: "IVM.20000036" gives
                                // device_offline, codes that ErrorUtil accepts give
                                // error_IVM_10022042, "IVM.20000030" gives error_21037_hint, and
                                // anything else gives download_failed.
                                if ("IVM.20000036".equals(result.getCode())) {
                                    reason = ResUtils.getString(R.string.device_offline);
                                } else if (ErrorUtil.INSTANCE.isErrorCode10022042(result.getCode())) {
                                    reason = ResUtils.getString(R.string.error_IVM_10022042);
                                } else if ("IVM.20000030".equals(result.getCode())) {
                                    reason = ResUtils.getString(R.string.error_21037_hint);
                                } else {
                                    reason = ResUtils.getString(R.string.download_failed);
                                }
                                failTask(task, 3, reason);
                            }
                        } else {
                            // A failed request maps code 3000 to network_error and every other
                            // code to connect_failed; the finer mapping in failWithResponse is not
                            // used here.
                            if (responseData.getCode() == 3000) {
                                Timber.d(ResUtils.getString(R.string.network_error));
                                failTask(task, 3, ResUtils.getString(R.string.network_error));
                            } else {
                                Timber.d(ResUtils.getString(R.string.connect_failed));
                                failTask(task, 3, ResUtils.getString(R.string.connect_failed));
                            }
                        }
                    }
                });
    }

    /**
     * Used for cloud tasks on official builds; it takes playback_url from the response and follows
     * the same open, check and status-1 steps as the JVMP requests.
     */
    public final void requestCloudPlayback(final DownloadTask task) {
        DownloadRepository.INSTANCE.getPlaybackUrl(task.getDeviceId(), task.getChannelIdentifier(),
                task.getStartOfDay(), task.getEndTime())
                .subscribe(new Action1<ResponseData<CloudPlayUrlBean>>() {
                    @Override
                    public void call(ResponseData<CloudPlayUrlBean> responseData) {
                        if (responseData.isSuccess()) {
                            CloudPlayUrlBean data = responseData.isDataNull() ? null : responseData.getData();
                            String playbackUrl = data == null ? "" : data.getPlayback_url();
                            mPlayerId = openPlayer(playbackUrl, task);
                            task.setPosition(mPlayerId);
                            if (mPlayerId <= 0) {
                                Timber.d("playerId : %s", mPlayerId);
                                failTask(task, 3, ResUtils.getString(R.string.connect_failed));
                                return;
                            }

                            // 更新为下载中状态
                            task.setDownloadStatus(1);
                            mDownloadTaskWrap.updateTask(task);
                        } else {
                            failWithResponse(task, responseData);
                        }
                    }
                });
    }

    /**
     * Maps a failed response to a message, with connect_failed as the default; checks run in order
     * and the first match wins, for example code 22130 gives device_offline and code 22001 gives
     * error_IVM_10022042.
     */
    public final void failWithResponse(DownloadTask task, ResponseData<?> response) {
        String tip = ResUtils.getString(R.string.connect_failed);
        if (response.getCode() == 3000) {
            tip = ResUtils.getString(R.string.network_error);
        } else if (response.getCode() == 22092
                || response.getCode() == 22130) {
            tip = ResUtils.getString(R.string.device_offline);
        } else if (response.getCode() == 22001 || ErrorUtil.INSTANCE.isErrorCode10022042(
                response.getErrorCode())) {
            tip = ResUtils.getString(R.string.error_IVM_10022042);
        } else if (response.getCode() == 21037) {
            tip = ResUtils.getString(R.string.error_21037_hint);
        } else if (response.getCode() == 22039) {
            tip = ResUtils.getString(R.string.error_22039);
        }

        Timber.d(tip);
        failTask(task, 3, tip);
    }

    /**
     * 下载失败后的处理逻辑
     *
     * @param task          下载任务
     * @param taskStatus    任务状态
     * @param reasonMessage 失败原因
     */
    public final void failTask(@NonNull DownloadTask task, int taskStatus, @NonNull String reasonMessage) {
        // Saves the status and reason, clears the player id and current task, then tries the next
        // task; if that task also fails at once, the calls nest through downloadNextTask.
        task.setDownloadStatus(taskStatus);
        task.setDownloadStatusStr(reasonMessage);
        mDownloadTaskWrap.updateTask(task);
        mPlayerId = -1;
        mDownloadTaskWrap.resetCurrentTask();
        // 直接准备下一个任务
        downloadNextTask();
    }

    /**
     * Returns -1 without calling the native layer when the URL is null or empty; otherwise it
     * returns the id from PlayUtil.startDownload, which callers treat as failed when it is 0 or
     * less.
     */
    public final int openPlayer(String jvmpUrl, @NonNull DownloadTask downloadTask) {
        if (TextUtils.isEmpty(jvmpUrl)) {
            return -1;
        }

        DownloadRequestItem requestItem = buildRequestItem(downloadTask);
        String recordFilePath = buildDownloadPath(downloadTask);
        // Long-duration tasks pass download type 2 and all others 0, the same values later written
        // as the task code on events.
        int downloadType = downloadTask.isLongDuration() ? 2 : 0;

        return PlayUtil.startDownload(jvmpUrl, requestItem.toJson(), 0, recordFilePath, "", downloadType,
                "DownloadService");
    }

    /**
     * Builds the save path from the task's start date, device, channel id and name, and whether it
     * is a cloud task.
     */
    @NonNull
    public final String buildDownloadPath(@NonNull DownloadTask downloadTask) {
        return DownloadUtils.buildSavePath(downloadTask.getStartDate(), downloadTask.getDeviceId(),
                downloadTask.getChannelIdentifier(), downloadTask.getChannelName(), downloadTask.isCloud());
    }

    /**
     * Collects the device, channel, stream type, time range and the file size and duration limits
     * into the request that openPlayer sends as JSON.
     */
    @NonNull
    public final DownloadRequestItem buildRequestItem(@NonNull DownloadTask downloadTask) {
        return DownloadRequestItem.from(downloadTask.getDeviceId(), downloadTask.getChannelIdentifier(),
                downloadTask.getStreamType(), downloadTask.getStartTime(), downloadTask.getEndTime(),
                downloadTask.getMaxFileSizeMb(), downloadTask.getMaxTimeLengthSec());
    }

    /**
     * Client controls for the queue; pause and resume act on the current native download when one
     * runs and otherwise work through the shared task wrap.
     */
    public class DownloadBinder extends Binder {

        /**
         * Returns false only when the list is empty; the native pause is skipped when no player
         * runs, but the wrap is still told to pause.
         */
        public boolean pauseDownload() {
            Timber.d("pauseDownload");
            if (mDownloadTaskWrap.isDownloadListEmpty()) {
                return false;
            }

            mDownloadTaskWrap.pauseCurrentDownload();

            if (mPlayerId > 0) {
                PlayUtil.pauseDownload(mPlayerId);
            }
            return true;
        }

        /**
         * Marks every task ready, then starts the queue on the pool if no player runs; otherwise
         * it sets the current task to status 1 with the connecting text and resumes the native
         * download.
         */
        public void resumeDownload() {
            Timber.d("resumeDownload");
            mDownloadTaskWrap.markAllReadyToDownload();

            if (mPlayerId <= 0) {
                ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downloadNextTask();
                    }
                });
                return;
            }

            mDownloadTaskWrap.updateCurrentTaskStatus(1,
                    ResUtils.getString(R.string.download_connecting));
            PlayUtil.resumeDownload(mPlayerId);
        }

        /**
         * If the removed task is the current one, its native download is cancelled and the current
         * task is cleared; the next task is scheduled unless the call came from a network
         * callback.
         */
        public void removeTask(DownloadTask downloadTask, boolean isFromNetCallBack) {
            mDownloadTaskWrap.removeTask(downloadTask);

            if (downloadTask.equals(mDownloadTaskWrap.getCurrentTask())) {
                PlayUtil.cancelDownload(mPlayerId);
                mPlayerId = -1;
                mDownloadTaskWrap.resetCurrentTask();
                if (isFromNetCallBack) {
                    return;
                }

                ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downloadNextTask();
                    }
                });
            }
        }

        /**
         * Removes each task and cancels the native download if one was current, then schedules a
         * single downloadNextTask after the loop rather than one per task; a null or empty array
         * does nothing.
         */
        public void removeTasks(final DownloadTask[] downloadTaskArray, boolean isFromNetCallBack) {
            if (downloadTaskArray == null || downloadTaskArray.length == 0) {
                return;
            }

            for (final DownloadTask downloadTask : downloadTaskArray) {
                mDownloadTaskWrap.removeTask(downloadTask);

                if (downloadTask.equals(mDownloadTaskWrap.getCurrentTask())) {
                    PlayUtil.cancelDownload(mPlayerId);
                    mPlayerId = -1;
                    mDownloadTaskWrap.resetCurrentTask();
                }
            }

            // Network-callback removals skip the restart; downloadNextTask is left to the caller
            // that is handling the failure.
            if (isFromNetCallBack) {
                return;
            }

            ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                @Override
                public void run() {
                    downloadNextTask();
                }
            });
        }
    }
}
