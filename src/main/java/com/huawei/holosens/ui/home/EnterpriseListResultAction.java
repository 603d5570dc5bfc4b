/*
 * Rx callback that hands an enterprise-list reply, unchanged, to the matching LiveData of the
 * ChatViewModel in viewModel. It uses setValue, so the reply must arrive on the main thread.
 */
package com.huawei.holosens.ui.home;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;

import java.util.List;

import rx.functions.Action1;

class EnterpriseListResultAction implements Action1<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> {
    public ChatViewModel viewModel;

    @Override
    public void call(ResponseData<List<EnterpriseBean.EnterpriseListBean>> listResponse) {
        ChatViewModel.getEnterpriseListResult(viewModel).setValue(listResponse);
    }
}
