/*
 * Handles the bubble's task entry. isTask is the message's task state captured when the bubble was
 * wired, so a message already marked as a task is cancelled and any other is added. The popup
 * closes afterwards either way.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;

class TaskToggleClickListener implements View.OnClickListener {
    public final ChatAdapter adapter;
    public final boolean isTask;
    public final Message curMsg;

    public TaskToggleClickListener(ChatAdapter adapter, boolean isTask, Message curMsg) {
        this.adapter = adapter;
        this.isTask = isTask;
        this.curMsg = curMsg;
    }

    @Override
    public void onClick(View v) {
        if (isTask) {
            adapter.chatDelegate.cancelTask(curMsg);
        } else {
            adapter.chatDelegate.addTask(curMsg);
        }
        adapter.popupWindow.dismiss();
    }
}
