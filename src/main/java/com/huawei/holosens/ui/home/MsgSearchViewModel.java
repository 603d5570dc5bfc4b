/*
 * Keeps the chat's spots in a shared list that requestChannels and requestChatDates replace, and
 * that search and the date query read. One of these loads must finish before search sees any
 * spots. search filters the spots in memory, then chains the message search and the operation
 * search, and posts one map only when the inner reply arrives. setId and setType must be called
 * before search, because the operation search reads those fields.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.data.ChatRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches a chat ("id" of "type") for a keyword: its alarms ("告警事件"), its shortcut records
 * ("快捷指令") and its spots ("视频点位"), or one of them when a search type is set; and lists the days
 * on which the chat has messages.
 */
public class MsgSearchViewModel extends BaseViewModel {
    public static final String TYPE_ALARM = "告警事件";

    public static final String TYPE_ORDER = "快捷指令";

    public static final String TYPE_SPOT = "视频点位";

    private final ChatRepository repository;

    private final MutableLiveData<Map<String, List<Object>>> resultMap = new MutableLiveData<>();

    private final MutableLiveData<List<String>> chatDates = new MutableLiveData<>();

    /**
     * Read at call time by search and channelIds, so a search that starts before a load finishes
     * works on the old or empty list.
     */
    private final List<Channel> channels = new ArrayList<>();

    private int type;

    private String id;

    /**
     * A null or empty value selects all three categories; any other value keeps only the category
     * equal to it.
     */
    private String searchType;

    private Context mcontext;

    public MsgSearchViewModel(ChatRepository repository) {
        this.repository = repository;
    }

    public LiveData<Map<String, List<Object>>> getResultMap() {
        return resultMap;
    }

    public LiveData<List<String>> getChatDates() {
        return chatDates;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setMcontext(Context context) {
        this.mcontext = context;
    }

    /**
     * Loads the spots of the chat, which the alarm search and the spot search go through.
     */
    public void requestChannels(String chatId, int chatType) {
        // The list is replaced rather than merged, so spots from an earlier chat do not linger.
        repository.queryChatChannels(chatId, chatType).subscribe(list -> {
            channels.clear();
            channels.addAll(list);
        });
    }

    /**
     * An empty keyword gives empty groups.
     */
    public void search(String keyword) {
        // A null keyword is treated as empty, and trimming makes a blank keyword such as "  "
        // empty too.
        String key = keyword == null ? "" : keyword.trim();
        // A LinkedHashMap keeps insertion order, so the groups come out as spots, then alarms,
        // then shortcut records.
        Map<String, List<Object>> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(key)) {
            resultMap.setValue(result);
            return;
        }
        if (wants(TYPE_SPOT)) {
            List<Object> spots = new ArrayList<>();
            for (Channel channel : channels) {
                // Matching is a case-sensitive substring test on the name or the device id, and a
                // null field never matches.
                if (contains(channel.getChannelName(), key) || contains(channel.getChannelDeviceId(), key)) {
                    spots.add(channel);
                }
            }
            result.put(TYPE_SPOT, spots);
        }
        // The ids are taken now, from the spots loaded so far, not when the reply comes back.
        List<String> channelIds = channelIds();
        // The message search runs even when only spots are wanted, and the map is posted only
        // after both replies, so spot results wait for them.
        repository.searchMessages(channelIds, key).subscribe(messages -> {
            if (wants(TYPE_ALARM)) {
                result.put(TYPE_ALARM, new ArrayList<>(messages));
            }
            // The operation search is nested, so it starts only after the message reply, and it
            // reads the id and type set earlier.
            repository.searchOperations(id, type, key).subscribe(operations -> {
                if (wants(TYPE_ORDER)) {
                    result.put(TYPE_ORDER, new ArrayList<>(operations));
                }
                // setValue requires the main thread, so both repository streams must deliver
                // there.
                resultMap.setValue(result);
            });
        });
    }

    /**
     * The alarms and shortcut records of one spot of the chat.
     */
    public void searchWithChannel(String deviceChannelId) {
        List<String> ids = new ArrayList<>();
        ids.add(deviceChannelId);
        // Passes an empty keyword to the repository, whereas search returns early on an empty
        // keyword.
        repository.searchMessages(ids, "").subscribe(messages -> {
            Map<String, List<Object>> result = new LinkedHashMap<>();
            result.put(TYPE_ALARM, new ArrayList<>(messages));
            // The spot's id stands where search passes the chat id; searchType is ignored, so both
            // groups are always present.
            repository.searchOperations(deviceChannelId, type, "").subscribe(operations -> {
                result.put(TYPE_ORDER, new ArrayList<>(operations));
                resultMap.setValue(result);
            });
        });
    }

    public void requestChatDates(String chatId, int chatType) {
        repository.queryChatChannels(chatId, chatType).subscribe(list -> {
            channels.clear();
            channels.addAll(list);
            // The dates are queried only after the spot list is replaced, so they cover the chat's
            // current spots.
            repository.queryMessageDates(channelIds()).subscribe(chatDates::setValue);
        });
    }

    /**
     * With searchType equal to TYPE_ORDER, wants(TYPE_ORDER) is true while the spot and alarm
     * checks are false.
     */
    private boolean wants(String category) {
        return TextUtils.isEmpty(searchType) || searchType.equals(category);
    }

    private List<String> channelIds() {
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels) {
            ids.add(channel.getDeviceChannelId());
        }
        return ids;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.contains(key);
    }
}
