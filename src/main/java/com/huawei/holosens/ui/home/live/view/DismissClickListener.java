/*
 * Click listener that closes the AVStreamDialog it holds, attached to that dialog's close view.
 */
package com.huawei.holosens.ui.home.live.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    public final AVStreamDialog dialog;

    public DismissClickListener(AVStreamDialog mDialog) {
        this.dialog = mDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
