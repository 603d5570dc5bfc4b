package com.huawei.holosens.ui.home.add.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The scanned "ForgetPWD:" codes of one or more devices.
 */
public class QRCodeListBean {
    @SerializedName("qr_codes")
    public List<String> qrCodes;

    public List<String> getQrCodes() {
        return qrCodes;
    }

    public void setQrCodeList(List<String> qrCodes) {
        this.qrCodes = qrCodes;
    }
}
