/*
 * An RxJava transformer that passes successful ResponseData items through unchanged and turns
 * every null or failed response into a null item, so a failure never reaches subscribers as an
 * error. For a failure, the toast text is picked in a fixed order: the IVM message if ErrorUtil
 * knows the error code, then the message for the result code if ErrorUtil says to show it, then
 * the constructor message. If none of these applies, nothing is shown. Subscribers must therefore
 * accept null items.
 */
package com.huawei.holosens.ui.widget;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Http response error code filter
 *
 */
public class ResponseErrorFilter<T> implements Observable.Transformer<ResponseData<T>, ResponseData<T>> {
    /**
     * Never null, because the one-argument constructor maps null to an empty string; when empty,
     * the final fallback toast is skipped.
     */
    public final String message;
    /**
     * Set to true by both constructors and read by showToast.
     */
    public final boolean toastEnabled;

    public ResponseErrorFilter() {
        toastEnabled = true;
        message = "";
    }

    public ResponseErrorFilter(String message) {
        toastEnabled = true;
        this.message = message == null ? "" : message;
    }

    @Override
    public Observable<ResponseData<T>> call(Observable<ResponseData<T>> observable) {
        return observable.flatMap(new Func1<ResponseData<T>, Observable<ResponseData<T>>>() {
            @Override
            public Observable<ResponseData<T>> call(ResponseData<T> result) {
                if (result == null) {
                    // In RxJava 1, just(null) emits a single null item, so the stream keeps going
                    // instead of ending.
                    return Observable.just(null);
                }
                if (result.getCode() != ResponseData.SUCCESS_CODE) {

                    // The error code is checked before the result code, and the first matching
                    // branch wins.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(result.getErrorCode())) {
                        showToast(ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode()));
                        return Observable.just(null);
                    }

                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        showToast(ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                        return Observable.just(null);
                    }

                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                        return Observable.just(null);
                    }

                    // A failure with no matching message still yields null, but shows no toast.
                    return Observable.just(null);
                }
                return Observable.just(result);
            }
        });
    }

    public final void showToast(String msg) {
        if (toastEnabled) {
            ToastUtils.showToastIfNotEmpty(App.getContext(), msg);
        }
    }
}
