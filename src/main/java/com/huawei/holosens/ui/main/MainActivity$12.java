/*
 * Shows a view in the activity's float window, then posts MainActivity$12$1 on the delay handler
 * with a 5000L delay so that the same view is dismissed afterwards.
 */
package com.huawei.holosens.ui.main;

import android.view.View;

class MainActivity$12 implements Runnable {
    public final MainActivity activity;
    public final View view;

    public MainActivity$12(MainActivity activity, View view) {
        this.activity=activity;
        this.view=view;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.getFloatWindowHelper(this.activity).show(this.view);
        MainActivity.getMessageHandlerForDelay(this.activity).postDelayed(new MainActivity$12$1(this), 5000L);
    }
}
