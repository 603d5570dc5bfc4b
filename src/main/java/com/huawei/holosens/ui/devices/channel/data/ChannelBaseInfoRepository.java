package com.huawei.holosens.ui.devices.channel.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;

import java.util.ArrayList;

import rx.Observable;

/**
 * Channel base info repository
 */
public enum ChannelBaseInfoRepository {
    /**
     * Instance of repository
     */
    INSTANCE(ChannelBaseInfoDataSource.create());

    /**
     * Set once when the enum constant is created, so every caller shares this data source.
     */
    public final ChannelBaseInfoDataSource dataSource;

    ChannelBaseInfoRepository(final ChannelBaseInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Get HOLO device channel information
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @return data observable
     */
    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        return dataSource.getHoloChannelInfo(deviceId, channelId);
    }

    /**
     * Get GB28181 channel information
     *
     * @param deviceId  device id
     * @param channelId channel id
     * @return data observable
     */
    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        return dataSource.getGb28181ChannelInfo(deviceId, channelId);
    }

    /**
     * Send 'delete device channels' cmd
     *
     * @param deviceId   device id
     * @param produceNum produce number
     * @return data observable
     */
    public Observable<ResponseData<Object>> deleteDevChannels(String deviceId, int produceNum) {
        // The delete API takes a list, so a single device is wrapped in a one-element list.
        ArrayList<DelDevChannels> request = new ArrayList<>();
        DelDevChannels channels = new DelDevChannels(deviceId, produceNum);
        request.add(channels);
        // Goes to the API directly and not through the data source, unlike the two channel info
        // calls.
        return Api.Imp.deleteDevices(request);
    }
}
