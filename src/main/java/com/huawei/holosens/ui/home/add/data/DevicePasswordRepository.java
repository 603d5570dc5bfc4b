package com.huawei.holosens.ui.home.add.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;

import rx.Observable;

/**
 * Asks the server for the verification codes that reset the passwords of scanned devices.
 */
public enum DevicePasswordRepository {
    INSTANCE;

    public Observable<ResponseData<VerificationCodeListBean>> fetchVerificationCodes(QRCodeListBean qrCodeListBean) {
        return Api.Imp.getVerificationCodes(qrCodeListBean);
    }
}
