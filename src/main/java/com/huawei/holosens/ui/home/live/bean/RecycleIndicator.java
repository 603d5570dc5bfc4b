/*
 * Thread-safe flag marking an owner as recycled; invalidate sets it and reset clears it again.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.utils.ThreadUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public final class RecycleIndicator {
    private final AtomicBoolean mIsRecycled = new AtomicBoolean(false);

    public void invalidate() {
        mIsRecycled.set(true);
    }

    /**
     * Logs the calling site at debug level each time the flag is found set.
     */
    public boolean isInvalid() {
        boolean invalid = mIsRecycled.get();
        if (invalid) {
            Timber.d("*********** has recycle *********** callerInfo : %s", ThreadUtil.getCallerInfo());
        }
        return invalid;
    }

    public void reset() {
        mIsRecycled.set(false);
    }
}
