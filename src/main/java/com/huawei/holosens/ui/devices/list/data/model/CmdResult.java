/*
 * Generic envelope for a command response: a numeric code, an Error object, the request id, the
 * method name, a send count and a typed result. isSuccess, isOffline and hasError all read the
 * error code, where 1000 counts as success and 1001 as offline. Of these three, only hasError
 * checks for a null error first.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class CmdResult<T> {
    private int code;
    private Error error;
    @SerializedName("request_id")
    private String requestId;
    private String method;
    private int sentCnt;
    private T result;

    public String errorMessage() {
        return error.getMessage();
    }

    public int getCode() {
        return code;
    }

    public Error getError() {
        return error;
    }

    public String getMethod() {
        return method;
    }

    public String getRequestId() {
        return requestId;
    }

    public T getResult() {
        return result;
    }

    public int getSentCnt() {
        return sentCnt;
    }

    /**
     * True only when an error is present, its code is not 0, and the code is not 1000. For
     * example, 1001 gives true, while 1000 or 0 gives false.
     */
    public boolean hasError(){
        return null != error && error.getErrorCode() != 0 && !isSuccess();
    }

    /**
     * 是否离线
     */
    public boolean isOffline() {
        return error.getErrorCode() == 1001;
    }

    /**
     * Checks only for null; a parsed but empty result still counts as present.
     */
    public boolean isResultNull(){
        return result == null;
    }

    public boolean isSuccess() {
        return error.getErrorCode() == 1000;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setSentCnt(int sentCnt) {
        this.sentCnt = sentCnt;
    }
}
