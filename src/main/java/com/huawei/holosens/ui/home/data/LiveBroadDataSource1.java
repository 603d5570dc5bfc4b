/*
 * Builds the network requests behind live view, playback and PTZ control, held in a single enum
 * instance with no fields. Most methods fill an ordered LinkedHashMap body, copy it into a
 * BaseRequestParam, add a HeaderUtil header set and return the Observable from the matching
 * Api.Imp call. The enterprise id, token, user type and user id they need are read from LocalStore
 * on each call. Most methods take a PlayItem1 and read the parent device id and channel id from
 * its channel. The four PTZ command methods also send the item's PTZ control token, and
 * getPtzControlToken, ptzHeartBeat and releasePtzControlToken address the same channel.
 */
package com.huawei.holosens.ui.home.data;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.ChannelIdBean;
import com.huawei.holosens.ui.devices.list.data.model.ChannelIdGbBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalPbMtsRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzFiStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzGbFiStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzGbMoveStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzMoveStartBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GBVideoBean;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.live.bean.LiveConnectStatisticsInfoBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem1;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

/**
 * 直播请求数据管理
 */
public enum LiveBroadDataSource1 {
    INSTANCE;

    /**
     * Delegates to AlarmTypeSource's singleton, so no network request is made.
     */
    public List<AlarmTypeBean> getAlarmBeanList() {
        return AlarmTypeSource.INSTANCE.getAlarmTypeList();
    }

    /**
     * 获取云上录像播放地址
     */
    public Observable<ResponseData<CloudPlayUrlBean>> requestPersonalPlayUrl(PlayItem1 playItem) {
        // Device and channel come from the item's channel and the time window from the item. All
        // four are passed to getCloudPlayUrl as call arguments rather than put in the body.
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String startTime = playItem.getStartTime();
        String endTime = playItem.getEndTime();
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String , Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        // Headers come from createAuthHeader, not the stored-token createHeader used by the
        // enterprise requests below.
        requestParam.putAllHeader(HeaderUtil.createAuthHeader());
        return Api.Imp.getCloudPlayUrl(requestParam , deviceId , channelId, startTime , endTime);
    }

