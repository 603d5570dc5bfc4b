package com.huawei.hms.iapfull.pay;

import androidx.fragment.app.Fragment;

import com.huawei.hms.iapfull.bean.PayResult;
import com.huawei.hms.iapfull.network.model.MyPayType;
import com.huawei.hms.iapfull.pay.util.ReturnCodeUtil;
import com.huawei.hms.iapfull.pay.view.PayView;
import com.huawei.hms.iapfull.result.PayResultInfo;
import com.huawei.hms.iapfull.util.ToastHelper;

import java.util.List;

/**
 * Stand-in for the in-app payment SDK's cashier page (com.huawei.hms.iapfull.pay.PayFragment), a
 * billing service that is not rebuilt: the PayView of PayPresenter, shown in PayActivity. It shows
 * the loading, messages and errors it is told and hands a finished result to its activity; it has
 * no list of payment channels to show.
 */
public class PayFragment extends Fragment implements PayView {

    private PayActivity payActivity() {
        return (PayActivity) getActivity();
    }

    /** A pay-sign error of the server: its description, by its return code where one is known. */
    public void showPayError(String returnDesc, String returnCode) {
        onError(returnCode, returnDesc);
    }

    @Override
    public void showLoading(boolean isPageLoading) {
        if (isPageLoading) {
            payActivity().showProgressOnUiThread("");
        } else {
            payActivity().dismissLoading();
        }
    }

    @Override
    public void onPayTypesLoaded(List<MyPayType> payTypes) {
        // No channel list: the stand-in offers no way to pay.
    }

    @Override
    public void onResultCode(int returnCode) {
        payActivity().setResult(returnCode);
        payActivity().finish();
    }

    @Override
    public void onPayResult(PayResult result) {
        ToastHelper.getInstance().show(getActivity(), result.getMessage(), 0);
    }

    @Override
    public void onPayFinished(PayResultInfo result) {
        PayActivity.finishWithResult(payActivity(), result);
    }

    @Override
    public void onPayResultInfo(PayResultInfo result) {
        onPayFinished(result);
    }

    @Override
    public void onError(String errorCode, String msg) {
        ToastHelper.getInstance().show(getActivity(),
                ReturnCodeUtil.convertReturnCodeToString(getActivity(), errorCode, msg), 0);
    }
}
