/*
 * Holds the status shared by network responses: a return code and a description, where code "0"
 * means success.
 */
package com.huawei.hms.iapfull.network.model;

public class BaseResponse {
    protected String returnCode;
    protected String returnDesc;

    public BaseResponse() {
        this.returnCode = "0";
        this.returnDesc = "success";
    }

    /**
     * Leaves returnDesc null.
     */
    public BaseResponse(String returnCode) {
        this.returnCode = returnCode;
    }

    public BaseResponse(String returnCode, String returnDesc) {
        this.returnCode = returnCode;
        this.returnDesc = returnDesc;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public String getReturnDesc() {
        return this.returnDesc;
    }

    /**
     * Calls equals on the constant, so a null returnCode gives false instead of throwing.
     */
    public boolean isSuccess() {
        return ("0".equals(this.returnCode));
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }
}
