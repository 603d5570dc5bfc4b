package com.huawei.agconnect;

/**
 * Stand-in for the maker's app gallery connect start-up notifier
 * (com.huawei.agconnect.AGCInitFinishManager). Nothing here starts asynchronously, so start-up
 * counts as finished: a callback runs when it is added.
 */
public final class AGCInitFinishManager {
    private static final AGCInitFinishManager INSTANCE = new AGCInitFinishManager();

    private AGCInitFinishManager() {
    }

    public static AGCInitFinishManager getInstance() {
        return INSTANCE;
    }

    public void addAGCInitFinishCallback(AGCInitFinishCallback callback) {
        callback.onFinish();
    }

    public interface AGCInitFinishCallback {
        void onFinish();
    }
}
