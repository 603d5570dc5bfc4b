/*
 * Handles a dialog's continue button by logging the click and resuming the payment through
 * PayActivity's static continuePayment, using the activity given at construction.
 */
package com.huawei.hms.iapfull.pay;

import android.content.DialogInterface;

import com.huawei.hms.iapfull.util.LogUtil;

class ContinueDialogListener implements DialogInterface.OnClickListener {

    final PayActivity activity;

    public ContinueDialogListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.info("PayActivity", "user click continue");
        PayActivity.continuePayment(activity);
    }
}
