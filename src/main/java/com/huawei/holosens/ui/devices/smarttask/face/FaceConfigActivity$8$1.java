/*
 * Receives the result of re-reading the smart status after a face snapshot toggle. On a successful
 * re-read the switch has already been refreshed from the device. A switch state that differs from
 * the requested one then means the device kept its old value, so a failure toast is shown. If the
 * re-read failed, the switch is set to the requested state.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

class FaceConfigActivity$8$1 implements Action1<Boolean> {

   public final FaceConfigActivity$8 outer;

   public FaceConfigActivity$8$1(FaceConfigActivity$8 outer) {
      this.outer = outer;
   }

   @Override
   public void call(Boolean result) {
      if (Boolean.TRUE.equals(result)) {
         boolean isSelected = this.outer.activity.faceSnapSwitch.isSelected();
         FaceConfigActivity$8 outer = this.outer;
         if (isSelected != outer.enable) {
            ToastUtils.showToastIfNotEmpty(FaceConfigActivity.getHostActivity(outer.activity), this.outer.activity.getString(R.string.opration_fail));
         }
      } else {
         this.outer.activity.faceSnapSwitch.setSelected(this.outer.enable);
      }

   }
}
