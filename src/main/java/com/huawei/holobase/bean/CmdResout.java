package com.huawei.holobase.bean;

/**
 * A device command's reply: its code, the device's error and the command's result.
 */
public class CmdResout<T> {
    private int code;
    private Error error;
    private T result;

    public int getCode() {
        return code;
    }

    public Error getError() {
        return error;
    }

    public T getResult() {
        return result;
    }

    public static class Error {
        private int errorcode;

        public int getErrorcode() {
            return errorcode;
        }
    }
}
