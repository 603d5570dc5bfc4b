package com.huawei.hms.iapfull.network.model;

/**
 * Stand-in for the in-app payment SDK's pay-sign answer
 * (com.huawei.hms.iapfull.network.model.AliPaySignResponse): the order and pact numbers that the
 * payment server gives for a signed payment.
 */
public class AliPaySignResponse extends BaseResponse {
    private String orderID;
    private String pactNo;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPactNo() {
        return pactNo;
    }

    public void setPactNo(String pactNo) {
        this.pactNo = pactNo;
    }
}
