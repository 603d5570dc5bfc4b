/*
 * Pairs the token from a password check with its Status as a Result.
 */
package com.huawei.hwidauth.api;

public class ChkUserPasswordResult implements Result {
    public Status status;
    public String token;

    public ChkUserPasswordResult(String token, Status status) {
        this.token = token;
        this.status = status;
    }
}
