package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.huawei.holosens.data.local.db.dao.model.ChatChannel;

/**
 * Reads what a channel's chat shows of the channel.
 */
@Dao
public interface ChatChannelDao {
    /**
     * The channel with this device channel id, or null when there is none.
     */
    @Query("SELECT thumbnail_url, channel_name, parent_device_name, is_top, do_not_disturb FROM Channel WHERE device_channel_id = :deviceChannelId")
    ChatChannel queryChatChannel(String deviceChannelId);
}
