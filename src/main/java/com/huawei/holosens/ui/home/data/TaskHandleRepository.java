package com.huawei.holosens.ui.home.data;

/**
 * Repository handed to TaskHandleViewModel; the task screen's requests go through TaskHandleDataSource.
 */
public enum TaskHandleRepository {
    INSTANCE
}
