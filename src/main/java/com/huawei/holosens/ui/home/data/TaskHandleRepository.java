/*
 * Forwards task queries and updates to one TaskHandleDataSource, created once with the single enum
 * constant, so every caller shares it.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Message;

import java.util.List;

import rx.Observable;

/**
 * Repository handed to TaskHandleViewModel; the task screen's requests go through TaskHandleDataSource.
 */
public enum TaskHandleRepository {
    INSTANCE;

    private final TaskHandleDataSource dataSource = TaskHandleDataSource.newInstance();

    /**
     * The Observable comes straight from the data source, and the caller subscribes to it.
     */
    public Observable<List<Message>> queryTasks(List<String> deviceChannelIds) {
        return dataSource.queryTasks(deviceChannelIds);
    }

    public void updateTasks(List<Message> messages) {
        dataSource.updateTasks(messages);
    }
}
