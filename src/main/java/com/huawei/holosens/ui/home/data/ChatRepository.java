package com.huawei.holosens.ui.home.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Repository shared by the chat and message search screens; it holds the count of unread
 * messages that those screens observe, and reads a chat's spots, alarms, records and days from
 * the local database.
 */
public enum ChatRepository {
    INSTANCE;

    public final MutableLiveData<Integer> unreadCount = new MutableLiveData<>(0);

    public LiveData<Integer> getUnreadCount() {
        return unreadCount;
    }

    public Observable<List<Channel>> queryChatChannels(String chatId, int chatType) {
        return onIo(Observable.<List<Channel>>fromCallable(() -> {
            ConversationBean bean = DatabaseUtil.getConversationBeanFromLocalDb(chatId, chatType);
            return bean == null || bean.getChannelList() == null ? new ArrayList<Channel>() : bean.getChannelList();
        }));
    }

    /**
     * The alarms of the spots whose title, text or type holds the keyword ("" matches all).
     */
    public Observable<List<Message>> searchMessages(List<String> deviceChannelIds, String keyword) {
        return onIo(Observable.<List<Message>>fromCallable(() -> AppDatabase.getInstance().messageDao()
                .searchMessages(deviceChannelIds, StringUtils.toSearchKeyword(keyword))));
    }

    /**
     * The shortcut records of a chat whose title, object or detail holds the keyword ("" matches all).
     */
    public Observable<List<Operation>> searchOperations(String originId, int originType, String keyword) {
        return onIo(Observable.<List<Operation>>fromCallable(() -> AppDatabase.getInstance().getOperationDao()
                .search(originId, originType, StringUtils.toSearchKeyword(keyword))));
    }

    /**
     * The days ("yyyy-MM-dd") on which the spots have alarms.
     */
    public Observable<List<String>> queryMessageDates(List<String> deviceChannelIds) {
        return onIo(Observable.<List<String>>fromCallable(() -> AppDatabase.getInstance().messageDao()
                .queryMessageDates(deviceChannelIds)));
    }

    /**
     * Rows a page of the chat holds.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * The page of alarms and records of the chat older (before) or newer than the time, oldest
     * first.
     */
    public Observable<ResponseData<List<Object>>> queryChatPage(String chatId, int chatType, String time,
                                                               boolean before) {
        return onIo(Observable.<ResponseData<List<Object>>>fromCallable(() -> {
            List<String> ids = chatChannelIds(chatId, chatType);
            List<Object> rows = new ArrayList<>();
            if (before) {
                rows.addAll(AppDatabase.getInstance().messageDao().queryBefore(ids, time, PAGE_SIZE));
                rows.addAll(AppDatabase.getInstance().getOperationDao().loadBefore(chatId, chatType, time, PAGE_SIZE));
            } else {
                rows.addAll(AppDatabase.getInstance().messageDao().queryAfter(ids, time, PAGE_SIZE));
                rows.addAll(AppDatabase.getInstance().getOperationDao().loadAfter(chatId, chatType, time, PAGE_SIZE));
            }
            sortByTime(rows);
            if (rows.size() > PAGE_SIZE) {
                rows = before ? new ArrayList<>(rows.subList(rows.size() - PAGE_SIZE, rows.size()))
                    : new ArrayList<>(rows.subList(0, PAGE_SIZE));
            }
            return success(rows);
        }));
    }

    /**
     * The alarms and records of the chat from one time to another, oldest first.
     */
    public Observable<ResponseData<List<Object>>> queryChatRange(String chatId, int chatType, String fromTime,
                                                                String toTime) {
        return onIo(Observable.<ResponseData<List<Object>>>fromCallable(() -> {
            List<Object> rows = new ArrayList<>();
            rows.addAll(AppDatabase.getInstance().messageDao()
                .queryBetween(chatChannelIds(chatId, chatType), fromTime, toTime));
            rows.addAll(AppDatabase.getInstance().getOperationDao().loadBetween(chatId, chatType, fromTime, toTime));
            sortByTime(rows);
            return success(rows);
        }));
    }

    /**
     * Deletes the rows; the alarms among them are handed back.
     */
    public Observable<ResponseData<List<Message>>> deleteRows(List<Object> rows) {
        return onIo(Observable.<ResponseData<List<Message>>>fromCallable(() -> {
            List<Message> deleted = new ArrayList<>();
            for (Object row : rows) {
                if (row instanceof Message) {
                    AppDatabase.getInstance().messageDao().delete((Message) row);
                    deleted.add((Message) row);
                } else if (row instanceof Operation) {
                    AppDatabase.getInstance().getOperationDao().delete((Operation) row);
                }
            }
            return success(deleted);
        }));
    }

    /**
     * Marks an alarm as a task (unhandled) or back as a plain alarm.
     */
    public Observable<Boolean> setTask(Message message, boolean isTask) {
        return onIo(Observable.<Boolean>fromCallable(() -> {
            message.setTask(isTask);
            message.setTaskState(0);
            return AppDatabase.getInstance().messageDao().update(message) > 0;
        }));
    }

    public LiveData<Integer> taskCount(String chatId, int chatType) {
        return AppDatabase.getInstance().messageDao().queryTaskCount(chatChannelIds(chatId, chatType));
    }

    public int queryUnreadCount(String chatId, int chatType) {
        return AppDatabase.getInstance().messageDao().queryUnreadCount(chatChannelIds(chatId, chatType));
    }

    public Observable<Boolean> setAllRead(String chatId, int chatType) {
        return onIo(Observable.<Boolean>fromCallable(() ->
            AppDatabase.getInstance().messageDao().setAllRead(chatChannelIds(chatId, chatType)) >= 0));
    }

    /**
     * The spots whose alarms the chat shows: the channel itself, or the spots of a group.
     */
    private static List<String> chatChannelIds(String chatId, int chatType) {
        List<String> ids = new ArrayList<>();
        if (chatType == 0) {
            ids.add(chatId);
            return ids;
        }
        ConversationBean bean = DatabaseUtil.getConversationBeanFromLocalDb(chatId, chatType);
        if (bean != null && bean.getChannelList() != null) {
            for (Channel channel : bean.getChannelList()) {
                ids.add(channel.getDeviceChannelId());
            }
        }
        return ids;
    }

    private static String timeOf(Object row) {
        String time = row instanceof Message ? ((Message) row).getTime() : ((Operation) row).getTime();
        return time == null ? "" : time;
    }

    private static void sortByTime(List<Object> rows) {
        Collections.sort(rows, (a, b) -> timeOf(a).compareTo(timeOf(b)));
    }

    private static <T> ResponseData<T> success(T data) {
        ResponseData<T> response = new ResponseData<>();
        response.setCode(1000);
        response.setData(data);
        return response;
    }

    private static <T> Observable<T> onIo(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
