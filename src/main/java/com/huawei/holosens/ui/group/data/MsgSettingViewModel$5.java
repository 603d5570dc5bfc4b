package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.GroupOperateResponse;

import rx.functions.Action1;

/**
 * Stores each group operation response in groupOperateLiveData through setValue, so this callback
 * must run on the main thread, and viewModel must be assigned before it is called.
 */
class MsgSettingViewModel$5 implements Action1<ResponseData<GroupOperateResponse>> {
    public MsgSettingViewModel viewModel;

    @Override
    public void call(ResponseData<GroupOperateResponse> response) {
        MsgSettingViewModel.getGroupOperateLiveData(viewModel).setValue(response);
    }
}
