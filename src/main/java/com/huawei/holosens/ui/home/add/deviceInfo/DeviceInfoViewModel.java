/*
 * Holds the results of three device edits, a GB28181 device edit, a GB channel rename and a move
 * of devices to another organization, in separate LiveData streams. Each request method calls the
 * matching DevInfoRepository method, subscribes, and pushes every emitted ResponseData into its
 * own stream, where the screen reads it through the paired getter.
 */
package com.huawei.holosens.ui.home.add.deviceInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.add.deviceInfo.data.DevInfoRepository;

import rx.functions.Action1;

public class DeviceInfoViewModel extends BaseViewModel {
    private DevInfoRepository devInfoRepository;
    /**
     * Receives the results of modifyGBChannelName and is exposed read-only through ChannelName().
     */
    private MutableLiveData<ResponseData<Object>> modifyMutableData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> moveDeviceOrgData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> editGB28181DeviceResult = new MutableLiveData<>();

    public DeviceInfoViewModel(DevInfoRepository devInfoRepository) {
        this.devInfoRepository = devInfoRepository;
    }

    public LiveData<ResponseData<Object>> ChannelName() {
        return modifyMutableData;
    }

    public void editGB28181Device(String devType,String deviceCode,String name,String nvrCode){
        devInfoRepository.editGB28181Device(devType,deviceCode,name,nvrCode)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData ) {
                        // LiveData.setValue must run on the main thread, so this relies on the
                        // repository's observable emitting there; the same holds for the other two
                        // subscriptions.
                        editGB28181DeviceResult.setValue(responseData);
                    }
                });
    }

    /**
     * Unlike the other two getters this returns the mutable type, so callers can also write to the
     * stream.
     */
    public MutableLiveData<ResponseData<Object>> getEditGB28181DeviceResult() {
        return editGB28181DeviceResult;
    }

    public void modifyGBChannelName(String deviceCode, String channelCode, String name) {
        devInfoRepository.modifyGBChannelName(deviceCode,channelCode,name)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        modifyMutableData.setValue(responseData);
                    }
                });
    }

    public LiveData<ResponseData<Object>> moveDeviceOrg() {
        return moveDeviceOrgData;
    }

    public void requestMoveDevicesOrg(String deviceIdCodes, String toOrgCode, int deviceType){
        devInfoRepository.moveDevicesOrg(deviceIdCodes, toOrgCode, deviceType)
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        // Each emission replaces the previous value, so observers see only the
                        // latest move result.
                        moveDeviceOrgData.setValue(responseData);
                    }
                });
    }
}
