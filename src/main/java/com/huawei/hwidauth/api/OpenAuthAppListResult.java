package com.huawei.hwidauth.api;

/**
 * Result of the authorized app list request
 */
public class OpenAuthAppListResult implements Result {

    /**
     * Set only by the constructor; may be null if null is passed.
     */
    public Status status;

    /**
     * Default constructor
     *
     * @param status Status of result
     */
    public OpenAuthAppListResult(Status status) {
        this.status = status;
    }
}
