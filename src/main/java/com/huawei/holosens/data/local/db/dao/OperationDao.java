package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The records a chat keeps of what the user did in it (handled tasks, cleared history), each
 * under the chat's origin id and type.
 */
@Dao
public interface OperationDao {
    @Insert
    void insert(Operation operation);

    @Delete
    int delete(Operation operation);

    /**
     * The record of the chat at exactly this time; the LiveData emits again when the table changes.
     */
    @Query("SELECT * FROM Operation WHERE time = :time AND origin_type = :originType AND origin_id = :originId LIMIT 1")
    LiveData<Operation> load(String time, int originType, String originId);

    /**
     * Up to limit records of the chat older than the time, newest first.
     */
    @Query("SELECT * FROM Operation WHERE origin_id = :originId AND origin_type = :originType AND time < :time ORDER BY time DESC LIMIT :limit")
    List<Operation> loadBefore(String originId, int originType, String time, int limit);

    /**
     * Up to limit records of the chat newer than the time, oldest first.
     */
    @Query("SELECT * FROM Operation WHERE origin_id = :originId AND origin_type = :originType AND time > :time ORDER BY time ASC LIMIT :limit")
    List<Operation> loadAfter(String originId, int originType, String time, int limit);

    @Query("SELECT * FROM Operation WHERE origin_id = :originId AND origin_type = :originType AND time >= :fromTime AND time <= :toTime ORDER BY time ASC")
    List<Operation> loadBetween(String originId, int originType, String fromTime, String toTime);

    /**
     * The keyword must have % and _ escaped with '/'.
     */
    @Query("SELECT * FROM Operation WHERE origin_id = :originId AND origin_type = :originType AND (ops_title LIKE '%'||:keyword||'%' ESCAPE '/' OR ops_obj LIKE '%'||:keyword||'%' ESCAPE '/' OR ops_detail LIKE '%'||:keyword||'%' ESCAPE '/') ORDER BY time ASC")
    List<Operation> search(String originId, int originType, String keyword);

    @Query("DELETE FROM Operation WHERE origin_id = :originId AND origin_type = :originType")
    int deleteByOriginId(String originId, int originType);

    /**
     * Deletes the records of a group chat (origin type 1).
     */
    @Query("DELETE FROM Operation WHERE origin_type = 1 AND origin_id = :clusterId")
    int deleteByClusterId(String clusterId);

    /**
     * Times are ISO texts, so they order by text.
     */
    @Query("DELETE FROM Operation WHERE time < :time")
    int deleteBefore(String time);
}
