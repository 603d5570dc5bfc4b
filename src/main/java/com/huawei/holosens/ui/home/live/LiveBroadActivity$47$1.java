package com.huawei.holosens.ui.home.live;

    /**
     * Repeats the current PTZ command every 400 ms while the button is held.
     */
    class LiveBroadActivity$47$1 implements Runnable {
        public final LiveBroadActivity$47 this$1;

        public LiveBroadActivity$47$1 (LiveBroadActivity$47 this$1) {
            this.this$1 = this$1;
        }

        @Override
        public void run() {
            // Stops repeating once the press ends, the view model is gone or the recycle indicator
            // is invalid, so no stale command keeps firing.
            if (LiveBroadActivity.getPlayViewModel(this.this$1.activity) == null || LiveBroadActivity.getPlayViewModel(this.this$1.activity).getRecycleIndicator().isInvalid() || !this.this$1.longPressing) {
                return;
            }
            LiveBroadActivity.getPlayViewModel(this.this$1.activity).startPtzHeartBeat();
            // Reschedules itself, so the loop runs until a check above fails or the callback is
            // removed.
            LiveBroadActivity.getCommonHandler(this.this$1.activity).postDelayed(LiveBroadActivity$47.getRepeatRunnable(this.this$1), 400);
        }
    }
