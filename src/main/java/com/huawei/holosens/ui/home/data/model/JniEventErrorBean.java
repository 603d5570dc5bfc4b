package com.huawei.holosens.ui.home.data.model;

/**
 * The error part of an event from the native layer; code 0 means no error.
 */
public class JniEventErrorBean {
    private int errorcode;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }
}
