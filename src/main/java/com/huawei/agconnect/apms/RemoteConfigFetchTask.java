/*
 * Runs RemoteConfigManager.fetch for its owner with 86400 as the argument, catching any Throwable
 * and logging it as a warning so a failed fetch never escapes to the running thread.
 */
package com.huawei.agconnect.apms;

/**
 * Fetches the remote config in the background.
 *
 */
public class RemoteConfigFetchTask implements Runnable {
    public final RemoteConfigManager owner;

    public RemoteConfigFetchTask(RemoteConfigManager remoteConfigManager) {
        this.owner = remoteConfigManager;
    }

    @Override
    public void run() {
        try {
            RemoteConfigManager.fetch(owner, 86400);
        } catch (Throwable e) {
            RemoteConfigManager.logger.warn("exception occurred while fetch remote config: " + e.getMessage());
        }
    }
}
