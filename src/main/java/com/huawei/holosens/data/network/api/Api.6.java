package com.huawei.holosens.data.network.api;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.group.data.model.ChannelItem;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * 业务API封装
 */
public enum Api {
    /**
     * 实例
     */
    Imp;

    /**
     * 通道列表请求结果
     */
    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;

    /**
     * 请求通道列表时的企业
     */
    public String enterpriseId;

    /**
     * 请求通道列表Key
     */
    public String channelRequestKey;

    /**
     * 设备列表请求结果
     */
    public ReplaySubject<ResponseData<DeviceListBean>> deviceListSubject;

    /**
     * 加载锁
     */
    public boolean loading = false;

    /**
     * 设置告警灯联动
     *
     * @param alarmType    告警类型
     * @param baseAlarmSet 告警配置基础信息
     */
    public Observable<ResponseData<Object>> setAlarmTwinkleLinkage(String alarmType, AlarmConfig baseAlarmSet) {
        Map<String, Object> paramMap = new LinkedHashMap<>();
        // Locale.ROOT keeps upper-casing independent of the device language; for example, Turkish
        // locales would otherwise map "i" to a dotted capital I.
        paramMap.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        paramMap.put("twinkle_switch", baseAlarmSet.getAlarmSwitch());
        paramMap.put("twinkle_frequency", baseAlarmSet.getFileNameOrFrequency());
        paramMap.put("twinkle_time", baseAlarmSet.getCountOrTime());
        String lightType = baseAlarmSet.getLightType();
        // light_type is left out entirely when it is empty, rather than sent as an empty value.
        if (!TextUtils.isEmpty(lightType)) {
            paramMap.put("light_type", lightType);
        }
        LocalStore localStore = LocalStore.INSTANCE;
        // Only user type 1 sends the current enterprise id. Other user types send none.
        if (localStore.getIntValue("user_type") == 1) {
            paramMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        // Placeholders are filled by plain string replacement with no URL encoding, so ids
        // containing "/" or "?" would change the path.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage"
                .replace("{user_id}", localStore.getString("user_id"))
                .replace("{device_id}", baseAlarmSet.getDeviceId())
                .replace("{channel_id}", String.valueOf(baseAlarmSet.getChannelId()));
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    /**
     * 删除设备组织关系
     */
    public Observable<ResponseData<Object>> deleteDeviceOrg2(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eudms/devices/delete_device_org", baseRequestParam,
                new TypeToken<AddDeviceOrgBean>() {
                }.getType());
    }

    /**
     * 查询使用指定告警语音的设备列表
     *
     * @param offset   偏移量
     * @param limit    每页数量
     * @param fileName 告警语音文件名称
     */
    public Observable<ResponseData<CloudVoiceDeviceListBean>> getCloudVoiceDevices(int offset, int limit,
                                                                                   String fileName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> headers;
        String clientType;
        LocalStore localStore = LocalStore.INSTANCE;
        // User type 0 is the personal client. Every other type is treated as enterprise and sends
        // the enterprise id both as a parameter and as a header.
        if (localStore.getIntValue("user_type") == 0) {
            headers = HeaderUtil.getHeadersWithToken(localStore.getString("token"));
            clientType = "APP_PERSONAL";
        } else {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
            headers = HeaderUtil.getHeadersWithToken(localStore.getString("token"));
            headers.put("enterprise_id", localStore.getString("current_enterprirse"));
            clientType = "APP_ENTERPRISE";
        }
        params.put("offset", offset);
        params.put("limit", limit);
        // Client-Type is sent both as a parameter and as a header.
        params.put("Client-Type", clientType);
        headers.put("Client-Type", clientType);
        baseRequestParam.putAllHeader(headers);
        baseRequestParam.putAll(params);
        String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}/devices".replace("{user_id}",
                        localStore.getString("user_id"))
                .replace("{file_name}", fileName);
        return HttpNorth.ops.requestAutoDelete(url, baseRequestParam, new TypeToken<CloudVoiceDeviceListBean>() {
        }.getType());
    }

    /**
     * 处理一页通道列表的请求结果，并继续请求下一页或结束加载
     *
     * @param pageResponse 本页请求结果
     * @param result       汇总的通道列表结果
     * @param subject      结果发布通道
     * @param pageIndex    当前页索引
     * @param url          请求地址
     * @param param        请求参数
     * @param refresh      透传给后续请求的参数
     * @param saveToDb     透传给后续请求的参数
     * @param pageCount    总页数
     * @param incremental  透传给后续请求的参数
     * @param requestKey   请求Key
     */
    public final void handleChannelListPage(ResponseData<ChannelListResult> pageResponse,
                                            ResponseData<ChannelListResult> result,
                                            ReplaySubject<ResponseData<ChannelListResult>> subject, int pageIndex,
                                            String url, BaseRequestParam param, boolean refresh, boolean saveToDb,
                                            int pageCount, boolean incremental, String requestKey) {
        // 请求已失效时结束加载
        if (isChannelRequestExpired(requestKey)) {
            // A stale request key means a newer channel request has replaced this one. The subject
            // is completed without emitting, so this page's data is never merged into the old
            // result.
            completeSubject(subject);
            return;
        }
        ChannelListResult channelListResult = result.getData();
        // Set before any early return below, so every emitted result, including failures, reports
        // how many pages were processed: pageIndex 0 gives current page 1.
        channelListResult.setCurrentPage(pageIndex + 1);
        // Only code 1000 counts as success. Any other code stops paging, copies the failing page's
        // code, error code and URL onto the accumulated result, emits it once and completes the
        // subject.
        if (pageResponse.getCode() != 1000) {
            Timber.h("request channel list not success, loading interrupted! offset: %s", pageIndex);
            result.setCode(pageResponse.getCode());
            result.setErrorCode(pageResponse.getErrorCode());
            result.setRequestUrl(pageResponse.getRequestUrl());
            subject.onNext(result);
            completeSubject(subject);
            return;
        }
        if (pageResponse.getData() == null) {
            Timber.h("request channel list receive null data, loading interrupted! offset: %s", pageIndex);
            // A success code with no data body is turned into 501 on the accumulated result.
            // Channels already gathered from earlier pages are still emitted with it.
            result.setCode(501);
            subject.onNext(result);
            completeSubject(subject);
            return;
        }
        ChannelListResult pageResult = pageResponse.getData();
        // Pages are appended in request order, so the accumulated list grows by each page's
        // channels. This assumes the result holds a non-null channel list before the first page.
        channelListResult.getChannels().addAll(pageResult.getChannels());
        // The page count is derived only from the first page's total. Later pages rely on the
        // pageCount passed in, not on their own totals.
        if (pageIndex == 0) {
            // 每页1000条，按总数计算页数
            int count = (int) Math.ceil(pageResponse.getData().getTotal() / 1000.0);
            channelListResult.setPageCount(count);
            if (count > 1) {
                // Progress is emitted before the next page is requested, so subscribers see
                // partial results between pages.
                emitChannelProgress(result, subject, requestKey);
                requestNextChannelPage(url, param, result, subject, refresh, saveToDb, count, incremental, requestKey);
            } else {
                finishChannelLoading(result, subject, param, refresh, saveToDb, channelListResult, incremental,
                        requestKey);
            }
        } else if (pageIndex < pageCount - 1) {
            emitChannelProgress(result, subject, requestKey);
            requestNextChannelPage(url, param, result, subject, refresh, saveToDb, pageCount, incremental, requestKey);
        } else {
            finishChannelLoading(result, subject, param, refresh, saveToDb, channelListResult, incremental,
                    requestKey);
        }
    }

    /**
     * 拒绝加入企业申请
     */
    public Observable<ResponseData<Object>> rejectEnterprise(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eums/reject_enterprise", baseRequestParam,
                new TypeToken<EnterpriseInfo>() {
                }.getType());
    }

    /**
     * 更新设备模板参数
     *
     * @param deviceId    设备ID
     * @param channelId   设备通道
     * @param alarmParams 告警参数
     */
    public Observable<ResponseData<Object>> setAlarmParamTemplate(String deviceId, String channelId,
                                                                  AlarmParam alarmParams) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            paramsMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        paramsMap.put("template_name", "POST_SDC_ALARM_PAAS_ALARM_PARA");
        paramsMap.put("channel_id", channelId);
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", "name");
        map.put("value", alarmParams.getSourceParam().getName());
        list.add(map);
        Map<String, Object> appNameMap = new LinkedHashMap<>();
        appNameMap.put("key", "app_name");
        appNameMap.put("value", alarmParams.getSourceParam().getAppName());
        list.add(appNameMap);
        Map<String, Object> guardTimeMap = new LinkedHashMap<>();
        guardTimeMap.put("key", "alarm_param_guard_time");
        // Guard times go in as a JSON string inside the value field, not as a nested object.
        String guardTimes = new Gson().toJson(alarmParams.getGuardTimes());
        guardTimeMap.put("value", guardTimes);
        list.add(guardTimeMap);
        Map<String, Object> indexMap = new LinkedHashMap<>();
        indexMap.put("key", "index");
        // The index is always the string "1".
        indexMap.put("value", "1");
        list.add(indexMap);
        paramsMap.put("template_params", list);
        baseRequestParam.putAll(paramsMap);
        String url = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}",
                        LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 删除本地设备
     *
     * @param delDeviceChannels 待删除设备通道集合
     */
    public Observable<ResponseData<Object>> deleteDevices(List<DelDevChannels> delDeviceChannels) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // The list is converted to a Gson tree so it is sent as a JSON array rather than as the
        // list object.
        params.put("deviceChannels", new Gson().toJsonTree(delDeviceChannels));
        baseRequestParam.putAll(params);
        String token = LocalStore.INSTANCE.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return HttpOld.OPS.requestWithParam("/v1/udms/del_devices", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 指定告警语音详细信息
     *
     * @param fileName 告警语音文件名称
     */
    public Observable<ResponseData<CloudVoiceFileBean>> getCloudVoiceFile(String fileName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        // Any user type other than 0 sends the enterprise id.
        if (localStore.getIntValue("user_type") != 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
            baseRequestParam.putAll(params);
        }
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}".replace("{user_id}",
                        localStore.getString("user_id"))
                .replace("{file_name}", fileName);
        return HttpNorth.ops.requestAutoDelete(url, baseRequestParam, new TypeToken<CloudVoiceFileBean>() {
        }.getType());
    }

    public final void loadDeviceList(DeviceListBean deviceListBean, boolean local,
                                     ResponseData<DeviceListBean> result,
                                     ReplaySubject<ResponseData<DeviceListBean>> s) {
        // The database work runs on a pool thread. Results reach the subject from that thread, not
        // from the caller's thread.
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                List<Device> deviceList = deviceListBean.getDevices();
                invokeSaveDevices(Api.this, deviceList);
                // Only a local load replaces the device table. All rows are deleted first and then
                // the fetched list is inserted, so the table ends up holding exactly this list.
                if (local) {
                    Timber.e("insert db start.");
                    DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
                    deviceDao.deleteAll();
                    deviceDao.insertDevices(deviceList);
                    Timber.e("insert db finish.");
                }

                invokeOnDevicesLoaded(Api.this);

                Timber.e("load device list finish, device total: %s", deviceListBean.getDeviceTotal());
                ResponseData<DeviceListBean> data = invokeBuildDeviceResult(Api.this, result);
                // The emitted result is always marked 1000 here, because this path is only reached
                // once the device list is available.
                data.setCode(1000);
                s.onNext(data);
                // Clears the enabled flag only after the result is emitted, so another load is not
                // started while this one is still in flight.
                setEnabled(Api.this, false);
            }
        });
    }

    /**
     * 注册用户
     */
    public Observable<ResponseData<Bean>> registerUser(BaseRequestParam baseRequestParam) {
        Map<String, Object> header = HeaderUtil.getGuestHeaders();
        return HttpOld.OPS.requestWithHeaders("/v1/users/register", header, baseRequestParam.build(),
                new TypeToken<Bean>() {
                }.getType());
    }

    /**
     * 更新当前告警订阅的设备和告警类型
     *
     * @param devices             订阅设备通道
     * @param alarmTypes          设备订阅的告警类型
     * @param unsubscribedTypeLis 设备取消订阅的告警类型
     */
    public Observable<ResponseData<Object>> updateAlarmSubscription(@Nullable List<ChannelItem> devices,
                                                                    List<String> alarmTypes,
                                                                    List<String> unsubscribedTypeLis) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        Map<String, Object> headersMap = HeaderUtil.getFullHeaders();
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getIntValue("user_type") == 1) {
            paramsMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        // Null or empty lists are left out instead of being sent as empty arrays, so a missing
        // field and an empty list reach the server the same way.
        if (devices != null && !devices.isEmpty()) {
            paramsMap.put("devices", devices);
        }
        if (alarmTypes != null && !alarmTypes.isEmpty()) {
            paramsMap.put("alarm_types", alarmTypes);
        }
        if (unsubscribedTypeLis != null && !unsubscribedTypeLis.isEmpty()) {
            paramsMap.put("unsubscribe_alarm_types", unsubscribedTypeLis);
        }
        baseRequestParam.putAllHeader(headersMap);
        baseRequestParam.putAll(paramsMap);
        String url = "/v1/{user_id}/alarms/subscription".replace("{user_id}",
                localStore.getString("user_id"));
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 删除设备
     */
    public Observable<ResponseData<Bean>> deleteDevice(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eudms/devices/delete_device", baseRequestParam,
                new TypeToken<Bean>() {
                }.getType());
    }

    /**
     * 查询账号下的云端告警语音
     *
     * @param offset 偏移量
     * @param limit  每页数量
     */
    public Observable<ResponseData<CloudVoiceListBean>> getCloudVoiceList(int offset, int limit) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("limit", limit);
        Map<String, Object> headers;
        String clientType;
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getIntValue("user_type") == 0) {
            headers = HeaderUtil.getHeadersWithToken(localStore.getString("token"));
            clientType = "APP_PERSONAL";
        } else {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
            headers = HeaderUtil.getHeadersWithToken(localStore.getString("token"));
            headers.put("enterprise_id", localStore.getString("current_enterprirse"));
            clientType = "APP_ENTERPRISE";
        }
        headers.put("Client-Type", clientType);
        baseRequestParam.putAllHeader(headers);
        baseRequestParam.putAll(params);
        String url = "/v1/{user_id}/alarms/alarm-voices".replace("{user_id}",
                localStore.getString("user_id"));
        return HttpNorth.ops.requestAutoDelete(url, baseRequestParam, new TypeToken<CloudVoiceListBean>() {
        }.getType());
    }

    /**
     * 设置对讲呼叫状态为0
     *
     * @param deviceId 设备Id
     */
    public Observable<ResponseData<Object>> setIntercomState(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        // Channel 0 and call state 0 are fixed, so this call only resets the call state on the
        // device.
        paramsMap.put("channel_id", 0);
        paramsMap.put("call_state", 0);
        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.getClientHeaders());
        String url = "/v1/{user_id}/devices/{device_id}/intercom".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 释放云台控制权限
     */
    public Observable<ResponseData<Bean>> releasePtzControlToken(BaseRequestParam baseRequestParam) {
        // Personal users (type 0) use the v1 udms path and everyone else the v2 eudms path.
        String api = AppUtils.isUserTypeZero()
                ? "/v1/udms/ptz/release_control_token" : "/v2/eudms/ptz/release_control_token";
        return HttpOld.OPS.requestWithHeaders(api, baseRequestParam.buildHeader(), baseRequestParam.build(),
                new TypeToken<Bean>() {
                }.getType());
    }

    /**
     * 设置告警音频联动
     *
     * @param alarmType    告警类型
     * @param baseAlarmSet 告警配置基础信息
     */
    public Observable<ResponseData<Object>> setAlarmAudioLinkage(String alarmType, AlarmConfig baseAlarmSet) {
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        paramMap.put("audio_switch", baseAlarmSet.getAlarmSwitch());
        paramMap.put("audio_count", baseAlarmSet.getCountOrTime());
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getIntValue("user_type") == 1) {
            paramMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}/linkage"
                .replace("{user_id}", localStore.getString("user_id"))
                .replace("{device_id}", baseAlarmSet.getDeviceId())
                .replace("{file_name}", baseAlarmSet.getFileNameOrFrequency())
                .replace("{channel_id}", String.valueOf(baseAlarmSet.getChannelId()));

        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    /**
     * 删除企业用户
     */
    public Observable<ResponseData<Object>> deleteEnterpriseUser(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eums/delete_enterprise_user", baseRequestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 获取设备和配置和叶子节点关系列表
     */
    public Observable<ResponseData<List<DevOrgBean>>> getUserDeviceOrgList(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eudms/devices/get_user_device_org_list", baseRequestParam,
                new TypeToken<List<DevOrgBean>>() {
                }.getType());
    }

    /**
     * 判断请求通道列表时的企业是否与当前企业一致
     *
     * @return true: 请求时与当前的企业一致, false:请求时与当前的企业不一致
     */
    public final boolean isCurrentEnterprise() {
        // In the Holosens app the enterprise check is skipped and any result is accepted as
        // current.
        if (!AppUtils.isNotHolosensApp()) {
            return true;
        }
        String currentKey = LocalStore.INSTANCE.getString("current_enterprirse");
        // An empty or missing enterprise id recorded at request time never matches the current
        // one, so the result is treated as belonging to another enterprise.
        return !TextUtils.isEmpty(enterpriseId) && enterpriseId.equals(currentKey);
    }

    /**
     * 查询对象组
     *
     * @param userId           用户ID
     * @param baseRequestParam 请求参数
     */
    public Observable<ResponseData<Object>> queryTargetGroups(String userId, BaseRequestParam baseRequestParam) {
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", userId);
        return HttpApig.ops.requestWithTypeParam(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 标记通道初始化完成
     */
    public final void markChannelInitComplete() {
        PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
        // Writes the flag only when it is not yet true, so repeated calls do not insert the
        // preference again.
        if (!preferenceDao.getBoolean("channel_init_complete")) {
            preferenceDao.insertPreference(new Preference("channel_init_complete", true));
        }
    }

    /**
     * 更新对象组
     *
     * @param userId           用户ID
     * @param baseRequestParam 请求参数
     */
    public Observable<ResponseData<Object>> updateTargetGroups(String userId, BaseRequestParam baseRequestParam) {
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", userId);
        return HttpApig.ops.request(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 查询授权点位
     */
    public Observable<ResponseData<List<OrgItemBean>>> selectUserOrg(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eums/select_user_org", baseRequestParam,
                new TypeToken<List<OrgItemBean>>() {
                }.getType());
    }

    /**
     * 加入企业用户
     */
    public Observable<ResponseData<Object>> joinEnterprise2(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestWithParam("/v2/eums/join_enterprise", baseRequestParam,
                new TypeToken<EnterpriseInfo>() {
                }.getType());
    }

    /**
     * 刷新token
     */
    public Observable<ResponseData<LoginBean>> renewToken() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // The key name "tiken" is used both to read the stored value and as the request field
        // name, so the two must stay identical.
        paramsMap.put("tiken", localStore.getString("tiken"));
        String client = DeviceInfo.getDeviceUniqueId();
        paramsMap.put("client_id", client);
        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.getGuestHeaders());
        String url = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}",
                localStore.getString("user_id"));
        return HttpOld.OPS.requestWithParam(url, baseRequestParam, new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * 设置告警通知
     *
     * @param deviceChannel 设备和通道，格式：deviceId/channelId
     */
    public Observable<ResponseData<Object>> setAlarmNotice(String deviceChannel, AlarmSwitch alarmSwitch) {
        // The caller must pass "deviceId/channelId". Without a slash, reading index 1 throws
        // ArrayIndexOutOfBoundsException, and any extra segments are ignored.
        String[] deviceChannels = deviceChannel.split("/");
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("switch", alarmSwitch.getSwitch());
        paramsMap.put("week", alarmSwitch.getWeek());
        paramsMap.put("time_list", alarmSwitch.getTimeList());
        paramsMap.put("reminder_device", alarmSwitch.getReminderDevice());
        baseRequestParam.putAll(paramsMap);
        Map<String, Object> headersMap = HeaderUtil.getFullHeaders();
        // Official builds send enterprise_id -1 in the header in place of a real enterprise id.
        if (AppUtils.isOfficialBuild()) {
            headersMap.put("enterprise_id", "-1");
        }
        baseRequestParam.putAllHeader(headersMap);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceChannels[0])
                .replace("{channel_id}", deviceChannels[1]);
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    /**
     * 删除收藏通道
     */
    public Observable<ResponseData<DeleteFavResult>> deleteFavoriteChannels(List<JsonElement> channels) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        paramsMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        paramsMap.put("channels", channels);
        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/channels/favorite/delete"
                .replace("{user_id}", localStore.getString("user_id"));
        return HttpNorth.ops.requestAutoUrl(url, baseRequestParam, new TypeToken<DeleteFavResult>() {
        }.getType());
    }

    /**
     * 点播JVMP平台
     *
     * @param baseRequestParam 参数
     * @param isGb28181Type    是否GB28181点播请求
     */
    public Observable<ResponseData<MtsJvmpListBean>> getLivestreamJvmp(BaseRequestParam baseRequestParam,
                                                                       boolean isGb28181Type) {
        LocalStore localStore = LocalStore.INSTANCE;
        // Personal users always take the JVMP connect path, and the GB28181 flag is ignored for
        // them.
        if (localStore.getIntValue("user_type") == 0) {
            return HttpOld.OPS.requestWithHeaders("/v1/udms/do_connect_device_jvmp", baseRequestParam.buildHeader(),
                    baseRequestParam.build(), new TypeToken<MtsJvmpListBean>() {
                    }.getType());
        }
        String api = isGb28181Type ? "/v2/eudms/devices/get_gb28181_livestream"
                : "/v2/eudms/devices/get_holo_livestream";
        return HttpOld.OPS.requestWithHeaders(api, baseRequestParam.buildHeader(), baseRequestParam.build(),
                new TypeToken<MtsJvmpListBean>() {
                }.getType());
    }

    /**
     * 设置灯光开关
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @param state     开关状态
     */
    public Observable<ResponseData<Object>> setLightSwitch(String deviceId, String channelId, String state) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        // The capitalised "Switch" key is sent exactly as written here.
        paramsMap.put("Switch", state);
        paramsMap.put("switch_type", "LIGHT");
        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 上报播放时延
     *
     * @param baseRequestParam 参数
     * @param deviceId         设备ID
     * @param channelId        通道ID
     */
    public Observable<ResponseData<Object>> reportPlayDelay(BaseRequestParam baseRequestParam, String deviceId,
                                                            String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/play-delay-report"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestJsonAuthorized(url, baseRequestParam.buildHeader(), baseRequestParam.build(),
                new TypeToken<ResponseData<Object>>() {
                }.getType());
    }

    /**
     * 删除告警语音
     *
     * @param id       音频ID
     * @param fileName 音频文件名
     */
    public Observable<ResponseData<Object>> deleteAlarmVoice(String id, String fileName) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // Any user type other than 0 sends the enterprise id. The file name goes in the parameters
        // while the id goes in the path.
        if (localStore.getIntValue("user_type") != 0) {
            params.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        params.put("file_name", fileName);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String path = "/v1/{user_id}/alarms/alarm-voices/{file_id}"
                .replace("{user_id}", localStore.getString("user_id"))
                .replace("{file_id}", id);
        return HttpNorth.ops.requestPostParam(path, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }
}
