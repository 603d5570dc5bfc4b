/*
 * Handles the three button actions of the face recognition protocol dialog. "title" opens the
 * protocol page in a web view, "negative" dismisses the dialog, and "positive" hands off to
 * confirmProtocol, which opens channel authorization. Any other action string is ignored.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.content.Context;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.WebViewActivity;

import rx.functions.Action1;

class FaceConfigActivity$10 implements Action1<String> {

   public FaceConfigActivity activity;

   @Override
   public void call(String action) {
      if (action.equals("title")) {
         Context context = this.activity;
         WebViewActivity.launch(context, "https://downloads.example/app/facial_recognition_protocol.html", context.getString(R.string.target_identify_use_protocol));
      } else if (action.equals("negative")) {
         this.activity.protocolDialog.dismiss();
      } else if (action.equals("positive")) {
         this.activity.confirmProtocol();
      }

   }
}
