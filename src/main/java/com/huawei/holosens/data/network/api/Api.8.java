package com.huawei.holosens.data.network.api;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeConfig;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.SqlUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Single-constant enum, so Imp is the one process-wide instance; the public fields below are
 * shared by every caller and are not guarded by any lock.
 */
public enum Api {
    Imp;

    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;
    public String enterpriseId;
    public String userId;
    public ReplaySubject<ResponseData<DeviceListBean>> deviceListSubject;
    public boolean loading = false;

    public Observable<ResponseData<DMSDeviceInfo>> queryDeviceInfo(@NonNull Set<String> deviceIds) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> params = requestParam.build();
        if (AppUtils.isNotHolosensApp()) {
            params.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        params.put("device_ids", deviceIds);
        String url = "/v1/{user_id}/devices/get_device_info".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<DMSDeviceInfo>() {
        }.getType());
    }

    /**
     * Recursive pager for the device list. r accumulates every page's devices across calls, and
     * subject receives code 10001 progress snapshots while pages remain, then the final result or
     * an error. Each page request re-enters this method, so r and baseRequestParam must not be
     * reused by another load while one is in flight.
     */
    public final void loadDeviceListPage(final String url, final BaseRequestParam baseRequestParam, final Type type,
                                         final ResponseData<DeviceListBean> r, final ReplaySubject<ResponseData<DeviceListBean>> subject,
                                         final boolean isAll) {
        HttpOld.OPS.requestOptionalAuth(url, baseRequestParam, type).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                final Object obj = data.getData();
                // Only code 1000 with a DeviceListBean body counts as a page; any other code or
                // body type falls to the failure branch, which forwards the server's code, error
                // code and URL.
                if (data.getCode() == 1000 && obj instanceof DeviceListBean) {
                    final DeviceListBean dListBean = (DeviceListBean) obj;
                    // A null device list would make the size check below fail, so loading stops
                    // here with code 501 instead of requesting further pages.
                    if (dListBean.getDevices() == null) {
                        Timber.h("receive null device list, loading interrupted!");
                        r.setCode(501);
                        subject.onNext(r);
                        // Clearing the loading flag on every terminal path lets a new load start;
                        // every early return here has to do the same.
                        Api.setLoading(Api.this, false);
                        return;
                    }
                    DeviceListBean responseData = r.getData();
                    // The first page becomes the accumulated bean. Later pages append their
                    // devices into it, so the total and other fields from the first page are kept.
                    if (null == responseData) {
                        r.setData(dListBean);
                    } else {
                        responseData.getDevices().addAll(dListBean.getDevices());
                    }
                    DeviceListBean d = r.getData();
                    Map<String, Object> paramsMap = baseRequestParam.build();
                    // The offset is read back from the same request map that is then rewritten
                    // below, so here it is a page index rather than an item offset. A missing or
                    // non-Integer value counts as 0.
                    Object offsetTemp = paramsMap.get("offset");
                    int offset = 0;
                    if (offsetTemp instanceof Integer) {
                        offset = ((Integer) offsetTemp).intValue();
                    }
                    int total = d.getDeviceTotal();
                    int pageCountDefault = 1000;
                    // The page count assumes 1000 devices per page. For example, a total of 2500
                    // gives ceil(2.5) = 3 pages, and a total of 0 gives 0 pages.
                    int pageCount = (int) Math.ceil((total / (float) pageCountDefault));
                    d.setPageCount(pageCount);
                    // The current page is one-based: offset 0 reports page 1.
                    d.setCurrentPage(offset + 1);
                    // more devices remain: request the next page and report progress meanwhile
                    if (d.getDevices().size() < d.getDeviceTotal()) {
                        int rangeOffset = offset + 1;
                        // Writing the next index into the shared request map is what makes the
                        // next call fetch the following page.
                        paramsMap.put("offset", rangeOffset);
                        Api.invokeLoadDeviceListPage(Api.this, url, baseRequestParam, type, r, subject, isAll);
                        // The progress event goes out as a copy, presumably so the code 10001 does
                        // not overwrite the code on r, which is still being filled.
                        ResponseData progress = Api.copyResponseData(Api.this, r);
                        progress.setCode(10001);
                        subject.onNext(progress);
                    } else {
                        Api.invokeFinishDeviceList(Api.this, d, isAll, r, subject);
                    }
                } else {
                    Timber.h("request fail, response code: %d", data.getCode());
                    r.setCode(data.getCode());
                    r.setErrorCode(data.getErrorCode());
                    r.setRequestUrl(data.getRequestUrl());
                    subject.onNext(r);
                    Api.setLoading(Api.this, false);
                }
            }
        });
    }

    /**
     * The cloud voice list is paged starting at offset 0 into a fresh ResponseData. ReplaySubject
     * lets late subscribers still see every emitted page.
     */
    public Observable<ResponseData<CloudVoiceListBean>> getCloudVoiceList() {
        ReplaySubject<ResponseData<CloudVoiceListBean>> subject = ReplaySubject.create();
        loadCloudVoicePage(subject, new ResponseData<>(), 0);
        return subject.asObservable();
    }

    public Observable<ResponseData<Object>> setHeatMapGuardPlan(final String devId, String channelId, List<HeatMapGuardPlanBean> heatMapGuardPlanBeanList) {
        // The first task uuid from the work mode query is needed for the template call, so the two
        // requests are chained rather than run in parallel.
        return getWorkMode(devId, channelId).flatMap(new Func1<ResponseData<TaskListBean>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<TaskListBean> taskListBeanResponseData) {
                // A failed work-mode query passes its code through unchanged, with no data.
                if (taskListBeanResponseData.getCode() != 1000) {
                    ResponseData<Object> data = new ResponseData<>();
                    data.setCode(taskListBeanResponseData.getCode());
                    return Observable.just(data);
                }


                // An empty or missing task list is reported as code 4000, because there is no uuid
                // to target.
                if (taskListBeanResponseData.getData() == null || taskListBeanResponseData.getData().getTaskList() == null ||
                        taskListBeanResponseData.getData().getTaskList().size() == 0) {
                    ResponseData<Object> data = new ResponseData<>();
                    data.setCode(4000);
                    return Observable.just(data);
                }

                List<Map<String, Object>> params = new ArrayList<>();
                Map<String, Object> tempConfig = new LinkedHashMap<>();
                // Only the first task is used; any others are ignored.
                String uuid = ((TaskInfo) taskListBeanResponseData.getData().getTaskList().get(0)).getUuid();
                tempConfig.put("key", "uuid");
                tempConfig.put("value", uuid);
                params.add(tempConfig);

                tempConfig = new LinkedHashMap<>();
                tempConfig.put("key", "heat_map_guard_plan");
                Gson gson = new Gson();
                // The plan list is sent as a JSON string inside the template value, not as a
                // nested object.
                tempConfig.put("value", gson.toJson(heatMapGuardPlanBeanList));
                params.add(tempConfig);

                BaseRequestParam requestParam = new BaseRequestParam();
                requestParam.putAllHeader(HeaderUtil.getFullHeaders());
                Map<String, Object> parmap = new LinkedHashMap<>();
                // Some user types must name the enterprise explicitly.
                if (AppUtils.isUserTypeOne()) {
                    parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
                }
                parmap.put("template_name", "SET_SDC_HEAT_MAP_GUARD_PLANS");
                parmap.put("channel_id", channelId);
                parmap.put("template_params", params);
                requestParam.putAll(parmap);
                String url = "/v1/{user_id}/devices/{device_id}/template"
                        .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                        .replace("{device_id}", devId);
                return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<Object>() {
                }.getType());
            }
        });

    }

    /**
     * Empty batch_id or distribution_states are left out so the server does not filter on them.
     * offset and limit are always sent, even when null.
     */
    public Observable<ResponseData<DeliverRecordListBean>> getDeliverRecordList(String batch_id, String distribution_states, Integer offset, Integer limit) {
        BaseRequestParam requestParam = new BaseRequestParam();
        HashMap<String, Object> paramMap = new HashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        paramMap.put("enterprise_id", store.getString("current_enterprirse"));
        if (!TextUtils.isEmpty(batch_id)) {
            paramMap.put("batch_id", batch_id);
        }
        if (!TextUtils.isEmpty(distribution_states)) {
            paramMap.put("distribution_states", distribution_states);
        }
        paramMap.put("offset", offset);
        paramMap.put("limit", limit);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/alarms/alarms-voices/distribution/result".replace("{user_id}", store.getString("user_id"));
        return HttpNorth.ops.requestAutoDelete(url, requestParam, new TypeToken<DeliverRecordListBean>() {
        }.getType());
    }

    public Observable<ResponseData<DownloadPathBean>> getDownloadUrl(String fileName, int expirationTime) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("file_name", fileName);
        param.put("expiration_time", expirationTime);
        requestParam.putAll(param);
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        return HttpOld.OPS.requestWithAuth("/v1/ums/get_download_url", requestParam.buildHeader(), requestParam.build(), new TypeToken<DownloadPathBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> stopPurchase(String productId, String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("product_id", productId);
        map.put("device_id", deviceId);
        map.put("channel_id", channelId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getTokenOnlyHeaders());
        String url = "/v1/{user_id}/individual/purchases/stop".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(url, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Fetches only the first 100 records (offset 0). The result is relayed through a
     * ReplaySubject, so subscribing late still gets that emission.
     */
    public Observable<ResponseData<DeliverRecordListBean>> getVoiceDeliverRecords(CloudVoiceFile file, String distributionStates) {
        final ReplaySubject<ResponseData<DeliverRecordListBean>> subject = ReplaySubject.create();
        getDeliverRecordList(file.getBatchId(), distributionStates, 0, 100).subscribe(new Action1<ResponseData<DeliverRecordListBean>>() {
            @Override
            public void call(ResponseData<DeliverRecordListBean> data) {
                subject.onNext(data);
            }
        });
        return subject.asObservable();
    }

    public Observable<ResponseData<PutConfigResponse>> leaveStation(BaseRequestParam baseRequestParam) {
        String url = "/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", AppUtils.getUserId());
        return HttpOld.OPS.requestWithType(url, baseRequestParam, new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    /**
     * Loads every channel page into one accumulated result, starting at page 0. notifyEach and
     * filterKey are passed through to the pager.
     */
    public final void loadChannelList(Map<String, Object> extraParams, boolean isAll,
                                      ReplaySubject<ResponseData<ChannelListResult>> subject,
                                      boolean notifyEach, @Nullable String filterKey) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        if (AppUtils.isNotHolosensApp()) {
            parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            parmap.put("device_org_id", "0");
        } else {
            parmap.put("need_resource_state", Boolean.TRUE);
        }
        // Pages hold 1000 channels. Offset -1 is the starting value given here; the pager is
        // handed page 0 separately.
        parmap.put("limit", 1000);
        parmap.put("offset", -1);
        // caller-supplied parameters override the defaults above
        boolean isDefaultQuery;
        // Any extra parameters mark the query as non-default, even when the map is empty, which
        // may change how the pager treats the result.
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                parmap.put(entry.getKey(), entry.getValue());
            }
            isDefaultQuery = false;
        } else {
            isDefaultQuery = true;
        }
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        ResponseData<ChannelListResult> data = new ResponseData<>();
        ChannelListResult result = new ChannelListResult();
        // Starts with an empty, non-null channel list so pages can be appended without null
        // checks.
        result.setChannels(new ArrayList<>());
        data.setData(result);
        loadChannelListPage(url, requestParam, data, subject, isDefaultQuery, isAll, 0, notifyEach, filterKey);
    }

    public Observable<ResponseData<FaceGroupVipConfig>> getFaceGroupVipConfig(String deviceId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("device_id", deviceId);
        requestParam.putAll(parmap);
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        return HttpOld.OPS.requestParam("/v1/uac/face_group/get", requestParam, new TypeToken<FaceGroupVipConfig>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> modifyClientName(String clientName, String clientId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("client_name", clientName);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/users/{user_id}/clients/{client_id}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{client_id}", clientId);
        return HttpOld.OPS.requestGeneric(url, requestParam);
    }

    public Observable<ResponseData<WholePathBean>> queryWholePath(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestParam("/v2/eudms/devices/query_whole_path", baseRequestParam, new TypeToken<WholePathBean>() {
        }.getType());
    }

    public Observable<ResponseData<VideoPlayResultBean>> setChannelRecordPlan(String deviceId, String channelId,
                                                                              boolean isAllDay, List<TimeSection> timeSections) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // Writes go straight into the map returned by build(), which is assumed to be the live
        // backing map, since nothing is passed to putAll.
        Map<String, Object> params = requestParam.build();
        ChannelBindRecordPlan recordPlan = new ChannelBindRecordPlan();
        recordPlan.setDeviceId(deviceId);
        recordPlan.setChannelId(channelId);
        recordPlan.setAllDay(isAllDay);
        // Time sections are sent only for partial-day plans. An all-day plan leaves them unset
        // even if timeSections was given.
        if (!isAllDay) {
            recordPlan.setTimeSections(timeSections);
        }
        List<ChannelBindRecordPlan> list = new ArrayList<>();
        list.add(recordPlan);
        params.put("plans", list);
        requestParam.putAllHeader(HeaderUtil.getTokenOnlyHeaders());
        String url = "/v1/internal/eudms/{enterprise_id}/devices/channels/record-plan".
                replace("{enterprise_id}", LocalStore.INSTANCE.getString("current_enterprirse"));
        return HttpOld.OPS.requestWithType(url, requestParam, new TypeToken<VideoPlayResultBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editGb28181Device(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestParam("/v2/eudms/devices/edit_gb28181_device_app", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String deviceId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId());
        // These parameters go in the query string, with values appended without encoding, while
        // the body map stays empty.
        url += "?device_id=" + deviceId;
        if (AppUtils.isNotHolosensApp()) {
            url += "&enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> operateChannelResource(String resourceId, String operateType) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("resource_id", resourceId);
        parmap.put("operate_type", operateType);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getClientHeaders());
        String url = "/v1/{user_id}/devices/channels/resources".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithTypeParam(url, requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<DevInfo>> getDeviceInfo(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestParam("/v1/udms/get_device_info", baseRequestParam, new TypeToken<DevInfo>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setSdcWorkMode(final String devId, String channelId, @NonNull SdcWorkModeConfig param) {
        // The template parameters are an ordered key/value list. Index is fixed at 1, and the
        // third key comes from the config type itself.
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> tempConfig = new LinkedHashMap<>();
        tempConfig.put("key", "index");
        tempConfig.put("value", 1);
        params.add(tempConfig);

        tempConfig = new LinkedHashMap<>();
        tempConfig.put("key", "alg_mode");
        tempConfig.put("value", param.getAlgMode());
        params.add(tempConfig);

        tempConfig = new LinkedHashMap<>();
        tempConfig.put("key", param.getConfigType());
        tempConfig.put("value", param.getEnableStatus());
        params.add(tempConfig);

        final RequestParamWithUrl requestParam = buildTemplateRequest(devId, channelId, "SET_SDC_WORK_MODE", params);
        return HttpApig.ops.requestWithParam(requestParam.getUrl(), requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> modifyDeviceName(String deviceId, String deviceName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        String enterpriseId = store.getString("current_enterprirse");
        parmap.put("enterprise_id", enterpriseId);
        // An empty name is left out, so the update then carries only the enterprise id.
        if (!TextUtils.isEmpty(deviceName)) {
            parmap.put("device_name", deviceName);
        }
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/{device_id}".replace("{user_id}", store.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithTypeParam(url, requestParam, new TypeToken<Object>() {
        }.getType());

    }

    public Observable<ResponseData<FillLightModeBean>> getFillLightMode(String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> param = new LinkedHashMap<>();
        if (AppUtils.isNotHolosensApp()) {
            param.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<FillLightModeBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> editDeviceOrg(String deviceOrgName, String parentDeviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        parmap.put("device_org_id", parentDeviceOrgId);
        parmap.put("device_org_name", deviceOrgName);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getTokenOnlyHeaders());
        return HttpOld.OPS.requestParam("/v2/eudms/devices/edit_device_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Fetches all devices, converts the response into a device list, and for user type 0 rebuilds
     * the local device cache before emitting. Emission happens on a pool thread, so subscribers
     * receive data off the calling thread.
     */
    public Observable<ResponseData<DeviceListBean>> getAllDevices() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        requestParam.putAll(parmap);
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        ReplaySubject<ResponseData<DeviceListBean>> subject = ReplaySubject.create();
        HttpOld.OPS.requestParam("/v1/udms/get_all_devices", requestParam, new TypeToken<AllDeviceBean>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<DeviceListBean>>>() {
            @Override
            public Observable<ResponseData<DeviceListBean>> call(ResponseData<Object> objectResponseData) {
                return Api.invokeQueryDevices(Api.this, objectResponseData);
            }
        }).subscribe(new Action1<ResponseData<DeviceListBean>>() {
            @Override
            public void call(final ResponseData<DeviceListBean> data) {
                // The database work runs on the thread pool so it is not done on the response
                // thread.
                ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (data.getCode() == 1000 && data.getData() != null) {
                            int userType = LocalStore.INSTANCE.getInt("user_type", 0);
                            // Only user type 0, which is also the default when the preference is
                            // unset, persists devices locally.
                            if (userType == 0) {
                                // replace the cached device table with the fresh list
                                DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
                                // Version info is applied before insertion so the stored rows
                                // include it.
                                SqlUtil.applyDeviceVersionInfo(data.getData().getDevices());
                                // Delete and insert run in one transaction so readers never see an
                                // empty or partial table.
                                AppDatabase.getInstance().runInTransaction(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceDao.deleteAll();
                                        deviceDao.insertDevices(data.getData().getDevices());
                                    }
                                });

                                PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
                                // Marks the first successful device sync. It is written only once.
                                if (!preferenceDao.getBoolean("device_init_complete")) {
                                    preferenceDao.insertPreference(new Preference("device_init_complete", true));
                                }
                            }
                        }
                        // Emitted whether or not the cache was written, including on failure
                        // codes.
                        subject.onNext(data);
                    }
                });

            }
        });
        return subject.asObservable();
    }

    public Observable<ResponseData<SetTopResponseBean>> setTopObject(String value, String object_type, String object_id) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("set_top", value);
        parmap.put("object_type", object_type);
        parmap.put("object_id", object_id);
        // Only non-official builds send the enterprise id.
        if (!AppUtils.isOfficialBuild()) {
            parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/top-objects".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.requestWithParam(url, requestParam, new TypeToken<SetTopResponseBean>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> addFaceTarget(String userId, BaseRequestParam baseRequestParam) {
        return HttpApig.ops.requestWithTypeParam("/v1/{user_id}/targets".replace("{user_id}", userId), baseRequestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceUpgradeContentBean>> getUpgradeDetail(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestParam("/v1/udms/firmware_get_upgrade_detail", baseRequestParam, new TypeToken<DeviceUpgradeContentBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> modifyGb28181ChannelName(String devId, String channelId, String channelName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        parmap.put("enterprise_id", store.getString("current_enterprirse"));
        parmap.put("device_id", devId);
        parmap.put("channel_id", channelId);
        parmap.put("channel_name", channelName);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(store.getString("token")));
        return HttpOld.OPS.requestParam("/v2/eudms/devices/modify_gb28181_channel_name", requestParam, new TypeToken<Object>() {
        }.getType());
    }
}
