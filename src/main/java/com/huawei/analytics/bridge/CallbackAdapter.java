/*
 * Forwards analytics SDK results to a bridge callback, which must be assigned before onResult
 * fires.
 */
package com.huawei.analytics.bridge;

import com.huawei.hms.analytics.instance.CallBack;

final class CallbackAdapter implements CallBack{

    public BridgeCallback callback;

    @Override
    public final void onResult(int code, String msg) {
        callback.result(code,msg);
    }
}
