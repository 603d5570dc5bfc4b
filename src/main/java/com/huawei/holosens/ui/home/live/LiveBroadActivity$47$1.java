/*
 * Repeating heartbeat for a held PTZ button: each run sends a PTZ heartbeat and posts itself again
 * 400 ms later.
 */
package com.huawei.holosens.ui.home.live;

    class LiveBroadActivity$47$1 implements Runnable {
        public final LiveBroadActivity$47 outer;

        public LiveBroadActivity$47$1 (LiveBroadActivity$47 outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // The chain stops once the view model is gone, its indicator is invalid or the press
            // is no longer held.
            if (LiveBroadActivity.getPlayViewModel(this.outer.activity) == null || LiveBroadActivity.getPlayViewModel(this.outer.activity).getRecycleIndicator().isInvalid() || !this.outer.longPressing) {
                return;
            }
            LiveBroadActivity.getPlayViewModel(this.outer.activity).startPtzHeartBeat();
            LiveBroadActivity.getCommonHandler(this.outer.activity).postDelayed(LiveBroadActivity$47.getRepeatRunnable(this.outer), 400);
        }
    }
