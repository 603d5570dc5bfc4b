/*
 * Callbacks a payment view implements so payment logic can report loading state, loaded payment
 * types, return codes, payment results and errors; every method only receives data and returns
 * nothing.
 */
package com.huawei.hms.iapfull.pay.view;

import com.huawei.hms.iapfull.bean.PayResult;
import com.huawei.hms.iapfull.network.model.MyPayType;
import com.huawei.hms.iapfull.result.PayResultInfo;

import java.util.List;

/**
 * for pay view
 *
 * 支付主视图
 *
 */
public interface PayView {
    void showLoading(boolean isPageLoading);

    void onPayTypesLoaded(List<MyPayType> payTypes);

    void onResultCode(int returnCode);

    void onPayResult(PayResult result);

    void onPayFinished(PayResultInfo result);

    void onPayResultInfo(PayResultInfo result);

    void onError(String errorCode, String msg);
}
