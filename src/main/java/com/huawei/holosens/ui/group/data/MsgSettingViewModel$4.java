package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

/**
 * Posts each result to the view model's string LiveData with postValue, so this callback may run
 * on any thread.
 */
class MsgSettingViewModel$4 implements Action1<ResponseData> {
    public MsgSettingViewModel viewModel;

    @Override
    public void call(ResponseData result) {
        MsgSettingViewModel.getStringLiveData(viewModel).postValue(result);
    }
}
