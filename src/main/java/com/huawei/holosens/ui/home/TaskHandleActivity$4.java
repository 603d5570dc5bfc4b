/*
 * Moves the selected tasks from the current tab's status to the status named on the left button.
 * It marks the screen as changed so that leaving saves a record, then shows the tab for the new
 * status.
 */
package com.huawei.holosens.ui.home;

import android.view.View;

import com.huawei.holosens.ui.home.adapter.TaskStatus;
import com.huawei.holosens.ui.home.data.model.ToggleMessage;

import java.util.List;

class TaskHandleActivity$4 implements View.OnClickListener {
    public final TaskHandleActivity activity;

    public TaskHandleActivity$4(TaskHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mOperated = true;
        List<ToggleMessage> data = activity.mAdapter.getSelectMsg();
        TaskStatus nStatus = TaskStatus.getStatus(activity.mStatusL.getText().toString());
        activity.mTaskHandleViewModel.handleTask(data, activity.mCurStatus, nStatus); //更新任务状态
        activity.mTabLayout.selectTab(activity.mTabLayout.getTabAt(nStatus.ordinal()), true); //选中所要的任务
    }
}
