package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

/**
 * Stores each received response in the view model's generic LiveData with setValue, so this
 * callback must run on the main thread.
 */
class MsgSettingViewModel$1 implements Action1<ResponseData> {
    public MsgSettingViewModel viewModel;


    @Override
    public void call(ResponseData response) {
        MsgSettingViewModel.getGenericLiveData(viewModel).setValue(response);
    }
}
