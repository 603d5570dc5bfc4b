package com.huawei.hwidauth.api;

/**
 * ParmaInvalidException android parma exception
 */
public class ParmaInvalidException extends Exception {
    /**
     * ParmaInvalidException Parma invalid exception
     *
     * @param errorString Error message
     */
    public ParmaInvalidException(String errorString) {
        // The message is passed to Exception unchanged and is returned by getMessage.
        super(errorString);
    }
}
