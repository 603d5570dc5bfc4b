/*
 * Rx callback that hands a refresh reply, unchanged, to the refresh LiveData of the ChatViewModel
 * in viewModel, through setValue on the main thread.
 */
package com.huawei.holosens.ui.home;

import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.functions.Action1;

class RefreshResultAction implements Action1<ResponseData<List<Object>>> {
    public ChatViewModel viewModel;

    @Override
    public void call(ResponseData<List<Object>> chats) {
        ChatViewModel.getRefreshResult(viewModel).setValue(chats);
    }
}
