/*
 * Callback pair: onSuccess receives the typed result, and onError receives a RequestError holding
 * a code and a message.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.listener;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(RequestError error);
}
