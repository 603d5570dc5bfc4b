/*
 * Handles the answer to an order-status query. A failed query hides the loading indicator and
 * shows a generic error toast unless the error code is "30005". A reply is usable only with return
 * code "0" and status 0 or 1. Anything else hides the loading indicator, shows the server's error
 * message if there is one, and stops. A usable reply goes to the presenter's handleOrderResult,
 * and the loading indicator is not hidden on that path.
 */
package com.huawei.hms.iapfull.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hms.iapfull.R;
import com.huawei.hms.iapfull.network.model.QueryOrderResponse;
import com.huawei.hms.iapfull.repository.QueryCallbacks.OrderQueryCallback;
import com.huawei.hms.iapfull.util.LogUtil;
import com.huawei.hms.iapfull.util.ToastHelper;

class QueryResultCallback implements OrderQueryCallback {
    final PayPresenter presenter;

    public QueryResultCallback(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String errorCode, String desc) {
        PayPresenter.getActivity(presenter).dismissLoading();
        LogUtil.info("queryPayResult", "errorCode = " + errorCode + ", desc = "
                + desc);
        if (!"30005".equals(errorCode)) {
            ToastHelper.getInstance().show(PayPresenter.getActivity(presenter), R.string.hwpay_returnCodeE200999des);
        }
    }

    @Override
    public void onQueryOrderReceived(QueryOrderResponse queryOrderRsp) {
        LogUtil.info("queryPayResult", "returnCode = " + queryOrderRsp.getReturnCode() + ","
                + " status = " + queryOrderRsp.getStatus());
        // For example, returnCode "0" with status 2 fails this test, and so does returnCode "1"
        // with status 0.
        if (!"0".equals(queryOrderRsp.getReturnCode()) || (queryOrderRsp.getStatus() != 0 && 1 != queryOrderRsp
                .getStatus())) {
            PayPresenter.getActivity(presenter).dismissLoading();
            if (!TextUtils.isEmpty(queryOrderRsp.getErrMsg())) {
                ToastHelper.getInstance().show(PayPresenter.getActivity(presenter), queryOrderRsp
                        .getErrMsg(), Toast.LENGTH_SHORT);
            }
            LogUtil.info("queryPayResult", "status is fail");
            return;
        }
        PayPresenter.handleOrderResult(presenter, queryOrderRsp);
    }
}
