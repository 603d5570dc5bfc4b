package com.huawei.holosens.ui.devices.channel.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import rx.Observable;

/**
 * Channel base info data source
 */
public class ChannelBaseInfoDataSource {

    /**
     * Each call returns a new, stateless instance; the repository enum holds the single shared
     * one.
     */
    public static ChannelBaseInfoDataSource create() {
        return new ChannelBaseInfoDataSource();
    }

    /**
     * Get HOLO device channel information
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @return data response observable
     */
    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        // The observable comes straight from the network API layer with no caching or conversion,
        // so errors reach the subscriber unchanged.
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

    /**
     * Get GB28181 channel information
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @return data response observable
     */
    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getGb28181ChannelInfo(deviceId, channelId);
    }
}
