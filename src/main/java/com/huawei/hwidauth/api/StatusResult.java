package com.huawei.hwidauth.api;

/**
 * status result
 */
public class StatusResult implements Result {

    /**
     * Set only by the constructor; holds null if null is passed.
     */
    public Status status;

    /**
     * Default constructor
     *
     * @param status status
     */
    public StatusResult(Status status) {
        this.status = status;
    }
}
