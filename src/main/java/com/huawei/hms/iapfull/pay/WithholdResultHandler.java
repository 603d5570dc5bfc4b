/*
 * Handles the reply to an auto-renewal (withhold) result query for one order. Failure only hides
 * the progress dialog and shows a generic error toast. A reply with return code "0" that
 * PayPresenter.isWithholdSuccess accepts goes to PayPresenter.onWithholdSuccess together with the
 * stored order id.
 */
package com.huawei.hms.iapfull.pay;

import com.huawei.hms.iapfull.R;
import com.huawei.hms.iapfull.network.model.QueryWithholdResultResponse;
import com.huawei.hms.iapfull.repository.QueryCallbacks;
import com.huawei.hms.iapfull.util.LogUtil;
import com.huawei.hms.iapfull.util.ToastUtil;

/**
 * 查询自动续费结果的回调
 */
class WithholdResultHandler implements QueryCallbacks.WithholdQueryCallback {

    final PayPresenter presenter;
    final String orderId;

    public WithholdResultHandler(PayPresenter presenter, String orderId) {
        this.presenter = presenter;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(String returnCode, String returnDesc) {
        // The progress dialog is hidden before the toast so the error is not covered by it.
        PayPresenter.getActivity(presenter).dismissProgress();
        LogUtil.e("PayPresenter", "queryWithholdResult fail, errorCode:" + returnCode + ", desc: " + returnDesc);
        ToastUtil.getInstance().showToast(PayPresenter.getActivity(presenter), R.string.hwpay_returnCodeE200999des);
    }

    @Override
    public void onWithholdResultReceived(QueryWithholdResultResponse data) {
        if (null != data) {
            // Both checks must pass; a "0" code alone is not enough.
            if ("0".equals(data.getReturnCode()) && PayPresenter.isWithholdSuccess(presenter, data)) {
                LogUtil.i("PayPresenter", "queryWithholdResult success!");
                // Returns at once, so the dismissal below is skipped on this path.
                PayPresenter.onWithholdSuccess(presenter, data, orderId);
                return;
            } else {
                // Only a non-zero code shows the server's description; a "0" code that failed the
                // success check shows no toast.
                if (!"0".equals(data.getReturnCode())) {
                    ToastUtil.getInstance().showTextToast(PayPresenter.getActivity(presenter), data.getReturnDesc(), 0);
                }
            }
        }
        // Reached for null data, for a non-zero code, and for a "0" code that the success check
        // rejects.
        PayPresenter.getActivity(presenter).dismissProgress();
        LogUtil.e("PayPresenter", "queryWithholdResult fail! data is null");
    }
}
