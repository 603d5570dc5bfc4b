package com.huawei.holosens.data.network.api;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapListBean;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.StringUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.subjects.ReplaySubject;

public enum Api {
    Imp;

    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject; // 缓存通道列表页面结果

    public String enterpriseId;

    public ReplaySubject<ResponseData<DeviceListBean>> deviceListSubject; // 缓存设备列表页面结果

    public boolean loading = false;

    @NonNull
    public final Observable<ResponseData<DeviceListBean>> convertAllDevices(ResponseData<Object> result) {
        ResponseData<DeviceListBean> response = new ResponseData<>();
        response.setCode(result.getCode());
        if (result.getCode() != 1000) {
            return Observable.just(response);
        }
        AllDeviceBean data = (AllDeviceBean) result.getData();
        if (data == null) {
            return Observable.just(response);
        }
        response.setData(BeanTransformUtil.toDeviceListBean(data));
        return Observable.just(response);
    }

    public Observable<ResponseData<PrivacyMaskBean>> getPrivacyMask(String deviceId, String channelId, String maskMode) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<>();
        if (AppUtils.isEnterprise()) {
            requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.put("mask_mode", maskMode);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.userHeader());

        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/mask";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);

        return HttpApig.ops.put(path, param, new TypeToken<PrivacyMaskBean>() {
        }.getType());
    }

    @NonNull
    public final Observable<ResponseData<List<GuardTime>>> convertHeatMapToGuardTimes(ResponseData<Object> result) {
        ResponseData<List<GuardTime>> response = new ResponseData<>();
        // Error info is copied before the early return, so callers see the server error together
        // with an empty list rather than a null list.
        response.copyAllErrorInfo(result);
        List<GuardTime> datas = new ArrayList<>();
        response.setData(datas);
        if (result.hasError()) return Observable.just(response);
        //更新success原始数据为按周几布防
        HeatMapListBean data = (HeatMapListBean) result.getData();
        if (data == null || data.getHeatMapGuardPlanBeans() == null) {
            return Observable.just(response);
        }

        for (HeatMapGuardPlanBean heatMapGuardPlanBean : data.getHeatMapGuardPlanBeans()) {
            int w = heatMapGuardPlanBean.getWeekDay(); //0为周天
            List<GuardTime> guardTimes = heatMapGuardPlanBean.getGuardTimes();
            // Weekdays outside 0..6 are skipped, so the shift above stays within bits 0..6 and
            // never produces a mask for a day that does not exist.
            if (w < 0 || w > 6) {
                continue;
            }
            if (guardTimes == null) {
                continue;
            }
            // Converts the weekday from Sunday-first (0 is Sunday) to Monday-first with Sunday
            // last. For example, 0 becomes 6, 1 (Monday) becomes 0 and 6 (Saturday) becomes 5.
            w = w == 0 ? 6 : w - 1;
            // Turns the Monday-first index into a one-bit weekday mask. For example, Monday gives
            // 0b1 (1), Sunday gives 1 << 6 (64). It is stored as each slot's period.
            w = 0b1 << w;

            for (GuardTime guardTime : guardTimes) {
                guardTime.setPeriod(w);
                guardTime.setCycle(1);
                guardTime.setEnable(1);
                datas.add(guardTime);
            }
        }
        return Observable.just(response);
    }

    /**
     * 上传告警声音
     *
     * @param fileName  语音文件名
     * @param voiceFile 待上传的文件
     * @param override  是否覆盖
     */
    public Observable<ResponseData<Object>> uploadAlarmVoice(String fileName, File voiceFile, boolean override) {
        String companyId = LocalStore.INSTANCE.getString("current_enterprirse");
        HashMap<String, Object> header = HeaderUtil.userHeader();
        header.put("ContentType", "multipart/form-data");
        HashMap<String, Object> params = new HashMap<>();
        // The put below sets enterprise_id again whatever the user type, so the request always
        // carries it.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            params.put("enterprise_id", companyId);
        }
        params.put("enterprise_id", companyId);
        // The parameter is sent as "overwrite", although the method argument is named override.
        params.put("overwrite", override);

        String path = "/v1/{user_id}/alarms/alarm-voices/{file_name}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{file_name}", fileName);

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestBody = RequestBody.create(voiceFile, MediaType.get("multipart/form-data"));
        // The form part is named "voice_file" and keeps the local file name. The fileName argument
        // is used only in the URL path.
        MultipartBody.Part part = MultipartBody.Part.createFormData("voice_file", voiceFile.getName(), requestBody);
        return HttpNorth.ops.uploadFile(path, params, header, part, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updateSharePower(String shareDetailId, List<Integer> powerIds, String time) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));
        // The extra fields go straight into the map returned by build(), not through putAll.
        Map<String, Object> p = param.build();
        p.put("power_ids", powerIds);
        p.put("expiration_time", time);

        String path = "/v1/{user_id}/shares/{share_detail_id}";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.put(path, param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<DevicePasswordBean>> getSecurityKey(BaseRequestParam param, String shareId, int from) {
        // The device id is filled from shareId, and the channel is always "0".
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/security-key"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", shareId)
                .replace("{channel_id}", "0");
        // For user type 1, the enterprise id is appended as a query string, since the path is
        // built by hand here.
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            path += "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        // from == 1 sends a PUT. Every other value fetches the key with a GET.
        if (from == 1) {
            return HttpApig.ops.put(path, param, new TypeToken<DevicePasswordBean>() {
            }.getType());
        } else {
            return HttpApig.ops.get(path, param, new TypeToken<DevicePasswordBean>() {
            }.getType());
        }
    }

    public Observable<ResponseData<Object>> enableFaceBlacklist(String deviceId, boolean enable) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("device_id", deviceId);
        param.put("enable", enable);
        baseRequestParam.putAll(param);
        baseRequestParam.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.post("/v1/uac/face_group/enable_blacklist", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.put("device_id", deviceId);
        param.put("channel_id", channelId);
        baseRequestParam.putAll(param);
        baseRequestParam.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.post("/v2/eudms/devices/get_gb28181_channel_info", baseRequestParam, new TypeToken<Gb28181ChannelInfo>() {
        }.getType());
    }

    public Observable<ResponseData<List<GuardTime>>> getHeatMapGuardPlan(String deviceId, String channelId) {
        // Runs in two steps. The first task from the work-mode query supplies the uuid, which the
        // template request then needs.
        return getWorkMode(deviceId, channelId).flatMap((ResponseData<TaskListBean> response) -> {
            // A non-1000 code from the work-mode query is passed through, with no data.
            if (response.getCode() != 1000) {
                ResponseData<List<GuardTime>> resultError = new ResponseData<>();
                resultError.setCode(response.getCode());
                return Observable.just(resultError);
            }
            // Without any task there is no uuid to query with, so the code 4000 is reported
            // instead of sending the template request.
            if (response.getData() == null || response.getData().getTaskList() == null || response.getData().getTaskList().size() == 0) {
                ResponseData<List<GuardTime>> resultNotFound = new ResponseData<>();
                resultNotFound.setCode(4000);
                return Observable.just(resultNotFound);
            }
            String uuid = ((TaskInfo) response.getData().getTaskList().get(0)).getUuid();
            BaseRequestParam param = new BaseRequestParam();
            param.putAllHeader(HeaderUtil.userHeader());
            LinkedHashMap<String, Object> p = new LinkedHashMap<>();
            if (AppUtils.isEnterprise()) {
                p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            }
            p.put("template_name", "GET_SDC_HEAT_MAP_GUARD_PLAN");
            p.put("channel_id", channelId);
            // The template parameters go as a list of key/value maps, here holding a single uuid
            // entry.
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("key", "uuid");
            map.put("value", uuid);
            list.add(map);
            p.put("template_params", list);
            param.putAll(p);

            String path = "/v1/{user_id}/devices/{device_id}/template";
            path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
            return HttpApig.ops.post(path, param, new TypeToken<HeatMapListBean>() {
            }.getType()).<ResponseData<List<GuardTime>>>flatMap((ResponseData<Object> result) -> Api.convertHeatMapResult(this, result));
        });
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String message, String type) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("text", message);
        body.put("voice_type", type);

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(body);
        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));

        String url = "/v1/udms/{user_id}/voices";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.post(url, param, new TypeToken<TextToVoiceResult>() {
        }.getType());
    }

    public Observable<ResponseData<FeedbackResult>> uploadFeedback(FeedbackInfo info) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("contact_info", info.contact);
        body.put("feedback_info", info.content);
        // Empty or missing picture and device fields are sent as "" rather than being left out.
        body.put("picture_one", StringUtils.isEmpty(info.pictureOne) ? "" : info.pictureOne);
        body.put("picture_two", StringUtils.isEmpty(info.pictureTwo) ? "" : info.pictureTwo);
        body.put("picture_three", StringUtils.isEmpty(info.pictureThree) ? "" : info.pictureThree);
        body.put("device_id", StringUtils.isEmpty(info.deviceId) ? "" : info.deviceId);
        body.put("channel_id", StringUtils.isEmpty(info.channelId) ? "" : info.channelId);
        body.put("model", StringUtils.isEmpty(info.model) ? "" : info.model);
        body.put("collect", info.collect);
        // If user_type is not stored, it defaults to 0, which is the personal channel. Any
        // non-zero value is reported as enterprise.
        if (LocalStore.INSTANCE.getIntOrDefault("user_type", 0) == 0) {
            body.put("channel", "APP-PERSONAL");
        } else {
            body.put("channel", "APP-ENTERPRISE");
        }

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(body);
        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));

        String url = "/v3/feedback/upload";
        return HttpOld.OPS.post(url, param, new TypeToken<FeedbackResult>() {
        }.getType());
    }

    public Observable<ResponseData<DocumentListBean>> getAppDocuments() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.commonHeader());
        Map<String, Object> parameters = param.build();
        String appVersion = AppUtils.getVersionName();

        // 获取版本号，如果版本号带有debug,则删除去除
        if (appVersion != null) {
            // Only the last ".debug" and whatever follows it is removed. For example,
            // "1.2.3.debug" becomes "1.2.3" and is sent as "V1.2.3". A null version is sent as
            // "Vnull".
            int index = appVersion.lastIndexOf(".debug");
            if (index != -1) {
                appVersion = appVersion.substring(0, index);
            }
        }

        parameters.put("app_version", "V" + appVersion);
        // The system type is sent as the number 2.
        parameters.put("app_system_type", 2);
        String url = "/v1/operation/app-document";
        return HttpApig.ops.get(url, param, DocumentListBean.class);
    }

    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo(BaseRequestParam param) {
        String url = "/v2/eums/get_app_enterprise_info";
        return HttpOld.OPS.post(url, param, new TypeToken<EnterpriseInfo>() {
        }.getType());
    }

    /**
     * Personal and enterprise accounts use different endpoints and send channel_id with different
     * types.
     */
    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(@NonNull String deviceId, @NonNull String channelId) {
        Map<String, Object> body = new LinkedHashMap<>();
        String url;
        try {
            if (AppUtils.isPersonal()) {
                // On personal accounts the channel id must parse as an integer. If it does not,
                // the catch returns code 4000 with "IVM.40000000" and sends no request.
                body.put("channel_id", Integer.parseInt(channelId));
                url = "/v1/udms/get_channel_info";
            } else {
                body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
                body.put("channel_id", channelId);
                url = "/v2/eudms/devices/get_holo_channel_info";
            }
        } catch (Exception exception) {
            ResponseData<HoloChannelInfo> data = new ResponseData<>();
            data.setCode(4000);
            data.setErrorCode("IVM.40000000");
            data.setMsg("数据异常");
            return Observable.just(data);
        }

        body.put("device_id", deviceId);
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));
        param.putAll(body);
        return HttpOld.OPS.post(url, param, new TypeToken<HoloChannelInfo>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceListBean>> getDeviceOrgDevices(String deviceOrgId, HashMap<String, Object> body) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.commonHeader());
        Map<String, Object> parameters = param.build();
        parameters.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        if (body != null) {
            parameters.putAll(body);
        }
        String url = "/v1/{user_id}/device-orgs/{device_org_id}/devices";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_org_id}", deviceOrgId);

        return HttpNorth.ops.get(url, param, new TypeToken<DeviceListBean>() {
        }.getType()).flatMap((ResponseData<Object> h5Response) -> {
            ResponseData<DeviceListBean> response = new ResponseData<>();
            response.setCode(h5Response.getCode());
            DeviceListBean deviceBean = (DeviceListBean) h5Response.getData();
            Api.prepareDeviceList(this, deviceBean);
            response.setData(deviceBean);
            return Observable.just(response);
        });
    }

    public Observable<ResponseData<DeviceListBean>> getDeviceListByOrg(String orgCode, String id, Map<String, Object> filters) {
        // 已在加载同一企业的列表时复用缓存结果
        if (loading && (TextUtils.isEmpty(this.enterpriseId) || this.enterpriseId.equals(orgCode))) {
            return deviceListSubject.asObservable();
        }
        // A new subject is created before loading starts, so the pages are emitted into the
        // subject that this call returns.
        deviceListSubject = ReplaySubject.create();

        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> params = new LinkedHashMap<>();
        // isFirst stays true only when no filters are given. Any filter turns it off for the page
        // loader.
        boolean isFirst = true;
        // The request asks for up to 1000 devices per page, starting at offset 0. Filters are
        // merged after these, so a filter holding limit or offset overrides them.
        params.put("limit", 1000);
        params.put("offset", 0);
        if (filters != null && filters.size() > 0) {
            params.putAll(filters);
            isFirst = false;
        }
        param.putAll(params);

        String url = "/v1/internal/eudms/enterprises/{enterprise_id}/orgs/{org_id}/devices";
        url = url.replace("{enterprise_id}", orgCode).replace("{org_id}", id);

        ResponseData<DeviceListBean> response = new ResponseData<>();
        loadDeviceListPage(url, param, new TypeToken<DeviceListBean>() {
        }.getType(), response, deviceListSubject, isFirst);
        // loading and enterpriseId are set after the load is started. The next call is matched
        // against this organization code.
        loading = true;
        enterpriseId = orgCode;

        return deviceListSubject.asObservable();
    }

    public Observable<ResponseData<FaceAddResult>> batchAddFaces(String userId, BaseRequestParam param) {
        String url = "/v1/{user_id}/targets/batch-add";
        url = url.replace("{user_id}", userId);

        TypeToken<FaceAddResult> type = new TypeToken<FaceAddResult>() {
        };
        return HttpApig.ops.post(url, param, type.getType());
    }

    /**
     * For each device, keeps only channels whose state is ONLINE or OFFLINE, ignoring case, and
     * records the total and online counts. For example, states ONLINE, offline, UNKNOWN give total
     * "2" and online 1. A device with no channel list gets "0" and an empty list. The total is
     * stored as a string.
     */
    public final void updateChannelStats(List<Device> deviceList) {
        List<Channel> channelList;
        List<Channel> finalList;
        for (Device device : deviceList) {
            channelList = device.getChannels();
            finalList = new ArrayList<>();
            int total = 0;
            if (channelList != null) {
                int online = 0;
                for (Channel channel : channelList) {
                    if ("ONLINE".equalsIgnoreCase(channel.getChannelState())) {
                        finalList.add(channel);
                        online++;
                        total++;
                    } else if ("OFFLINE".equalsIgnoreCase(channel.getChannelState())) {
                        finalList.add(channel);
                        total++;
                    }
                }
                device.setChannelTotal(String.valueOf(total));
                device.setChannelOnlineTotal(online);
            } else {
                device.setChannelTotal("0");
                device.setChannelOnlineTotal(0);
            }
            device.setChannels(finalList);
        }
    }

    public Observable<ResponseData<DeviceAbility>> getDeviceAbility(String deviceType, String deviceModel, String deviceVersion, List<String> versions) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.abilityHeader());
        Map<String, Object> requestParam = new LinkedHashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_type", deviceType);
        jsonObject.put("model", deviceModel);
        jsonObject.put("firmware", deviceVersion);
        JSONArray deviceAbilityList = new JSONArray();
        deviceAbilityList.add(jsonObject);
        // "ability" is sent only when versions is non-null. "versions" always carries the single
        // model and firmware entry.
        if (null != versions) {
            requestParam.put("ability", versions);
        }
        // The request field "versions" carries the device descriptor list, and "ability" carries
        // the versions argument.
        requestParam.put("versions", deviceAbilityList);
        param.putAll(requestParam);
        String userId = AppUtils.getUserId();
        String path = "/v1/{user_id}/devices/ability";
        path = path.replace("{user_id}", userId);
        return HttpApig.ops.post(path, param, new TypeToken<DeviceAbility>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updateNickname(String name) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<String, Object>();
        requestParam.put("nickname", name);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.userHeader());
        String path = "/v1/users/{user_id}/info";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.put(path, param);
    }

    public Observable<ResponseData<Object>> updateProfilePicture(String profilePicture) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<>();
        requestParam.put("profile_picture", profilePicture);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.userHeader());
        String path = "/v1/users/{user_id}/info";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.put(path, param);
    }

    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(BaseRequestParam param) {
        final String url = "/v2/eudms/devices/add_device_org";
        return HttpOld.OPS.post(url, param, new TypeToken<AddDeviceOrgBean>() {
        }.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> addHoloDevice(String deviceCode, String verifyCode, String orgId, String securityKey) {
        BaseRequestParam param = new BaseRequestParam();

        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("device_id", deviceCode);
        requestParam.put("verification_code", verifyCode);
        requestParam.put("device_org_id", orgId);
        requestParam.put("security_key", securityKey);
        requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestParam);

        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));

        String url = "/v2/eudms/devices/add_holo_device";
        return HttpOld.OPS.post(url, param, new TypeToken<AddDeviceBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updatePushNotice(AlarmSwitch alarmSwitch) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<>();
        requestParam.put("switch", alarmSwitch.getSwitch());
        requestParam.put("week", alarmSwitch.getWeek());
        requestParam.put("time_list", alarmSwitch.getTimeList());
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.tokenHeader(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/alarms/push-notice";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.post(url, param, new TypeToken<ResponseData>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updatePassword(String SN_KEY, String pwd) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<String, Object>();
        // The first argument is sent as the current password.
        requestParam.put("password", SN_KEY);
        requestParam.put("new_password", pwd);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.userHeader());
        String path = "/v1/users/{user_id}/password";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.put(path, param);
    }

}
