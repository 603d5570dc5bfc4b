package com.huawei.agconnect.apms.log;

import com.huawei.agconnect.apms.SynchronizedAgentLog;

/**
 * Stand-in for the maker's performance agent log holder (com.huawei.agconnect.apms.log.AgentLogManager):
 * one shared log that serializes its callers.
 */
public final class AgentLogManager {
    private static final AgentLog AGENT_LOG = new SynchronizedAgentLog();

    private AgentLogManager() {
    }

    public static AgentLog getAgentLog() {
        return AGENT_LOG;
    }
}
