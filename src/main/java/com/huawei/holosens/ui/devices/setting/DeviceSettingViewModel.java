/*
 * Loads and saves one device channel's volume settings for the UI. Each call subscribes to an
 * observable from the repository and passes the emitted ResponseData into a LiveData holder that
 * the screen observes. Loads go to volumeSettingLiveData and saves go to operationLiveData, so
 * observers of each holder see only that kind of result. postValue lets the subscription callback
 * run on any thread, and observers receive the value on the main thread.
 */
package com.huawei.holosens.ui.devices.setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.setting.data.DeviceSettingRepository;
import com.huawei.holosens.ui.login.data.model.Bean;

public class DeviceSettingViewModel extends BaseViewModel {
    public DeviceSettingRepository repository;
    public MutableLiveData<ResponseData<VolumeSettingBean>> volumeSettingLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Bean>> operationLiveData = new MutableLiveData<>();

    public DeviceSettingViewModel(DeviceSettingRepository repository) {
        this.repository = repository;
    }

    /**
     * postValue keeps only the latest pending value, so if two results arrive before the main
     * thread runs, observers see only the second.
     */
    private void postVolumeSetting(ResponseData<VolumeSettingBean> responseData) {
        volumeSettingLiveData.postValue(responseData);
    }

    private void postOperation(ResponseData<Bean> responseData) {
        operationLiveData.postValue(responseData);
    }

    public LiveData<ResponseData<VolumeSettingBean>> getVolumeSettingLiveData() {
        return volumeSettingLiveData;
    }

    public LiveData<ResponseData<Bean>> getOperationLiveData() {
        return operationLiveData;
    }

    /**
     * The channel id is passed as a string, so callers holding an int convert it first. The
     * result, success or failure, is delivered only through volumeSettingLiveData.
     */
    public void loadVolumeSetting(String devCode, String channelId) {
        repository.getVolumeSetting(devCode, channelId).subscribe(responseData -> postVolumeSetting(responseData));
    }

    /**
     * Saving sends both levels together. The reply carries a plain Bean and goes to
     * operationLiveData, so the screen learns only whether the save succeeded, not the new levels.
     */
    public void saveVolumeSetting(String devCode, String channelId, int systemVolume, int alarmVolume) {
        repository.getSettingBean(devCode, channelId, systemVolume, alarmVolume).subscribe(responseData -> postOperation(responseData));
    }

}
