package com.huawei.holosens.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.data.ChatRepository;

import java.util.List;

/**
 * Exposes one LiveData per chat request. The Action1 callbacks in this package fill them through
 * the static getters.
 */
public class ChatViewModel extends BaseViewModel {
    public ChatRepository repository;

    public MutableLiveData<ResponseData<List<Object>>> objectListResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<List<Object>>> refreshResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<List<Object>>> loadResult = new MutableLiveData<>();

    /**
     * Carries message lists, separate from the generic Object lists used for chats.
     */
    public MutableLiveData<ResponseData<List<Message>>> messageListResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> enterpriseListResult =
            new MutableLiveData<>();

    /**
     * The MutableLiveData created here is never stored; only the repository is kept.
     */
    public ChatViewModel(ChatRepository repository) {
        this.repository = repository;
    }

    /**
     * The static getters return raw MutableLiveData, so callers set values without type checks.
     */
    public static MutableLiveData getRefreshResult(ChatViewModel model) {
        return model.refreshResult;
    }

    public static MutableLiveData getLoadResult(ChatViewModel model) {
        return model.loadResult;
    }

    public static MutableLiveData getObjectListResult(ChatViewModel model) {
        return model.objectListResult;
    }

    public static MutableLiveData getMessageListResult(ChatViewModel model) {
        return model.messageListResult;
    }

    public static MutableLiveData getEnterpriseListResult(ChatViewModel model) {
        return model.enterpriseListResult;
    }

    /**
     * Delegates to the repository and adds no caching of its own.
     */
    public LiveData<Integer> getUnreadCount() {
        return repository.getUnreadCount();
    }

    /**
     * The rows of the chat loaded from the local database for a time range.
     */
    public LiveData<ResponseData<List<Object>>> dbMessages() {
        return refreshResult;
    }

    /**
     * Older rows, loaded by pulling down.
     */
    public LiveData<ResponseData<List<Object>>> getPrevMessages() {
        return loadResult;
    }

    /**
     * Newer rows, loaded by pulling up.
     */
    public LiveData<ResponseData<List<Object>>> getNextMessages() {
        return objectListResult;
    }

    /**
     * The alarms deleted.
     */
    public LiveData<ResponseData<List<Message>>> getDeleteMsgResponse() {
        return messageListResult;
    }

    /**
     * The page of rows of the chat older than the time.
     */
    public void requestLastPageMsg(String time, String id, int type, String lastId) {
        LoadResultAction action = new LoadResultAction();
        action.viewModel = this;
        repository.queryChatPage(id, type, time, true).subscribe(action);
    }

    /**
     * The page of rows of the chat newer than the time.
     */
    public void requestNextPageMsg(String time, String id, int type, String firstId) {
        ObjectListResultAction action = new ObjectListResultAction();
        action.viewModel = this;
        repository.queryChatPage(id, type, time, false).subscribe(action);
    }

    /**
     * Reloads the rows of the chat from one time to another.
     */
    public void refreshDbMessage(String id, int type, String fromTime, String toTime) {
        RefreshResultAction action = new RefreshResultAction();
        action.viewModel = this;
        repository.queryChatRange(id, type, fromTime, toTime).subscribe(action);
    }

    /**
     * Forgets the rows shown, before the chat is loaded again from another time.
     */
    public void cleanDbMessage() {
        refreshResult.setValue(null);
    }

    public void deleteMsg(Object row, String id, int type) {
        List<Object> rows = new java.util.ArrayList<>();
        rows.add(row);
        deleteByList(rows, id, type);
    }

    public void deleteByList(List<Object> rows, String id, int type) {
        MessageListResultAction action = new MessageListResultAction();
        action.viewModel = this;
        repository.deleteRows(new java.util.ArrayList<>(rows)).subscribe(action);
    }

    /**
     * Marks the alarm as a task of the chat, then reloads the rows up to now.
     */
    public void addTask(String id, int type, Message message, String fromTime, String toTime) {
        repository.setTask(message, true).subscribe(done -> refreshDbMessage(id, type, fromTime, toTime));
    }

    public void cancelTask(String id, int type, Message message, String fromTime, String toTime) {
        repository.setTask(message, false).subscribe(done -> refreshDbMessage(id, type, fromTime, toTime));
    }

    /**
     * The number of tasks of the chat, kept up to date.
     */
    public LiveData<Integer> taskCount(String id, int type) {
        return repository.taskCount(id, type);
    }

    /**
     * The number of unread alarms of the chat; -1 once setAllRead has marked them all read.
     */
    public LiveData<Integer> unreadCount(int type, String id) {
        return repository.getUnreadCount();
    }

    public int getStaticUnreadCount(int type, String id) {
        return repository.queryUnreadCount(id, type);
    }

    public void setAllRead(int type, String id) {
        repository.setAllRead(id, type).subscribe(done -> repository.unreadCount.setValue(-1));
    }
}
