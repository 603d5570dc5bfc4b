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

    @Query("DELETE FROM Message WHERE device_id = :deviceId")
    int deleteByDeviceId(String deviceId);

    /**
     * The alarms of the spots whose title, text or type holds the keyword; the keyword comes
     * escaped for ESCAPE '/'.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND (title LIKE '%'||:keyword||'%' ESCAPE '/' OR body LIKE '%'||:keyword||'%' ESCAPE '/' OR event_type LIKE '%'||:keyword||'%' ESCAPE '/') ORDER BY time DESC")
    List<Message> searchMessages(List<String> deviceChannelIds, String keyword);

    /**
     * The days ("yyyy-MM-dd", the start of the ISO time) on which the spots have alarms, newest first.
     */
    @Query("SELECT DISTINCT substr(time, 1, 10) FROM Message WHERE device_channel_id IN (:deviceChannelIds) ORDER BY 1 DESC")
    List<String> queryMessageDates(List<String> deviceChannelIds);

    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND time < :time ORDER BY time DESC LIMIT :limit")
    List<Message> queryBefore(List<String> deviceChannelIds, String time, int limit);

    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND time > :time ORDER BY time ASC LIMIT :limit")
    List<Message> queryAfter(List<String> deviceChannelIds, String time, int limit);

    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND time >= :fromTime AND time <= :toTime ORDER BY time ASC")
    List<Message> queryBetween(List<String> deviceChannelIds, String fromTime, String toTime);

    /**
     * The alarms of one spot between two times, system alarms left out.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id = :deviceChannelId AND time >= :beginTime AND time <= :endTime AND event_type NOT IN (:systemAlarmTypes) ORDER BY time ASC")
    List<Message> queryMessages(String deviceChannelId, String beginTime, String endTime, List<String> systemAlarmTypes);

    /**
     * Tasks are alarms marked is_task; task_state 0 is not handled yet.
     */
    @Query("SELECT * FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND is_task = 1 ORDER BY time DESC")
    List<Message> queryTasks(List<String> deviceChannelIds);

    @Query("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND is_task = 1 AND task_state = 0")
    LiveData<Integer> queryTaskCount(List<String> deviceChannelIds);

    @Query("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (:deviceChannelIds) AND state = 0")
    int queryUnreadCount(List<String> deviceChannelIds);

    @Query("UPDATE Message SET state = 1 WHERE device_channel_id IN (:deviceChannelIds) AND state = 0")
    int setAllRead(List<String> deviceChannelIds);

    @Query("SELECT MIN(time) FROM Message WHERE device_channel_id = :deviceChannelId AND state = 0 AND event_type NOT IN (:systemAlarmTypes)")
    String getFirstUnreadTime(String deviceChannelId, List<String> systemAlarmTypes);

    /**
     * channelList is the group's comma-separated device_channel_ids.
     */
    @Query("SELECT MIN(time) FROM Message WHERE instr(',' || :channelList || ',', ',' || device_channel_id || ',') > 0 AND event_type NOT IN (:systemAlarmTypes)")
    String getClusterFirstMsgTime(String channelList, List<String> systemAlarmTypes);

    @Query("SELECT MIN(time) FROM Message WHERE instr(',' || :channelList || ',', ',' || device_channel_id || ',') > 0 AND state = 0 AND time > :resetTime AND event_type NOT IN (:systemAlarmTypes)")
    String getClusterFirstUnreadTime(String channelList, String resetTime, List<String> systemAlarmTypes);

    /**
     * The latest alarm of a spot as its chat row shows it: title and time.
     */
    @Query("SELECT title AS subtitle, time FROM Message WHERE device_channel_id = :deviceChannelId AND event_type NOT IN (:systemAlarmTypes) ORDER BY time DESC LIMIT 1")
    ChatMessage queryLatestChatMessage(String deviceChannelId, List<String> systemAlarmTypes);
}
