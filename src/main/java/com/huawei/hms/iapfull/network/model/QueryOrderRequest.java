/*
 * Holds the values for one order query as a mutable bean. Each field has a plain getter and setter
 * with no validation, so callers fill it field by field before use.
 */
package com.huawei.hms.iapfull.network.model;

public class QueryOrderRequest {
    private String noiseTamp;
    private String orderNo;
    private String requestId;
    /**
     * sign and signType are stored independently, and nothing here computes sign from the other
     * fields or checks it against them.
     */
    private String sign;
    private String signType;
    /**
     * Kept as a primitive long, so an unset time reads as 0 rather than null, unlike the String
     * fields, which stay null until set.
     */
    private long time;
    private String userID;

    public String getNoiseTamp() {
        return this.noiseTamp;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSign() {
        return this.sign;
    }

    public String getSignType() {
        return this.signType;
    }

    public long getTime() {
        return this.time;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setNoiseTamp(String noiseTamp) {
        this.noiseTamp = noiseTamp;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
