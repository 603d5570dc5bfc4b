/*
 * Re-checks an already built ResponseData. Error_code IVM.10000002 or code 21016 is replaced by
 * overdueListener.load(); three other error_code values are rewritten to app codes and posted on
 * the "ERROR_CODE" LiveEventBus channel; anything else passes through unchanged.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.data.network.request.ResponseData;
import com.jeremyliao.liveeventbus.LiveEventBus;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class TokenOverdueErrorTransform<T> implements Func1<ResponseData<T>, Observable<ResponseData<T>>> {
    /**
     * Both fields are set by the caller; overdueListener must be set before the IVM.10000002 or
     * 21016 case, and url is only logged.
     */
    public OverdueListener<ResponseData<T>> overdueListener;
    public String url;

    @Override
    public Observable<ResponseData<T>> call(ResponseData<T> responseData) {
        String errorCode = responseData.getErrorCode();
        int code = responseData.getCode();

        if ("IVM.10000002".equals(errorCode) || code == 21016) {
            Timber.w("token overdue, will renewal token. url: %s", url);
            return overdueListener.load();
        } else if ("IVM.10000003".equals(errorCode)) {
            responseData.setCode(21032);
            LiveEventBus.get("ERROR_CODE").post(responseData);
        } else if ("IVM.10020049".equals(errorCode)) {
            // Here IVM.10020049 becomes 21031, whereas ResponseTransform maps it to 21016.
            responseData.setCode(21031);
            LiveEventBus.get("ERROR_CODE").post(responseData);
        } else if ("UMS.10000003".equals(errorCode) || "EUMS.10000003".equals(errorCode)) {
            responseData.setCode(21039);
            LiveEventBus.get("ERROR_CODE").post(responseData);
        }
        return Observable.just(responseData);
    }
}
