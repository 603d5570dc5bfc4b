/*
 * Rx callback that posts a channel-list reply, unchanged and whatever its code, to the
 * channel-list LiveData of the SelectVideoSpotViewModel in viewModel. Because it uses postValue,
 * it can run on any thread.
 */
package com.huawei.holosens.ui.home.add.group;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;

import rx.functions.Action1;

class ChannelListAction implements Action1<ResponseData<ChannelListResult>> {
    public SelectVideoSpotViewModel viewModel;

    @Override
    public void call(ResponseData<ChannelListResult> channelListResponseData) {
        SelectVideoSpotViewModel.getChannelListResult(viewModel).postValue(channelListResponseData);
    }
}
