/*
 * Wraps the Status of an account-clear call as a Result; isSuccess returns the status's
 * isRetryable value.
 */
package com.huawei.hwidauth.api;

public class ClearAccountResult implements Result {
    public Status status;

    public ClearAccountResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }

    public boolean isSuccess() {
        return this.status.isRetryable();
    }
}
