/*
 * Holds the code and message of a server reply, which Gson fills from the JSON fields "code" and
 * "msg"; isSuccess is true only for code IVM.0, so a null code counts as failure.
 */
package com.huawei.holosens.common;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("code")
    private String mCode;

    @SerializedName("msg")
    private String mMsg;

    public Result(String code, String msg) {
        this.mCode = code;
        this.mMsg = msg;
    }

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public boolean isSuccess() {
        // 成功码为IVM.0
        return "IVM.0".equals(mCode);
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }
}
