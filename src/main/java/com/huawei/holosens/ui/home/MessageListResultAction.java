/*
 * Rx callback that passes a message-list reply to the message-list LiveData of the ChatViewModel
 * in viewModel. It uses setValue, which needs the main thread.
 */
package com.huawei.holosens.ui.home;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.functions.Action1;

class MessageListResultAction implements Action1<ResponseData<List<Message>>> {
    public ChatViewModel viewModel;

    @Override
    public void call(ResponseData<List<Message>> responseData) {
        ChatViewModel.getMessageListResult(viewModel).setValue(responseData);
    }
}
