/*
 * Handles the cancel-alarm response requested by MainActivity$16. On error it shows a message with
 * a cancel-failed fallback text; on success it hides the not-cancelled hint inside the float
 * window view captured by that listener.
 */
package com.huawei.holosens.ui.main;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;

import rx.functions.Action1;

import timber.log.Timber;

class MainActivity$16$1 implements Action1<ResponseData<CancelAlarmResp>> {
    public final MainActivity$16 outer;

    public MainActivity$16$1(MainActivity$16 outer) {
        this.outer = outer;
    }

    @Override // rx.functions.Action1
    public void call(ResponseData<CancelAlarmResp> cancelAlarmRespResponseData) {
        // Every response is logged at warn level, whether or not it carries an error.
        Timber.w(cancelAlarmRespResponseData.toString());
        if (cancelAlarmRespResponseData.hasError()) {
            MainActivity activity = this.outer.activity;
            activity.showErrorWithFallback(cancelAlarmRespResponseData, activity.getString(R.string.cancel_alarm_failed));
        } else {
            // Being GONE, the hint also stops taking layout space.
            this.outer.view.findViewById(R.id.tv_not_cancel_alarm).setVisibility(View.GONE);
        }
    }
}
