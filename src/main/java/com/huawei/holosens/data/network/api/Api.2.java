package com.huawei.holosens.data.network.api;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.P2PRoute;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgorithmReq;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandChannel;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * 访问应用服务的接口
 */
public enum Api {
    /**
     * Single-constant enum, so Imp is the one shared instance through which all these service
     * calls are made.
     */
    Imp;

    /**
     * Wraps one algorithm into one-element command_channels and algorithm_list arrays.
     * enterprise_id is sent only when the build is not the official one.
     */
    public Observable<ResponseData<CommandResults>> sendAlgorithmCommand(Algorithm algorithm) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (!AppUtils.isOfficialBuild()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        List<CommandChannel> commandChannels = new ArrayList<>(1);
        commandChannels.add(new CommandChannel(algorithm));
        map.put("command_channels", commandChannels);
        List<AlgorithmReq> algorithmReqs = new ArrayList<>(1);
        algorithmReqs.add(new AlgorithmReq(algorithm));
        map.put("algorithm_list", algorithmReqs);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        // The user id comes from local storage at call time, so the path reflects whoever is
        // signed in when the request is built.
        String url = "/v1/{user_id}/devices/algorithms/control-command".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<CommandResults>() {}.getType());
    }

    public Observable<ResponseData<LeaveStationAlarmBean>> getLeaveStationAlarm(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        // Device and channel ids are appended as plain query parameters after the user id is
        // substituted into the path. The rest of the request comes from the caller's param.
        final String url = "/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId + "&channel_id=" + channelId;
        return HttpOld.OPS.requestOptionalAuthPost(url, baseRequestParam, new TypeToken<LeaveStationAlarmBean>() {
        }.getType());
    }

    /**
     * 上传埋点信息，当天已上传过则不再上传
     */
    public final <T> Observable<ResponseData<T>> uploadEventTracks() {
        // With no stored user id nothing is sent. The caller gets a ready-made response with code
        // 4000 instead of a network call.
        String userId = LocalStore.INSTANCE.getString("user_id");
        if (userId == null) {
            return Observable.just(ResponseData.of(4000));
        }
        // The default of "" never equals a date text, so a first upload is never skipped. This
        // method does not record the upload time itself. The once-per-day rule holds only if
        // "event_track_upload_time" is stored elsewhere in the same format as
        // DateUtil.getCurrentDateText().
        String uploadTime = LocalStore.INSTANCE.getStringOrDefault("event_track_upload_time", "");
        // Already uploaded today: returns the same 4000 response as the missing-user case, so
        // callers cannot tell the two apart by code.
        if (uploadTime.equals(DateUtil.getCurrentDateText())) {
            return Observable.just(ResponseData.of(4000));
        }

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", userId);
        // An empty version name or manufacturer is replaced by "unknown", so these fields are
        // never sent blank.
        map.put("app_ver", TextUtils.isEmpty(AppUtils.getAppVersionName()) ? "unknown" : AppUtils.getAppVersionName());
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            brand = "unknown";
        }
        map.put("brand", brand);
        // Newlines are stripped so the package info travels as a single line inside the JSON
        // value.
        map.put("infos", StringUtils.buildPackageInfos(App.getContext().getPackageName()).replaceAll("\n", ""));

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));

        // Uses token headers only, unlike calls that use the full header set.
        return HttpApig.ops.requestWithParam("/v1/tracing-points", requestParam, new TypeToken<CmdResult<Object>>() {}.getType());
    }

    /**
     * 上传告警语音文件
     */
    public Observable<ResponseData<Object>> uploadAlarmVoice(String deviceId, String channelId, String name, String alarmVoiceBase64, String sha256) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("voice", alarmVoiceBase64);
        map.put("sha256", sha256);
        // enterprise_id is added only for user_type 1. Other user types send the voice without it.
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());

        // Each placeholder is replaced once by literal text. The file name and ids go into the
        // path unencoded.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", name)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<ResponseData>() {}.getType());
    }

    public Observable<ResponseData<AlarmInfoBean>> getAlarmInfo(String alarmClazz, String alarmId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        map.put("alarm_classification", alarmClazz);
        map.put("alarm_uuid", alarmId);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        return HttpApig.ops.requestByParam("/v1/uac/alarms/info", requestParam, new TypeToken<AlarmInfoBean>() {}.getType());
    }


    /**
     * 获取p2p 配置
     */
    public Observable<P2PTokenBean> getP2PToken() {
        return HttpApig.ops.getP2PToken();
    }

    public Observable<P2PRoute> getP2PRoute(String paasIp, String token) {
        // Without a "v1" segment no base URL can be derived, so a failure bean is returned and no
        // request is made.
        if (paasIp == null || !paasIp.contains("v1")) {
            return Observable.just(P2PRoute.failBean());
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", 0);
        requestParam.putAll(map);
        // The token is sent unchanged as the Authorization header, with no prefix added.
        HashMap<String, Object> headMap = new HashMap<>();
        headMap.put("Authorization", token);
        requestParam.putAllHeader(headMap);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(paasIp.split("v1")[0])
                .client(ClientFactory.createClient(App.getInstance(), paasIp))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(Actions.class)
                .postJsonForString("v1/route", headMap, RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(requestParam.build()), MediaType.get("application/json; charset=utf-8")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<P2PRoute>>() {
                    @Override
                    public Observable<P2PRoute> call(String jsonBean) {
                        // The raw string is parsed here rather than by a converter, so the route
                        // type does not depend on the registered converter factories.
                        P2PRoute route = new Gson().fromJson(jsonBean, P2PRoute.class);
                        // The route carries the token it was fetched with, so later p2p steps can
                        // reuse it.
                        route.setToken(token);
                        return Observable.just(route);
                    }
                })
                .onErrorReturn(new Func1<Throwable, P2PRoute>() {
                    @Override
                    public P2PRoute call(Throwable throwable) {
                        return P2PRoute.failBean();
                    }
                });

    }

    public Observable<ResponseData<Object>> moveDevices(BaseRequestParam request) {
        return HttpOld.OPS.requestPost("/v2/eudms/devices/move_devices", request, new TypeToken<Object>() {}.getType());
    }

    /**
     * 获取验证码
     */
    public Observable<ResponseData<Object>> getVerificationCode(String account, String lang, int actionType) {
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("app_lan", lang);
        map.put("app_name", "DEFAULT");
        map.put("msg_type", actionType);
        // user_type defaults to 0 when nothing is stored, e.g. before login.
        map.put("user_type", LocalStore.INSTANCE.getInt("user_type", 0));
        request.putAll(map);
        // Public headers only, since no token exists yet when a code is requested.
        request.putAllHeader(HeaderUtil.getPublicHeaders());
        return HttpOld.OPS.requestPost("/v1/users/verification-code", request, new TypeToken<Object>() {}.getType());
    }

    /**
     * 加入企业
     */
    public Observable<ResponseData<Object>> joinEnterprise(BaseRequestParam request) {
        // The caller's headers and body are passed through unchanged. The caller must have set the
        // auth headers.
        return HttpOld.OPS.requestWithAuth("/v2/eums/join_enterprise", request.buildHeader(), request.build(), new TypeToken<Object>() {}.getType());
    }

    /**
     * 获取设备告警参数列表
     */
    public Observable<ResponseData<AlarmParamListBean>> getAlarmParamList(String deviceId, String channelId, String name, String appName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = new LinkedHashMap<>();
        // The enterprise id depends on the app flavour here, not on user_type as in the
        // neighbouring calls.
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("template_name", "GET_SDC_ALARM_PAAS_ALARM_PARA");
        map.put("channel_id", channelId);

        // Template parameters are a list of {"key","value"} pairs in a fixed order: name first,
        // then app_name.
        List<LinkedHashMap<String, Object>> list = new ArrayList<>();
        list.add(buildKeyValueMap("name", name));
        list.add(buildKeyValueMap("app_name", appName));
        map.put("template_params", list);

        requestParam.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<AlarmParamListBean>() {}.getType());
    }

    /**
     * LinkedHashMap keeps "key" before "value" when serialized.
     */
    public final LinkedHashMap<String, Object> buildKeyValueMap(String key, String value) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("key", key);
        map.put("value", value);
        return map;
    }

    /**
     * 复制整个请求参数
     *
     * @param param 以提供的原始请求参数为基础
     * @return 返回一个新的请求参数
     */
    public final BaseRequestParam copyRequestParam(@NonNull BaseRequestParam param) {
        // Copies entries into a new param. The maps are new, but the values inside are the same
        // objects as in the source.
        final BaseRequestParam target = new BaseRequestParam();

        // 添加请求体参数
        final HashMap<String, Object> body = (HashMap<String, Object>) param.build();
        target.putAll(body);

        // 复制 Header
        final HashMap<String, Object> header = param.buildHeader();
        target.putAllHeader(header);
        return target;
    }

    /**
     * 拉取organization 列表
     */
    public Observable<ResponseData<DevOrgs>> getOrgByParentId(String enterpriseId, String mSelectId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_id", mSelectId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        // Uses the long-timeout client, as org trees can be slow to return.
        return HttpOld.OPS_LONG_TIMEOUT.requestPost("/v2/eudms/devices/get_org_by_parent_id", param, new TypeToken<DevOrgs>() {}.getType());
    }

    public Observable<ResponseData<Object>> postUserConsents(Integer statementVersion, Integer agreementVersion) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("statement_version", statementVersion);
        map.put("agreement_version", agreementVersion);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestUntyped("/v1/users/consents", baseRequestParam);
    }

    /**
     * 查询告警订阅
     *
     * @param securedId 设备ID
     * @param channelId 通道ID
     */
    public Observable<ResponseData<AlarmSubscriptionResp>> getAlarmSubscription(@Nullable String securedId, @Nullable String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        HashMap<String, Object> headMap = HeaderUtil.getFullHeaders();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // Null or empty ids are left out entirely rather than sent as empty strings, which widens
        // the query.
        if (securedId != null && !securedId.isEmpty()) {
            map.put("device_id", securedId);
        }
        if (channelId != null && !channelId.isEmpty()) {
            map.put("channel_id", channelId);
        }
        baseRequestParam.putAllHeader(headMap);
        baseRequestParam.putAll(map);
        String url = "/v1/{user_id}/alarms/subscription".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(url, baseRequestParam, new TypeToken<AlarmSubscriptionResp>() {}.getType());
    }

    /**
     * 获取分享权限详情
     */
    public Observable<ResponseData<PowerDetailBean>> getPowerDetail(String shareDetailId) {
        final BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/shares/{share_detail_id}/power-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.requestByParam(url, baseRequestParam, new TypeToken<PowerDetailBean>() {}.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> addDevice(String deviceId, String verificationCode, String securityKey) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // A HashMap, so the field order in the body is not fixed.
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", verificationCode);
        map.put("security_key", securityKey);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestPost("/v1/udms/add_device", baseRequestParam, new TypeToken<AddDeviceBean>() {}.getType());
    }

    /**
     * 同步拉取organization 列表
     */
    public ResponseData<DevOrgs> getOrgByParentIdSync(String enterpriseId, String mSelectId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_id", mSelectId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        // Blocking variant of getOrgByParentId. Do not call it on the main thread.
        return HttpOld.OPS_LONG_TIMEOUT.executeSync("/v2/eudms/devices/get_org_by_parent_id", param, new TypeToken<DevOrgs>() {}.getType());
    }

    public Observable<ResponseData<Object>> addUserDevices(BaseRequestParam request) {
        return HttpOld.OPS.requestPost("/v2/eudms/devices/add_user_devices", request, new TypeToken<Object>() {}.getType());
    }

    /**
     * 设备联动声音、闪烁灯告警
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> linkAlarmVoiceLight(String deviceId, int channelId, String alarmType, boolean isAlarmVoice) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        HashMap<String, Object> map = new HashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // Locale.ROOT keeps the upper-casing independent of the device language, e.g. "i" never
        // becomes a dotted capital İ.
        map.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        requestParam.putAll(map);
        // isAlarmVoice picks the voice endpoint. Otherwise the flashing-light endpoint is used,
        // with the same parameters.
        String url = isAlarmVoice ? "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/linkage"
                : "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<AlarmVoiceLightBean>() {}.getType());
    }

    /*
     * 获取服务条款
     * */
    public Observable<ResponseData<ProtocolBean>> getProtocols() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("app_type", "APP");
        map.put("release_status", "RELEASEED");
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getPublicHeaders());
        return HttpApig.ops.requestByParam("/v1/operation/protocols", baseRequestParam, new TypeToken<ProtocolBean>() {}.getType());
    }

    /**
     * Null input or a null device list writes nothing.
     */
    public final void saveDevicesToDb(DeviceListBean deviceListBean) {
        if (deviceListBean == null || deviceListBean.getDevices() == null) {
            return;
        }
        List<Device> dbDevice = deviceListBean.getDevices();
        List<Channel> allDbChannel = new ArrayList<>();
        for (final Device device : dbDevice) {
            final List<Channel> channels = device.getChannels();
            ArrayList<Channel> dbChannel = new ArrayList<>();
            // A device whose channel list is null keeps it null and is still saved. Only non-null
            // lists are replaced by the filtered list.
            if (channels == null) {
                continue;
            }
            for (Channel channel : channels) {
                // Unallocated channels are dropped from both the database and the device's own
                // channel list.
                if (channel.isUnAllocated()) {
                    continue;
                }
                allDbChannel.add(channel);
                dbChannel.add(channel);
                channel.setParentDeviceId(device.getDeviceId());
                channel.setParentDeviceName(device.getDeviceName());
                channel.setParentDeviceType(device.getDeviceType());
                channel.setParentDeviceModel(device.getModel());
                // 实际数据库中存储的是 parentDeviceId/channelId
                channel.setDeviceChannelId(device.getDeviceId() + "/" + channel.getChannelId());
                channel.setAccessProtocol(device.getAccessProtocol());
            }
            device.setChannels(dbChannel);
        }
        // Saved per-channel settings are merged in before insertion, so the insert does not wipe
        // them.
        SqlUtil.applySavedChannelSettings(allDbChannel);
        // Channels are written before devices, and both writes happen on the calling thread.
        AppDatabase.getInstance().channelDao().insertAll(allDbChannel);
        AppDatabase.getInstance().deviceDao().insertAll(dbDevice);
    }

    /**
     * 搜索设备组织树
     *
     * @param orgName 组织名称
     * @param others  其余查询参数
     * @return 返回 List<SearchOrgTree>
     */
    public Observable<ResponseData<List<SearchOrgTree>>> searchDeviceOrgTree(String orgName, Map<String, Object> others) {
        final BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getCommonHeaders());

        // Entries are written directly into the map returned by build(). They reach the request
        // only if that map is the request's own.
        Map<String, Object> body = request.build();
        body.put("device_org_name", orgName);
        body.put("enterprise_id", AppUtils.getCurrentEnterprise());
        if (others != null) {
            // Entries in others are put last, so they override device_org_name and enterprise_id
            // when they share a key.
            body.putAll(others);
        }
        return HttpApig.ops.requestWithParam("/v2/eudms/devices/query_device_org_tree", request, new TypeToken<List<SearchOrgTree>>() {}.getType());
    }

    public Observable<ResponseData<Object>> deleteAlarmVoices(String[] files) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("file_ids", files);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/alarms/alarm-voices/batch-delete".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // Goes through HttpNorth, unlike the other alarm-voice calls. file_ids is sent as the
        // array itself.
        return HttpNorth.ops.requestByParam(url, baseRequestParam, new TypeToken<Object>() {}.getType());
    }

    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoice(String deviceId, int channelId, String fileName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = new LinkedHashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", fileName)
                .replace("{channel_id}", String.valueOf(channelId));
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<AlarmVoiceBean>() {}.getType());
    }

    public Observable<ResponseData<PtzToken>> getPtzControlToken(BaseRequestParam baseRequestParam) {
        // The role check picks between the v1 udms and v2 eudms endpoints.
        String url = AppUtils.isUserRoleThree() ? "/v1/udms/ptz/get_control_token" : "/v2/eudms/ptz/get_control_token";
        return HttpOld.OPS.requestWithAuth(url, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<PtzToken>() {}.getType());
    }

    /**
     * 云台水平自旋控制
     *
     * @param param     请求参数
     * @param deviceId  设备ID
     * @param channelId 设备通道ID
     */
    public Observable<ResponseData<Bean>> spinPtzAngle(BaseRequestParam param, String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/angle-spin".replace("{user_id}", AppUtils.getUserId())
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestJsonAuthorized(url, param.buildHeader(), param.build(), new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 获取各类周界算法报警联动配置
     */
    public Observable<ResponseData<PerimeterConfigBean>> getPerimeterConfig(PerimeterType type, String deviceId, String channelId) {
        String uri = "";
        // Only these three types have an endpoint. Any other type throws before a request is
        // built.
        switch (type) {
            case ITEM_LEFT:
                uri = "/v1/udms/{user_id}/alarms/items-left";
                break;
            case ITEM_REMOVE:
                uri = "/v1/udms/{user_id}/alarms/items-removed";
                break;
            case ELE_BICYCLE:
                uri = "/v1/udms/{user_id}/alarms/electric-bicycle";
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        String urlPath = uri.replace("{user_id}", AppUtils.getUserId());
        String url = urlPath + "?device_id=" + deviceId + "&channel_id=" + channelId;
        return HttpOld.OPS.requestOptionalAuthPost(url, requestParam, new TypeToken<PerimeterConfigBean>() {
        }.getType());
    }

    /**
     * 批量请求各语音文件的下发记录，全部完成后返回成功结果
     */
    public Observable<ResponseData> batchDeliverRecords(List<CloudVoiceFile> files, String sql) {
        List<Observable<ResponseData<DeliverRecordListBean>>> tasks = new ArrayList<>();
        for (CloudVoiceFile file : files) {
            tasks.add(getDeliverRecordByFile(file, sql));
        }
        // zip waits for every request. The individual results are discarded and a fresh response
        // with code 1000 is emitted. If any request errors, the whole batch errors. With an empty
        // file list, nothing is emitted.
        return Observable.zip(tasks, new FuncN<ResponseData<DeliverRecordListBean>>() {
            @Override
            public ResponseData<DeliverRecordListBean> call(Object... args) {
                ResponseData<DeliverRecordListBean> result = new ResponseData<>();
                result.setCode(1000);
                return result;
            }
        });
    }
}
