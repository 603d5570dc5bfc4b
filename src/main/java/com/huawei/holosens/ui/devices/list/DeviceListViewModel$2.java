/*
 * Subscriber for requestDeviceList. It posts every response, including null, to the view model's
 * devices LiveData. When the response carries a device list, it then logs each device's name and
 * own type at error level.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

import rx.functions.Action1;

import timber.log.Timber;

class DeviceListViewModel$2 implements Action1<ResponseData<DeviceListBean>> {
    public DeviceListViewModel viewModel;

    @Override
    public void call(ResponseData<DeviceListBean> deviceListBeanResponseData) {
        DeviceListViewModel.getDevicesLiveData(viewModel).postValue(deviceListBeanResponseData);
        if (deviceListBeanResponseData != null && deviceListBeanResponseData.isDataNotNull() && deviceListBeanResponseData.getData().getDevices() != null) {
            for (Device device : deviceListBeanResponseData.getData().getDevices()) {
                Timber.e(" name is " + device.getDeviceName() + "   " + device.getOwnType());
            }
        }
    }
}
