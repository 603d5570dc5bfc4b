package com.huawei.holosens.ui.main;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Handles the cancel-alarm response: shows an error on failure, hides the not-cancelled hint on
 * success.
 */
class MainActivity$16$1 implements Action1<ResponseData<CancelAlarmResp>> {
    public final MainActivity$16 this$1;

    public MainActivity$16$1(MainActivity$16 outer) {
        this.this$1 = outer;
    }

    @Override // rx.functions.Action1
    public void call(ResponseData<CancelAlarmResp> cancelAlarmRespResponseData) {
        Timber.h(cancelAlarmRespResponseData.toString());
        if (cancelAlarmRespResponseData.hasError()) {
            MainActivity activity = this.this$1.this$0;
            // The string resource is the fallback text when the response carries no usable error
            // message.
            activity.showErrorWithFallback(cancelAlarmRespResponseData, activity.getString(R.string.cancel_alarm_failed));
        } else {
            // Being GONE, the hint also stops taking layout space.
            this.this$1.val$view.findViewById(R.id.tv_not_cancel_alarm).setVisibility(View.GONE);
        }
    }
}
