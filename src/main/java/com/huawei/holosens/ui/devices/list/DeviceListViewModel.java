/*
 * Loads device lists from the repository and publishes the results through two LiveData holders,
 * one for full lists and one for the filtered list. loadDevices and requestDeviceList both post to
 * devicesLiveData, and requestDeviceList also logs each device. requestSpecifiedDeviceList always
 * passes false to the repository and posts to the filtered holder. All results go out through
 * postValue, which accepts calls from any thread.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.DeviceListRepository;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

import java.util.Map;

import rx.functions.Action1;

public class DeviceListViewModel extends BaseViewModel {
    public final MutableLiveData<ResponseData<DeviceListBean>> devicesLiveData = new MutableLiveData<>();
    public final MutableLiveData<ResponseData<DeviceListBean>> filteredDevicesLiveData = new MutableLiveData<>();
    public final DeviceListRepository repository;

    public DeviceListViewModel(DeviceListRepository repository) {
        this.repository = repository;
    }

    /**
     * Static accessors that let the separate subscriber classes reach the holders; they return the
     * raw MutableLiveData type, so postValue takes any object.
     */
    public static MutableLiveData getDevicesLiveData(DeviceListViewModel model) {
        return model.devicesLiveData;
    }

    public static MutableLiveData getFilteredDevicesLiveData(DeviceListViewModel model) {
        return model.filteredDevicesLiveData;
    }

    /**
     * Returns the same holder as getDeviceList, so observers of either see the posts from
     * loadDevices and requestDeviceList alike.
     */
    public LiveData<ResponseData<DeviceListBean>> getDevices() {
        return devicesLiveData;
    }

    public void loadDevices(Map<String, Object> deviceListRequest, boolean isFilter) {
        repository.loadDevices(deviceListRequest, isFilter)
                .subscribe(new Action1<ResponseData<DeviceListBean>>() {
                    @Override
                    public void call(ResponseData<DeviceListBean> deviceListBeanResponseData) {
                        DeviceListViewModel.getDevicesLiveData(DeviceListViewModel.this).postValue(deviceListBeanResponseData);
                    }
                });
    }

    public LiveData<ResponseData<DeviceListBean>> getDeviceList() {
        return devicesLiveData;
    }

    public LiveData<ResponseData<DeviceListBean>> getSpecifiedDeviceList() {
        return filteredDevicesLiveData;
    }

    /**
     * The refresh flag goes to the repository unchanged, in the same position loadDevices uses for
     * isFilter.
     */
    public void requestDeviceList(Map<String, Object> deviceListRequest, boolean refresh) {
        DeviceListViewModel$2 action = new DeviceListViewModel$2();
        action.viewModel = this;
        repository.loadDevices(deviceListRequest, refresh).subscribe(action);
    }

    /**
     * Only the devices of own type 1 reach the specified list.
     */
    public void requestSpecifiedDeviceList(Map<String, Object> deviceListRequest) {
        DeviceListViewModel$4 action = new DeviceListViewModel$4();
        action.viewModel = this;
        repository.loadDevices(deviceListRequest, false).flatMap(new DeviceListViewModel$3()).subscribe(action);
    }
}
