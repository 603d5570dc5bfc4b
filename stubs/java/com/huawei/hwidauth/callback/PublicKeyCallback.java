package com.huawei.hwidauth.callback;

/**
 * Stand-in for the ID sign-in SDK's public key callback (com.huawei.hwidauth.callback): the
 * answer to a request for the sign-in server's public key.
 */
public interface PublicKeyCallback {
    void onSuccess(String response);

    void onFailure(int code, String message);
}
