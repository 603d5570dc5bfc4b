package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The device's error in a command reply: its code (1000 success, 1001 offline) and message.
 */
public class Error {
    @SerializedName("errorcode")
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
