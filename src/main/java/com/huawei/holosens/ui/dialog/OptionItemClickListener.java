/*
 * Handles a tap on one option row by passing its bound item to the dialog's selectListener, then
 * closing the dialog.
 */
package com.huawei.holosens.ui.dialog;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class OptionItemClickListener implements View.OnClickListener {

    private final OptionDialogAdapter adapter;
    private final Object item;

    public OptionItemClickListener(OptionDialogAdapter adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        if (OptionDialog.getSelectListener(adapter.dialog) != null) {
            OptionDialog.getSelectListener(adapter.dialog).call(item);
        }
        // The dialog is dismissed even when no selectListener is set.
        adapter.dialog.dismiss();
    }
}
