/*
 * Callback whose retry() sends a request again after token renewal and returns its observable.
 */
package com.huawei.holosens.data.network.api;

import rx.Observable;

interface ReCallListener<T> {
    Observable<T> retry();
}
