/*
 * Posts each received response into the view model's push-config LiveData; viewModel must be set
 * before call runs, because the getter dereferences it.
 */
package com.huawei.holosens.ui.mine.settings.push;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

class PushSettingViewModel$1 implements Action1<ResponseData<Object>> {
    public PushSettingViewModel viewModel;

    @Override
    public void call(ResponseData<Object> objectResponseData) {
        PushSettingViewModel.getPushConfigResult(this.viewModel).postValue(objectResponseData);
    }
}
