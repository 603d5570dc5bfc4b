package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MessageDao {
    /**
     * A message already stored under the same message_id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Message> messages);

    @Update
    int update(Message message);

    /**
     * Deletes the messages whose event type is one of the given alarm types.
     */
    @Query("DELETE FROM Message WHERE event_type IN (:alarmTypes)")
    int deleteByAlarmTypes(List<String> alarmTypes);

    /**
     * Deletes the messages older than the given time; times are ISO texts, so they order by text.
     */
    @Query("DELETE FROM Message WHERE time < :time")
    int deleteBefore(String time);

    /**
     * The newest message of the given event types, or null when there is none.
     */
    @Query("SELECT * FROM Message WHERE event_type IN (:eventTypes) ORDER BY datetime(time) DESC LIMIT 1")
    Message queryLatestMessage(List<String> eventTypes);

    /**
     * Counts the unread (state 0) messages of one channel.
     */
    @Query("SELECT COUNT(*) FROM Message WHERE device_channel_id = :deviceChannelId AND state = 0")
    int queryUnreadAmount(String deviceChannelId);

    /**
     * Counts the unread (state 0) messages of the given event types.
     */
    @Query("SELECT COUNT(*) FROM Message WHERE event_type IN (:eventTypes) AND state = 0")
    int queryUnreadSystemAmount(List<String> eventTypes);
}
