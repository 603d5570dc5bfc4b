/*
 * Handles the server reply to the cancel-alarm request sent by CancelAlarmClickListener, using
 * that listener's service and float view. On error it shows a toast: the message mapped from the
 * error code if the code is known, otherwise the generic cancel_alarm_failed text. On success it
 * hides the tv_not_cancel_alarm label and removes the float view.
 */
package com.huawei.holosens.service;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.functions.Action1;

import timber.log.Timber;

class CancelAlarmCallback implements Action1<ResponseData<CancelAlarmResp>> {
    /**
     * Listener whose service and float view the reply acts on.
     */
    final CancelAlarmClickListener owner;

    public CancelAlarmCallback(CancelAlarmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void call(ResponseData<CancelAlarmResp> responseData) {
        Timber.w(responseData.toString());
        // On error the float view stays up, so the user can try the cancel again.
        if (responseData.hasError()) {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(this.owner.contentView.getContext(),
                        ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(this.owner.contentView.getContext(),
                        this.owner.service.getString(R.string.cancel_alarm_failed));
            }
        } else {
            this.owner.contentView.findViewById(R.id.tv_not_cancel_alarm).setVisibility(View.GONE);
            this.owner.service.removeView(this.owner.contentView);
        }
    }
}
