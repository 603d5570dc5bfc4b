/*
 * Single-instance enum repository for the fill light mode. INSTANCE holds one
 * FillLightModeDataSource, created when the enum initialises. Both methods forward their arguments
 * to that data source and return its Observable as is, so every caller of
 * FillLightModeRepository.INSTANCE shares the one data source.
 */
package com.huawei.holosens.ui.devices.filllight.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;

import rx.Observable;

public enum FillLightModeRepository {
    INSTANCE(FillLightModeDataSource.newInstance());

    public final FillLightModeDataSource dataSource;

    FillLightModeRepository(FillLightModeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<FillLightModeBean>> fetchFillLightMode(String deviceId, String channelCode) {
        return dataSource.fetchFillLightMode(deviceId, channelCode);
    }

    public Observable<ResponseData<Object>> updateFillLightMode(String deviceId, String channelCode,
        String fillLightMode) {
        return dataSource.updateFillLightMode(deviceId, channelCode, fillLightMode);
    }
}
