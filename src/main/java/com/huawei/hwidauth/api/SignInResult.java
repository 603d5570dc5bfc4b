package com.huawei.hwidauth.api;

/**
 * Sign-in result
 */
public class SignInResult implements Result {
    /**
     * Stored exactly as given; may be null when the status reports a failure.
     */
    public String authCode;

    public Status status;

    /**
     * Default constructor
     *
     * @param authCode Authorization Code of result
     * @param status   Status of result
     */
    public SignInResult(String authCode, Status status) {
        this.authCode = authCode;
        this.status = status;
    }
}
