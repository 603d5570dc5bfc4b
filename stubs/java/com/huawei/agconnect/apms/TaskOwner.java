package com.huawei.agconnect.apms;

/**
 * Stand-in for the maker's performance agent task owner (com.huawei.agconnect.apms.TaskOwner): what
 * a delegating task runs.
 */
public interface TaskOwner {
    void runTask();
}
