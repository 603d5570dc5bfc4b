package com.huawei.holosens.ui.mine.settings.modifypassword.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

/**
 * Changes the signed-in user's password on the server; one shared instance.
 */
public enum ModifyPasswordRepository {
    INSTANCE;

    public Observable<ResponseData<Object>> changePassword(String oldPassword, String newPassword) {
        return Api.Imp.updatePassword(oldPassword, newPassword);
    }
}
