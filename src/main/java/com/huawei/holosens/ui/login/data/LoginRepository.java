/*
 * Single enum instance that exposes login-related network calls. Every method passes its arguments
 * straight to Api.Imp and returns the resulting rx Observable, so nothing is cached here and
 * subscription is left to the caller.
 */
package com.huawei.holosens.ui.login.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.LoggedInUser;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;

import rx.Observable;

/**
 * 登录Model层.
 */
public enum LoginRepository {
    /**
     * The only instance; it wraps a new LoginDataSource, which has no members.
     */
    INSTANCE(new LoginDataSource());

    /**
     * Public and mutable, starting as null; nothing in this class sets or reads it.
     */
    public LoggedInUser loggedInUser = null;

    public LoginDataSource dataSource;

    LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Passes userId and pageSize to postUserConsents.
     */
    public Observable<ResponseData<Object>> fetchPage(Integer userId, Integer pageSize) {
        return Api.Imp.postUserConsents(userId, pageSize);
    }

    public Observable<ResponseData<CheckVerificationCodeBean>> checkVerificationCode(String accountName, String code, int bizType) {
        return Api.Imp.checkVerificationCode(accountName, code, bizType);
    }

    /**
     * Delegates to Api.Imp.forgetPassword, while loginWithToken is the method that calls
     * Api.Imp.login.
     */
    public Observable<ResponseData<LoginBean>> login(BaseRequestParam requestData) {
        return Api.Imp.forgetPassword(requestData);
    }

    /**
     * Passes userId alongside the request parameters to getUsers.
     */
    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(BaseRequestParam requestData, String userId) {
        return Api.Imp.getUsers(requestData, userId);
    }

    public Observable<ResponseData<AgreedAgreementVersion>> getAgreedVersion() {
        return Api.Imp.getConsents();
    }

    public Observable<ResponseData<ProtocolBean>> getProtocol() {
        return Api.Imp.getProtocols();
    }

    public Observable<ResponseData<Bean>> sendVerifyCode(BaseRequestParam requestData) {
        return Api.Imp.requestVerificationCode(requestData);
    }

    public Observable<ResponseData<LoginBean>> loginWithToken(BaseRequestParam requestData) {
        return Api.Imp.login(requestData);
    }

    public Observable<ResponseData<Bean>> submitRegistration(BaseRequestParam requestData) {
        return Api.Imp.registerUser(requestData);
    }
}
