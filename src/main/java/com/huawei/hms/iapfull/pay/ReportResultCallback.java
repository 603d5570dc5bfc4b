/*
 * Finishes the payment activity once the pay result has been reported. Both outcomes hide the
 * loading indicator, set RESULT_OK with the activity's pay result data bundled as extras, and call
 * finishWithResult with the PayResultInfo given at construction.
 */
package com.huawei.hms.iapfull.pay;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iapfull.network.model.ReportPayResultResponse;
import com.huawei.hms.iapfull.repository.SignCallbacks.ReportPayResultCallback;
import com.huawei.hms.iapfull.result.PayResultInfo;
import com.huawei.hms.iapfull.util.LogUtil;

class ReportResultCallback implements ReportPayResultCallback {
    final PayActivity activity;
    final PayResultInfo result;
    public ReportResultCallback(PayActivity activity, PayResultInfo result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onReportPayResultReceived(ReportPayResultResponse response) {
        activity.dismissLoading();
        // On success, the response's developer sign, new sign and signature algorithm are copied
        // into the result data before it is bundled, so the caller receives them.
        PayActivity.getPayResultData(activity).setSign(response.getReturnDevSign());
        PayActivity.getPayResultData(activity).setNewSign(response.getNewSign());
        PayActivity.getPayResultData(activity).setSignatureAlgorithm(response.getSignatureAlgorithm());
        Intent intent = new Intent();
        intent.putExtras(PayActivity.getPayResultData(activity).toBundle());
        activity.setResult(Activity.RESULT_OK, intent);
        PayActivity.finishWithResult(activity, result);
    }

    @Override
    public void onFailure(String errorCode, String desc) {
        activity.dismissLoading();
        LogUtil.error("PayActivity", "errorCode " + errorCode + ", desc = " + desc);
        // A failed report still returns RESULT_OK, with the result data as it stands and no sign
        // fields taken from a response.
        Intent intent = new Intent();
        intent.putExtras(PayActivity.getPayResultData(activity).toBundle());
        activity.setResult(Activity.RESULT_OK, intent);
        PayActivity.finishWithResult(activity, result);
    }
}
