package com.huawei.hms.iapfull.bean;

import android.os.Bundle;

/**
 * Stand-in for the in-app payment SDK's result data that the cashier screen returns to its caller:
 * the signatures that the payment server gave for the result, put into a bundle.
 */
public class PayResultData {
    private String sign;
    private String newSign;
    private String signatureAlgorithm;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNewSign(String newSign) {
        this.newSign = newSign;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("newSign", newSign);
        bundle.putString("signatureAlgorithm", signatureAlgorithm);
        return bundle;
    }
}
