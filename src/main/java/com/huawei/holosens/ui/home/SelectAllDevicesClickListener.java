/*
 * Handles a tap on the tree's select-all box: its new state decides whether the tree adapter's
 * getCheckedDeviceIds are added to or removed from the activity's checkedIds, then the buttons and
 * both adapters are refreshed.
 */
package com.huawei.holosens.ui.home;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class SelectAllDevicesClickListener implements View.OnClickListener {
    public final MoveSelectDeviceActivity activity;

    public SelectAllDevicesClickListener(MoveSelectDeviceActivity moveSelectDeviceActivity) {
        this.activity = moveSelectDeviceActivity;
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        if (this.activity.selectAllCheck1.isChecked()) {
            this.activity.checkedIds.addAll(this.activity.treeAdapter.getCheckedDeviceIds());
        } else {
            this.activity.checkedIds.removeAll(this.activity.treeAdapter.getCheckedDeviceIds());
        }
        this.activity.updateNextStepButtons();
        this.activity.pushCheckedIdsToAdapters();
    }
}
