package com.huawei.agconnect.apms;

/**
 * Stand-in for the maker's performance agent task (com.huawei.agconnect.apms.Task): work run by
 * the agent.
 */
public interface Task {
    void execute();
}
