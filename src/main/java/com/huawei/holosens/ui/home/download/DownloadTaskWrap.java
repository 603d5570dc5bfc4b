/*
 * Keeps one process-wide download queue that mirrors the rows of the download task DAO.
 * pendingTasks stage new tasks until commitPendingTasks inserts them, queuedTasks and checkedTasks
 * track in-memory membership and UI selection, and currentTask names the task being downloaded.
 * fetchNextTask picks the next ready row as currentTask, the updateCurrentTask methods write its
 * progress and status back, and removeCurrentTask deletes it and empties the slot. Every write to
 * currentTask runs under the instance lock; readers copy the volatile field into a local before
 * use.
 */
package com.huawei.holosens.ui.home.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 管理全局下载任务，包括添加任务，删除任务，修改任务状态，开始下一个任务等。
 */
public enum DownloadTaskWrap {
    INSTANCE;

    /**
     * Volatile so that readers outside the lock see the latest assignment.
     */
    public volatile DownloadTask currentTask = null;
    public final List<DownloadTask> pendingTasks = new ArrayList<>();
    public final HashSet<DownloadTask> queuedTasks = new HashSet<>();
    /**
     * Not volatile; it is loaded once at construction and changed afterwards only through
     * setPaused. It decides whether enqueueTask stores new tasks as paused.
     */
    public boolean paused;
    public final Set<DownloadTask> checkedTasks = new HashSet<>(10);

    /**
     * Runs on first use of INSTANCE and queries the database on that thread. paused becomes true
     * only when the first returned row has status 2, the value written with the pause string
     * elsewhere in this class; an empty or null result leaves it false.
     */
    DownloadTaskWrap() {
        // 读数据库判断是否暂停
        List<DownloadTask> tasks = AppDatabase.getInstance().downloadTaskDao().getAllTasks();
        if (tasks != null && !tasks.isEmpty()) {
            paused = tasks.get(0).getDownloadStatus() == 2;
        }
    }

    /**
     * 获取当前任务
     *
     * @return 当前任务
     */
    @Nullable
    public DownloadTask getCurrentTask() {
        return currentTask;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isChecked(DownloadTask task) {
        return checkedTasks.contains(task);
    }

    /**
     * 查询任务是否在下载中
     *
     * @return true:下载中   false:未下载
     */
    public boolean isDownloading() {
        synchronized (this) {
            Timber.d("isDownloading holds lock");
            return currentTask != null;
        }
    }

    public boolean isDownloadListEmpty() {
        List<DownloadTask> tasks = queryAllTasks();
        if (tasks == null) {
            return true;
        }
        int size = tasks.size();

        Timber.d("download task size : %s", size);
        return size == 0;
    }

    public boolean isTaskQueued(DownloadTask task) {
        return queuedTasks.contains(task);
    }

    public boolean isTaskDownloading(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return false;
        }
        // currentTask is read once into a local, since another thread could clear it after
        // isDownloading releases the lock.
        DownloadTask task = currentTask;
        return isDownloading() && task != null && task.equals(downloadTask) && DownloadStatus.isStatusOne(task);
    }

    /**
     * Marks the in-memory current task and every database row with status 2 and the pause string;
     * the paused flag itself is left to setPaused.
     */
    public void pauseCurrentDownload() {
        DownloadTask task = currentTask;
        if (task != null) {
            task.setDownloadStatus(2);
            task.setDownloadStatusStr(ResUtils.getString(R.string.pause_download));
        }
        AppDatabase.getInstance().downloadTaskDao().updateAllStatus(2, ResUtils.getString(R.string.pause_download));
    }

    public void addPendingTask(@NonNull DownloadTask task) {
        pendingTasks.add(task);
        Timber.d("put task : %s, current size : %s", task.toString(), pendingTasks.size());
    }

    /**
     * The list is cleared only after the loop, because removing from pendingTasks while iterating
     * it would throw ConcurrentModificationException.
     */
    public void commitPendingTasks() {
        for (DownloadTask task : pendingTasks) {
            enqueueTask(task);
        }
        clearPending();
    }

    public void resetCurrentTask() {
        synchronized (this) {
            Timber.d("reset holds Lock");
            currentTask = null;
        }
    }

