package com.huawei.holosens.ui.main;

import android.view.View;

/**
 * Shows a push float window for the given view, then schedules its automatic dismissal.
 */
class MainActivity$12 implements Runnable {
    public final MainActivity this$0;
    public final View val$view;

    public MainActivity$12(MainActivity this$0, View view) {
        this.this$0=this$0;
        this.val$view=view;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.getFloatWindowHelper(this.this$0).show(this.val$view);
        // Auto-dismiss is queued only after show, so the window is on screen for a fixed 5000 ms
        // unless closed earlier by a click.
        MainActivity.getMessageHandlerForDelay(this.this$0).postDelayed(new MainActivity$12$1(this), 5000L);
    }
}
