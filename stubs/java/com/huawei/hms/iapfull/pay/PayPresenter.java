package com.huawei.hms.iapfull.pay;

import com.huawei.hms.iapfull.bean.PayResult;
import com.huawei.hms.iapfull.network.model.AliPaySignResponse;
import com.huawei.hms.iapfull.network.model.QueryOrderResponse;
import com.huawei.hms.iapfull.network.model.QueryWithholdResultResponse;
import com.huawei.hms.iapfull.result.PayResultInfo;

import java.util.LinkedHashMap;

/**
 * Stand-in for the in-app payment SDK's cashier presenter (com.huawei.hms.iapfull.pay
 * .PayPresenter), a billing service that is not rebuilt. It keeps the order and pact numbers that
 * its handlers give it, but it has no payment channel: every step that would go on to pay ends
 * unpaid ("pay fail" to its view), and no withhold counts as a success.
 */
public class PayPresenter {
    private final PayActivity activity;
    private final PayFragment view;
    private final PayResultInfo payInfo;
    private String orderId;
    private String pactNo;

    public PayPresenter(PayActivity activity, PayFragment view, PayResultInfo payInfo) {
        this.activity = activity;
        this.view = view;
        this.payInfo = payInfo;
    }

    static PayActivity getActivity(PayPresenter presenter) {
        return presenter.activity;
    }

    static PayFragment getView(PayPresenter presenter) {
        return presenter.view;
    }

    static PayResultInfo getPayInfo(PayPresenter presenter) {
        return presenter.payInfo;
    }

    static void saveOrderId(PayPresenter presenter, String orderId) {
        presenter.orderId = orderId;
    }

    static void savePactNo(PayPresenter presenter, String pactNo) {
        presenter.pactNo = pactNo;
    }

    /** The analytics parameters of a payment: its product, amount and currency. */
    LinkedHashMap<String, String> buildParamMap(PayResultInfo info) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("productName", info.getProductName());
        params.put("amount", info.getAmount());
        params.put("currency", info.getCurrency());
        return params;
    }

    static void startPay(PayPresenter presenter) {
        presenter.endUnpaid();
    }

    static void handleAliPaySign(PayPresenter presenter, AliPaySignResponse response) {
        presenter.endUnpaid();
    }

    static void handleWithholdSign(PayPresenter presenter, AliPaySignResponse response) {
        presenter.endUnpaid();
    }

    static void handleOrderResult(PayPresenter presenter, QueryOrderResponse response) {
        presenter.endUnpaid();
    }

    static boolean isWithholdSuccess(PayPresenter presenter, QueryWithholdResultResponse response) {
        return false;
    }

    static void onWithholdSuccess(PayPresenter presenter, QueryWithholdResultResponse response, String orderId) {
        presenter.endUnpaid();
    }

    private void endUnpaid() {
        activity.dismissLoading();
        if (view != null) {
            view.onPayResult(new PayResult(-1, "pay fail"));
        }
    }
}
