package com.huawei.holosens.ui.devices.list;

import android.view.View;

/**
 * Opens the characteristics screen.
 */
class CharacteristicClickListener implements View.OnClickListener {
  private final DeviceBasicInfoActivity activity;

  CharacteristicClickListener(DeviceBasicInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openCharacteristic();
  }
}
