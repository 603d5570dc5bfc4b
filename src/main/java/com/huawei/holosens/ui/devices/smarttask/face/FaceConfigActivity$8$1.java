package com.huawei.holosens.ui.devices.smarttask.face;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

class FaceConfigActivity$8$1 implements Action1<Boolean> {

   public final FaceConfigActivity$8 this$1;

   public FaceConfigActivity$8$1(FaceConfigActivity$8 outer) {
      this.this$1 = outer;
   }

   @Override
   public void call(Boolean result) {
      // The status re-read succeeded; the switch already reflects the device, so a mismatch with
      // the requested state means the set did not take effect.
      if (Boolean.TRUE.equals(result)) {
         boolean isSelected = this.this$1.this$0.faceSnapSwitch.isSelected();
         FaceConfigActivity$8 outer = this.this$1;
         if (isSelected != outer.val$enable) {
            ToastUtils.showToastIfNotEmpty(FaceConfigActivity.getHostActivity(outer.this$0), this.this$1.this$0.getString(R.string.opration_fail));
         }
      } else {
         // When the re-read fails the switch is shown in the requested state, since the set
         // command itself was accepted.
         this.this$1.this$0.faceSnapSwitch.setSelected(this.this$1.val$enable);
      }

   }
}
