package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ChatDao {

    /**
     * IGNORE skips chats whose itemId and type already exist, keeping their unread counts and
     * pinning.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertChats(List<Chat> chats);

    /**
     * REPLACE removes the old row first, so the returned row id can differ from the previous one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertChat(Chat chat);

    /**
     * Writes every column of the row with the chat's id; a chat whose id is 0 matches no row.
     */
    @Update
    void update(Chat chat);

    /**
     * The chat of one item and type, or null when there is none.
     */
    @Query("SELECT * FROM chat WHERE itemId = :itemId AND type = :type")
    Chat queryChat(String itemId, int type);

    /**
     * How many chats of the item and type exist (0 or 1); emits again when the table changes.
     */
    @Query("SELECT COUNT(*) FROM chat WHERE itemId = :itemId AND type = :type")
    LiveData<Integer> loadLiveByIdAndType(String itemId, int type);

    @Query("UPDATE chat set is_top = :aBoolean WHERE itemId = 'upgrade'")
    void setUpgradeTop(boolean aBoolean);

    /**
     * Sets time to NULL when no message of those types exists.
     */
    @Query("UPDATE chat set time = (Select time FROM message WHERE event_type IN (:systemAlarmTypes) ORDER BY datetime(time) DESC LIMIT 1) WHERE itemId = 'upgrade'")
    void updateUpgradeTime(List<String> systemAlarmTypes);

    /**
     * Applies one system count to every type 2 chat; state 0 is counted as unread.
     */
    @Query("UPDATE chat set unread_amount = (SELECT COUNT(*) FROM MESSAGE WHERE event_type IN (:systemAlarmTypes) AND STATE = 0) WHERE type = 2")
    void updateUnreadForSystemAlarms(List<String> systemAlarmTypes);

    @Query("UPDATE chat SET unread_amount = (SELECT COUNT(*) FROM Message WHERE device_channel_id = chat.itemId AND state = 0) WHERE type = 0")
    void updateUnreadForDevices();

    /**
     * Only moves time forward; time is compared as text, so both sides must share the same format.
     */
    @Query("UPDATE chat SET time =  CASE WHEN (SELECT time FROM Message WHERE device_channel_id = chat.itemId AND event_type NOT IN (:sysMsgTypes)  ORDER BY TIME DESC LIMIT 1) > chat.time OR chat.time IS NULL then  (SELECT time FROM Message WHERE device_channel_id = chat.itemId AND event_type NOT IN (:sysMsgTypes) ORDER BY TIME DESC LIMIT 1) ELSE chat.time END WHERE type = 0")
    void updateTimeFromMessages(List<String> sysMsgTypes);

    /**
     * A chat with no matching channel is reset to unpinned.
     */
    @Query("UPDATE chat SET is_top = CASE WHEN (SELECT is_top FROM Channel WHERE device_channel_id = chat.itemId) = 1 THEN 1 ELSE 0 END WHERE type = 0")
    void updateTopFromChannel();

    @Query("DELETE FROM chat WHERE itemid = :itemId AND type = :type")
    int deleteByItemIdAndType(String itemId, int type);

    /**
     * 删除时间早于指定日期
     *
     * @param cleanTime 清除日期时间，格式 2024-09-02
     */
    @Query("DELETE FROM Chat WHERE datetime(time) < datetime(:cleanTime)")
    void deleteBefore(String cleanTime);

    /**
     * If any channel has a NULL device_channel_id, NOT IN matches nothing and no chat is deleted.
     */
    @Query("DELETE FROM chat WHERE type = 0 AND itemId NOT IN (SELECT device_channel_id FROM channel)")
    void deleteOrphanDeviceChats();

    @Query("DELETE FROM Chat WHERE (type = 0 AND (SELECT COUNT(*) FROM Channel WHERE device_channel_id = chat.itemId) = 0) OR (type = 1 AND (SELECT COUNT(*) FROM CLUSTER WHERE cluster_id = chat.itemId) = 0)")
    void deleteStaleChats();

    /**
     * Marks the chat's unread count as unknown (-1) rather than none, as after its channel is
     * deleted.
     */
    @Query("UPDATE Chat SET unread_amount = -1 WHERE type = :type AND itemId = :itemId")
    void updateStatus(String itemId, int type);
}
