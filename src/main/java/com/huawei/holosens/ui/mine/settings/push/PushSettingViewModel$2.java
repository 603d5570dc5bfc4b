/*
 * Forwards each push-switch response into the view model's pushSwitch LiveData through postValue,
 * which delivers it on the main thread; viewModel must be assigned beforehand.
 */
package com.huawei.holosens.ui.mine.settings.push;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;

import rx.functions.Action1;

class PushSettingViewModel$2 implements Action1<ResponseData<PushSwitchBean>> {
    public PushSettingViewModel viewModel;

    @Override
    public void call(ResponseData<PushSwitchBean> objectResponseData) {
        PushSettingViewModel.getPushSwitch(this.viewModel).postValue(objectResponseData);
    }
}
