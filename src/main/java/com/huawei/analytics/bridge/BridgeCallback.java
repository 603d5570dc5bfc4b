/*
 * Receives a result code and message from an asynchronous operation.
 */
package com.huawei.analytics.bridge;

public interface BridgeCallback {
    void result(int code, String message);
}
