/*
 * Exception that carries a numeric status code and a message; the sign-in result classes use it to
 * report failures, often with code 404.
 */
package com.huawei.hwidauth.api;

public class ApiStatusResult extends Exception {
    public int statusCode;
    public String statusMessage;

    public ApiStatusResult(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }
}
