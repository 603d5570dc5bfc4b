package com.huawei.holosens.ui.home.data;

/**
 * Holds no state; newInstance returns a new object on every call.
 */
public class TaskHandleDataSource {
    public static TaskHandleDataSource newInstance() {
        return new TaskHandleDataSource();
    }
}
