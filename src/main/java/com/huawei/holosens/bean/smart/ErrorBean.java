package com.huawei.holosens.bean.smart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The error part of a device's answer to a smart-task command; error code 0 means success.
 */
public class ErrorBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName(value = "errorcode", alternate = {"error_code"})
    private int errorCode;

    @SerializedName("message")
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
