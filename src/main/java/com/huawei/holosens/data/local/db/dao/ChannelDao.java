/*
 * Room data-access interface for the local channel table: inserts and updates by row, lookups by
 * device channel ID or by parent device plus channel ID, keyword search, counts, and bulk column
 * updates for top mark, group, scene, stream type and mask mode. Most queries run once and return
 * lists or single rows. The LiveData methods instead re-emit whenever the table changes. Several
 * queries leave out rows whose channel_state is 'UNALLOCATED', so those channels are hidden from
 * group listings and allocation counts while still stored.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.holosens.data.local.db.dao.model.SaveChannel;

import java.util.List;

@Dao
public interface ChannelDao {

    /**
     * On a key conflict, REPLACE deletes the existing row and inserts this one, so every column
     * takes the new object's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannel(Channel channel);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChannels(List<Channel> subList);

    /**
     * Matches the row by primary key and returns how many rows changed, which is 0 when no stored
     * row has that key.
     */
    @Update
    int updateChannel(Channel channel);

    /**
     * Returns null when no row has this device channel ID.
     */
    @Query("SELECT * FROM channel WHERE device_channel_id = :deviceChannelId")
    Channel findByDeviceChannelId(String deviceChannelId);

    @Query("SELECT * FROM channel WHERE parent_device_id = :parentDeviceId AND channel_id = :channelId")
    Channel getByParentAndChannelId(String parentDeviceId, String channelId);

    @Query("SELECT * FROM channel WHERE parent_device_id = :parentDeviceId")
    List<Channel> getByParentDeviceId(String parentDeviceId);

    @Query("SELECT * FROM channel ORDER BY id ASC")
    List<Channel> getAllChannels();

    /**
     * A row whose channel_state is NULL is dropped as well, because NULL != 'UNALLOCATED' is not
     * true in SQL.
     */
    @Query("SELECT * FROM channel WHERE channel_state != 'UNALLOCATED' ORDER BY id ASC")
    List<Channel> getAllocatedChannels();

    @Query("DELETE FROM channel where device_channel_id = :deviceChannelId")
    int deleteByDeviceChannelId(String deviceChannelId);

    @Query("DELETE FROM channel where parent_device_id = :deviceId")
    int deleteByParentDeviceId(String deviceId);

    @Query("DELETE FROM channel")
    void deleteAll();

    /**
     * COUNT(*) = 0 yields 1 for an empty table and 0 otherwise, which Room maps to true or false.
     */
    @Query("SELECT COUNT(*) = 0 FROM channel")
    boolean isChannelTableEmpty();

    @Query("UPDATE Channel SET is_top = :msgTopStatus WHERE device_channel_id = :deviceChannelId")
    int updateTopStatus(String deviceChannelId, boolean msgTopStatus);

    /**
     * Room expands the list into one placeholder per element, and the return value is the number
     * of rows changed.
     */
    @Query("UPDATE Channel SET group_id = :groupId WHERE device_channel_id IN (:deviceChannelIds)")
    int updateGroupIdByDeviceChannelIds(List<String> deviceChannelIds, String groupId);

    @Query("UPDATE Channel SET scene_id = :sceneId WHERE device_channel_id IN (:deviceChannelIds)")
    int updateSceneIdByDeviceChannelIds(List<String> deviceChannelIds, String sceneId);

    @Query("UPDATE Channel SET stream_type = :streamType WHERE device_channel_id = :deviceChannelId")
    int updateStreamType(String streamType, String deviceChannelId);

    @Query("UPDATE Channel SET mask_mode = :maskMode WHERE device_channel_id = :deviceChannelId")
    int updateMaskMode(String maskMode, String deviceChannelId);

    /**
     * Only rows in the given scene whose group is fromGroupId move; for example, moving scene S
     * from group A to B leaves S's rows in group C, and group A's rows in other scenes, untouched.
     */
    @Query("UPDATE Channel SET group_id = :toGroupId WHERE scene_id = :sceneId AND group_id = :fromGroupId")
    int moveGroupInScene(String toGroupId, String sceneId, String fromGroupId);

    @Query("SELECT * from Channel WHERE parent_device_id = :deviceId")
    List<Channel> getByDeviceId(String deviceId);

    /**
     * Each keyword is a substring match in which '%' and '_' still act as wildcards unless
     * preceded by '/'. The parentheses make own_type = 1 apply to all three alternatives.
     */
    @Query("SELECT * FROM Channel WHERE (channel_name LIKE '%'||:keyword||'%' ESCAPE '/' OR parent_device_id LIKE '%'||:keyword||'%' ESCAPE '/' OR parent_device_name LIKE '%'||:keyword||'%' ESCAPE '/') AND own_type = 1")
    List<Channel> searchOwnChannels(String keyword);

    /**
     * Unlike the own-channel search, this one neither filters on own_type nor matches
     * parent_device_name.
     */
    @Query("SELECT * FROM Channel WHERE channel_name LIKE '%'||:keyword||'%' ESCAPE '/' OR parent_device_id LIKE '%'||:keyword||'%' ESCAPE '/'")
    List<Channel> searchChannels(String keyword);

    @Query("SELECT * FROM Channel WHERE (channel_name LIKE '%'||:keyword||'%' ESCAPE '/' OR parent_device_id LIKE '%'||:keyword||'%' ESCAPE '/') AND scene_id = :sceneId")
    List<Channel> searchInScene(String keyword, String sceneId);

    /**
     * is_top DESC puts pinned channels (1) before others (0), and the newest channel_add_time
     * comes first within each.
     */
    @Query("SELECT * FROM Channel WHERE scene_id = :sceneId AND group_id = :groupId AND channel_state != 'UNALLOCATED'  ORDER BY is_top DESC, channel_add_time DESC")
    List<Channel> getGroupChannelsInScene(String sceneId, String groupId);

    @Query("SELECT * FROM Channel WHERE device_channel_id IN (:deviceChannelIds) ORDER BY :deviceChannelIds")
    List<Channel> getChannelsByDeviceChannelIds(List<String> deviceChannelIds);

    @Query("UPDATE channel SET is_top = 1 WHERE device_channel_id in (:channels)")
    void markTop(List<String> channels);

    /**
     * This query, unlike the non-observed group listing, does not drop UNALLOCATED channels.
     */
    @Query("SELECT * FROM Channel WHERE scene_id = :sceneId AND group_id = :groupId AND own_type = 1 ORDER BY is_top DESC, channel_add_time DESC")
    LiveData<List<Channel>> observeOwnGroupChannels(String sceneId, String groupId);

    @Query("SELECT * FROM channel WHERE device_channel_id = :deviceChannelId")
    LiveData<Channel> observeChannel(String deviceChannelId);

    @Query("SELECT * FROM channel WHERE id = :id")
    LiveData<Channel> getChannelById(int id);

    @Query("SELECT COUNT(*) FROM Channel WHERE scene_id = :sceneId AND channel_state != 'UNALLOCATED' limit 1")
    int countAllocatedInSceneOne(String sceneId);

    /**
     * Rows whose group_id is NULL are not counted, since NULL != groupId is not true.
     */
    @Query("SELECT COUNT(*) FROM Channel WHERE scene_id = :sceneId AND group_id != :groupId AND channel_state != 'UNALLOCATED' limit 1")
    int hasAllocatedExcludingGroup(String sceneId, String groupId);

    @Query("SELECT COUNT(*) FROM Channel WHERE scene_id = :sceneId AND channel_state != 'UNALLOCATED'")
    int countAllocatedInScene(String sceneId);

    @Query("SELECT COUNT(*) FROM Channel WHERE scene_id = :sceneId AND group_id != :groupId AND channel_state != 'UNALLOCATED'")
    int countAllocatedExcludingGroup(String sceneId, String groupId);

    @Query("SELECT COUNT(*) FROM channel WHERE own_type = 1")
    int countOwnChannels();

    @Query("SELECT * FROM channel ORDER BY is_top DESC, channel_add_time DESC")
    List<Channel> getAllChannelsSorted();

    /**
     * Keeps only the listed channels that have own_type 1 and a share_num below 100.
     */
    @Query("SELECT * FROM Channel WHERE device_channel_id IN (:deviceChannelIds) AND share_num < 100 AND own_type == 1 ORDER BY :deviceChannelIds")
    List<Channel> getShareableChannels(List<String> deviceChannelIds);

    @Query("select channelResourceState from channel where parent_device_id == :deviceId")
    String getChannelResourceState(String deviceId);

    /**
     * 获取指定记录的各配置项
     *
     * @param parentDeviceId 上报device ID
     * @param channelId 上报channel ID
     * @return 配置实体
     */

    @Query("SELECT is_top, is_display_alarm, is_tlv_switch_on, stream_type, do_not_disturb, checked_version_list, unchecked_upgradeable_version from channel WHERE parent_device_id = :parentDeviceId AND channel_id = :channelId")
    SaveChannel getChannelSettings(String parentDeviceId, String channelId);

    /**
     * The channel's stream type (definition), or null when the channel is not kept.
     */
    @Query("SELECT stream_type FROM Channel WHERE device_channel_id = :deviceChannelId")
    String getStreamType(String deviceChannelId);
}
