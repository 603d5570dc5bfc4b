package com.huawei.hms.iapfull.network.model;

/**
 * Stand-in for the in-app payment SDK's order query answer
 * (com.huawei.hms.iapfull.network.model.QueryOrderResponse): the order status and error message.
 */
public class QueryOrderResponse extends BaseResponse {
    private int status = -1;
    private String errMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
