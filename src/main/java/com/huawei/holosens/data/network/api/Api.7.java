package com.huawei.holosens.data.network.api;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.data.model.DistributeChannel;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

public enum Api {
    Imp;

    public Observable<ResponseData<AllDeviceBean>> getAllDevices2(BaseRequestParam param) {
        return HttpOld.OPS.requestWithHeaders("/v1/udms/get_all_devices", param.buildHeader(), param.build(), new TypeToken<AllDeviceBean>() {
        }.getType());
    }

    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;
    public String channelRequestKey;
    public String enterpriseId;
    public boolean loading = false;

    /**
     * Marks device initialisation as done only when enterpriseId is set and matches the stored
     * current enterprise. The flag is written once and never reset here.
     */
    public final void initDevicePreference() {
        String userId = LocalStore.INSTANCE.getString("current_enterprirse");
        // An empty enterpriseId skips the update, so nothing is recorded before an enterprise is
        // chosen.
        if (!TextUtils.isEmpty(enterpriseId) && enterpriseId.equals(userId)) {
            PreferenceDao dao = AppDatabase.getInstance().preferenceDao();
            boolean isInitial = dao.getBoolean("device_init_complete");
            if (!isInitial) {
                dao.insertPreference(new Preference("device_init_complete", true));
            }
        }
    }

