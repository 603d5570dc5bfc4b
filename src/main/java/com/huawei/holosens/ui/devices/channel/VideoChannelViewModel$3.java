/*
 * Rx callback that stores a device-info response in devInfoLiveData with setValue, so it needs the
 * main thread and viewModel assigned first.
 */
package com.huawei.holosens.ui.devices.channel;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;

import rx.functions.Action1;

class VideoChannelViewModel$3 implements Action1<ResponseData<DevInfoBean>> {
    public VideoChannelViewModel viewModel;

    @Override
    public void call(ResponseData<DevInfoBean> resultData) {
        viewModel.devInfoLiveData.setValue(resultData);
    }
}
