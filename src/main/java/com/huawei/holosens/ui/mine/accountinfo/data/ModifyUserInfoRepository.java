/*
 * Enum singleton that wraps one data source, built once when the enum is initialised, and forwards
 * both update requests to it, returning its Observables as they are.
 */
package com.huawei.holosens.ui.mine.accountinfo.data;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public enum ModifyUserInfoRepository {
    INSTANCE(ModifyUserInfoDataSource.getInstance());

    /**
     * Public and final, so callers can also reach the data source directly.
     */
    public final ModifyUserInfoDataSource dataSource;

    ModifyUserInfoRepository(ModifyUserInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> updateUsername(String photo) {
        return dataSource.updateUsername(photo);
    }

    public Observable<ResponseData<Object>> updateUserInfo(String json) {
        return dataSource.updateUserInfo(json);
    }
}
