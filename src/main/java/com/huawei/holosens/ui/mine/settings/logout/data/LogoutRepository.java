package com.huawei.holosens.ui.mine.settings.logout.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * An enum with a single constant, so the whole app shares one repository instance, which has no
 * fields.
 */
public enum LogoutRepository {
    INSTANCE;

    LogoutRepository() {

    }

    /**
     * Logs the signed-in user out; the server knows the user by the token, so userId is not sent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Observable<ResponseData<Object>> logout(String userId) {
        return (Observable) Api.Imp.logout();
    }

    public Observable<ResponseData<Object>> unregister(String account, String verificationCode, int oldPhone) {
        return Api.Imp.cancelAccount(verificationCode);
    }
}
