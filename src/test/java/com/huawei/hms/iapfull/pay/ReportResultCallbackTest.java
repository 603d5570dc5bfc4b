/*
 * Builds a result carrying an order id and a report answer carrying a dev sign, a new sign and an
 * algorithm name, then hands both to the report callback bound to a live PayActivity. It reads
 * back what the activity returned through its Robolectric shadow.
 */
package com.huawei.hms.iapfull.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iapfull.network.model.ReportPayResultResponse;
import com.huawei.hms.iapfull.result.PayResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cashier's report handler: the signatures of the server's answer go back to the caller with
 * the result, and the cashier closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportResultCallbackTest {
    @Test
    public void reportedSignaturesReturnWithTheResult() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, new Intent()).setup().get();
        PayResultInfo result = new PayResultInfo();
        result.setOrderId("order-1");
        ReportPayResultResponse answer = new ReportPayResultResponse();
        answer.setReturnDevSign("dev-sign");
        answer.setNewSign("new-sign");
        answer.setSignatureAlgorithm("SHA256WithRSA");

        // The handler is called directly with the prepared answer, as if the report had just come
        // back.
        new ReportResultCallback(activity, result).onReportPayResultReceived(answer);

        // A result code of RESULT_OK and an intent show that the callback set a result before
        // closing; shadowOf reads what setResult stored.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("dev-sign", data.getStringExtra("sign"));
        assertEquals("new-sign", data.getStringExtra("newSign"));
        assertEquals("SHA256WithRSA", data.getStringExtra("signatureAlgorithm"));
        assertTrue(activity.isFinishing());
    }
}
