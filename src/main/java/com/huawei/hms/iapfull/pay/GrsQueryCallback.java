/*
 * Receives the result of a GRS query for the payment presenter. On success it starts the payment;
 * on failure it logs the error code, hides the loading indicator and closes the activity.
 */
package com.huawei.hms.iapfull.pay;

import com.huawei.hms.iapfull.network.grs.GrsCallback;
import com.huawei.hms.iapfull.util.LogUtil;

class GrsQueryCallback implements GrsCallback {
    final PayPresenter presenter;

    public GrsQueryCallback(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        PayPresenter.startPay(presenter);
    }

    @Override
    public void onFailure(String errorCode) {
        LogUtil.error("PayPresenter", "onQueryGrsFail: GRS fail " + errorCode);
        PayPresenter.getActivity(presenter).dismissLoading();
        PayPresenter.getActivity(presenter).finish();
    }
}
