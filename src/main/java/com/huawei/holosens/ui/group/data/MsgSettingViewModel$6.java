package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.GroupOperateResponse;

import rx.functions.Action1;

/**
 * Posts group operation responses to groupOperateAsyncLiveData with postValue, so it works off the
 * main thread; several quick posts may reach observers only as the latest value.
 */
class MsgSettingViewModel$6 implements Action1<ResponseData<GroupOperateResponse>> {
    public MsgSettingViewModel viewModel;


    @Override
    public void call(ResponseData<GroupOperateResponse> response) {
        MsgSettingViewModel.getGroupOperateAsyncLiveData(viewModel).postValue(response);
    }
}
