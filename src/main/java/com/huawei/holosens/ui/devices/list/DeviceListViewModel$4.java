/*
 * Subscriber for requestSpecifiedDeviceList: it posts each response that reaches it, already
 * narrowed by the own-type filter, to the filtered devices LiveData.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

import rx.functions.Action1;

class DeviceListViewModel$4 implements Action1<ResponseData<DeviceListBean>> {
    public DeviceListViewModel viewModel;

    @Override
    public void call(ResponseData<DeviceListBean> deviceListBeanResponseData) {
        DeviceListViewModel.getFilteredDevicesLiveData(viewModel).postValue(deviceListBeanResponseData);
    }
}
