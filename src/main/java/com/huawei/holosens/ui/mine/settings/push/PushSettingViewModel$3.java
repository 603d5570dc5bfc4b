/*
 * Posts each alarm-config response into the view model's alarmConfigResult LiveData; the viewModel
 * field must be set before call, since the getter dereferences it.
 */
package com.huawei.holosens.ui.mine.settings.push;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

class PushSettingViewModel$3 implements Action1<ResponseData<Object>> {
    public PushSettingViewModel viewModel;

    @Override
    public void call(ResponseData<Object> objectResponseData) {
        PushSettingViewModel.getAlarmConfigResult(this.viewModel).postValue(objectResponseData);
    }
}
