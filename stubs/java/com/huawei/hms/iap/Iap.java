package com.huawei.hms.iap;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the maker's in-app purchase service (com.huawei.hms.iap.Iap). It is billing: it
 * answers unpaid, so the user owns no purchase and a purchase fails unpaid. Only a test's own call
 * to {@link #setPaidForTest} makes the next purchase answer paid.
 */
public final class Iap {
    /**
     * Status code of a purchase that was not paid.
     */
    public static final int ORDER_STATE_NOT_PAID = 60000;

    private static PurchaseIntentResult paidForTest;

    private Iap() {
    }

    /**
     * For tests only: the next purchase answers paid with this data and signature.
     */
    public static void setPaidForTest(String paymentData, String paymentSignature) {
        paidForTest = new PurchaseIntentResult(paymentData, paymentSignature);
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient() {
            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<>();
                source.setResult(new OwnedPurchasesResult());
                return source.getTask();
            }

            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                TaskCompletionSource<PurchaseIntentResult> source = new TaskCompletionSource<>();
                PurchaseIntentResult paid = paidForTest;
                paidForTest = null;
                if (paid != null) {
                    source.setResult(paid);
                } else {
                    source.setException(new IapApiException(new Status(ORDER_STATE_NOT_PAID, "not paid")));
                }
                return source.getTask();
            }
        };
    }
}
