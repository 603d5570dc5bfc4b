/*
 * Recomputes the cached display fields of one chat row from the local database and writes the row
 * back. refreshChat loads the chat and reseeds mock data when messages are to be refreshed. It
 * then sends chat type 0 to the channel path and type 2 to the upgrade-message path. Each path
 * collects values into a key-value map and applies it with Chat.refresh, or calls Chat.reset when
 * its source data is missing. ChatRefreshType selects the metadata part, the message part, or
 * both.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.model.ChatChannel;
import com.huawei.holosens.data.local.db.dao.model.ChatMessage;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.mock.MockService;

import java.util.HashMap;
import java.util.Map;

public class AlarmSyncUtil {
    public enum ChatRefreshType {
        MESSAGE_ONLY,   // 仅刷新消息
        ORIGIN_ONLY,    // 仅刷新源数据
        FULL            // 全部刷新
    }


    public static void refreshChat(String id, int chatType, ChatRefreshType type) {
        AppDatabase database = AppDatabase.getInstance();
        Chat chat = database.chatDao().queryChat(id, chatType);
        if (chat == null) {
            return;
        }

        // Seeding runs before the type dispatch, so the message queries below run after it.
        if (type == ChatRefreshType.MESSAGE_ONLY || type == ChatRefreshType.FULL) {
            refreshMockData();
        }

        if (chatType == 0) {
            refreshChannelChat(chat, database, type);
        } else if (chatType == 2) {
            refreshUpgradeChat(chat, database, type);
        } else {
            // Any other chat type leaves the row unwritten.
            return;
        }

        // Reached after either path even when it reset the chat or returned early, so a reset chat
        // is persisted too.
        database.chatDao().update(chat);
    }

    public static void refreshMockData() {
        MockService.seedDatabase();
    }

    public static void refreshChannelChat(Chat chat, AppDatabase database, ChatRefreshType type) {
        // Refresh 仅支持设备通道类型的 chat
        if (chat.getType() != 0) {
            // Returning here leaves the chat unchanged, though the caller still writes it back.
            return;
        }

        Map<String, Object> refreshData = new HashMap<>();
        if (type == ChatRefreshType.ORIGIN_ONLY || type == ChatRefreshType.FULL) {
            ChatChannel channel = database.chatChannelDao().queryChatChannel(chat.getItemId());
            // A missing channel resets the chat and skips the message part as well, even for FULL.
            if (channel == null) {
                chat.reset();
                return;
            }
            refreshData.put("img_url", channel.getImgUrl());
            refreshData.put("title", channel.getTitle());
            refreshData.put("device_title", channel.getDeviceTitle());
            refreshData.put("is_top", channel.isTop());
            refreshData.put("do_not_disturb", channel.isDoNotDisturb());
        }

        if (type == ChatRefreshType.MESSAGE_ONLY || type == ChatRefreshType.FULL) {
            StringBuilder subTitle = new StringBuilder();
            StringBuilder time = new StringBuilder();

            // Finds the latest message for this chat's item, queried with the system alarm types
            // from AlarmTypeSource. If there is none, the chat is reset and any metadata gathered
            // above is discarded.
            ChatMessage item = database.messageDao().queryLatestChatMessage(chat.getItemId(), AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            if (item == null) {
                chat.reset();
                return;
            }

            appendMessageText(item, subTitle, time);

            int amount = database.messageDao().queryUnreadAmount(chat.getItemId());
            refreshData.put("subtitle", subTitle.toString());
            refreshData.put("time", time.toString());
            refreshData.put("unread_amount", amount);
        }

        chat.refresh(refreshData);
    }

    /**
     * Null-tolerant: a null item appends empty strings to both builders.
     */
    public static void appendMessageText(ChatMessage item, StringBuilder subTitle, StringBuilder time) {
        subTitle.append(item == null ? "" : item.getSubtitle());
        time.append(item == null ? "" : item.getTime());
    }

    /**
     * Appends nothing for a null item or an empty message time. When AppUtils.preferMessageTime is
     * true, the message's subtitle and time win. Otherwise, if the chat has a time and
     * DateUtil.timeDifference of the message time against the chat time is positive, the chat's
     * own subtitle and time are kept; both times are parsed as ISO-8601 with an offset. In every
     * other case the message's values are used.
     */
    public static void appendMessageInfo(Chat chat, ChatMessage item, StringBuilder subTitle, StringBuilder time) {
        if (item == null || TextUtils.isEmpty(item.getTime())) {
            return;
        }
        if (AppUtils.preferMessageTime()) {
            subTitle.append(item.getSubtitle());
            time.append(item.getTime());
        } else {
            if (chat.getTime() != null) {
                long leftTime = DateUtil.timeDifference(item.getTime(), chat.getTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                if (leftTime > 0) {
                    subTitle.append(chat.getSubtitle());
                    time.append(chat.getTime());
                    return;
                }
            }

            subTitle.append(item.getSubtitle());
            time.append(item.getTime());
        }
    }

    /**
     * Works across all chats rather than one item. Unlike the channel path, it fills the message
     * part first, so a missing latest system message resets the chat before the stored top and
     * do-not-disturb flags are read.
     */
    public static void refreshUpgradeChat(Chat chat, AppDatabase database, ChatRefreshType type) {
        Map<String, Object> refreshData = new HashMap<>();
        if (type == ChatRefreshType.MESSAGE_ONLY || type == ChatRefreshType.FULL) {
            Message message = database.messageDao().queryLatestMessage(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            if (message == null) {
                chat.reset();
                return;
            }
            int amount = database.messageDao().queryUnreadSystemAmount(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
            refreshData.put("subtitle", message.getTitle());
            refreshData.put("time", message.getTime());
            refreshData.put("unread_amount", amount);
        }

        if (type == ChatRefreshType.ORIGIN_ONLY || type == ChatRefreshType.FULL) {
            LocalStore instance = LocalStore.INSTANCE;
            // Both flags come from local preferences and default to false when never saved.
            boolean isTop = instance.getBoolean("device_upgrade_message_top", false);
            boolean isNotDisturb = instance.getBoolean("device_upgrade_not_disturb", false);
            refreshData.put("is_top", isTop);
            refreshData.put("do_not_disturb", isNotDisturb);
        }

        chat.refresh(refreshData);
    }
}
