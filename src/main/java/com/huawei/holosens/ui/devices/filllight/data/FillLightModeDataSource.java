/*
 * Network data source for a device channel's fill light mode. fetchFillLightMode and
 * updateFillLightMode pass the device id and channel code to Api.Imp and return its Observable
 * unchanged. newInstance builds a new instance, which holds no state.
 */
package com.huawei.holosens.ui.devices.filllight.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;

import rx.Observable;

public class FillLightModeDataSource {
    public static FillLightModeDataSource newInstance() {
        return new FillLightModeDataSource();
    }

    public Observable<ResponseData<FillLightModeBean>> fetchFillLightMode(String deviceId, String channelCode) {
        return Api.Imp.getFillLightMode(deviceId, channelCode);
    }

    public Observable<ResponseData<Object>> updateFillLightMode(String deviceId, String channelCode,
        String fillLightMode) {
        return Api.Imp.setFillLightType(deviceId, channelCode, fillLightMode);
    }
}
