/*
 * Wraps the network calls for channel recording settings, returning each request as an RxJava
 * Observable of ResponseData without subscribing, caching or transforming it. Reads of time
 * policy, stream type, bound plan and playback config go through the ApiForDevice singleton. The
 * per-channel plan read and the plan save go through Api.Imp. Instances hold no state, so create()
 * can be called freely, and callers choose threading and subscription.
 */
package com.huawei.holosens.ui.devices.recordingplan.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;

import java.util.List;

import rx.Observable;

public class DeviceVideoSetDataSource {

    public static DeviceVideoSetDataSource create() {
        return new DeviceVideoSetDataSource();
    }

    public Observable<ResponseData<VideoPlayResultBean>> fetchVideoPlay(BaseRequestParam param) {
        // Several methods here return VideoPlayResultBean for different requests; callers read the
        // per-channel results and the failed count from it.
        return ApiForDevice.INSTANCE.getChannelsTimePolicy(param);
    }

    public Observable<ResponseData<VideoPlayResultBean>> fetchVideoPlayForChannel(String deviceId, String channelId) {
        return Api.Imp.getRecordPlan(deviceId, channelId);
    }

    public Observable<ResponseData<VideoKeepTimeBean>> fetchKeepTime(String deviceId, String channelId) {
        return ApiForDevice.INSTANCE.getChannelTimePolicy(deviceId, channelId);
    }

    public Observable<ResponseData<VideoStreamTypeBean>> fetchStreamType(String deviceId, String channelId) {
        return ApiForDevice.INSTANCE.getRecordConfig(deviceId, channelId);
    }

    public Observable<ResponseData<ChannelBindRecordPlan>> fetchChannelBindPlan(BaseRequestParam param, String deviceId, String channelId) {
        return ApiForDevice.INSTANCE.getRecordPlan(param, deviceId, channelId);
    }

    /**
     * The all-day flag and the section list are passed on unchanged; this layer does not check
     * that the list fits the flag.
     */
    public Observable<ResponseData<VideoPlayResultBean>> saveRecordPlan(String deviceId, String channelId, boolean isAllDay, List<TimeSection> videoPlayItemBeanList) {
        return Api.Imp.setChannelRecordPlan(deviceId, channelId, isAllDay, videoPlayItemBeanList);
    }

    public Observable<ResponseData<VideoPlayResultBean>> fetchPlayback(BaseRequestParam param) {
        return ApiForDevice.INSTANCE.getChannelsRecordConfig(param);
    }
}
