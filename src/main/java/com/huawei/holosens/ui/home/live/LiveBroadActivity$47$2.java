/*
 * Deferred end of a short PTZ press: doRun ends the press and clears the listener's pending slot,
 * so onTouch accepts new presses again.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

    class LiveBroadActivity$47$2 extends SafeRunnable {
        public final LiveBroadActivity$47 outer;

        public LiveBroadActivity$47$2 (LiveBroadActivity$47 outer, RecycleIndicator indicator) {
            super(indicator);
            this.outer = outer;
        }

        @Override
        public void doRun() {
            this.outer.onPressEnd();
            LiveBroadActivity$47.setPendingRunnable(this.outer, null);
        }
    }
