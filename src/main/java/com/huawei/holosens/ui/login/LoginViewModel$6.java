/*
 * An Action1 for bean responses whose call does nothing, so subscribing with it consumes the
 * emission without any effect.
 */
package com.huawei.holosens.ui.login;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.login.data.model.Bean;

import rx.functions.Action1;

class LoginViewModel$6 implements Action1<ResponseData<Bean>> {
    @Override
    public void call(ResponseData<Bean> responseData) {}
}
