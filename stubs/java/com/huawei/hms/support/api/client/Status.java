package com.huawei.hms.support.api.client;

/**
 * Stand-in for the maker's mobile services status (com.huawei.hms.support.api.client.Status): a
 * status code and its message.
 */
public class Status {
    private final int statusCode;
    private final String errorString;

    public Status(int statusCode, String errorString) {
        this.statusCode = statusCode;
        this.errorString = errorString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
