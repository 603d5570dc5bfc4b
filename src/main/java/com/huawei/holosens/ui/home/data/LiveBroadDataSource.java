/*
 * Builds request bodies and headers for live view, playback lookup, PTZ control and statistics
 * reporting, and hands them to methods on Api.Imp, returning their Observable without subscribing
 * to it. Each method creates a new BaseRequestParam, copies keys into it (usually from an
 * insertion-ordered LinkedHashMap), attaches one header set from HeaderUtil, and passes it with
 * any path values to a single API method. The only shared state is what LocalStore holds: the
 * current enterprise id, the token, the user type and the user id. For PTZ control, fetchPtzToken
 * requests a token, controlPtzMove sends whatever token the PlayItem holds as control_lock,
 * queryChannelAuthority sends the heartbeat, and queryDeviceChannelInfo calls the token release
 * endpoint.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GBVideoBean;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.home.live.bean.LiveConnectStatisticsInfoBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 直播、回放数据源
 */
public enum LiveBroadDataSource {

    /**
     * The single enum constant is the process-wide instance; it has no fields, so every request
     * draws its data only from the arguments and LocalStore.
     */
    INSTANCE;

    public Observable<ResponseData<Object>> queryDeviceStatus(String devId, String chnId) {
        // A straight pass-through: devId and chnId go unchanged to Api.Imp.addFavorite, with no
        // body or headers built here.
        return Api.Imp.addFavorite(devId, chnId);
    }

    // 删除收藏
    public Observable<ResponseData<DeleteFavResult>> deleteFavorite(String devId, String chnId) {
        // The body is a list holding one JSON object with device_id and channel_id, so one channel
        // is removed through a call that takes a list.
        Map<String, String> map = new HashMap<>();
        ArrayList<JsonElement> list = new ArrayList<>();
        Gson gson = new Gson();
        map.put("device_id", devId);
        map.put("channel_id", chnId);
        // Gson toJsonTree turns the two-entry map into a JsonElement, which is the element type
        // the API list expects.
        list.add(gson.toJsonTree(map));
        return Api.Imp.deleteFavoriteChannels(list);
    }