    public void markAllReadyToDownload() {
        AppDatabase.getInstance().downloadTaskDao().updateAllStatus(0, ResUtils.getString(R.string.ready_to_download));
    }

    /**
     * Unlike markAllReadyToDownload, which rewrites every row to status 0, this uses the DAO's
     * updateStatusExcludingPaused query, so that query decides which rows change.
     */
    public void resetAllToReady() {
        AppDatabase.getInstance().downloadTaskDao().updateStatusExcludingPaused(0, ResUtils.getString(R.string.ready_to_download));
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTaskChecked(DownloadTask task, boolean checked) {
        if (checked) {
            checkedTasks.add(task);
        } else {
            checkedTasks.remove(task);
        }
    }

    public void updateTask(DownloadTask task) {
        Timber.d("update task %s", task.toString());
        AppDatabase.getInstance().downloadTaskDao().updateTask(task);
    }

    /**
     * valueStr must hold a plain integer: "45" stores progress 45, and anything else makes
     * Integer.parseInt throw before the database is touched.
     */
    public void updateCurrentTaskValue(String valueStr) {
        DownloadTask task = currentTask;
        if (task == null) {
            return;
        }
        // 更新任务进度
        task.setDownloadProgress(Integer.parseInt(valueStr));

        updateTask(task);
    }

    public void updateCurrentTaskCode(int code) {
        DownloadTask task = currentTask;
        if (task == null) {
            return;
        }
        task.setDownloadSpeed(code);
        updateTask(task);
    }

    public void updateCurrentTaskStatus(int status, String statusStr) {
        DownloadTask task = currentTask;
        if (task == null) {
            return;
        }
        task.setDownloadStatus(status);
        task.setDownloadStatusStr(statusStr);
        updateTask(task);
    }

    public void enqueueTask(DownloadTask task) {
        // While paused, the task is rewritten to status 2 with the pause string before it is
        // stored, so new tasks persist as paused too.
        if (paused) {
            task.setDownloadStatus(2);
            task.setDownloadStatusStr(ResUtils.getString(R.string.pause_download));
        }
        queuedTasks.add(task);
        long rst = AppDatabase.getInstance().downloadTaskDao().insertTask(task);

        Timber.d("add task %s, %s", task.toString(), rst);
    }

    public void replaceQueuedTasks(List<DownloadTask> list) {
        queuedTasks.clear();
        queuedTasks.addAll(list);
    }

    /**
     * Counts tasks whose isCloud() equals the cloud flag, iterating over a copy of ref. For three
     * tasks of which two are cloud tasks, true gives 2 and false gives 1; an empty collection
     * gives 0.
     */
    public final int countTasks(Collection<DownloadTask> ref, boolean cloud) {
        if (ArrayUtil.isCollectionEmpty(ref)) {
            return 0;
        }
        int count = 0;
        for (DownloadTask task : new ArrayList<>(ref)) {
            if ((cloud && task.isCloud()) || (!cloud && !task.isCloud())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The callback runs synchronously on the calling thread, with true when the database holds at
     * least one task; a null query result counts as none.
     */
    public void checkHasTasks(Action1<Boolean> value) {
        List<DownloadTask> tasks = queryAllTasks();
        if (tasks == null || tasks.size() == 0) {
            value.call(false);
        } else {
            value.call(true);
        }
    }

    public void clearAll() {
        pendingTasks.clear();
        queuedTasks.clear();
        checkedTasks.clear();
    }

    public void clearChecked() {
        checkedTasks.clear();
    }

    public void clearPending() {
        pendingTasks.clear();
    }

    public int countChecked(boolean cloud) {
        return countTasks(checkedTasks, cloud);
    }

    /**
     * 删除当前任务
     */
    public boolean removeCurrentTask() {
        // Returns false without touching anything when there is no current task; otherwise it
        // returns whether the database is empty after the deletion. resetCurrentTask re-enters the
        // instance lock, which Java allows when the caller already holds it.
        DownloadTask task = currentTask;
        if (task == null) {
            return false;
        }
        removeTask(task);
        resetCurrentTask();
        return isDownloadListEmpty();
    }

    /**
     * 删除指定任务
     *
     * @param task 需要删除的任务
     */
    public void removeTask(DownloadTask task) {
        // Removal from the two sets relies on DownloadTask's equals and hashCode, while the
        // database row is matched by device id, channel id, start time and end time.
        queuedTasks.remove(task);
        checkedTasks.remove(task);
        int rst = AppDatabase.getInstance().downloadTaskDao().deleteTask(task.getDeviceId(), task.getChannelId(), task.getStartTime(), task.getEndTime());
        Timber.d("delete task %s, result : %s", task.toString(), rst);
    }

    public void deleteTasksOfDevices(final List<DeviceChannelIdBean> tasks) {
        if (ArrayUtil.isCollectionEmpty(tasks)) {
            return;
        }
        // Runs on the shared thread pool and holds the instance lock throughout, so fetchNextTask,
        // isDownloading and resetCurrentTask wait until it finishes.
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadTaskWrap.this) {
                    // 1.删除当前正在下载的任务
                    if (currentTask != null) {
                        String deviceId = currentTask.getDeviceId();
                        String channelId = currentTask.getChannelIdentifier();
                        int playId = currentTask.getPosition();

                        for (DeviceChannelIdBean record : tasks) {
                            String tmpDeviceId = record.getDeviceId();
                            String tmpChannelId = record.getChannelId();
                            boolean needDelete = false;
                            // 1.1 匹配刪除标记
                            if (!TextUtils.isEmpty(tmpDeviceId)) {
                                if (TextUtils.equals(tmpDeviceId, deviceId)) {
                                    if (TextUtils.isEmpty(tmpChannelId) || TextUtils.equals(tmpChannelId, channelId)) {
                                        needDelete = true;
                                    }
                                }
                            }

                            // 1.2 需要删除则清理当前player
                            if (needDelete) {
                                if (playId > 0) {
                                    PlayUtil.cancelDownload(playId);
                                    removeCurrentTask();
                                    currentTask = null;
                                }
                                break;
                            }
                        }
                    }
                    // 2.删除数据库中对应设备通道的任务记录
                    for (DeviceChannelIdBean record : tasks) {
                        String deviceId = record.getDeviceId();
                        String channelId = record.getChannelId();
                        if (TextUtils.isEmpty(deviceId)) {
                            continue;
                        }
                        int rst = AppDatabase.getInstance().downloadTaskDao().deleteTasksByDevice(deviceId, channelId);
                        Timber.d("delete download tasks of (deviceId:%s, channelId:%s), num = %d", deviceId, channelId, rst);
                    }
                }
            }
        });
    }

