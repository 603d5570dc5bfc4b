package com.huawei.hms.iapfull.network.model;

/**
 * Stand-in for the in-app payment SDK's pay-result report answer
 * (com.huawei.hms.iapfull.network.model.ReportPayResultResponse): the signatures of the result.
 */
public class ReportPayResultResponse extends BaseResponse {
    private String returnDevSign;
    private String newSign;
    private String signatureAlgorithm;

    public String getReturnDevSign() {
        return returnDevSign;
    }

    public void setReturnDevSign(String returnDevSign) {
        this.returnDevSign = returnDevSign;
    }

    public String getNewSign() {
        return newSign;
    }

    public void setNewSign(String newSign) {
        this.newSign = newSign;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
