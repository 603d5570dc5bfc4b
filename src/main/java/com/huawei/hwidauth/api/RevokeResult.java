package com.huawei.hwidauth.api;

/**
 * Revoke result
 *
 */
public class RevokeResult implements Result {

    /**
     * Also reachable through getStatus, which returns this same reference.
     */
    public Status status;

    /**
     * Default constructor
     *
     * @param status Status of result
     */
    public RevokeResult(Status status) {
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
