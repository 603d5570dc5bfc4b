/*
 * Handles a dialog's cancel button by logging that the user cancelled, and takes no further
 * action.
 */
package com.huawei.hms.iapfull.pay;

import android.content.DialogInterface;

import com.huawei.hms.iapfull.util.LogUtil;

class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(PayActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.info("PayActivity", "cancel by user");
    }
}
