/*
 * Forwards a click on the dialog's positive button to its bottom-click listener, which is read at
 * click time, and does nothing while none is set.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

import com.huawei.holosens.utils.aop.SingleClick;

class TipDialog$1 implements View.OnClickListener {

    private final TipDialog tipDialog;

    public TipDialog$1(TipDialog tipDialog) {
        this.tipDialog = tipDialog;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (tipDialog.clickBottomListener != null) {
            tipDialog.clickBottomListener.onPositiveClick();
        }
    }
}
