package com.huawei.hms.iap;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

/**
 * Stand-in for the maker's in-app purchase service (com.huawei.hms.iap.Iap). It is billing: it
 * answers unpaid, so the user owns no purchase.
 */
public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient() {
            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<>();
                source.setResult(new OwnedPurchasesResult());
                return source.getTask();
            }
        };
    }
}
