package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.MaskAlarmResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ActionBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

public enum Api {
    Imp;

    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;
    public String lastRequestKey;
    public String lastUserId;

    /**
     * 查询告警声光参数
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLight(String deviceId, int channelNo, String alarmName, boolean isSound, String aiApp) {
        // Alarm names that AlarmTypeEnum does not know are resolved through the device's full
        // alarm parameter list. The first entry whose app name matches aiApp supplies the type
        // name that is actually queried.
        if (ArrayUtil.isCollectionEmpty(AlarmTypeEnum.getAlarmTypesByEn(alarmName))) {
            return getAlarmParamList(deviceId, String.valueOf(channelNo)).flatMap(new Func1<ResponseData<AlarmParamListBean>, Observable<? extends ResponseData<AlarmVoiceLightBean>>>() {
                @Override
                public Observable<? extends ResponseData<AlarmVoiceLightBean>> call(ResponseData<AlarmParamListBean> alarmParamListBeanResponseData) {
                    ResponseData<AlarmVoiceLightBean> data = new ResponseData<>();
                    if (alarmParamListBeanResponseData.isFailed()) {
                        data.setCode(alarmParamListBeanResponseData.getCode());
                        data.setErrorCode(alarmParamListBeanResponseData.getErrorCode());
                        return Observable.just(data);
                    }
                    // An empty parameter list is reported as code 4000, separate from a request
                    // failure, which keeps the server's own code.
                    if (alarmParamListBeanResponseData.isDataNull() || ArrayUtil.isCollectionEmpty(alarmParamListBeanResponseData.getData().getAlarmParams())) {
                        data.setCode(4000);
                        return Observable.just(data);
                    }
                    // If no entry matches aiApp, alarmType stays empty and the query is still made
                    // with an empty type.
                    String alarmType = "";
                    for (AlarmParam alarmParam : alarmParamListBeanResponseData.getData().getAlarmParams()) {
                        // aiApp must not be null here, or equals throws inside the stream.
                        if (!aiApp.equals(alarmParam.getSourceParam().getAppName())) {
                            continue;
                        }
                        alarmType = alarmParam.getSourceParam().getName();
                        break;
                    }
                    return invokeQueryAlarmVoiceLight(Imp, deviceId, channelNo, alarmType, isSound, aiApp);
                }
            });
        } else {
            return queryAlarmVoiceLight(deviceId, channelNo, alarmName, isSound, aiApp);
        }
    }

    public final Observable<ResponseData<AlarmVoiceLightBean>> queryAlarmVoiceLight(String deviceId, int channelNo, String alarmName, boolean isSound, String aiApp) {

        return this.getAlarmParamListByType(deviceId, String.valueOf(channelNo),alarmName,aiApp)
                .flatMap(new Func1<ResponseData<AlarmParamListBean>, Observable<? extends ResponseData<AlarmVoiceLightBean>>>() {
                    @Override
                    public Observable<? extends ResponseData<AlarmVoiceLightBean>> call(ResponseData<AlarmParamListBean> respInfo) {
                        ResponseData<AlarmVoiceLightBean> data = new ResponseData<>();
                        if (!respInfo.isSuccess()){
                            data.setCode(respInfo.getCode());
                            data.setErrorCode(respInfo.getErrorCode());
                            return Observable.just(data);
                        }
                        // A successful query always yields code 1000 with both switches CLOSE
                        // unless a matching action is found, so "no config" and "switched off"
                        // look the same.
                        data.setCode(1000);
                        AlarmVoiceLightBean alarmVoiceLightBean = new AlarmVoiceLightBean();
                        alarmVoiceLightBean.setAudioSwitch("CLOSE");
                        alarmVoiceLightBean.setTwinkleSwitch("CLOSE");
                        if (respInfo.getData()==null||ArrayUtil.isCollectionEmpty(respInfo.getData().getAlarmParams())){
                            alarmVoiceLightBean.setAlarmParamListBean(respInfo.getData());
                            data.setData(alarmVoiceLightBean);
                        }else {
                            // Only the first alarm parameter's actions are checked. Lookup uses
                            // ActionBean equality on a name, "audios" for sound and "twinkle" for
                            // light.
                            if (!ArrayUtil.isCollectionEmpty(respInfo.getData().getAlarmParams().get(0).getAction())){
                                List<ActionBean> actionBeans = respInfo.getData().getAlarmParams().get(0).getAction();
                                int index = actionBeans.indexOf(new ActionBean(isSound?"audios":"twinkle"));
                                if (index!=-1){
                                    ActionBean actionBean = actionBeans.get(index);
                                    if (isSound){
                                        alarmVoiceLightBean.setAudioSwitch("OPEN");
                                        HashMap<String,String> hashMap = actionBean.getParam().getParamMap(true);
                                        alarmVoiceLightBean.setFileName(hashMap.get("audios"));
                                        alarmVoiceLightBean.setAudioCount(hashMap.get("audiocount"));
                                    }else {
                                        alarmVoiceLightBean.setTwinkleSwitch("OPEN");
                                        HashMap<String,String> hashMap = actionBean.getParam().getParamMap(true);
                                        // The flash frequency comes from the action param's name,
                                        // while the flash time comes from its map.
                                        alarmVoiceLightBean.setTwinkle_fre(actionBean.getParam().getName());
                                        alarmVoiceLightBean.setTwinkleTime(hashMap.get("time"));
                                    }
                                }
                            }
                            // The raw parameter list is kept on the bean so that a later save can
                            // build on it.
                            alarmVoiceLightBean.setAlarmParamListBean(respInfo.getData());
                            data.setData(alarmVoiceLightBean);
                        }
                        return Observable.just(data);
                    }
                });

    }

    //周界设置
    public Observable<ResponseData<PutConfigResponse>> putPerimeterConfig(PerimeterType type, BaseRequestParam param) {
        String url;
        switch (type) {
            case ITEM_LEFT: {
                url = "/v1/udms/{user_id}/alarms/items-left";
                break;
            }
            case ITEM_REMOVE: {
                url = "/v1/udms/{user_id}/alarms/items-removed";
                break;
            }
            case ELE_BICYCLE: {
                url = "/v1/udms/{user_id}/alarms/electric-bicycle";
                break;
            }
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
        // The user id is filled in when the request is built. A type outside the three cases
        // throws before any request is made.
        final String urlReplaced = url.replace("{user_id}", AppUtils.getUserId());
        return HttpOld.OPS.requestWithType(urlReplaced, param, new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    /**
     * 获取设备SIP信息
     */
    public Observable<ResponseData<SIPInfoBean>> getDeviceSip(BaseRequestParam param) {
        String url = "/v2/eudms/devices/get_device_sip";
        return HttpOld.OPS.requestWithParams(url, param, new TypeToken<SIPInfoBean>() {
        }.getType());
    }

