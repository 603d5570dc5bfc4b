/*
 * Holds one loading state for a player view: an int status that the checks read as idle for 0,
 * loading for 1 and failed for 2, plus an optional message, a retry task and a timeout of 20000 ms
 * unless the three-argument constructor sets another.
 */
package com.huawei.holosens.ui.home.live.player;

import androidx.annotation.NonNull;

/**
 * 加载状态
 */
public class LoadingStatus {
    public final int status;
    public String message;
    public Runnable retryTask;
    /**
     * 超时时间，默认20000毫秒未加载好超时
     */
    public long delayMillis = 20_000;

    public LoadingStatus(int status, Runnable retryTask) {
        this.status = status;
        this.retryTask = retryTask;
    }

    public LoadingStatus(int status, long delayMillis, Runnable retryTask) {
        this(status, retryTask);
        this.delayMillis = delayMillis;
    }

    public long getDelayMillis() {
        return this.delayMillis;
    }

    public String getMessage() {
        return this.message;
    }

    public Runnable getRetryTask() {
        return retryTask;
    }

    public boolean isIdle() {
        return status == 0;
    }

    public boolean isFailed() {
        return status == 2;
    }

    public boolean isLoading() {
        return status == 1;
    }

    /**
     * Sets the message on this same instance and returns it, so calls can be chained; any other
     * holder of the instance sees the new message too.
     */
    public LoadingStatus withMessage(String message) {
        this.message = message;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoadingStatus{" + "status=" + status + ", msg='" + message + '\'' + ", retryTask=" + retryTask +
                ", delayMillis=" + delayMillis + '}';
    }

    public LoadingStatus(int status) {
        this.status = status;
    }
}
