/*
 * Opens the confirmation dialog for cancelling the selected tasks when the bottom-right button is
 * tapped.
 */
package com.huawei.holosens.ui.home;

import android.view.View;

class TaskHandleActivity$6 implements View.OnClickListener {
    public final TaskHandleActivity activity;

    public TaskHandleActivity$6(TaskHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteTaskDialog();
    }
}
