/*
 * Gathers the network calls behind the alarm detail screen in one enum singleton. Alarm info,
 * local records and cloud records pass through to the AlarmDetailDataSource in dataSource. Channel
 * lists, channel info, organization path, P2P playback and face database reads build their
 * parameters here and call Api.Imp or SendCmdInterfaceUtils directly. Every method returns an
 * Observable and keeps nothing between calls.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import timber.log.Timber;

/**
 * 报警详情数据仓库,获取北向相关数据.
 */
public enum AlarmDetailRepository {
    /**
     * Created once when the enum is initialised, so every caller shares this data source.
     */
    INSTANCE(AlarmDetailDataSource.create());

    public final AlarmDetailDataSource dataSource;

    AlarmDetailRepository(AlarmDetailDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String deviceId, String eventId) {
        return dataSource.getAlarmInfo(deviceId, eventId);
    }

    public Observable<ResponseData<ChannelListResult>> getChannelList(String deviceId) {
        // Same query as queryChannelList with showLoading fixed to false.
        return queryChannelList(deviceId, false);
    }

    public Observable<ResponseData<ChannelListResult>> queryChannelList(String deviceId, boolean showLoading) {
        // The device is sent under the key device_id, and showLoading is passed to the API as
        // given.
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        return Api.Imp.getChannelList(params, showLoading);
    }

    public Observable<ResponseData<CmdResult<Object>>> readFaceDatabase(String deviceId, String channelId, String faceId) {
        // Builds {"face_ids": [faceId]}, so a single id is still wrapped in an array. A
        // JSONException is only logged, and the command is still sent.
        JSONObject param = new JSONObject();
        try {
            param.put("face_ids", new String[]{faceId});
        } catch (JSONException ex) {
            Timber.e(ex);
        }
        // LinkedHashMap keeps method ahead of param, in insertion order.
        AbstractMap<String, Object> cmdParamMap = new LinkedHashMap<>();
        cmdParamMap.put("method", "faceDatabase_read");
        cmdParamMap.put("param", param);
        return SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParamMap, deviceId, String.valueOf(channelId));
    }

    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getLocalRecords(PlayItem playItem, String deviceId, String channelId, int startTime, int endTime) {
        return dataSource.getLocalRecords(playItem, deviceId, channelId, startTime, endTime);
    }

    public Observable<ResponseData<HoloChannelInfo>> getChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

    public Observable<ResponseData<P2PResp>> getP2pInfo(String deviceId, String channelId, String time) {
        // The request carries a one-element channels list built from deviceId, channelId and time.
        List<LocalPbMtsRequestBean> channels = new ArrayList<>();
        channels.add(new LocalPbMtsRequestBean(deviceId, channelId, time));
        BaseRequestParam param = new BaseRequestParam();
        AbstractMap<String, Object> map = new LinkedHashMap<>();
        // Only non-official builds add enterprise_id, read from the local store key
        // current_enterprirse. It is put first, so it precedes channels in the ordered map.
        if (!AppUtils.isOfficialBuild()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // fastjson converts the bean list to its JSON form before it goes into the parameters.
        map.put("channels", JSON.toJSON(channels));
        param.putAll(map);
        // Client-type headers are added after the body parameters.
        param.putAllHeader(HeaderUtil.getHeadersForClientType());
        return Api.Imp.getP2pPlayback(param);
    }

    public Observable<ResponseData<CloudRecordList>> getCloudRecords(String deviceId, String channelId, String startTime,
            String endTime) {
        return dataSource.getCloudRecords(deviceId, channelId, startTime, endTime);
    }

    public Observable<ResponseData<OrganizationPath>> getOrganizationPath(String deviceId) {
        return Api.Imp.getDeviceOrgPath(deviceId);
    }
}
