/*
 * Handles the device reply to the face detection set command sent by setFaceSnapEnabled, keeping
 * the requested enable value for the follow-up check. A well-formed reply leaves loading open and
 * starts a fresh smart status read, whose callback closes loading and reports to
 * FaceConfigActivity$8$1. A rejected or malformed reply closes loading and shows an error toast.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

class FaceConfigActivity$8 implements Action1<ResponseData<CmdResult<Object>>> {

   public final FaceConfigActivity activity;
   public final boolean enable;


   public FaceConfigActivity$8(FaceConfigActivity activity, boolean enable) {
      this.activity = activity;
      this.enable = enable;
   }

   @Override
   public void call(ResponseData<CmdResult<Object>> responseData) {
      if (responseData.isSuccess()) {
         if (this.activity.isResponseInvalid(responseData)) {
            this.activity.dismissLoading();
            ToastUtils.showToastIfNotEmpty(FaceConfigActivity.getCurrentActivity(this.activity), this.activity.getString(R.string.opration_fail));
         } else {
            this.activity.sendSmartCommand(new FaceConfigActivity$8$1(this));
         }
      } else {
         this.activity.dismissLoading();
         this.activity.showErrorToastIfNeed(responseData);
      }

   }
}
