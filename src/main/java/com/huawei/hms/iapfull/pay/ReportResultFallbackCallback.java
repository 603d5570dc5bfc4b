/*
 * Finishes the payment activity after the pay result is reported. It follows the same path as
 * ReportResultCallback, except that both outcomes end in finishWithFallbackResult rather than
 * finishWithResult. In either case the loading indicator is hidden, and the activity's pay result
 * data is bundled into an Intent and set with RESULT_OK.
 */
package com.huawei.hms.iapfull.pay;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iapfull.network.model.ReportPayResultResponse;
import com.huawei.hms.iapfull.repository.SignCallbacks.ReportPayResultCallback;
import com.huawei.hms.iapfull.result.PayResultInfo;
import com.huawei.hms.iapfull.util.LogUtil;

class ReportResultFallbackCallback implements ReportPayResultCallback {
    final PayActivity activity;
    final PayResultInfo result;

    public ReportResultFallbackCallback(PayActivity activity, PayResultInfo result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onReportPayResultReceived(ReportPayResultResponse response) {
        activity.dismissLoading();
        // The sign values from the response are written into the shared result data first, because
        // the bundle in the next step is built from that data.
        PayActivity.getPayResultData(activity).setSign(response.getReturnDevSign());
        PayActivity.getPayResultData(activity).setNewSign(response.getNewSign());
        PayActivity.getPayResultData(activity).setSignatureAlgorithm(response.getSignatureAlgorithm());
        Intent intent = new Intent();
        intent.putExtras(PayActivity.getPayResultData(activity).toBundle());
        activity.setResult(Activity.RESULT_OK, intent);
        PayActivity.finishWithFallbackResult(activity, result);
    }

    @Override
    public void onFailure(String errorCode, String desc) {
        activity.dismissLoading();
        LogUtil.error("PayActivity", "errorCode " + errorCode + ", desc = " + desc);
        // On failure the bundle carries no sign values from the server, but the result is still
        // set as RESULT_OK.
        Intent intent = new Intent();
        intent.putExtras(PayActivity.getPayResultData(activity).toBundle());
        activity.setResult(Activity.RESULT_OK, intent);
        PayActivity.finishWithFallbackResult(activity, result);
    }
}