    /**
     * 获取个人版云上录像列表
     */
    public Observable<ResponseData<CloudPlayRecordsBean>> getPersonalRecordsFromNet(
        String deviceId, String channelId, String startTime, String endTime, int page) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createAuthHeader());
        // The ids, the time window and the page number all go to getCloudPlayRecords as call
        // arguments, beside the auth header.
        return Api.Imp.getCloudPlayRecords(requestParam, deviceId, channelId, startTime, endTime, page);
    }

    /**
     * 获取企业版有视频的日期
     */
    public Observable<ResponseData<RecordDatesBean>> getCloudRecordDates(String deviceId, String channelId,
                                                                         String startDate, String endDate) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        final LinkedHashMap<String , Object> params = new LinkedHashMap<>();
        // Scopes the date lookup to the enterprise stored under current_enterprirse. The
        // record_type value ALL is sent as a string.
        params.put("enterprise_id" , LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_id" , deviceId);
        params.put("channel_id" , channelId);
        params.put("start_date" , startDate);
        params.put("end_date" , endDate);
        params.put("record_type" , "ALL");
        requestParam.putAll(params);
        // Headers come from tokenAndTypeHeader rather than the token-based createHeader used by
        // getRecords.
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return Api.Imp.getCloudRecordDates(requestParam);
    }

    /**
     * 云上录像列表
     */
    public Observable<ResponseData<CloudRecordList>> getRecords(String deviceId,String channelId,
                    String startTime,String endTime,int offset) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        final LinkedHashMap<String , Object> params = new LinkedHashMap<>();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        params.put("enterprise_id" , sharePrefs.getString("current_enterprirse"));
        params.put("device_id" , deviceId);
        params.put("channel_id" , channelId);
        params.put("start_time" , startTime);
        params.put("end_time" , endTime);
        // record_type is sent as the number 2, unlike the string in getCloudRecordDates. Each call
        // asks for at most 1000 entries starting at offset, so a caller can page by offsets 0,
        // 1000, 2000 and so on.
        params.put("record_type" , 2);
        params.put("limit" , 1000);
        params.put("offset", offset);
        requestParam.putAll(params);
        // createHeader is given the token read from LocalStore, the same pattern used by most
        // requests in this class.
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.queryRecordList(requestParam);
    }

    /**
     * 获取通道流详情，个人版与企业版使用不同的客户端类型
     */
    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(PlayItem1 playItem) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        HashMap<String, Object> headers = HeaderUtil.createHeader(sharePrefs.getString("token"));
        String clientType;
        // A user_type of 0 selects APP_PERSONAL and sends no body. Any other value is treated as
        // enterprise, which adds the enterprise id to the body.
        if (sharePrefs.getInt("user_type") == 0) {
            clientType = "APP_PERSONAL";
        } else {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", sharePrefs.getString("current_enterprirse"));
            requestParam.putAll(params);
            clientType = "APP_ENTERPRISE";
        }
        // Client-Type is added to the token header map built above, so both are sent together. The
        // device and channel ids are passed as call arguments.
        headers.put("Client-Type", clientType);
        requestParam.putAllHeader(headers);
        return Api.Imp.getStreamDetail(requestParam, playItem.getChannel().getParentDeviceId(),
            playItem.getChannel().getChannelId());
    }

    /**
     * 点播ptz摄像头，获取ptz操作凭证
     */
    public Observable<ResponseData<PtzToken>> getPtzControlToken(PlayItem1 playItem) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        // Enterprise, device and channel all go in the body. The PtzToken in the response is the
        // credential the PTZ command methods read back from the item.
        params.put("enterprise_id", sharePrefs.getString("current_enterprirse"));
        params.put("device_id", playItem.getChannel().getParentDeviceId());
        params.put("channel_id", playItem.getChannel().getChannelId());
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.getPtzControlToken(requestParam);
    }

    /**
     * 点播ptz摄像头，释放ptz操作凭证
     */
    public Observable<ResponseData<Bean>> releasePtzControlToken(PlayItem1 playItem) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        // Uses the same body fields and header as getPtzControlToken, sent to the release
        // endpoint.
        params.put("enterprise_id", sharePrefs.getString("current_enterprirse"));
        params.put("device_id", playItem.getChannel().getParentDeviceId());
        params.put("channel_id", playItem.getChannel().getChannelId());
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.releasePtzControlToken(requestParam);
    }

    /**
     * 点播ptz摄像头，ptz操作心跳
     */
    public Observable<ResponseData<Bean>> ptzHeartBeat(PlayItem1 playItem) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Personal accounts send no enterprise id. The stored user id, device and channel are
        // passed as call arguments, with headers from authTypeHeader.
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.authTypeHeader());
        return Api.Imp.sendPtzHeartBeat(requestParam, LocalStore.INSTANCE.getString("user_id"),
            playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());
    }

    /**
     * 点播ptz摄像头，发送转动摄像头命令
     */
    public Observable<ResponseData<Bean>> ptzMoveStart(PlayItem1 playItem, int hSpeed, int vSpeed, int zoomSpeed) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The body is a command envelope: method names the action, comments is a descriptive
        // string and param holds the payload converted by fastjson.
        params.put("method", "ptz_move_start");
        params.put("comments", "start move ptz");
        // GB28181 channels keep the channel id as a string. Other channels parse it with
        // Integer.parseInt, so "3" becomes 3 while a non-numeric id such as "ch1" throws
        // NumberFormatException before any request is built. The three speeds and the literal OPEN
        // go into the bean unchanged.
        if (playItem.getChannel().isGB28181()) {
            params.put("param", JSON.toJSON(
                new PtzGbMoveStartBean(playItem.getChannel().getChannelId(), hSpeed, vSpeed, zoomSpeed, "OPEN")));
        } else {
            params.put("param", JSON.toJSON(
                new PtzMoveStartBean(Integer.parseInt(playItem.getChannel().getChannelId()), hSpeed, vSpeed, zoomSpeed,
                    "OPEN")));
        }
        requestParam.putAll(params);
        LocalStore sharePrefs = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        // The enterprise id, device, channel and the token the item holds at call time are all
        // passed as call arguments. ptzMoveStop, ptzFiStart and ptzFiStop send their commands the
        // same way.
        return Api.Imp.sendPtzCmd(requestParam, sharePrefs.getString("current_enterprirse"),
            playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(),
            playItem.getPtzControlToken());
    }

    /**
     * 点播ptz摄像头，发送停止转动命令
     */
    public Observable<ResponseData<Bean>> ptzMoveStop(PlayItem1 playItem) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "ptz_move_stop");
        params.put("comments", "stop move ptz");
        // The stop payload carries only the channel id, typed by the same GB28181 string versus
        // parsed int rule as ptzMoveStart.
        if (playItem.getChannel().isGB28181()) {
            params.put("param", JSON.toJSON(new ChannelIdGbBean(playItem.getChannel().getChannelId())));
        } else {
            params.put("param", JSON.toJSON(new ChannelIdBean(Integer.parseInt(playItem.getChannel().getChannelId()))));
        }
        requestParam.putAll(params);
        LocalStore sharePrefs = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.sendPtzCmd(requestParam, sharePrefs.getString("current_enterprirse"),
            playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(),
            playItem.getPtzControlToken());
    }

    /**
     * 点播ptz摄像头，调整焦距和光圈
     */
    public Observable<ResponseData<Bean>> ptzFiStart(PlayItem1 playItem, int focusSpeed, int irisSpeed) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("method", "ptz_fi_start");
        // The comments text gives the speed range as -254 to 254, where a positive value means
        // focus far or iris open. focusSpeed and irisSpeed are passed into the bean without
        // clamping.
        params.put("comments",
            "fi speed ranges from -254 to 254;\\n" + " > 0, focus far or iris open, otherwise the opposite direction.");
        if (playItem.getChannel().isGB28181()) {
            params.put("param",
                JSON.toJSON(new PtzGbFiStartBean(playItem.getChannel().getChannelId(), focusSpeed, irisSpeed)));
        } else {
            params.put("param", JSON.toJSON(
                new PtzFiStartBean(Integer.parseInt(playItem.getChannel().getChannelId()), focusSpeed, irisSpeed)));
        }
        requestParam.putAll(params);
        LocalStore sharePrefs = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.sendPtzCmd(requestParam, sharePrefs.getString("current_enterprirse"),
            playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(),
            playItem.getPtzControlToken());
    }

    /**
     * 点播ptz摄像头，停止调整焦距和光圈
     */
    public Observable<ResponseData<Bean>> ptzFiStop(PlayItem1 playItem) {
        final BaseRequestParam requestParam = new BaseRequestParam();
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        params.put("method", "ptz_fi_stop");
        params.put("comments", "stop focus and iris");
        // Stops focus and iris with a channel-only payload, built the same way as ptzMoveStop.
        if (playItem.getChannel().isGB28181()) {
            params.put("param", JSON.toJSON(new ChannelIdGbBean(playItem.getChannel().getChannelId())));
        } else {
            params.put("param", JSON.toJSON(new ChannelIdBean(Integer.parseInt(playItem.getChannel().getChannelId()))));
        }
        requestParam.putAll(params);
        LocalStore sharePrefs = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.sendPtzCmd(requestParam, sharePrefs.getString("current_enterprirse"),
            playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(),
            playItem.getPtzControlToken());
    }

    /**
     * 点播获取云端录像视频流
     */
    public Observable<ResponseData<CloudJvmpBean>> requestCloudVodStream(PlayItem1 playItem) {
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String startTime = playItem.getStartTime();
        String endTime = playItem.getEndTime();
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String , Object> params = new LinkedHashMap<>();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        params.put("enterprise_id" , sharePrefs.getString("current_enterprirse"));
        params.put("device_id" , deviceId);
        params.put("channel_id" , channelId);
        params.put("start_time" , startTime);
        params.put("end_time" , endTime);
        // Asks for a jvmp stream over the item's time window, using the same numeric record_type
        // as getRecords.
        params.put("record_type" , 2);
        params.put("protocol", "jvmp");
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.requestCloudVodStream(requestParam);
    }

    /**
     * 点播播放视频前，先获取流媒体服务器信息
     */
    public Observable<ResponseData<MtsJvmpListBean>> getConnectInfo(PlayItem1 playItem) {
        // The GB28181 flag decides two things: only GB28181 requests get protocol jvmp on the
        // bean, and the flag is also passed to Api.Imp.getConnectInfo.
        boolean isGB28181 = playItem.getChannel().isGB28181();
        List<MtsJvmpRequestBean> list = new ArrayList<>();
        MtsJvmpRequestBean mtsJvmpRequestBean =
            new MtsJvmpRequestBean(playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(),
                playItem.getStream());
        if (isGB28181) {
            mtsJvmpRequestBean.setProtocol("jvmp");
        }
        // The channels field becomes a one-element JSON array holding this item's device, channel
        // and stream.
        list.add(mtsJvmpRequestBean);
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        params.put("enterprise_id", sharePrefs.getString("current_enterprirse"));
        params.put("channels", JSON.toJSON(list));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.getConnectInfo(requestParam, isGB28181);
    }

    /**
     * 点播末端设备录像
     */
    public Observable<ResponseData<CmdResult<LocalRecordBean>>> getGbLocalVideos(PlayItem1 playItem, String startTime,
                                                                                 String endTime, int type,
                                                                                 int recordType) {
        LocalStore sharePrefs = LocalStore.INSTANCE;
        final String enterpriseId = sharePrefs.getString("current_enterprirse");
        final String deviceId = playItem.getChannel().getParentDeviceId();
        final String channelId = playItem.getChannel().getChannelId();
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "record_list_get");
        // The stream is turned into a string by concatenation with "", so a stream of 1 becomes
        // "1". startTime, endTime, type and recordType come from the caller rather than the item.
        params.put("param", JSON.toJSON(
            new GBVideoBean(channelId, playItem.getStream() + "", startTime, endTime, type, recordType)));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        // Sent as a record_list_get command on the playback route. The anonymous TypeToken
        // subclass keeps the generic type CmdResult<LocalRecordBean> at runtime, which is needed
        // to parse the response into that type.
        return Api.Imp.devSendCmd(requestParam, enterpriseId, deviceId, channelId, "playback",
            new TypeToken<CmdResult<LocalRecordBean>>() {}.getType());
    }

    /**
     * 点播末端设备录像
     * 获取视频地址
     */
    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(PlayItem1 playItem) {
        String deviceId = playItem.getChannel().getParentDeviceId();
        String channelId = playItem.getChannel().getChannelId();
        String startTime = playItem.getStartTime();
        String endTime = playItem.getEndTime();
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String , Object> params = new LinkedHashMap<>();
        LocalStore sharePrefs = LocalStore.INSTANCE;
        // Like requestCloudVodStream, the window comes from the item and the protocol is jvmp, but
        // no record_type is sent and the target is the local video URL endpoint.
        params.put("enterprise_id" , sharePrefs.getString("current_enterprirse"));
        params.put("channel_id" , channelId);
        params.put("device_id" , deviceId);
        params.put("start_time" , startTime);
        params.put("end_time" , endTime);
        params.put("protocol" , "jvmp");
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.getLocalVideoUrl(requestParam);
    }

    /**
     * 获取p2p回放连接信息
     */
    public Observable<ResponseData<P2PResp>> getP2pConnectPlayback(String deviceId, String channelId, String streamId) {
        // Wraps one device, channel and stream entry in a list so that the channels field is a
        // JSON array.
        LocalPbMtsRequestBean mtsJvmpLocalPbMtsBean = new LocalPbMtsRequestBean(deviceId, channelId, streamId);
        List<LocalPbMtsRequestBean> list = new ArrayList<>();
        list.add(mtsJvmpLocalPbMtsBean);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        BaseRequestParam requestParam = new BaseRequestParam();
        // Only non-personal versions add the enterprise id. The headers come from
        // tokenAndTypeHeaderWithNoEnterprise in both cases.
        if (!AppUtils.isPersonalVersion()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        params.put("channels", JSON.toJSON(list));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeaderWithNoEnterprise());
        return Api.Imp.getP2pConnectPlayback(requestParam);
    }

    /**
     * Passes straight through to Api.Imp without building a request here. enablePrivacyMask is a
     * string and is forwarded as given.
     */
    public Observable<ResponseData<PrivacyMaskBean>> switchPrivacyMask(String deviceId, String channelId,
                                                                                String enablePrivacyMask) {
        return Api.Imp.switchPrivacyMask(deviceId, channelId, enablePrivacyMask);
    }

    /**
     * 上报拉流统计信息
     * @param bean 统计参数实体
     * @return 结果
     */
    public Observable<ResponseData<Object>> uploadDisconnectEvent(LiveConnectStatisticsInfoBean bean) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The body is whatever the bean's toParams returns, and only the token header is added.
        requestParam.putAll(bean.toParams());
        LocalStore sharePrefs = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.createHeader(sharePrefs.getString("token")));
        return Api.Imp.sendUploadDisconnectEvent(requestParam);
    }

    /**
     * 上报播放延时
     * @param bean 延时实体
     * @return 结果
     */
    public Observable<ResponseData<Object>> reportPlayDelay(PlayDelayReportBean bean) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(bean.toParams());
        // Unlike uploadDisconnectEvent, the headers come from tokenAndTypeHeader, and the bean's
        // device and channel ids are also passed as call arguments.
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return Api.Imp.reportPlayDelay(requestParam, bean.getDeviceId(), bean.getChannelId());
    }
}
