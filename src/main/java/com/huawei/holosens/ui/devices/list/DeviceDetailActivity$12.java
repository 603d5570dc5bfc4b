/*
 * Dialog callbacks: negative only dismisses the activity's newTipDialog, while positive calls
 * deleteDevice first and then dismisses.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.ui.widget.TipDialog;

class DeviceDetailActivity$12 implements TipDialog.OnClickBottomListener {
    public final DeviceDetailActivity activity;

    public DeviceDetailActivity$12(DeviceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        this.activity.newTipDialog.dismiss();
    }

    @Override
    public void onPositiveClick() {
        this.activity.deleteDevice();
        this.activity.newTipDialog.dismiss();
    }
}
