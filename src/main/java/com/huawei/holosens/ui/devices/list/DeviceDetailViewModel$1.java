/*
 * Callback that stores each device-info response in the view model's devInfo LiveData through the
 * static accessor; setValue requires the main thread.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;

import rx.functions.Action1;

class DeviceDetailViewModel$1 implements Action1<ResponseData<DevInfo>> {
    public DeviceDetailViewModel model;

    @Override
    public void call(ResponseData<DevInfo> responseData) {
        DeviceDetailViewModel.getDevInfo(model).setValue(responseData);
    }
}
