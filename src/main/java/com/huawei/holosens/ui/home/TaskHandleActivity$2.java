/*
 * Handles a tap on the select-all row by setting every task to the opposite of the all button's
 * current checked state.
 */
package com.huawei.holosens.ui.home;

import android.view.View;

import com.huawei.holosens.ui.home.adapter.TaskHandleAdapter;

class TaskHandleActivity$2 implements View.OnClickListener {
    public final TaskHandleActivity activity;

    public TaskHandleActivity$2(TaskHandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < activity.mAdapter.getTasks().size(); i++) {
            // Rows that are not bound return null here, and setall below still updates their data.
            TaskHandleAdapter.taskVH cur = (TaskHandleAdapter.taskVH) activity.mRecyclerView.findViewHolderForAdapterPosition(i);
            if (cur != null) {
                cur.selBtn.setChecked(!activity.mAllBtn.isChecked());
            }
        }
        activity.mAdapter.setall(!activity.mAllBtn.isChecked());
    }
}