    /**
     * currentTask is cleared first, so an empty ready list leaves no current task. The next task
     * is the first row returned for status at most 0, so the queue follows the query's order.
     */
    public synchronized DownloadTask fetchNextTask() {
        Timber.d("fetchNextTask holds Lock");
        currentTask = null;

        List<DownloadTask> tasks = queryToDownloadTasks();
        if (tasks == null || tasks.size() == 0) {
            Timber.d("to download task is empty");
            return null;
        }

        currentTask = tasks.get(0);
        return currentTask;
    }

    public LiveData<List<DownloadTask>> observeAllTasks() {
        return AppDatabase.getInstance().downloadTaskDao().observeAllTasks();
    }

    @Nullable
    public List<DownloadTask> queryAllTasks() {
        long time = System.currentTimeMillis();
        List<DownloadTask> tasks = AppDatabase.getInstance().downloadTaskDao().getAllTasks();
        Timber.d("get all task sync time consume : %s", System.currentTimeMillis() - time);
        return tasks;
    }

    public DownloadTask[] getCheckedTaskArray() {
        return checkedTasks.toArray(new DownloadTask[0]);
    }

    public LiveData<Integer> observeTaskCount() {
        return AppDatabase.getInstance().downloadTaskDao().observeTaskCount();
    }

    public int countQueued(boolean cloud) {
        return countTasks(queuedTasks, cloud);
    }

    public LiveData<Integer> observeStatusCount() {
        return AppDatabase.getInstance().downloadTaskDao().observeCompletedCount();
    }

    public final List<DownloadTask> queryToDownloadTasks() {
        long time = System.currentTimeMillis();
        List<DownloadTask> tasks = AppDatabase.getInstance().downloadTaskDao().getTasksWithStatusAtMost(0);
        Timber.d("get all to download task sync time consume : %s", System.currentTimeMillis() - time);
        return tasks;
    }

    public int getCheckedCount() {
        return checkedTasks.size();
    }
}
