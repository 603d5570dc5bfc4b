/*
 * A click listener that dismisses the AVStreamDialog it was built with; bindViews attaches it to
 * the tv_know button.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.view.View;

class AVStreamDialog$2 implements View.OnClickListener {
    public final AVStreamDialog dialog;

    public AVStreamDialog$2(AVStreamDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
