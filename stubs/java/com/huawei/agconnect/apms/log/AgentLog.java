package com.huawei.agconnect.apms.log;

/**
 * Stand-in for the maker's performance agent log (com.huawei.agconnect.apms.log.AgentLog): a
 * leveled log.
 */
public interface AgentLog {
    void debug(String message);

    void error(String message);

    void error(String message, Throwable e);

    int getLevel();

    void info(String message);

    void setLevel(int level);

    void warn(String message);
}
