package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.group.data.model.ConversationBean;

import rx.functions.Action1;

/**
 * Hands each conversation response to the view model's conversation LiveData through setValue,
 * which LiveData allows only on the main thread; viewModel must be set before the first call.
 */
class MsgSettingViewModel$3 implements Action1<ResponseData<ConversationBean>> {
    public MsgSettingViewModel viewModel;

    @Override
    public void call(ResponseData<ConversationBean> response) {
        MsgSettingViewModel.getConversationLiveData(viewModel).setValue(response);
    }
}
