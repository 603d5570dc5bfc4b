/*
 * Requests verification codes for a batch of scanned device QR codes through
 * DevicePasswordRepository. It hands the response to the UI through verificationCodeResult, which
 * screens observe via getVerificationCodeLiveData.
 */
package com.huawei.holosens.ui.home.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.add.data.DevicePasswordRepository;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;

public class ResetDevicePasswordViewModel extends BaseViewModel {

    /**
     * 二维码验证码结果
     */
    public MutableLiveData<ResponseData<VerificationCodeListBean>> verificationCodeResult;

    public DevicePasswordRepository passwordRepository;

    public ResetDevicePasswordViewModel(DevicePasswordRepository repository) {
        this.verificationCodeResult = new MutableLiveData<>();
        this.passwordRepository = repository;
    }

    /**
     * Takes a raw ResponseData so the lambda can pass the repository's response in without a cast;
     * like any setValue, it must run on the main thread.
     */
    private void setVerificationCodeResult(ResponseData responseData) {
        verificationCodeResult.setValue(responseData);
    }

    public LiveData<ResponseData<VerificationCodeListBean>> getVerificationCodeLiveData() {
        return verificationCodeResult;
    }

    /**
     * 获取验证码请求
     * @param qrCodeListBean 多台设备的二维码结果封装的类
     */
    public void requestVerificationCode(QRCodeListBean qrCodeListBean) {
        // Each call starts a new request, and every response replaces the previous value.
        passwordRepository.fetchVerificationCodes(qrCodeListBean).subscribe(responseData -> setVerificationCodeResult(responseData));
    }
}
