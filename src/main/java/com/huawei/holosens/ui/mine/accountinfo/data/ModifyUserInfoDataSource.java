/*
 * Thin network facade: each method passes its string argument straight to one Api.Imp call and
 * returns that call's Observable unchanged, without subscribing.
 */
package com.huawei.holosens.ui.mine.accountinfo.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public class ModifyUserInfoDataSource {

    /**
     * Builds a new instance on every call; nothing is cached here.
     */
    public static ModifyUserInfoDataSource getInstance() {
        return new ModifyUserInfoDataSource();
    }

    public Observable<ResponseData<Object>> updateUsername(String photo) {
        return Api.Imp.updateProfilePicture(photo);
    }

    public Observable<ResponseData<Object>> updateUserInfo(String json) {
        return Api.Imp.updateNickname(json);
    }
}
