/*
 * Gives the login device screens the three server calls they need: list the clients of a user,
 * rename a client and delete a client. Being a one-value enum, a single shared instance serves
 * every caller, and it keeps no state of its own. Each method hands back the API call's observable
 * unchanged, so subscribing and error handling are left to the caller.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;

import java.util.List;

import rx.Observable;

/**
 * The phones and other clients the user is logged in on; one shared instance.
 */
public enum LoginDeviceRepository {
    INSTANCE;

    public Observable<ResponseData<List<LoginDeviceBean>>> getLoginDevices(String userId) {
        return Api.Imp.getLoginClients(userId);
    }

    public Observable<ResponseData<Object>> modifyLoginDevice(String name, String clientId) {
        return Api.Imp.modifyClientName(name, clientId);
    }

    public Observable<ResponseData<Object>> deleteLoginDevice(String clientId) {
        return Api.Imp.deleteClients(clientId);
    }
}
