/*
 * Holds the network results for the login screens. Each operation gets an Observable from the
 * repository, subscribes to it, and writes each emitted ResponseData into a MutableLiveData field
 * that the UI reads through a LiveData getter. Values are stored with setValue, which LiveData
 * allows only on the main thread. getAgreementVersion is the one exception: it hands the
 * Observable back to the caller instead of publishing to a field. The repository is supplied
 * through the constructor, normally by the factory.
 */
package com.huawei.holosens.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.data.LoginRepository;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.login.utils.EquipmentUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class LoginViewModel extends ViewModel {
    public MutableLiveData<ResponseData<ProtocolBean>> protocolData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> sendCodeData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> bindResultData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<LoginBean>> loginData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<LoginBean>> messageLoginData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> modifyPasswordData = new MutableLiveData<>();
    public LoginRepository repository;
    public MutableLiveData<ResponseData<AccountInfoBean>> accountInfoData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<LoginBean>> refreshTokenData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AgreedAgreementVersion>> agreementVersionData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> logoutData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CheckVerificationCodeBean>> verificationCodeData = new MutableLiveData<>();

    public LoginViewModel(LoginRepository repo) {
        this.repository = repo;
    }

    /**
     * The request goes through submitRegistration, and the result is published to bindResultData,
     * which callers read through getBindResultData.
     */
    public void modifyPassword(BaseRequestParam param) {
        repository.submitRegistration(param).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> responseData) {
                bindResultData.setValue(responseData);
            }
        });
    }

    /**
     * page and pageSize are passed directly to repository.fetchPage, and the emitted result is
     * stored in logoutData.
     */
    public void logoutDevice(Integer page, Integer pageSize) {
        Observable<ResponseData<Object>> observable = repository.fetchPage(page, pageSize);
        observable.subscribe(this::postLogoutResult);
    }

    public void checkVerificationCode(String phoneNumber, String verificationCode, int status) {
        repository.checkVerificationCode(phoneNumber, verificationCode, status).subscribe(new Action1<ResponseData<CheckVerificationCodeBean>>() {
            @Override
            public void call(ResponseData<CheckVerificationCodeBean> responseData) {
                verificationCodeData.setValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<CheckVerificationCodeBean>> getVerificationCodeData() {
        return verificationCodeData;
    }

    /**
     * Builds the body in a LinkedHashMap, so the keys keep this insertion order when they are
     * copied into the request. The result is published to messageLoginData, not loginData.
     */
    public void loginByMessage(String account, String messageCode, String userLoginType, String appVersion) {
        Map<String, Object> params = new LinkedHashMap<>();

        params.put("account", account);
        // client_type is APP_PERSONAL when AppUtils.isUserTypeZero is true, and APP_ENTERPRISE
        // otherwise.
        params.put("client_type", AppUtils.isUserTypeZero() ? "APP_PERSONAL" : "APP_ENTERPRISE");
        // login_type is PASSWORD only for the exact string "PASSWORD". Null or any other value
        // gives MESSAGE, and calling equals on the literal avoids a null dereference.
        if ("PASSWORD".equals(userLoginType)) {
            params.put("login_type", "PASSWORD");
        } else {
            params.put("login_type", "MESSAGE");
        }
        params.put("login_code", messageCode);
        params.put("client_id", DeviceInfo.getDeviceUniqueId());
        params.put("client_name", EquipmentUtil.getDeviceName());
        params.put("app_lan", "zh-CN");
        params.put("app_version", appVersion);
        params.put("app_type", 0);
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        Observable<ResponseData<LoginBean>> loginBeanObservable = repository.loginWithToken(param);
        loginBeanObservable.subscribe(this::postMessageLoginResult);
    }

    public void login(BaseRequestParam param) {
        repository.login(param).subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> responseData) {
                loginData.setValue(responseData);
            }
        });
    }

    /**
     * No body entries are added, so the request carries only the full header set. userName is
     * passed on as the userId argument of the overload.
     */
    public void getAccountInfo(String userName) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> paramSign = new LinkedHashMap<>();
        param.putAll(paramSign);
        param.putAllHeader(HeaderUtil.getFullHeaders());
        getAccountInfo(param, userName);
    }

    public void getAccountInfo(BaseRequestParam param, String userId) {
        Observable<ResponseData<AccountInfoBean>> observable = repository.getAccountInfo(param, userId);
        observable.subscribe(this::postAccountInfo);
    }

    public LiveData<ResponseData<AccountInfoBean>> getAccountInfoData() {
        return accountInfoData;
    }

    public LiveData<ResponseData<Object>> getLogoutData() {
        return logoutData;
    }

    public LiveData<ResponseData<LoginBean>> getLoginData() {
        return loginData;
    }

    public LiveData<ResponseData<LoginBean>> getMessageLoginData() {
        return messageLoginData;
    }

    /**
     * agreementVersionData is not written here; the caller must subscribe to the returned
     * Observable to get the result.
     */
    public Observable<ResponseData<AgreedAgreementVersion>> getAgreementVersion() {
        return repository.getAgreedVersion();
    }

    public void fetchProtocol() {
        Observable<ResponseData<ProtocolBean>> protocol = repository.getProtocol();
        protocol.subscribe(this::postProtocol);
    }

    /**
     * Before publishing, the key is set on the protocol data, so observers of protocolData can
     * tell which request it belongs to. If the data is null, the response is still published
     * without a key.
     */
    public void fetchProtocolWithKey(String key) {
        Observable<ResponseData<ProtocolBean>> protocol = repository.getProtocol();
        protocol.subscribe(new Action1<ResponseData<ProtocolBean>>() {
            @Override
            public void call(ResponseData<ProtocolBean> responseData) {
                if (responseData.isDataNotNull()) {
                    responseData.getData().setLocalStoreKey(key);
                }

                protocolData.setValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<ProtocolBean>> getProtocolData() {
        return protocolData;
    }

    public LiveData<ResponseData<Bean>> getBindResultData() {
        return bindResultData;
    }

    public LiveData<ResponseData<Bean>> getSendCodeData() {
        return sendCodeData;
    }

    /**
     * sendVerificationCode and sendMessageCode both write to sendCodeData, so an observer cannot
     * tell which call produced a given value.
     */
    public void sendVerificationCode(BaseRequestParam param) {
        repository.sendVerifyCode(param).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> responseData) {
                sendCodeData.setValue(responseData);
            }
        });
    }

    /**
     * msgType and appLan go into the body unchanged, and app_name is fixed to holo.
     */
    public void sendMessageCode(String userName, int msgType, String appLan) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("account", userName);
        params.put("app_lan", appLan);
        params.put("app_name", "holo");
        params.put("msg_type", msgType);
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(params);
        repository.sendVerifyCode(param).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> responseData) {
                sendCodeData.setValue(responseData);
            }
        });
    }

    /**
     * These private helpers are passed as method references in the onNext-only subscriptions
     * above. Each one stores a single result in its matching LiveData field.
     */
    private void postMessageLoginResult(ResponseData<LoginBean> loginBean) {
        messageLoginData.setValue(loginBean);
    }

    private void postProtocol(ResponseData<ProtocolBean> protocolBean) {
        protocolData.setValue(protocolBean);
    }

    private void postLogoutResult(ResponseData<Object> responseData) {
        logoutData.setValue(responseData);
    }

    private void postAccountInfo(ResponseData<AccountInfoBean> accountInfo) {
        accountInfoData.setValue(accountInfo);
    }
}
