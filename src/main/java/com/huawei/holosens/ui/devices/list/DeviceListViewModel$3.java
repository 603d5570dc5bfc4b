package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * With isDataNotNull true and a non-null device list, the list is iterated directly. Only devices
 * with own type 1 are kept, and the response object is modified in place rather than copied. A
 * null or empty response passes through unchanged.
 */
class DeviceListViewModel$3 implements Func1<ResponseData<DeviceListBean>, Observable<ResponseData<DeviceListBean>>> {

    @Override
    public Observable<ResponseData<DeviceListBean>> call(ResponseData<DeviceListBean> deviceListBeanResponseData) {
        if (deviceListBeanResponseData != null && deviceListBeanResponseData.isDataNotNull()
                && deviceListBeanResponseData.getData().getDevices() != null) {
            List<Device> filterDevice = new ArrayList<>();
            for (Device device : deviceListBeanResponseData.getData().getDevices()) {
                if (device.getOwnType() == 1) {
                    filterDevice.add(device);
                }
            }
            deviceListBeanResponseData.getData().setDevices(filterDevice);
        }
        return Observable.just(deviceListBeanResponseData);
    }
}
