/*
 * Applied with compose on a stream of ResponseData, this maps each reply through one check, so
 * subscribers get either the successful reply or null.
 */
package com.huawei.net.retrofit.request;

import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Lets a successful reply (code 1000) of the other version's network layer through and turns any
 * other reply into null, telling the user its error first unless told not to.
 */
public class ResponseTransformer<T> implements Observable.Transformer<ResponseData<T>, ResponseData<T>> {
    private final boolean showError;

    public ResponseTransformer() {
        this(true);
    }

    public ResponseTransformer(boolean showError) {
        this.showError = showError;
    }

    @Override
    public Observable<ResponseData<T>> call(Observable<ResponseData<T>> observable) {
        return observable.map(new Func1<ResponseData<T>, ResponseData<T>>() {
            @Override
            public ResponseData<T> call(ResponseData<T> result) {
                // A null reply passes through as null and is never toasted.
                if (result == null || result.getCode() == 1000) {
                    return result;
                }
                if (showError) {
                    // The string error code wins when ErrorUtil knows it. Otherwise the numeric
                    // code's message is used if ErrorUtil says to show it; failing both, an empty
                    // message is handed on.
                    String message = ErrorUtil.INSTANCE.isKnownErrorCode(result.getError_code())
                            ? ErrorUtil.INSTANCE.getIvmErrorMessage(result.getError_code())
                            : ErrorUtil.INSTANCE.shouldShowError(result.getCode())
                            ? ErrorUtil.INSTANCE.getErrorMessage(result.getCode()) : "";
                    ToastUtils.showToastIfNotEmpty(App.getContext(), message);
                }
                // RxJava 1 lets map emit null, so a failed reply still reaches onNext rather than
                // onError.
                return null;
            }
        });
    }
}
