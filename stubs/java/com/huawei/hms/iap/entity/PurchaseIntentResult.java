package com.huawei.hms.iap.entity;

/**
 * Stand-in for the maker's in-app purchase answer (com.huawei.hms.iap.entity): the paid purchase's
 * data and its signature.
 */
public class PurchaseIntentResult {
    private final String paymentData;
    private final String paymentSignature;

    public PurchaseIntentResult(String paymentData, String paymentSignature) {
        this.paymentData = paymentData;
        this.paymentSignature = paymentSignature;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public String getPaymentSignature() {
        return paymentSignature;
    }
}