    //查询录像日期
    public Observable<ResponseData<RecordDatesBean>> queryRecordDates(String devId, String chnId, String start, String end) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        keys.put("device_id", devId);
        keys.put("channel_id", chnId);
        keys.put("start_date", start);
        keys.put("end_date", end);
        // The record type is always the literal "ALL" whatever the caller passes; only the date
        // range and ids vary.
        keys.put("record_type", "ALL");
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getFullHeaders());
        return Api.Imp.getRecordDates(param);
    }

    // 查询通道的jvmp播放地址
    public Observable<ResponseData<MtsJvmpListBean>> queryMtsJvmpList(PlayItem selectedItem) {
        // The GB28181 flag is used twice: it decides whether the protocol field is set and it is
        // passed to getLivestreamJvmp as isMts.
        boolean isMts = selectedItem.getChannel().isGB28181();
        List<MtsJvmpRequestBean> channels = new ArrayList<>();
        MtsJvmpRequestBean requestBean =
                new MtsJvmpRequestBean(selectedItem.getChannel().getParentDeviceId(),
                        selectedItem.getChannel().getChannelId(), selectedItem.getStream());
        // Only GB28181 channels get protocol "jvmp"; other channels keep whatever the bean sets by
        // default.
        if (isMts) {
            requestBean.setProtocol("jvmp");
        }
        channels.add(requestBean);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // fastjson JSON.toJSON turns the one-element list into a JSON array value for the channels
        // key.
        keys.put("channels", JSON.toJSON(channels));
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getLivestreamJvmp(param, isMts);
    }

    // 查询设备本地录像列表
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> queryLocalRecords(PlayItem selectedItem,
                                                                                  String startDateTime,
                                                                                  String endDateTime,
                                                                                  int pageNum, int pageSize) {
        String pdeId = selectedItem.getChannel().getParentDeviceId();
        String chnId = selectedItem.getChannel().getChannelId();
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        // The request is a device command rather than a REST query: method names the command, and
        // param carries its arguments as a nested object.
        keys.put("method", "record_list_get");
        // Appending "" turns the stream value into its text form (a stream of 1 becomes "1");
        // paging uses the caller's pageNum and pageSize.
        keys.put("param", JSON.toJSON(new GBVideoBean(chnId, selectedItem.getStream() + "",
                startDateTime, endDateTime, pageNum, pageSize)));
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The command goes to the parent device and channel under "playback"; the anonymous
        // TypeToken subclass keeps the generic type CmdResult<LocalRecordBean> at runtime despite
        // erasure, so the result can be parsed into it.
        return Api.Imp.sendDeviceCommand(param,
                pdeId, chnId, "playback", new TypeToken<CmdResult<LocalRecordBean>>() {
                }.getType());
    }

    // 查询云录播回放jvmp
    public Observable<ResponseData<CloudJvmpBean>> queryCloudJvmp(PlayItem selectedItem) {
        String pdeId = selectedItem.getChannel().getParentDeviceId();
        String chnId = selectedItem.getChannel().getChannelId();
        // The time window comes from the PlayItem, so the item must already carry its playback
        // start and end before this call; the values are put into the body as they are.
        String startTime = selectedItem.getStartTime();
        String endTime = selectedItem.getEndTime();

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        keys.put("channel_id", chnId);
        keys.put("device_id", pdeId);
        keys.put("start_time", startTime);
        keys.put("end_time", endTime);
        // Protocol is fixed to "jvmp"; unlike queryCloudJvmpRecords, no record_type is sent and
        // the result goes to the GB28181 playback call.
        keys.put("protocol", "jvmp");
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getGb28181Playback(param);
    }

    // 查询回放p2p通道信息
    public Observable<ResponseData<P2PResp>> queryP2pChannels(String pdeId, String chnId, String stream) {
        List<LocalPbMtsRequestBean> channels = new ArrayList<>();
        LocalPbMtsRequestBean requestBean =
                new LocalPbMtsRequestBean(pdeId, chnId, stream);
        channels.add(requestBean);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        // enterprise_id is added only when the build is not official; in an official build the
        // body carries just the channels array.
        if (!AppUtils.isOfficialBuild()) {
            keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        keys.put("channels", JSON.toJSON(channels));
        param.putAll(keys);
        // Token-only headers are used here, unlike the fuller header sets of most other calls.
        param.putAllHeader(HeaderUtil.getTokenOnlyHeaders());
        return Api.Imp.getP2pPlayback(param);
    }

    // 全天维度查询云录播列表
    public Observable<ResponseData<CloudPlayRecordsBean>> queryCloudPlayRecords(String startTime,
                                                                                String endTime, String pageToken, String action, int direction) {
        final BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getClientHeaders());
        // The time range, page token, action and direction travel as separate arguments to
        // getCloudRecords rather than as body keys.
        return Api.Imp.getCloudRecords(param, startTime, endTime, pageToken, action, direction);
    }

    // 云台控制-token
    public Observable<ResponseData<PtzToken>> fetchPtzToken(PlayItem selectedItem) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        keys.put("device_id", selectedItem.getChannel().getParentDeviceId());
        keys.put("channel_id", selectedItem.getChannel().getChannelId());
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getPtzControlToken(param);
    }

    //查询云录播列表
    public Observable<ResponseData<CloudRecordList>> queryCloudRecordList(String deviceId, String channelId,
                                                                          String startTime, String endTime,
                                                                          int offset) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        keys.put("device_id", deviceId);
        keys.put("channel_id", channelId);
        keys.put("start_time", startTime);
        keys.put("end_time", endTime);
        // record_type 2 and a limit of 1000 are fixed; a caller needing more entries pages by
        // changing offset, for example 0 for the first call and 1000 for the next.
        keys.put("record_type", 2);
        keys.put("limit", 1000);
        keys.put("offset", offset);
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getCsgRecordList(param);
    }

    // 获取流信息
    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(PlayItem selectedItem) {
        BaseRequestParam param = new BaseRequestParam();
        // The token header map is extended below with Client-Type before being attached, so the
        // header must be added before putAllHeader.
        HashMap<String, Object> header = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        String clientType;
        // A user_type of 0 means a personal user, so no enterprise_id is sent; any other value
        // sends the current enterprise and marks the client as enterprise.
        int userType = LocalStore.INSTANCE.getIntValue("user_type");
        // 0 为个人用户
        if (userType == 0) {
            clientType = "APP_PERSONAL";
        } else {
            Map<String, Object> keys = new LinkedHashMap<>();
            keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            param.putAll(keys);
            clientType = "APP_ENTERPRISE";
        }
        // Client-Type is set on both branches, so every stream detail request carries it.
        header.put("Client-Type", clientType);
        param.putAllHeader(header);
        return Api.Imp.getStreamDetail(param, selectedItem.getChannel().getParentDeviceId(),
                selectedItem.getChannel().getChannelId());
    }

    /**
     * 云台控制-转动
     */
    public Observable<ResponseData<Bean>> controlPtzMove(PlayItem selectItem, String dir) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        // enterprise_id is sent only when isNotHolosensApp is true, and here it comes from
        // AppUtils.getCurrentEnterprise rather than directly from LocalStore.
        if (AppUtils.isNotHolosensApp()) {
            keys.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        Channel chn = selectItem.getChannel();
        boolean isIPC = DeviceType.isIpc(chn.getParentDeviceType());
        boolean isIpcE = DeviceType.isIpcE(chn.getParentDeviceType());
        // POINT mode needs all three conditions: an IPC parent, not IPC-E, and a direction
        // containing "IRIS"; for example an IPC-E parent with an IRIS direction, or an IPC with a
        // plain pan direction, both get NON_POINT.
        if (isIPC && !isIpcE && dir.contains("IRIS")) {
            keys.put("mode", "POINT");
        } else {
            keys.put("mode", "NON_POINT");
        }
        keys.put("direction", dir);
        // The lock is whatever token the item currently holds; speed is fixed at 5 and
        // heartbeat_mode at "OPEN".
        keys.put("control_lock", selectItem.getPtzControlToken());
        keys.put("speed", 5);
        keys.put("heartbeat_mode", "OPEN");
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        // The target is addressed by the parent device id and channel id in the call, not by body
        // keys.
        return Api.Imp.spinPtzAngle(param, chn.getParentDeviceId(), chn.getChannelId());
    }

    // 云台控制心跳
    public Observable<ResponseData<Bean>> queryChannelAuthority(PlayItem selectItem) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        if (AppUtils.isNotHolosensApp()) {
            keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        // The heartbeat is addressed by the stored user_id plus the parent device and channel, so
        // it depends on user_id being present in LocalStore.
        return Api.Imp.sendPtzHeartbeat(param, LocalStore.INSTANCE.getString("user_id"),
                selectItem.getChannel().getParentDeviceId(), selectItem.getChannel().getChannelId());
    }

    //释放token
    public Observable<ResponseData<Bean>> queryDeviceChannelInfo(DeviceChannelIdBean bean) {
        // Sends enterprise, device and channel ids taken from the bean to releasePtzControlToken,
        // the counterpart of the token fetched by fetchPtzToken.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        keys.put("device_id", bean.getDeviceId());
        keys.put("channel_id", bean.getChannelId());
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.releasePtzControlToken(param);
    }

    /**
     * 上报拉流延时时间
     */
    public Observable<ResponseData<Object>> reportPlayDelay(PlayDelayReportBean delayBean) {
        BaseRequestParam param = new BaseRequestParam();
        // The body is whatever toParams returns, while the device and channel ids also address the
        // report call directly.
        param.putAll(delayBean.toParams());
        param.putAllHeader(HeaderUtil.getFullHeaders());
        return Api.Imp.reportPlayDelay(param, delayBean.getDeviceId(), delayBean.getChannelId());
    }

    // 云录播jvmp
    public Observable<ResponseData<CloudJvmpBean>> queryCloudJvmpRecords(PlayItem selectedItem) {
        String pdeId = selectedItem.getChannel().getParentDeviceId();
        String chnId = selectedItem.getChannel().getChannelId();
        String startTime = selectedItem.getStartTime();
        String endTime = selectedItem.getEndTime();

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        keys.put("device_id", pdeId);
        keys.put("channel_id", chnId);
        keys.put("start_time", startTime);
        keys.put("end_time", endTime);
        keys.put("record_type", 2);
        keys.put("protocol", "jvmp");
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Same window and ids as queryCloudJvmp plus record_type 2, sent to the cloud recording
        // playback call instead of the GB28181 one.
        return Api.Imp.getCloudRecordingPlayback(param);
    }

    // 根据时间段获取云录播回放地址
    public Observable<ResponseData<CloudPlayUrlBean>> getCloudPlayUrl(PlayItem selectedItem) {
        String pdeId = selectedItem.getChannel().getParentDeviceId();
        String channelId = selectedItem.getChannel().getChannelId();
        String startTime = selectedItem.getStartTime();
        String endTime = selectedItem.getEndTime();
        final BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> keys = new LinkedHashMap<>();
        // keys stays empty, so only the client headers come from this step; the body keys are
        // added from params below.
        param.putAll(keys);
        param.putAllHeader(HeaderUtil.getClientHeaders());

        final Map<String, Object> params = new HashMap<>();
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        // playback_protocol is fixed to "HOLO", and the device and channel ids go as path
        // arguments to getCloudPlaybackUrl.
        params.put("playback_protocol", "HOLO");
        param.putAll(params);
        return Api.Imp.getCloudPlaybackUrl(param, pdeId, channelId);
    }

    // 查询隐私遮挡列表
    public Observable<ResponseData<PrivacyMaskBean>> getPrivacyMask(String deviceId, String channelId, String streamType) {
        // A pass-through: the three values go unchanged to Api.Imp.getPrivacyMask with no body or
        // headers built here.
        return Api.Imp.getPrivacyMask(deviceId, channelId, streamType);
    }

    // 上报p2p连接信息等
    public Observable<ResponseData<Object>> reportLiveStatistics(LiveConnectStatisticsInfoBean bean) {
        BaseRequestParam param = new BaseRequestParam();
        // The body is the bean's own toParams output, posted with token headers; the result type
        // is left as a plain Object.
        param.putAll(bean.toParams());
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.getP2pConnectInfo(param);
    }
}
