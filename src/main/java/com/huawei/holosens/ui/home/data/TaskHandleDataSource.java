package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no state; newInstance returns a new object on every call. The tasks are alarms of the
 * local database marked as tasks.
 */
public class TaskHandleDataSource {
    public static TaskHandleDataSource newInstance() {
        return new TaskHandleDataSource();
    }

    public Observable<List<Message>> queryTasks(List<String> deviceChannelIds) {
        return Observable.<List<Message>>fromCallable(() -> AppDatabase.getInstance().messageDao().queryTasks(deviceChannelIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void updateTasks(List<Message> messages) {
        ThreadPoolManager.getInstance().submitRunnable(() -> {
            for (Message message : messages) {
                AppDatabase.getInstance().messageDao().update(message);
            }
        });
    }
}
