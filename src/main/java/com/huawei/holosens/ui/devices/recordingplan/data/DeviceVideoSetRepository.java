/*
 * Exposes the data source's recording-setting requests through a single enum constant, so every
 * caller shares one DeviceVideoSetDataSource. That source is created when the enum class is
 * initialized. Each method passes its arguments straight through and returns the data source's
 * Observable unchanged. Subscription, threading and error handling are left to the caller.
 */
package com.huawei.holosens.ui.devices.recordingplan.data;

import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;

import java.util.List;

import rx.Observable;

public enum DeviceVideoSetRepository {
    /**
     * An enum constant gives a single instance that is built once during class initialization,
     * needs no extra locking, and keeps its identity through Java serialization.
     */
    INSTANCE(DeviceVideoSetDataSource.create());
    /**
     * Public and final, so callers can reach the data source directly but cannot replace it; a
     * different source cannot be injected through this enum.
     */
    public final DeviceVideoSetDataSource dataSource;

    DeviceVideoSetRepository(DeviceVideoSetDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<VideoPlayResultBean>> fetchVideoPlay(BaseRequestParam param) {
        return dataSource.fetchVideoPlay(param);
    }

    public Observable<ResponseData<VideoPlayResultBean>> fetchVideoPlayForChannel(String deviceId, String channelId) {
        return dataSource.fetchVideoPlayForChannel(deviceId, channelId);
    }

    public Observable<ResponseData<VideoKeepTimeBean>> fetchKeepTime(String deviceId, String channelId) {
        return dataSource.fetchKeepTime(deviceId, channelId);
    }

    public Observable<ResponseData<VideoStreamTypeBean>> fetchStreamType(String deviceId, String channelId) {
        return dataSource.fetchStreamType(deviceId, channelId);
    }

    public Observable<ResponseData<ChannelBindRecordPlan>> fetchChannelBindPlan(BaseRequestParam param, String deviceId, String channelId) {
        return dataSource.fetchChannelBindPlan(param, deviceId, channelId);
    }

    public Observable<ResponseData<VideoPlayResultBean>> saveRecordPlan(String deviceId, String channelId, boolean isAllDay, List<TimeSection> videoPlayItemBeanList) {
        return dataSource.saveRecordPlan(deviceId, channelId, isAllDay, videoPlayItemBeanList);
    }

    public Observable<ResponseData<VideoPlayResultBean>> fetchPlayback(BaseRequestParam param) {
        return dataSource.fetchPlayback(param);
    }
}
