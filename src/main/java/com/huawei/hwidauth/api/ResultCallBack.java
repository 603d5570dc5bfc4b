package com.huawei.hwidauth.api;

/**
 * Callback that is returned
 *
 * @param <R> Result type
 */
public interface ResultCallBack<R extends Result> {

    /**
     * Called with the result of the API call.
     *
     * @param result Result
     */
    void onResult(R result);
}
