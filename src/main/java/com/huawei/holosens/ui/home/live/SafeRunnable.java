/*
 * A Runnable that checks its recycle indicator when it runs and calls doRun only if the indicator
 * is not invalid.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

import timber.log.Timber;

public abstract class SafeRunnable implements Runnable {
    public final RecycleIndicator indicator;

    public SafeRunnable(RecycleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        // The indicator is read when the task runs, not when it is created, so recycling between
        // posting and running cancels doRun.
        if (indicator.isInvalid()) {
            Timber.d("*********** SafeRunnable has recycle ***********");
            return;
        }

        doRun();
    }
    public abstract void doRun();
}
