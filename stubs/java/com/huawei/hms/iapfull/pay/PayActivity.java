package com.huawei.hms.iapfull.pay;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iapfull.bean.PayResultData;
import com.huawei.hms.iapfull.pay.base.BaseActivity2;
import com.huawei.hms.iapfull.result.PayResultInfo;

/**
 * Stand-in for the in-app payment SDK's cashier screen (com.huawei.hms.iapfull.pay.PayActivity), a
 * billing service that is not rebuilt. It holds the result data that its handlers fill and hands it
 * back when it finishes; it has no payment channel, so a payment never goes on and nothing here
 * marks one paid.
 */
public class PayActivity extends BaseActivity2 {
    /** Extra of the returned intent that holds the {@link PayResultInfo}. */
    public static final String EXTRA_PAY_RESULT_INFO = "pay_result_info";

    private final PayResultData payResultData = new PayResultData();

    public void dismissLoading() {
        dismissProgress();
    }

    static PayResultData getPayResultData(PayActivity activity) {
        return activity.payResultData;
    }

    /**
     * The user chose to go on paying: with no payment channel the payment ends unpaid, as
     * cancelled.
     */
    static void continuePayment(PayActivity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /** Returns the result data and the result info to the caller and closes. */
    static void finishWithResult(PayActivity activity, PayResultInfo result) {
        Intent data = new Intent();
        data.putExtras(activity.payResultData.toBundle());
        data.putExtra(EXTRA_PAY_RESULT_INFO, result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** The stand-in knows no other route to return by: the same as {@link #finishWithResult}. */
    static void finishWithFallbackResult(PayActivity activity, PayResultInfo result) {
        finishWithResult(activity, result);
    }
}
