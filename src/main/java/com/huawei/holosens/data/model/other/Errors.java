/*
 * Wraps a set of error codes as parsed by Gson: the Error list, a modify time kept as a raw
 * string, and a total. The total is stored as received and is never checked against the list size.
 */
package com.huawei.holosens.data.model.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Errors {
    @SerializedName("error_codes")
    private List<Error> mErrorCodes;

    @SerializedName("modify_time")
    private String mModifyTime;

    @SerializedName("total")
    private int mTotal;

    public List<Error> getErrorCodes() {
        return mErrorCodes;
    }

    public String getModifyTime() {
        return mModifyTime;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setErrorCodes(List<Error> errorCodes) {
        mErrorCodes = errorCodes;
    }

    public void setModifyTime(String modifyTime) {
        mModifyTime = modifyTime;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
