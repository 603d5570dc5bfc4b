package com.huawei.hwidauth.api;

/**
 * SignOutResult
 */
public class SignOutResult implements Result {

    /**
     * Also reachable through getStatus, which returns this same reference.
     */
    public Status status;

    /**
     * Default constructor
     *
     * @param status status
     */
    public SignOutResult(Status status) {
        this.status = status;
    }

    /**
     * Obtain the Status object.
     *
     * @return Returns a Status object.
     */
    public Status getStatus() {
        return status;
    }
}
