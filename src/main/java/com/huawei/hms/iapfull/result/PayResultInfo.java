/*
 * Serializable holder for a payment outcome: amount, currency, order ID, product name, sign data
 * and a return code with its description, all kept as strings and filled through setters. Fields
 * start null, and no setter checks or converts its input, so callers must parse the amount
 * themselves.
 */
package com.huawei.hms.iapfull.result;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * fields changes it and breaks reading previously serialized instances.
 */
public class PayResultInfo implements Serializable {
    private String amount;
    private String currency;
    private String orderId;
    private String productName;

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    private String signData;
    private String returnCode;
    private String returnDesc;

    public String getReturnDesc() {
        return returnDesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSignData() {
        return signData;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

}