    /**
     * 分页获取通道列表，除首页外每次并发请求两页后合并。
     */
    public final void loadChannelPages(String url, BaseRequestParam param,
            ResponseData<ChannelListResult> groupList, ReplaySubject<ResponseData<ChannelListResult>> channelListResultReplaySubject,
            boolean needInjectHost, boolean hasReRequest, int pageCount, boolean needNextPages, String userId) {
        // If the signed-in user has changed since paging started, the remaining pages are dropped
        // and the shared subject is released so a new load can start.
        if (isOtherUser(userId)) { // 切换了用户后放弃分页请求
            clearPendingSubject(channelListResultReplaySubject);
            return;
        }
        param.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = param.build();
        Object obj = map.get("offset");
        // The request map is shared with param, so writing "offset" here changes what every later
        // copy of param sends. A missing or non-Integer offset counts as -1, so the first call
        // requests page 0; a previous offset of 3 makes this call start at 4.
        int offset = (obj instanceof Integer ? (Integer) obj : -1) + 1;
        map.put("offset", offset);

        // Each request gets its own copy taken at this point, so the offset written afterwards for
        // the second page does not leak into this request.
        BaseRequestParam reqParam1 = copyRequestParam(param);
        Observable<ResponseData<ChannelListResult>> channelList1 = HttpNorth.ops.requestAutoUrl(url, reqParam1,
                new TypeToken<ChannelListResult>() {
                }.getType());
        Observable<ResponseData<ChannelListResult>> channelList2 = null;
        // A second page is fetched in parallel only after the first page (offset 0) and only while
        // offset + 1 is still a valid page index. With pageCount 5 and offset 3, page 4 is added
        // and offset becomes 4; with offset 4 only one page is requested.
        if (offset != 0 && offset < pageCount - 1) {
            // The pre-increment moves both the map and the local offset to the second page, so
            // finalOffset below is the last page requested, not the first.
            map.put("offset", ++offset);
            BaseRequestParam reqParam2 = copyRequestParam(param);
            channelList2 = HttpNorth.ops.requestAutoUrl(url, reqParam2, new TypeToken<ChannelListResult>() {
            }.getType());
        }
        // The anonymous callbacks need an effectively final copy of the offset.
        int finalOffset = offset;
        if (channelList2 == null) {
            Timber.e("request one page channel. offset: %s", finalOffset);
            channelList1.subscribe(new Action1<ResponseData<ChannelListResult>>() {
                @Override
                public void call(ResponseData<ChannelListResult> channelListResult) {
                    Api.invokeSubmitDevices(Api.this, channelListResult, groupList, channelListResultReplaySubject,
                            finalOffset, url, param, needInjectHost, hasReRequest, pageCount, needNextPages, userId);
                }
            });
        } else {
            Timber.e("request two page channel. offset: %s", finalOffset);
            // zip waits for both pages and merges them into one response before submitting, so
            // pages reach the submit step in order and as a single result.
            Observable.zip(channelList1, channelList2, new Func2<ResponseData<ChannelListResult>, ResponseData<ChannelListResult>,
                    ResponseData<ChannelListResult>>() {
                @Override
                public ResponseData<ChannelListResult> call(ResponseData<ChannelListResult> channelListResult1,
                        ResponseData<ChannelListResult> channelListResult2) {
                    return Api.invokeMergeChannels(Api.this, channelListResult1, channelListResult2);
                }
            }).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                @Override
                public void call(ResponseData<ChannelListResult> channelListResult) {
                    Api.invokeSubmitDevices(Api.this, channelListResult, groupList, channelListResultReplaySubject,
                            finalOffset, url, param, needInjectHost, hasReRequest, pageCount, needNextPages, userId);
                }
            });
        }
    }

    /**
     * The pending request key is always cleared. The cached subject is cleared only when it is the
     * one passed in, so a newer load's subject is left alone.
     */
    public final void clearPendingSubject(ReplaySubject subject) {
        channelRequestKey = null;
        ReplaySubject<ResponseData<ChannelListResult>> pendingSubject = this.channelListSubject;
        if (pendingSubject != null && pendingSubject.equals(subject)) {
            this.channelListSubject = null;
        }
    }

    /**
     * Builds a new response with only code and data copied. The data object itself is shared with
     * the source, not deep-copied.
     */
    public final ResponseData<DeviceListBean> copyDeviceListResponse(ResponseData<DeviceListBean> source) {
        ResponseData<DeviceListBean> res = new ResponseData<>();
        res.setCode(source.getCode());
        res.setData(source.getData());
        return res;
    }

    public Observable<ResponseData<DevWifiInfo>> getWifiInfo(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/wifi_get_info";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        url = url.replace("{device_id}", deviceId);
        url = url.replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, param, new TypeToken<DevWifiInfo>() {
        }.getType());
    }

    /**
     * 登录
     */
    public Observable<ResponseData<LoginBean>> login(BaseRequestParam param) {
        return HttpOld.OPS.requestWithBody("/v1/users/login", param, new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * 退出登录
     */
    public Observable<ResponseData<LoginBean>> logout() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(new LinkedHashMap<>());
        param.putAllHeader(HeaderUtil.getFullHeaders());
        return HttpOld.OPS.requestWithBody("/v1/users/logout", param, new TypeToken<LoginBean>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceCharacteristic>> getDeviceCharacteristic(String deviceModel) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("app_type", "APP");
        map.put("device_model", deviceModel);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        // The {device_model} placeholder is always filled with the literal "model". deviceModel
        // travels as a query parameter instead.
        String url = "/v1/operation/device-features/{device_model}".replace("{device_model}", "model");
        return HttpApig.ops.requestByParam(url, param, new TypeToken<DeviceCharacteristic>() {
        }.getType());
    }

    /**
     * 注销账号
     */
    public Observable<ResponseData<Object>> cancelAccount(String verificationCode) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("verification_code", verificationCode);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        // The URL has no {user_id} placeholder, so this replace leaves it unchanged.
        String url = "/v1/users/cancellation".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestWithParam(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 获取用户的通道信息
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     */
    public Observable<ResponseData<AddDeviceBean>> getResourceDetails(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getClientHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/resource-details"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, param,
                new TypeToken<AddDeviceBean>() {
                }.getType());
    }

    public Observable<ResponseData<CloudJvmpBean>> getCloudRecordingPlayback(BaseRequestParam param) {
        return HttpOld.OPS.requestWithBody("/v2/eudms/devices/get_csps_recording_playback",
                param, new TypeToken<CloudJvmpBean>() {
                }.getType());
    }

    /**
     * 获取设备详情
     */
    public Observable<ResponseData<DevInfoBean>> getDeviceDetail(BaseRequestParam param, boolean isGb28181) {
        if (isGb28181) {
            return HttpOld.OPS.requestWithBody("/v2/eudms/devices/get_gb28181_device_detail",
                    param, new TypeToken<DevInfoBean>() {
                    }.getType());
        }
        return HttpOld.OPS.requestWithBody("/v2/eudms/devices/get_holo_device_detail",
                param, new TypeToken<DevInfoBean>() {
                }.getType());
    }

    /**
     * 删除用户所属组织关系
     */
    public Observable<ResponseData<Object>> deleteUserOrg(BaseRequestParam param) {
        return HttpOld.OPS.requestWithBody("/v2/eums/del_user_org",
                param, new TypeToken<Object>() {
                }.getType());
    }

    public Observable<ResponseData<DeleteShareResultBean>> deleteShares(List<String> shareDetailIds) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // This writes into the map returned by build(), relying on that map being param's own
        // parameter map.
        param.build().put("share_detail_ids", shareDetailIds);

        String url = "/v1/udms/{user_id}/shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestWithParam(url, param, new TypeToken<DeleteShareResultBean>() {
        }.getType());
    }

    public void loadCloudVoiceDevicePages(ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> subject, ResponseData<CloudVoiceDeviceListBean> responseData, int offset, String enterpriseId) {
        getCloudVoiceDevices(offset, 1000, enterpriseId).subscribe(new Action1<ResponseData<CloudVoiceDeviceListBean>>() {
            @Override
            public void call(ResponseData<CloudVoiceDeviceListBean> listData) {
                CloudVoiceDeviceListBean listDataData = listData.getData();
                CloudVoiceDeviceListBean all = responseData.getData();

                // Here 1000 is both the success code and the page size. Pages are added to the
                // first page's bean until the channel count reaches total, and each page is 1000
                // items further on. With a total of 2500, offsets 0, 1000 and 2000 are fetched.
                if (listData.getCode() == 1000) {
                    if (all == null) {
                        responseData.setData(listDataData);
                    } else {
                        // This assumes that every page after the first has a non-null channel
                        // list.
                        all.getChannels().addAll(listDataData.getChannels());
                    }

                    // A null channel list or a count that has reached total ends the paging and
                    // emits the combined result.
                    if (responseData.getData() != null && responseData.getData().getChannels() != null
                            && responseData.getData().getChannels().size() < responseData.getData().getTotal()) {
                        loadCloudVoiceDevicePages(subject, responseData, offset + 1000, enterpriseId);
                    } else {
                        responseData.setCode(1000);
                        subject.onNext(responseData);
                    }
                } else {
                    // On failure the pages gathered so far stay in data, only the code changes,
                    // and the subject gets one final item.
                    responseData.setCode(listData.getCode());
                    subject.onNext(responseData);
                }
            }
        });
    }

    public Observable<ResponseData<CloudVoiceDeviceListBean>> getAllCloudVoiceDevices(String enterpriseId) {
        // ReplaySubject lets subscribers that arrive after paging has finished still get the
        // result.
        ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> subject = ReplaySubject.create();
        loadCloudVoiceDevicePages(subject, new ResponseData<>(), 0, enterpriseId);
        return subject.asObservable();
    }

    public void loadCloudVoiceListPages(ReplaySubject<ResponseData<CloudVoiceListBean>> subject, ResponseData<CloudVoiceListBean> responseData, int offset) {
        getCloudVoiceList(offset, 1000).subscribe(new Action1<ResponseData<CloudVoiceListBean>>() {
            @Override
            public void call(ResponseData<CloudVoiceListBean> listData) {
                CloudVoiceListBean listDataData = listData.getData();
                CloudVoiceListBean all = responseData.getData();

                // Same paging as the device version, but a failure also copies errorCode and msg
                // so the caller can show the server's message.
                if (listData.getCode() == 1000) {
                    if (all == null) {
                        responseData.setData(listDataData);
                    } else {
                        all.getVoices().addAll(listDataData.getVoices());
                    }

                    if (responseData.getData() != null && responseData.getData().getVoices() != null
                            && responseData.getData().getVoices().size() < responseData.getData().getTotal()) {
                        loadCloudVoiceListPages(subject, responseData, offset + 1000);
                    } else {
                        responseData.setCode(1000);
                        subject.onNext(responseData);
                    }
                } else {
                    responseData.setCode(listData.getCode());
                    responseData.setErrorCode(listData.getErrorCode());
                    responseData.setMsg(listData.getMsg());
                    subject.onNext(responseData);
                }
            }
        });
    }

    /**
     * 每天只更新一次错误码
     */
    public void checkErrorCodeUpdate() {
        String updateTime = LocalStore.INSTANCE.getString("error_code_update_time");
        // The stored date matches the current date string only when an update already ran today,
        // so error codes are requested at most once per day.
        if (DateUtil.getCurrentDate().equalsIgnoreCase(updateTime)) {
            Timber.h("Current Date %s has update error code", updateTime);
            return;
        }
        // This subscription is fire-and-forget; the result is not looked at here.
        requestErrorCodes(1).subscribe();
    }

    public Observable<ResponseData<Object>> getAlarmVoice(String deviceId, String channelId, String fileName) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A query string is added only for user_type 1. The map stays empty, so the enterprise
        // goes in the URL, not in the parameters.
        String enterprise_id = LocalStore.INSTANCE.getIntValue("user_type") == 1 ? "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse") : "";

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", fileName)
                .replace("{channel_id}", channelId);
        // The suffix is added after placeholder replacement, so it never takes part in the replace
        // calls.
        return HttpApig.ops.request(url + enterprise_id, param, new TypeToken<ResponseData>() {
        }.getType());
    }

    /**
     * 同步智能任务算法
     */
    public Observable<ResponseData<RefreshAlgoInfoResp>> refreshAlgorithms(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        // enterprise_id is sent only for non-official builds.
        if (!AppUtils.isOfficialBuild()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("algorithm_type", "SDC");

        // The API takes a list of devices, and this call always sends exactly one entry.
        JSONArray jsonArray = new JSONArray(1);
        JSONObject object = new JSONObject();
        object.put("device_id", deviceId);
        object.put("channel_id", channelId);
        jsonArray.add(object);
        map.put("devices", jsonArray);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/algorithms".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithTypeParam(url, param, new TypeToken<RefreshAlgoInfoResp>() {
        }.getType());
    }

    /**
     * 设置设备补光模式
     *
     * @param deviceId      设备ID
     * @param channelId     通道ID
     * @param fillLightType 补光模式
     */
    public Observable<ResponseData<Object>> setFillLightType(String deviceId, String channelId, String fillLightType) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("fill_light_type", fillLightType);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);

        // For non-Holosens apps the enterprise goes into the query string, because this request's
        // parameters carry only the fill-light type.
        if (AppUtils.isNotHolosensApp()) {
            url = url + "?enterprise_id=" + AppUtils.getCurrentEnterprise();
        }
        return HttpApig.ops.requestWithTypeParam(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 获取智能任务编排
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     */
    public Observable<ResponseData<AlarmPlanListBean>> getDetectionPlan(String deviceId, String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_type", "SMD_DETECTION");
        param.putAll(map);

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/detection-plan"
                .replace("{user_id}", AppUtils.getUserId())
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, param, new TypeToken<AlarmPlanListBean>() {
        }.getType());
    }

    /**
     * 设置智能任务编排
     *
     * @param defenceTimeList 自定义智能任务设置
     * @param deviceId        设备ID
     * @param channelId       通道ID
     */
    public Observable<ResponseData<Object>> setDetectionPlan(List<DefenceTimeBean> defenceTimeList, String deviceId,
            String channelId) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_type", "SMD_DETECTION");
        map.put("detection_plan", defenceTimeList);
        param.putAll(map);

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/detection-plan"
                .replace("{user_id}", AppUtils.getUserId())
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestWithTypeParam(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 查询设备动检框数据接口
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     */
    public Observable<ResponseData<MotionDetectionBean>> getMotionDetection(String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-get"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId).replace("{channel_id}", channelId);

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("alarm_type", "SMD_DETECTION");
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        return HttpApig.ops.requestByParam(url, param, new TypeToken<MotionDetectionBean>() {
        }.getType());
    }

    /**
     * 设置录像策略
     *
     * @param deviceId   设备ID
     * @param channelId  通道ID
     * @param recordMode 录像策略
     */
    public Observable<ResponseData<LocalStorageBean>> setRecordMode(String deviceId, String channelId, String recordMode) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> header = HeaderUtil.getFullHeaders();

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("record_mode", recordMode);
        param.putAll(map);
        param.putAllHeader(header);

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", String.valueOf(channelId));

        return HttpApig.ops.requestWithParam(url, param, new TypeToken<LocalStorageBean>() {
        }.getType());
    }

    /**
     * 发送设备指令
     *
     * @param deviceId   设备ID
     * @param channelId  通道ID
     * @param methodName 指令参数
     */
    public <T> Observable<ResponseData<T>> sendDeviceCommand(BaseRequestParam baseRequestParam, String deviceId, String channelId, String methodName, Type type) {
        // The enterprise goes into the path here, not into a parameter. The caller supplies the
        // body and the response type.
        String url = "/v2/eudms/send_cmd/{enterprise_id}/{device_id}/{channel_id}/{method_name}"
                .replace("{enterprise_id}", AppUtils.getCurrentEnterprise())
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId)
                .replace("{method_name}", methodName);

        return HttpOld.OPS.requestWithBody(url, baseRequestParam, type);
    }

    public Observable<ResponseData<Object>> setBlacklist(String deviceId, boolean enable, long[] blacklist) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("enable", enable);
        map.put("blacklist", blacklist);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestWithBody("/v1/uac/face_group/set_blacklist", param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setVipGroup(String deviceId, boolean enable, long[] vipGroup) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("enable", enable);
        map.put("vip", vipGroup);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestWithBody("/v1/uac/face_group/set_vip", param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 语音分发
     */
    public Observable<ResponseData<DistributeVoiceBatch>> distributeVoice(String fileName, List<DistributeChannel> distributeChannels) {
        BaseRequestParam param = new BaseRequestParam();
        // A HashMap is used here, so the order of the body fields is not fixed, unlike the
        // LinkedHashMap used elsewhere.
        Map<String, Object> map = new HashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("channels", distributeChannels);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/alarms/alarms-voices/{file_name}/distribution"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{file_name}", fileName);
        return HttpNorth.ops.requestByParam(url, param, new TypeToken<DistributeVoiceBatch>() {
        }.getType());
    }

    /**
     * 取消升降机报警
     *
     * @param deviceSerialNumber 待取消报警设备序列号
     * @param channelId          待取消报警通道编号
     */
    public final Observable<ResponseData<CancelAlarmResp>> cancelLiftAlarm(String deviceSerialNumber, String channelId,
            String alarmType) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> headerParams = HeaderUtil.getHeadersForClientType();
        requestParam.putAllHeader(headerParams);

        Map<String, Object> params = new LinkedHashMap<>();
        if (AppUtils.isNotHolosensApp()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        List<Map<String, Object>> alarmCancelArray = new ArrayList<>();

        Map<String, Object> alarmCancelData = new LinkedHashMap<>();
        alarmCancelData.put("device_id", deviceSerialNumber);
        alarmCancelData.put("channel_id", channelId);
        alarmCancelData.put("alarm_type", "lift_electric_alarm");
        // Always cancels one lift electric alarm. The alarmType argument is not used.
        alarmCancelData.put("alarm_cancel_mode", 0);
        // The stored setting is read as minutes, defaulting to 3, and sent as seconds: 3 becomes
        // 180.
        alarmCancelData.put("alarm_silent_time", LocalStore.INSTANCE.getInt("cancel_alarm_time", 3) * 60);
        alarmCancelArray.add(alarmCancelData);
        params.put("alarm_cancels", alarmCancelArray);
        requestParam.putAll(params);

        String requestUrl = "/v1/{user_id}/alarms/cancel".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(requestUrl, requestParam,
                new TypeToken<CancelAlarmResp>() {
                }.getType());
    }
}
