/*
 * Singleton enum with one account call, which returns the Observable from Api.Imp.logout
 * unchanged.
 */
package com.huawei.holosens.ui.mine.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;

import rx.Observable;

public enum MineRepository {
    INSTANCE;

    public Observable<ResponseData<LoginBean>> getLoginInfo() {
        return Api.Imp.logout();
    }
}
