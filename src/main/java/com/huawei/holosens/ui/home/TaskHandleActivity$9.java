/*
 * Sends a tap on the back icon through onBackPressed, so the same save-then-finish path runs.
 */
package com.huawei.holosens.ui.home;

import android.view.View;

class TaskHandleActivity$9 implements View.OnClickListener {
    public final TaskHandleActivity activity;

    public TaskHandleActivity$9(TaskHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
