/*
 * Rx callback that posts a group-creation reply, unchanged and whatever its code, to the creation
 * LiveData of the SelectVideoSpotViewModel in viewModel. It uses postValue, so any thread works.
 */
package com.huawei.holosens.ui.home.add.group;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;

import rx.functions.Action1;

class CreateGroupAction implements Action1<ResponseData<GroupOperateResponse>> {
    public SelectVideoSpotViewModel viewModel;

    @Override
    public void call(ResponseData<GroupOperateResponse> groupOperateResponseResponseData) {
        SelectVideoSpotViewModel.getCreateGroupResult(viewModel).postValue(groupOperateResponseResponseData);
    }
}
