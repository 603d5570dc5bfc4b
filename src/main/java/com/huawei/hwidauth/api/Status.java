package com.huawei.hwidauth.api;

/**
 *
 * Execution result, including the status code and status information.
 *
 */
public final class Status implements Result {

    /**
     * Status Code.
     */
    public int statusCode;

    /**
     * Status Message.
     */
    public String statusMessage;

    /**
     * Separate from statusCode; stays 0 until setErrorCode is called, since no constructor sets
     * it.
     */
    public int errorCode;

    /**
     * Defaults to false until setRetryable is called.
     */
    public boolean retryable;

    /**
     * Status
     *
     * @param statusCode    Status code
     * @param statusMessage Status message
     */
    public Status(int statusCode, String statusMessage) {
        // The code and message are kept exactly as given, with no range or null checks.
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /**
     * Obtain the error code.
     *
     * @return Returns the error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Obtain the status code.
     *
     * @return The status code of the API execution result.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Obtain the status information.
     *
     * @return The status information of the API execution result.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Specify whether to try again.
     *
     * @return Returns the retry flag.
     */
    public boolean isRetryable() {
        return retryable;
    }

    /**
     * Set error code.
     *
     * @param errorCode Error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Set retry.
     *
     * @param retryable Retry
     */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }
}
