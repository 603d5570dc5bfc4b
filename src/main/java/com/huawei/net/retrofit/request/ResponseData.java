package com.huawei.net.retrofit.request;

/**
 * One server reply of the other version's network layer (AppImpl): the numeric code (1000 is
 * success), the message, the parsed "data" and the string error code of an HTTP error body.
 */
public class ResponseData<T> {
    private int code;
    private String msg;
    private T data;
    private String error_code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
}
