package com.huawei.agconnect.apms;

import com.huawei.hmf.tasks.OnFailureListener;

/**
 * Failure listener for remote config fetch task.
 *
 */
public class RemoteConfigFailureListener implements OnFailureListener {

    public final RemoteConfigManager owner;

    public RemoteConfigFailureListener(RemoteConfigManager remoteConfigManager) {
        this.owner = remoteConfigManager;
    }

    @Override
    public void onFailure(Exception e) {
        // Only logs the failure. The callback is never invoked here.
        RemoteConfigManager.Callback callback = owner.callback;
        if (callback != null) {
            // the registered callback is expected to be the APMS remote config callback
            RemoteConfigManager.Callback apmsCallback = (ApmsManager.RemoteConfigCallback) callback;
            ApmsManager.logger.info("failed to fetch remote config: " + e.getMessage());
        }
    }
}
