/*
 * Handles taps on the shared bubble's Rename and Delete buttons for one list position. Rename
 * opens the name editor for that cluster's id. Any other button shows loading and asks the view
 * model to delete the cluster; the activity observes the result. The popup is dismissed in both
 * cases.
 */
package com.huawei.holosens.ui.devices.list;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.ui.message.ModifyGroupNameActivity;
import com.huawei.holosens.utils.aop.SingleClick;

class GroupListBubbleClickListener implements View.OnClickListener {
    public final GroupListActivity activity;

    public final int position;

    public GroupListBubbleClickListener(GroupListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cluster is looked up by the stored position when the button is clicked.
        Cluster groupInfo = activity.mGroupListAdapter.getItem(position);

        if (id == R.id.bubble_rename) {
            ModifyGroupNameActivity.startAction(activity.mActivity, groupInfo.getClusterId());
        } else {
            activity.loading(false);
            activity.mMsgSettingViewModel.requestDeleteGroup(groupInfo.getClusterId());
        }

        activity.mPopupWindow.dismiss();
    }
}
