package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.ChatMessage;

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

    @Delete
    int delete(Message message);

    @Query("DELETE FROM Message WHERE device_channel_id = :deviceChannelId")
    int deleteByDeviceInfo(String deviceChannelId);

    /**
     * The title and time of the channel's newest message that is not of the given (system) types.
     */
    @Query("SELECT title AS subtitle, time FROM Message WHERE device_channel_id = :deviceChannelId AND event_type NOT IN (:sysTypes) ORDER BY time DESC LIMIT 1")
    ChatMessage queryLatestChatMessage(String deviceChannelId, List<String> sysTypes);

    /**
     * The time of the channel's oldest unread message that is not of the given (system) types.
     */
    @Query("SELECT MIN(time) FROM Message WHERE device_channel_id = :deviceChannelId AND state = 0 AND event_type NOT IN (:sysTypes)")
    String getFirstUnreadTime(String deviceChannelId, List<String> sysTypes);

    /**
     * Up to limit messages of the channels older than the time, newest first.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND time < :time ORDER BY time DESC LIMIT :limit")
    List<Message> queryBefore(List<String> deviceChannelIds, String time, int limit);

    /**
     * Up to limit messages of the channels newer than the time, oldest first.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND time > :time ORDER BY time ASC LIMIT :limit")
    List<Message> queryAfter(List<String> deviceChannelIds, String time, int limit);

    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND time >= :fromTime AND time <= :toTime ORDER BY time ASC")
    List<Message> queryBetween(List<String> deviceChannelIds, String fromTime, String toTime);

    /**
     * The days ("yyyy-MM-dd", the start of the ISO time) on which the channels have messages.
     */
    @Query("SELECT DISTINCT substr(time, 1, 10) FROM Message WHERE device_channel_id IN (:deviceChannelIds) ORDER BY 1")
    List<String> queryMessageDates(List<String> deviceChannelIds);

    /**
     * The keyword must have % and _ escaped with '/'.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND (title LIKE '%'||:keyword||'%' ESCAPE '/' OR body LIKE '%'||:keyword||'%' ESCAPE '/' OR event_type LIKE '%'||:keyword||'%' ESCAPE '/') ORDER BY time ASC")
    List<Message> searchMessages(List<String> deviceChannelIds, String keyword);

    /**
     * The channels' messages marked as tasks and not handled yet (task_state 0), oldest first.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND is_task = 1 AND task_state = 0 ORDER BY time ASC")
    List<Message> queryTasks(List<String> deviceChannelIds);

    @Query("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND is_task = 1 AND task_state = 0")
    LiveData<Integer> queryTaskCount(List<String> deviceChannelIds);

    @Query("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND state = 0")
    int queryUnreadCount(List<String> deviceChannelIds);

    /**
     * Marks the channels' unread (state 0) messages read (state 1); returns how many changed.
     */
    @Query("UPDATE Message SET state = 1 WHERE device_channel_id IN (:deviceChannelIds) AND state = 0")
    int setAllRead(List<String> deviceChannelIds);
}
