/*
 * One-method callback interface whose load() returns an Rx Observable of T.
 */
package com.huawei.holosens.data.network.api;

import rx.Observable;

interface OverdueListener<T> {
    Observable<T> load();
}
