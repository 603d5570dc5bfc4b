/*
 * Authentication calls that decode their responses as AuthLoginBean, passing the caller's headers
 * and body separately to HttpApig.requestJsonAuthorized.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;

import java.lang.reflect.Type;

import rx.Observable;

public enum ApiForLogin {
    INSTANCE();

    /**
     * Sends to the OAuth2 token path; buildHeader and build turn the caller's request into the
     * header and body maps.
     */
    public Observable<ResponseData<AuthLoginBean>> login(BaseRequestParam request) {
        String path = "/v1/users/oauth2/token";
        Type type = new TypeToken<AuthLoginBean>() {
        }.getType();
        return HttpApig.ops.requestJsonAuthorized(path, request.buildHeader(), request.build(), type);
    }

    /**
     * Same shape as login, sent to the account-migration check path instead.
     */
    public Observable<ResponseData<AuthLoginBean>> checkHoloAccount(BaseRequestParam request) {
        String path = "/v1/users/migrate/account/check-holo";
        Type type = new TypeToken<AuthLoginBean>() {
        }.getType();
        return HttpApig.ops.requestJsonAuthorized(path, request.buildHeader(), request.build(), type);
    }
}
