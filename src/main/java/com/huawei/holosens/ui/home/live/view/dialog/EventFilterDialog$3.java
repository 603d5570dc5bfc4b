/*
 * Click handler for the event dialog's select-all row: it flips the select-all box, copies the new
 * state onto every event's selected flag, then refreshes the dialog.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class EventFilterDialog$3 implements View.OnClickListener {
    public final EventFilterDialog dialog;

    public EventFilterDialog$3(EventFilterDialog dialog) {
        this.dialog = dialog;
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        dialog.selectAllCheckBox.setChecked(!dialog.selectAllCheckBox.isChecked());
        for (int i = 0; i < dialog.alarmEvents.size(); i++) {
            dialog.alarmEvents.get(i).setSelected(dialog.selectAllCheckBox.isChecked());
        }
        // updateViews then recomputes the box from the flags; with an empty list 0 equals 0, so
        // the box ends checked.
        dialog.updateViews();
    }

}
