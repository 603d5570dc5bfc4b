package com.huawei.holosens.ui.home.add.group;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;

import rx.functions.Action1;

/**
 * viewModel must be assigned first. postValue makes delivery thread-independent.
 */
class UpdateGroupAction implements Action1<ResponseData<GroupOperateResponse>> {
    public SelectVideoSpotViewModel viewModel;

    @Override
    public void call(ResponseData<GroupOperateResponse> groupOperateResponseResponseData) {
        // No code filtering is done, so failures reach observers too.
        SelectVideoSpotViewModel.getUpdateGroupResult(viewModel).postValue(groupOperateResponseResponseData);
    }
}
