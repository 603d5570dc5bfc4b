/*
 * Exposes the device volume settings as a single enum-based repository instance that forwards read
 * and write calls to the setting API and returns its observables unchanged, leaving subscription
 * to the caller.
 */
package com.huawei.holosens.ui.devices.setting.data;

import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.login.data.model.Bean;

import rx.Observable;

public enum DeviceSettingRepository {
    INSTANCE;

    public Observable<ResponseData<VolumeSettingBean>> getVolumeSetting(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.getVolumeSetting(deviceId, channelId);
    }

    /**
     * Despite its name, this writes rather than reads: it sends the broadcast level and sound-box
     * volume through the API's setVolumeSetting call.
     */
    public Observable<ResponseData<Bean>> getSettingBean(String deviceId, String channelId, int broadcastLevel, int soundBoxVolume) {
        return ApiForSetting.INSTANCE.setVolumeSetting(deviceId, channelId, broadcastLevel, soundBoxVolume);
    }
}
