/*
 * Rx callback that stores a channel-bean response in channelBeanLiveData with setValue, so it must
 * run on the main thread, with viewModel assigned first.
 */
package com.huawei.holosens.ui.devices.channel;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;

import rx.functions.Action1;

class VideoChannelViewModel$2 implements Action1<ResponseData<ChannelListBean>> {
    public VideoChannelViewModel viewModel;

    @Override
    public void call(ResponseData<ChannelListBean> responseData) {
        viewModel.channelBeanLiveData.setValue(responseData);
    }
}
