package com.huawei.hwidauth.api;

/**
 * Result of scans which is QR code login
 */
public class QrAuthLoginResult implements Result {

    /**
     * Set only by the constructor; may be null if null is passed.
     */
    public Status status;

    /**
     * Default constructor
     *
     * @param status Status of result
     */
    public QrAuthLoginResult(Status status) {
        this.status = status;
    }
}
