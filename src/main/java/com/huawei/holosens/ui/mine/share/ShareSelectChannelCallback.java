package com.huawei.holosens.ui.mine.share;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Posts the unshared channels of a loaded channel list, or an empty list when nothing was returned.
 */
class ShareSelectChannelCallback implements Action1<ResponseData<ChannelListResult>> {
    public ShareSelectChannelVM viewModel;

    @Override
    public void call(ResponseData<ChannelListResult> responseData) {
        // A failed or empty response posts an empty list, so observers always get a value and
        // never a stale one.
        if (responseData == null || responseData.getData() == null) {
            viewModel.channelsLiveData.postValue(new ArrayList<>());
            return;
        }

        viewModel.postUnsharedChannels(responseData.getData());
    }
}
