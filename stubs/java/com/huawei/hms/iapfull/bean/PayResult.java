package com.huawei.hms.iapfull.bean;

/**
 * Stand-in for the in-app payment SDK's payment outcome (com.huawei.hms.iapfull.bean.PayResult):
 * a result code and its message.
 */
public class PayResult {
    private final int resultCode;
    private final String message;

    public PayResult(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
