package com.huawei.holosens.ui.devices.list;

import android.view.View;

/**
 * Copies the device id from the bubble.
 */
class CopyIdClickListener implements View.OnClickListener {
  private final DeviceBasicInfoActivity activity;

  CopyIdClickListener(DeviceBasicInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.copyDeviceId();
  }
}
