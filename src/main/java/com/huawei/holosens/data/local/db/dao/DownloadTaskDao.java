/*
 * Room access to DownloadTask rows. Inserts use IGNORE, so a task that clashes with an existing
 * row is left out and the call returns -1. Deletes match by device, channel and time range. The
 * LiveData queries emit again whenever the table changes, and the bulk updates always write
 * download_status and download_status_str together.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.ui.home.download.DownloadTask;

import java.util.List;

@Dao
public interface DownloadTaskDao {
    // 插入下载任务
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertTask(DownloadTask downloadTask);

    // 删除下载任务
    @Query("DELETE FROM DownloadTask where device_id = :deviceId AND channel_id = :channelId AND start_time = :startTime AND end_time = :endTime")
    int deleteTask(String deviceId, int channelId, String startTime, String endTime);

    // 根据条件删除下载任务
    @Query("DELETE FROM DownloadTask where device_id = :deviceId AND (:channelId = '' or channel_id = :channelId)")
    int deleteTasksByDevice(String deviceId, String channelId);

    // 更新下载任务
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateTask(DownloadTask downloadTask);

    // Search for tasks whose status is less than or equal to the query status
    @Query("SELECT * FROM DownloadTask WHERE download_status <= :downloadStatus")
    List<DownloadTask> getTasksWithStatusAtMost(int downloadStatus);

    /**
     * Emits the full task list again after each change to the DownloadTask table.
     */
    @Query("SELECT * FROM DownloadTask")
    LiveData<List<DownloadTask>> observeAllTasks();

    @Query("SELECT * FROM DownloadTask")
    List<DownloadTask> getAllTasks();

    @Query("SELECT COUNT(*) FROM DownloadTask")
    LiveData<Integer> observeTaskCount();

    /**
     * Counts only tasks whose download_status is exactly 3.
     */
    @Query("SELECT COUNT(*) FROM DownloadTask WHERE download_status = 3")
    LiveData<Integer> observeCompletedCount();

    /**
     * There is no WHERE clause, so every task gets the same status and status text.
     */
    @Query("UPDATE DownloadTask SET download_status = :downloadStatus, download_status_str = :downloadStatusStr")
    void updateAllStatus(int downloadStatus, String downloadStatusStr);

    /**
     * Rows whose download_status is 2 keep their current status.
     */
    @Query("UPDATE DownloadTask SET download_status = :downloadStatus, download_status_str = :downloadStatusStr WHERE download_status != 2")
    void updateStatusExcludingPaused(int downloadStatus, String downloadStatusStr);
}
