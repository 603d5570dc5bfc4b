/*
 * Handles the reply to a pay-sign request that the presenter made for one payment type. Every
 * reply first hides the loading indicator. On return code "0" it stores the order ID, and for type
 * 5 or 17 also the pact number, then passes the response to the matching sign handler and records
 * a cashier confirm click with parameters built from the pay info. Any other return code is shown
 * to the view as a pay error. A request failure reports a PayResult of -1 to the view if there is
 * one.
 */
package com.huawei.hms.iapfull.pay;

import com.huawei.hms.iapfull.analytics.PayAnalytics;
import com.huawei.hms.iapfull.bean.PayResult;
import com.huawei.hms.iapfull.network.model.AliPaySignResponse;
import com.huawei.hms.iapfull.repository.SignCallbacks.AliPaySignCallback;
import com.huawei.hms.iapfull.util.LogUtil;

import java.util.LinkedHashMap;

class PaySignCallback implements AliPaySignCallback {
    final int payType;
    final PayPresenter presenter;

    public PaySignCallback(PayPresenter presenter, int payType) {
        this.presenter = presenter;
        this.payType = payType;
    }

    @Override
    public void onAliPaySignReceived(AliPaySignResponse result) {
        PayPresenter.getActivity(presenter).dismissLoading();
        // A null response is replaced by an error response with return code "-1", so the view is
        // notified through showPayError below.
        if (result == null) {
            AliPaySignResponse paySignResponse = new AliPaySignResponse();
            paySignResponse.setReturnCode("-1");
            result = paySignResponse;
        }
        LogUtil.info("PayPresenter", "errorCode: " + result.getReturnCode());
        if ("0".equals(result.getReturnCode())) {
            LogUtil.info("PayPresenter", "paySign success!");
            PayPresenter.saveOrderId(presenter, result.getOrderID());
            // Types 5 and 17 are the same codes that ActionCodeList holds. Any other type still
            // has its order ID saved and the click recorded, but no sign handler runs.
            if (payType == 5) {
                PayPresenter.savePactNo(presenter, result.getPactNo());
                PayPresenter.handleAliPaySign(presenter, result);
            } else if (payType == 17) {
                PayPresenter.savePactNo(presenter, result.getPactNo());
                PayPresenter.handleWithholdSign(presenter, result);
            }
            LinkedHashMap<String, String> params =
                    presenter.buildParamMap(PayPresenter.getPayInfo(presenter));
            PayAnalytics.onClick(PayPresenter.getActivity(presenter), "iap_payment_cashier_click_confirm",
                    params);
        } else {
            PayPresenter.getView(presenter).showPayError(result.getReturnDesc(), result.getReturnCode());
        }
    }

    @Override
    public void onFailure(String errorCode, String desc) {
        PayPresenter.getActivity(presenter).dismissLoading();
        LogUtil.info("PayPresenter", "requestPaySign failed, errorCode is: " + errorCode + " desc is: " + desc);
        // Unlike the error branch of onAliPaySignReceived, this path checks the view for null
        // before reporting to it.
        if (PayPresenter.getView(presenter) == null) {
            LogUtil.info("PayPresenter", "view is null");
        } else {
            PayPresenter.getView(presenter).onPayResult(new PayResult(-1, "pay fail"));
        }
    }
}
