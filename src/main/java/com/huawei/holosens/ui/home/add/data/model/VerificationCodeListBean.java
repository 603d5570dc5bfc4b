/*
 * Gson fills this bean from the server's JSON: the "verification_codes" array becomes the list,
 * and each element's "qr_code" and "verification_code" become one VerificationCode.
 */
package com.huawei.holosens.ui.home.add.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The verification codes the server returns, one per scanned code.
 */
public class VerificationCodeListBean {
    /**
     * Gson leaves this null when the key is absent, so callers of the getter must check it.
     */
    @SerializedName("verification_codes")
    public List<VerificationCode> verificationCodeList;

    public List<VerificationCode> getVerificationCodeList() {
        return verificationCodeList;
    }

    public static class VerificationCode {
        @SerializedName("qr_code")
        public String qrCode;

        @SerializedName("verification_code")
        public String verificationCode;

        public String getQrCode() {
            return qrCode;
        }

        public String getVerificationCode() {
            return verificationCode;
        }
    }
}