    /**
     * 批量移动设备到其他组织
     */
    public Observable<ResponseData<Object>> batchModifyDeviceOrg(BaseRequestParam param) {
        String url = "/v2/eudms/devices/batch_modify_user_device_org";
        return HttpOld.OPS.requestWithParams(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 报警声音列表
     */
    public Observable<ResponseData<AlarmVoiceListBean>> queryAlarmVoiceList(String deviceId, int channelNo) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        // The enterprise id is sent only when the stored user_type is 1.
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/list";
        // Placeholders are replaced in order. A null deviceId or a stored user id that is null
        // would make replace throw.
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelNo));
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<AlarmVoiceListBean>() {
        }.getType());
    }


    /**
     * 查询企业下角色用户列表
     */
    public Observable<ResponseData<RoleUsersBean>> queryRoleUsers() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        String url = "/v1/{user_id}/enterprises/{enterprise_id}/role-users";

        final String urlHttp = url.replace("{user_id}", AppUtils.getUserId()).replace("{enterprise_id}", AppUtils.getCurrentEnterprise());
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<RoleUsersBean>() {
        }.getType());
    }

    /**
     * 设备口罩告警参数配置接口
     */
    public Observable<ResponseData<Object>> putFaceMaskAlarmPara(String deviceId, int channelNo, int enable, int type, Integer standMask) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersForClientType());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("template_name", "PUT_SDC_FACE_MASK_ALARM_PARA");
        map.put("channel_id", channelNo);
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }

        List<Map<String, Object>> tempParams = new ArrayList<>();
        tempParams.add(buildKeyValueMap("enable", String.valueOf(enable)));
        tempParams.add(buildKeyValueMap("alarm_type", String.valueOf(type)));
        // standard_mask is sent only when it is given, so null leaves the device value as it is.
        if (standMask != null) {
            tempParams.add(buildKeyValueMap("standard_mask", String.valueOf(standMask)));
        }
        map.put("template_params", tempParams);
        param.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/template";
        final String urlHttp = url.replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(urlHttp, param, new TypeToken<Object>() {
        }.getType());
    }


    /**
     * 电梯电动车告警配置获取接口
     */
    public Observable<ResponseData<EleBicycleInvade>> getEleBicycleAlarmPara(String deviceId, String channelNo) {
        RequestParamWithUrl request = buildTemplateRequest(deviceId, channelNo, "GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA", null);

        return HttpApig.ops.requestWithParam(request.getUrl(), request, new TypeToken<EleBicycleInvade>() {
        }.getType());
    }


    /**
     * 批量保存各告警类型的声光配置，全部成功才返回1000
     */
    public Observable<ResponseData> saveAlarmConfigs(final AlarmConfig config, final ArrayList<AlarmTypeItem> alarmTypes, final boolean isAlarmVoice) {
        // One request is sent per alarm type. Known enum types are sent with aiApp "itgtSaas", and
        // unknown ones with their own type string as aiApp.
        List<Observable<ResponseData<Object>>> observables = new ArrayList<>();
        for (AlarmTypeItem alarmType : alarmTypes) {
            AlarmTypeEnum alarmTypeEnum = AlarmTypeEnum.getAlarmTypeByEn(alarmType.getAlarmType());
            observables.add(applyAlarmConfig(config, alarmType, isAlarmVoice, alarmTypeEnum == null ? alarmType.getAlarmType() : "itgtSaas"));
        }
        // zip waits for every request. The first non-1000 code in input order becomes the result,
        // and an empty alarmTypes list gives a zip with no sources.
        return Observable.zip(observables, new FuncN<ResponseData<Object>>() {
            @Override
            public ResponseData<Object> call(Object... args) {
                ResponseData<Object> respInfo = new ResponseData<>();
                respInfo.setCode(1000);
                for (Object obj : args) {
                    // The cast relies on applyAlarmConfig always emitting ResponseData.
                    ResponseData<Object> info = (ResponseData<Object>) obj;
                    if (info.getCode() != 1000) {
                        respInfo.setCode(info.getCode());
                        respInfo.setErrorCode(info.getErrorCode());
                        break;
                    }
                }
                return respInfo;
            }
        });
    }


    /**
     * 获取网关算法应用信息
     */
    public Observable<ResponseData<AlgoInfo>> getGatewayAppInfo(String deviceId, String channelNo,String app) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = new LinkedHashMap<>();

        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("template_name", "GET_GATEWAY_APP_INFO");
        map.put("channel_id", channelNo);
        List<Map<String, String>> tempParams = new ArrayList<>();
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("key", "app_name");
        tempMap.put("value", app);
        tempParams.add(tempMap);
        map.put("template_params", tempParams);
        param.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/template";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(urlHttp, param, new TypeToken<AlgoInfo>() {
        }.getType());
    }

    /**
     * 获取当前通道视图角度
     */
    public Observable<ResponseData<RotationAngleBean>> getScreenRotation(String deviceId, String channelNo) {
        // The empty map adds no body fields, so only the headers are sent.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> tempParams = new LinkedHashMap<>();
        param.putAll(tempParams);
        param.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/screen_rotation";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelNo);
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<RotationAngleBean>() {
        }.getType());
    }


    /**
     * 查询账户状态
     */
    public Observable<ResponseData<List<AccountStatusBean>>> queryAccountStatus(BaseRequestParam param) {
        return HttpOld.OPS.requestWithParams("/v2/eums/query_account_status", param, new TypeToken<List<AccountStatusBean>>() {
        }.getType());
    }

    /**
     * 获取周界通用告警参数
     */

    public Observable<ResponseData<CommonAlarmPara>> getCommonAlarmPara(String deviceId, String channelNo, int alarmType) {
        List<Map<String, Object>> templateParams = new ArrayList<>();
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("key", "alarm_type");
        param.put("value", alarmType);
        templateParams.add(param);
        RequestParamWithUrl request = buildTemplateRequest(deviceId,channelNo, "GET_SDC_PERIMETRE_COMMON_ALARM_PARA", templateParams);

        return HttpApig.ops.requestWithParam(request.getUrl(), request, new TypeToken<CommonAlarmPara>() {
        }.getType());
    }

    /**
     * Saving runs on the thread pool. The user check is repeated inside the task because the
     * active user can change between submission and execution. Any abort clears the pending
     * subject instead of emitting.
     */
    public final void fetchChannelList(final ResponseData<ChannelListResult> data, final ReplaySubject<ResponseData<ChannelListResult>> subject,
                                  final BaseRequestParam param, final boolean isRefresh, final boolean isFromSystem, final ChannelListResult channelListResult,
                                  final boolean isValueChange, final String requestKey) {
        if (isOtherUser(requestKey)) {
            clearPendingSubject(subject);
            return;
        }
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                if (!invokeCanSaveChannels(Imp)) {
                    invokeClearPendingSubject(Imp, subject);
                    return;
                }

                if (invokeIsOtherUser(Imp, requestKey)) {
                    invokeClearPendingSubject(Imp, subject);
                    return;
                }

                boolean isSpecToQuery = true;
                // Whether the request targeted a specific device decides how the channels are
                // saved.
                if (!param.build().containsKey("device_id")) {
                    isSpecToQuery = false;
                }
                invokeSaveChannels(Imp, channelListResult, isRefresh, isFromSystem, isSpecToQuery, requestKey);
                if (isRefresh) {
                    invokeOnChannelsRefreshed(Imp);
                }
                ResponseData<ChannelListResult> channelListData = invokeBuildChannelResponse(Imp, data);
                // Code 1000 marks the complete list, as opposed to 10001 for partial pages in
                // notifyChannelPartList.
                channelListData.setCode(1000);
                subject.onNext(channelListData);
                invokeClearPendingSubject(Imp, subject);
            }
        });
    }

    /**
     * 查询告警灯光、声音参数
     */
    public Observable<ResponseData<AlarmParamListBean>> getAlarmParamList(String deviceId, String channelNo) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("template_name", "GET_SDC_ALARM_PAAS_ALARM_PARA");

        map.put("channel_id", channelNo);

        List<Map<String, String>> templateParams = new ArrayList<>();
        map.put("template_params", templateParams);

        param.putAll(map);

        String url = "/v1/{user_id}/devices/{device_id}/template";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(urlHttp, param, new TypeToken<AlarmParamListBean>() {}.getType());
    }


    /**
     * 设备口罩告警参数获取接口
     */
    public Observable<ResponseData<MaskAlarmResp>> getFaceMaskAlarmPara(String deviceId, String channelNo) {

        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersForClientType());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("template_name", "GET_SDC_FACE_MASK_ALARM_PARA");
        map.put("channel_id", channelNo);
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        // An empty parameter list is still sent, because the template request carries the key
        // template_params.
        List<Map<String, String>> tempParams = new ArrayList<>(0);
        map.put("template_params", tempParams);
        param.putAll(map);

        String url = "/v1/{user_id}/devices/{device_id}/template";
        final String urlHttp = url.replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);

        return HttpApig.ops.requestWithParam(urlHttp, param,new TypeToken<MaskAlarmResp>() {}.getType());
    }

    /**
     * Pages through error codes 200 at a time, starting from offset 1, and returns one response
     * with code 1000 once the pages stop or are skipped. A failed or empty response also yields
     * 1000, so callers cannot tell a skipped sync from a completed one.
     */
    public final Observable<ResponseData<Errors>> queryAllErrorCodes(final int offset) {
        Timber.a("queryAllErrorCode page %s", offset);
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("offset", offset);
        map.put("limit", 200);
        map.put("error_code_types", "1,2,3");
        param.putAll(map);
        return HttpApig.ops.requestByParam("/v1/operation/error-codes", param, new TypeToken<Errors>(){}.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Errors>>>() {
            @Override
            public Observable<ResponseData<Errors>> call(ResponseData<Object> respInfo) {
                ResponseData<Errors> responseData = new ResponseData<>();
                responseData.setCode(1000);
                if (respInfo == null || respInfo.getData() == null) {
                    Timber.c("resp or data is null");
                    return Observable.just(responseData);
                }
                Errors result = (Errors) respInfo.getData();
                if (result == null || result.getErrorCodes() == null) {
                    Timber.c("errors is null");
                    return Observable.just(responseData);
                }
                String localModifyTime = LocalStore.INSTANCE.getString("error_code_modify_time");
                Timber.a("local modify time %s, remote modify time %s",localModifyTime, result.getModifyTime());
                // If the remote modify time equals the stored one, the whole sync stops before any
                // database write, so the local table is left as it is. The stored time is written
                // only after the last page, which means an interrupted run never marks itself
                // complete.
                if (localModifyTime.equalsIgnoreCase(result.getModifyTime())) {
                    Timber.h("modify time is equal");
                    return Observable.just(responseData);
                }
                // Only the first page clears the table. Later pages append, so starting a sync at
                // an offset other than 1 would keep stale rows and add duplicates.
                if (offset == 1) { // 第一页才先删除保存在db里的数据
                    AppDatabase.getInstance().errorDao().deleteAll();
                }
                AppDatabase.getInstance().errorDao().insertAll(result.getErrorCodes());
                // The row count taken after the insert is the progress measure. With total 450 and
                // pages of 200, the counts run 200, 400 and 450, and the third page ends the loop.
                int count = AppDatabase.getInstance().errorDao().getCount();
                // An empty page also ends the loop. Without this check, a total that the table
                // never reaches would recurse without end.
                if (result.getTotal() <= count || ArrayUtil.isCollectionEmpty(result.getErrorCodes())) {
                    // 已经查询到了最后一页
                    LocalStore.INSTANCE.putString("error_code_modify_time", result.getModifyTime());
                    LocalStore.INSTANCE.putString("error_code_update_time", DateUtil.getCurrentDate());
                    Timber.a("queryAllErrorCode end");
                } else {
                    // Each further page is chained through flatMap, so the caller's observable
                    // emits only after the final page has been handled.
                    return invokeQueryAllErrorCodes(Imp,offset + 1); // 继续查询下一页
                }
                return Observable.just(responseData);
            }
        });
    }


    public final Observable<ResponseData<Object>> applyAlarmConfig(final AlarmConfig config, AlarmTypeItem item, final boolean isAlarmVoice, String aiApp) {
        // The result is pushed into a ReplaySubject and the chain is subscribed at once, so the
        // request starts even if nobody subscribes, and a late subscriber still gets the value. No
        // error handler is given, so an error in the chain is not forwarded to the subject, and
        // the subject never completes.
        final ReplaySubject<ResponseData<Object>> subject = ReplaySubject.create();
        getAlarmVoiceLight(config.getDeviceId(), config.getChannelId(), item.getAlarmType(), isAlarmVoice, aiApp).flatMap(new Func1<ResponseData<AlarmVoiceLightBean>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<AlarmVoiceLightBean> respInfo) {
                // Code 1000 is the only success. The fetched parameter list is copied into config
                // before updateAlarmConfig so that the update has current values.
                if (respInfo.getCode() == 1000) {
                    AlarmVoiceLightBean voiceLightBean = respInfo.getData();
                    config.setAlarmParamListBean(voiceLightBean.getAlarmParamListBean());
                    return updateAlarmConfig(config, isAlarmVoice);
                } else {
                    ResponseData<Object> configResp = new ResponseData<>();
                    configResp.setCode(respInfo.getCode());
                    configResp.setErrorCode(respInfo.getErrorCode());
                    return Observable.just(configResp);
                }
            }
        }).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> respInfo) {
                subject.onNext(respInfo);
            }
        });
        return subject.asObservable();
    }

    /**
     * Pushes an intermediate page with code 10001. The subject is not cleared here, so later pages
     * and the final list can still follow.
     */
    public final void notifyChannelPartList(ResponseData<ChannelListResult> data, ReplaySubject<ResponseData<ChannelListResult>> subject, String requestKey) {
        if (isOtherUser(requestKey)) {
            clearPendingSubject(subject);
            return;
        }
        ChannelListResult result = data.getData();
        if (result != null) {
            Timber.e("callback channel part list: %s/%s", result.getCurrentPage(), result.getPageCount());
        }
        ResponseData<ChannelListResult> channelListData = buildChannelResponse(data);
        channelListData.setCode(10001);
        subject.onNext(channelListData);
    }


    /**
     * 获取隐私政策声明
     */
    public Observable<ResponseData<ProtocolBean>> getPrivacyProtocol() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("app_type", "APP");
        // Fetches up to 200 privacy protocols from offset 1, using guest headers so it works
        // before login.
        body.put("limit", 200);
        body.put("offset", 1);
        body.put("protocol_type", "PRIVACY");
        baseRequestParam.putAll(body);
        baseRequestParam.putAllHeader(HeaderUtil.getGuestHeaders());
        return HttpApig.ops.requestByParam("/v1/operation/protocols",baseRequestParam,new TypeToken<ProtocolBean>(){}.getType());
    }

    /**
     * 查询工作模式
     */

    public Observable<ResponseData<TaskListBean>> getWorkMode(String deviceId, String channel) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        if (AppUtils.isUserTypeOne()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("template_name", "GET_SDC_WORK_MODE");
        map.put("channel_id", channel);

        List<Map<String, String>> tempParams = new ArrayList<>();
        map.put("template_params", tempParams);

        param.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/template";

        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(urlHttp, param, new TypeToken<TaskListBean>() {}.getType());
    }

    /**
     * 获取录像模式
     */
    public Observable<ResponseData<LocalStorageBean>> getRecordMode(String deviceId, String channelNo) {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelNo));
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<LocalStorageBean>(){}.getType());
    }

    /**
     * 查询SD卡信息
     */
    public Observable<ResponseData<SdCardInfoBean>> getSdCardInfo(BaseRequestParam param, String deviceId, String channelNo) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelNo);
        Map<String, Object> map = new LinkedHashMap<>();
        // The enterprise id is added to the caller's param only in non-official builds, so the
        // passed param is changed in place.
        if (!AppUtils.isOfficialBuild()) {
            map.put("enterprise_id", AppUtils.getCurrentEnterprise());
            param.putAll(map);
        }
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<SdCardInfoBean>() {}.getType());
    }
}
