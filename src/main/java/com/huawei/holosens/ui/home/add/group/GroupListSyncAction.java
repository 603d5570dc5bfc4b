/*
 * Rx callback that forwards a group-list reply to the SelectVideoSpotViewModel in viewModel only
 * when its code equals ResponseData.SUCCESS_CODE. A failed reply is dropped, so observers hear
 * nothing at all.
 */
package com.huawei.holosens.ui.home.add.group;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupListBean;

import rx.functions.Action1;

class GroupListSyncAction implements Action1<ResponseData<GroupListBean>> {
    public SelectVideoSpotViewModel viewModel;

    @Override
    public void call(ResponseData<GroupListBean> groupListBeanResponseData) {
        if (groupListBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
            SelectVideoSpotViewModel.getGroupListSyncResult(viewModel).postValue(groupListBeanResponseData);
        }
    }
}
