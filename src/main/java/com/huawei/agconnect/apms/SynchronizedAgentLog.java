/*
 * AgentLog that forwards every call to a DefaultAgentLog while holding one shared lock, so log
 * writes and level changes from different threads never overlap inside the delegate.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.log.AgentLog;

public class SynchronizedAgentLog implements AgentLog {

    /**
     * This single monitor is held by all seven forwarding methods, including getLevel, so a level
     * read waits for any setLevel already in progress.
     */
    public final Object lock = new Object();
    public AgentLog delegate = new DefaultAgentLog();

    @Override
    public void debug(String template) {
        synchronized (lock) {
            delegate.debug(template);
        }
    }

    @Override
    public void error(String template) {
        synchronized (lock) {
            delegate.error(template);
        }
    }

    @Override
    public int getLevel() {
        synchronized (lock) {
            return delegate.getLevel();
        }
    }

    @Override
    public void info(String template) {
        synchronized (lock) {
            delegate.info(template);
        }
    }

    @Override
    public void setLevel(int level) {
        synchronized (lock) {
            delegate.setLevel(level);
        }
    }

    @Override
    public void warn(String template) {
        synchronized (lock) {
            delegate.warn(template);
        }
    }

    @Override
    public void error(String errorTemplate, Throwable e) {
        synchronized (lock) {
            delegate.error(errorTemplate, e);
        }
    }
}
