/*
 * Forwards a click on the dialog's negative button to the bottom-click listener's negative
 * callback, and does nothing while no listener is set.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

import com.huawei.holosens.utils.aop.SingleClick;

class TipDialog$2 implements View.OnClickListener {

    private final TipDialog tipDialog;

    public TipDialog$2(TipDialog tipDialog) {
        this.tipDialog = tipDialog;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (tipDialog.clickBottomListener != null) {
            tipDialog.clickBottomListener.onNegativeClick();
        }
    }
}
