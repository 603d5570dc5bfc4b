/*
 * Handles a tap on the search list's select-all box: its new state decides whether the search
 * adapter's getCheckedDeviceIds are added to or removed from checkedIds, then the buttons and both
 * adapters are refreshed.
 */
package com.huawei.holosens.ui.home;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class SelectAllSearchResultsClickListener implements View.OnClickListener {
    public final MoveSelectDeviceActivity activity;

    public SelectAllSearchResultsClickListener(MoveSelectDeviceActivity moveSelectDeviceActivity) {
        this.activity = moveSelectDeviceActivity;
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        if (this.activity.selectAllCheck2.isChecked()) {
            this.activity.checkedIds.addAll(this.activity.searchAdapter.getCheckedDeviceIds());
        } else {
            this.activity.checkedIds.removeAll(this.activity.searchAdapter.getCheckedDeviceIds());
        }
        this.activity.updateNextStepButtons();
        this.activity.pushCheckedIdsToAdapters();
    }
}
