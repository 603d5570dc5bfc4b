/*
 * Single enum instance that sends heat-map related device requests and returns Rx Observables of
 * wrapped command results.
 */
package com.huawei.holosens.ui.devices.heatmap.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.AppUtils;

import rx.Observable;

public enum HeatMapRepository {
    INSTANCE;

    public Observable<ResponseData<CmdResult<Object>>> requestDeviceData(String deviceId, String channelId) {
        // Integer.parseInt throws NumberFormatException when channelId is not a decimal integer,
        // before any request is made.
        return ApiForDevice.INSTANCE.getSnapshot(deviceId, Integer.parseInt(channelId));
    }

    public Observable<ResponseData<CmdResult<Object>>> submitHeatMapCommand(BaseRequestParam heatMapParam,
        String deviceId, String nvrId) {
        // Both submitHeatMapCommand and sendHeatMapCommand hand their arguments unchanged to
        // executeCommand.
        return executeCommand(heatMapParam, deviceId, nvrId);
    }

    public Observable<ResponseData<CmdResult<Object>>> sendHeatMapCommand(BaseRequestParam heatMapParam,
        String deviceId, String nvrId) {
        return executeCommand(heatMapParam, deviceId, nvrId);
    }

    public final Observable<ResponseData<CmdResult<Object>>> executeCommand(BaseRequestParam heatMapParam,
        String deviceId, String nvrId) {
        // The anonymous TypeToken subclass keeps the generic CmdResult<Object> type so Gson can
        // deserialize it. When AppUtils.isOfficialBuild() is false, the call also passes
        // "set_info".
        if (AppUtils.isOfficialBuild()) {
            return Api.Imp.sendDeviceCommand(heatMapParam, deviceId, nvrId,
                new TypeToken<CmdResult<Object>>() {
                }.getType());
        }
        return Api.Imp.sendDeviceCommand(heatMapParam, deviceId, nvrId, "set_info",
            new TypeToken<CmdResult<Object>>() {
            }.getType());
    }
}
