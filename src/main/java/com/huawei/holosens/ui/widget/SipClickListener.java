/*
 * Forwards taps on DeviceUnregisteredDialog's SIP row to the dialog's callback, and does nothing
 * when no callback is set.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

class SipClickListener implements View.OnClickListener {

    private final DeviceUnregisteredDialog dialog;

    SipClickListener(DeviceUnregisteredDialog deviceUnregisteredDialog) {
        this.dialog = deviceUnregisteredDialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.call();
        }
    }
}
