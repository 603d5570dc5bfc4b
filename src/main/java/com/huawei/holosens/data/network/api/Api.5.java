package com.huawei.holosens.data.network.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ActionBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ParamBean;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Single-instance enum, so the channel cache fields below are shared by every caller in the
 * process.
 */
public enum Api {
    Imp;

    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;
    public String channelRequestKey;
    public boolean enabled = false;

    public Observable<ResponseData<DeviceListBean>> getDeviceList(HashMap<String, Object> hashMap) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getDefaultHeader());
        Map<String, Object> build = baseRequestParam.build();
        // Enterprise id is put first, so an enterprise_id key in the caller's map replaces it.
        build.put("enterprise_id", AppUtils.getEnterpriseId());
        if (hashMap != null) {
            build.putAll(hashMap);
        }
        String replace = "/v1/{user_id}/devices/info".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.requestByParam(replace, baseRequestParam, new TypeToken<DeviceListBean>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<DeviceListBean>>>() {
            @Override
            public Observable<ResponseData<DeviceListBean>> call(ResponseData<Object> responseData) {
                // A new response is built from only the code and the data; other fields of the raw
                // response are not passed on.
                ResponseData responseData2 = new ResponseData();
                responseData2.setCode(responseData.getCode());
                DeviceListBean deviceListBean = (DeviceListBean) responseData.getData();
                // The list goes through handleDeviceList before the caller receives it, so the
                // data seen downstream has already been processed there.
                Api.handleDeviceList(Api.this, deviceListBean);
                responseData2.setData(deviceListBean);
                return Observable.just(responseData2);
            }
        });
    }

    /**
     * 压缩图片大小
     */
    public final byte[] compressImage(byte[] bArr) {
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
        // Bytes that BitmapFactory cannot decode are returned unchanged, so a caller may receive a
        // non-JPEG payload of any size.
        if (decodeByteArray == null) {
            return bArr;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 100;
        decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // Recompresses from the original bitmap, not from the last output, lowering quality by 10
        // each pass until the result is at most 500 KB or quality reaches 10. Integer division
        // means a 500.9 KB result already counts as 500 and stops the loop. Example: a first pass
        // at 100 giving 1,400 KB tries 90, 80 and so on, and the lowest tried is 10, so the output
        // can still exceed 500 KB.
        while (byteArrayOutputStream.toByteArray().length / 1024 > 500 && i > 10) {
            // The stream is cleared before each pass; without reset the new JPEG would be appended
            // to the previous one and the size check would only grow.
            byteArrayOutputStream.reset();
            i -= 10;
            decodeByteArray.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public ResponseData<ChannelListResult> getDeviceChannels2(String str) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Personal users send no enterprise or org filter; others are scoped to their current
        // enterprise and org 0.
        if (!AppUtils.isPersonalUser()) {
            linkedHashMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            linkedHashMap.put("device_org_id", "0");
        }
        // One page of up to 1000 channels from offset 0; channels beyond that are not fetched
        // here.
        linkedHashMap.put("limit", 1000);
        linkedHashMap.put("offset", 0);
        linkedHashMap.put("device_id", str);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        String replace = "/v1/{user_id}/devices/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // Blocking call; it must not run on the main thread.
        return HttpNorth.ops.requestSync(replace, baseRequestParam, new TypeToken<ChannelListResult>() {
        }.getType());
    }

    public Observable<ResponseData<Targets>> getTargets2(String str, BaseRequestParam baseRequestParam) {
        return HttpApig.ops.requestByParam("/v1/{user_id}/targets".replace("{user_id}", str), baseRequestParam, new TypeToken<Targets>() {
        }.getType());
    }

    public Observable<ResponseData<ShareableTimesBean>> getShareableTimes(List<JsonElement> list) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        baseRequestParam.build().put("channels", list);
        String replace = "/v1/{user_id}/shares/devices/channels/shareable-times".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<ShareableTimesBean>() {
        }.getType());
    }

    public <T> Observable<ResponseData<T>> sendDeviceCommand(BaseRequestParam baseRequestParam, String str, String str2, Type type) {
        // The caller chooses the response type, so the returned data is cast only as far as that
        // type allows.
        String replace = "/v1/udms/send_cmd/{device_id}/{channel_id}".replace("{device_id}", str).replace("{channel_id}", str2);
        return HttpOld.OPS.requestByParam(replace, baseRequestParam, type);
    }

    public Observable<ResponseData<Object>> batchAddShares(List<String> list, List<JsonElement> list2, List<Integer> list3, String str) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        baseRequestParam.putAllHeader(HeaderUtil.getTokenHeader(localStore.getString("token")));
        Map<String, Object> build = baseRequestParam.build();
        build.put("receivers", list);
        build.put("device_channels", list2);
        build.put("power_ids", list3);
        build.put("expiration_time", str);
        String replace = "/v1/{user_id}/shares/batch-add".replace("{user_id}", localStore.getString("user_id"));
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListResult>> getChannelList(Map<String, Object> map) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        Map<String, Object> hashMap = new HashMap<>();
        if (!AppUtils.isPersonalUser()) {
            hashMap.put("enterprise_id", AppUtils.getEnterpriseId());
            hashMap.put("device_org_id", "0");
        }
        // Defaults are set before the caller's map is merged, so a caller can override limit,
        // offset or enterprise scope.
        hashMap.put("limit", 1000);
        hashMap.put("offset", 0);
        if (map != null) {
            hashMap.putAll(map);
        }
        baseRequestParam.putAll(hashMap);
        String replace = "/v1/{user_id}/devices/channels".replace("{user_id}", AppUtils.getUserId());
        return HttpNorth.ops.requestByParam(replace, baseRequestParam, new TypeToken<ChannelListResult>() {
        }.getType());
    }

    public Observable<ResponseData<WrapChannelGroup>> getTopChannelGroups() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        String string = localStore.getString("user_id");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (!AppUtils.isPersonalUser()) {
            linkedHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        String replace = "/v1/{user_id}/top-objects".replace("{user_id}", string);
        // Uses the auto-delete request variant of the north client, unlike the other channel
        // requests here.
        return HttpNorth.ops.requestAutoDelete(replace, baseRequestParam, new TypeToken<WrapChannelGroup>() {
        }.getType());
    }

    public <T> Observable<ResponseData<T>> getFirmwareUpgradeStatus(String str, String str2) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        Map<String, Object> hashMap = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        hashMap.put("user_id", localStore.getString("user_id"));
        hashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        hashMap.put("device_id", str);
        hashMap.put("channel_id", str2);
        baseRequestParam.putAll(hashMap);
        return HttpApig.ops.requestByParam("/v1/dus/firmware_upgrade_status", baseRequestParam, new TypeToken<UpgradeStatus>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> sendControlCommand(BaseRequestParam baseRequestParam, String str, String str2, String str3) {
        String str4;
        // An empty or null control token selects the path without the token segment; otherwise the
        // token becomes a third path segment.
        if (TextUtils.isEmpty(str3)) {
            str4 = "/v1/udms/send_cmd/{device_id}/{channel_id}".replace("{device_id}", str).replace("{channel_id}", str2);
        } else {
            str4 = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}".replace("{device_id}", str).replace("{channel_id}", str2).replace("{control_token}", str3);
        }
        // Headers and body are passed separately because requestWithAuth takes them as two maps
        // rather than a param object.
        return HttpOld.OPS.requestWithAuth(str4, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    public final RequestParamWithUrl buildTemplateRequest(String str, String str2, String str3, List<Map<String, Object>> list) {
        HashMap hashMap = new HashMap();
        // Only enterprise users add enterprise_id; other users send the template without it.
        if (AppUtils.isEnterpriseUser()) {
            hashMap.put("enterprise_id", AppUtils.getEnterpriseId());
        }
        hashMap.put("template_name", str3);
        hashMap.put("channel_id", str2);
        // A null parameter list is sent as an empty list so template_params is always present in
        // the body.
        if (list == null) {
            list = Collections.emptyList();
        }
        hashMap.put("template_params", list);
        String replace = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", str);
        return new RequestParamWithUrl(HeaderUtil.getAuthHeader(), hashMap, replace);
    }

    public Observable<ResponseData<DevOrgs>> getChildOrgs(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eudms/devices/get_child_org", baseRequestParam, new TypeToken<DevOrgs>() {
        }.getType());
    }

    public Observable<ResponseData<OrgItemBean>> getTopUserOrg(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eums/get_top_user_org", baseRequestParam, new TypeToken<OrgItemBean>() {
        }.getType());
    }

    public Observable<ResponseData<UserInfo>> getUserInfo(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eums/get_user", baseRequestParam, new TypeToken<UserInfo>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> sendPtzHeartbeat(BaseRequestParam baseRequestParam, String str, String str2, String str3) {
        String replace = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/heartbeat".replace("{user_id}", str).replace("{device_id}", str2).replace("{channel_id}", str3);
        return HttpApig.ops.requestJsonAuthorized(replace, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteDeviceOrg(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eudms/devices/del_single_device_org", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<CloudPlayRecordsBean>> getCloudRecords(BaseRequestParam baseRequestParam, String str, String str2, String str3, String str4, int i) {
        // Times and offset are concatenated into the query string as given, without encoding, so
        // they must already be in a URL-safe form. Limit is fixed at 1000 per page; the offset
        // argument pages through larger result sets.
        String str5 = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", str).replace("{channel_id}", str2) + "?start_time=" + str3 + "&end_time=" + str4 + "&offset=" + i + "&limit=1000";
        return HttpApig.ops.requestByParam(str5, baseRequestParam, new TypeToken<CloudPlayRecordsBean>() {
        }.getType());
    }

    public Observable<ResponseData<UserOrgs>> getUserOrgs(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eums/get_user_org", baseRequestParam, new TypeToken<UserOrgs>() {
        }.getType());
    }

    public Observable<ResponseData<QueryUserAndOrg>> queryUserOrgs(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eums/query_user_org", baseRequestParam, new TypeToken<QueryUserAndOrg>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> getP2pConnectInfo(BaseRequestParam baseRequestParam) {
        String replace = "/v1/{user_id}/devices/p2p_connect_info_sts".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestJsonAuthorized(replace, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteOperator(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eudms/devices/del_single_operator", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<CloudPlayUrlBean>> getCloudPlaybackUrl(BaseRequestParam baseRequestParam, String str, String str2) {
        String replace = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/playback-url".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", str).replace("{channel_id}", str2);
        return HttpApig.ops.requestByParam(replace, baseRequestParam, new TypeToken<CloudPlayUrlBean>() {
        }.getType());
    }

    public Observable<ResponseData<VerificationCodeListBean>> getVerificationCodes(QRCodeListBean qRCodeListBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("qr_codes", qRCodeListBean.getQrCodes());
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        String replace = "/v1/{user_id}/users/verification-codes".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<VerificationCodeListBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> reinviteUser(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestByParam("/v2/eums/reinvite_user", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setMotionDetection(MotionDetectionBean motionDetectionBean, String str, String str2) {
        String replace = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-set".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", str).replace("{channel_id}", str2);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("enable", motionDetectionBean.getEnable());
        linkedHashMap.put("sensibility", motionDetectionBean.getSensibility());
        linkedHashMap.put("smd", motionDetectionBean.getSmd());
        linkedHashMap.put("motion_track", motionDetectionBean.getMotionRrack());
        linkedHashMap.put("region", motionDetectionBean.getRegion());
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        return HttpApig.ops.requestWithTypeParam(replace, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> batchDeleteTargets(String str, BaseRequestParam baseRequestParam) {
        return HttpApig.ops.requestWithParam("/v1/{user_id}/target/batch-delete".replace("{user_id}", str), baseRequestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<RecordDatesBean>> getRecordDates(BaseRequestParam baseRequestParam) {
        String replace = "/v1/external/{user_id}/cloud-storage/record-dates".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(replace, baseRequestParam, new TypeToken<RecordDatesBean>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> requestVerificationCode(BaseRequestParam baseRequestParam) {
        // Uses the public header because the user requesting a verification code is not yet signed
        // in.
        HashMap<String, Object> headerMap = HeaderUtil.getPublicHeader();
        return HttpOld.OPS.requestWithAuth("/v1/users/verification-code", headerMap, baseRequestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> rebootDevice(String str, int i) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("method", "dev_reboot");
        // The channel number is used both in the reboot parameters and as the channel path
        // segment, so the two always agree.
        linkedHashMap.put("param", new Gson().toJsonTree(new RebootBean(0, i)));
        baseRequestParam.putAll(linkedHashMap);
        // This request carries the raw token header instead of the default auth header used by
        // most calls here.
        baseRequestParam.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));
        String replace = "/v1/udms/send_cmd/{device_id}/{channel_id}".replace("{device_id}", str).replace("{channel_id}", String.valueOf(i));
        return HttpOld.OPS.requestByParam(replace, baseRequestParam, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updateAlarmConfig(AlarmConfig alarmConfig, boolean z) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (AppUtils.isEnterpriseAccount()) {
            linkedHashMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // With no alarm params there is nothing to edit, so no request is sent and a failure
        // response with code 4000 and error code IVM.90000010 is returned at once.
        if (alarmConfig.getAlarmParamListBean() == null || ArrayUtil.isEmpty(alarmConfig.getAlarmParamListBean().getAlarmParams())) {
            ResponseData<Object> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.90000010");
            return Observable.just(responseData);
        }
        // Only the first alarm param is read and rewritten; any further entries are not sent.
        AlarmParam alarmParam = alarmConfig.getAlarmParamListBean().getAlarmParams().get(0);
        linkedHashMap.put("template_name", "POST_SDC_ALARM_PAAS_ALARM_PARA");
        linkedHashMap.put("channel_id", String.valueOf(alarmConfig.getChannelId()));
        ArrayList arrayList = new ArrayList();
        arrayList.add(buildKeyValueMap("name", alarmParam.getSourceParam().getName()));
        arrayList.add(buildKeyValueMap("app_name", alarmParam.getSourceParam().getAppName()));
        List<ActionBean> actionList = ArrayUtil.safeList(alarmParam.getAction());
        ActionBean actionBean = new ActionBean(z ? "audios" : "twinkle");
        // The lookup relies on ActionBean equality to find an existing action of the same kind,
        // audios when z is true and twinkle otherwise, so at most one action of that kind is
        // edited.
        int indexOf = actionList.indexOf(actionBean);
        // Three outcomes: no such action and switch OPEN adds one; an existing action with switch
        // OPEN has its values rewritten; an existing action with any other switch value is
        // removed. A missing action with the switch closed leaves the list as it was.
        if (indexOf == -1) {
            if (alarmConfig.getAlarmSwitch().equalsIgnoreCase("OPEN")) {
                // For twinkle the param name is the frequency lowered with Locale.ROOT, so the
                // result does not depend on the device language.
                ParamBean paramBean = z ? new ParamBean("audios") : new ParamBean(alarmConfig.getFileNameOrFrequency().toLowerCase(Locale.ROOT));
                if (z) {
                    paramBean.addParamValue("audios", alarmConfig.getFileNameOrFrequency());
                    paramBean.addParamValue("audiocount", String.valueOf(alarmConfig.getCountOrTime()));
                } else {
                    paramBean.addParamValue("time", String.valueOf(alarmConfig.getCountOrTime()));
                }
                ActionBean actionBean2 = new ActionBean(z ? "audios" : "twinkle");
                actionBean2.setParam(paramBean);
                actionList.add(actionBean2);
            } else {
                Timber.a("has been closed");
            }
        } else if (alarmConfig.getAlarmSwitch().equalsIgnoreCase("OPEN")) {
            ActionBean actionBean3 = actionList.get(indexOf);
            if (z) {
                actionBean3.getParam().modifyParamValue("audios", alarmConfig.getFileNameOrFrequency());
                actionBean3.getParam().modifyParamValue("audiocount", String.valueOf(alarmConfig.getCountOrTime()));
            } else {
                actionBean3.getParam().setName(alarmConfig.getFileNameOrFrequency().toLowerCase(Locale.ROOT));
                actionBean3.getParam().modifyParamValue("time", String.valueOf(alarmConfig.getCountOrTime()));
            }
        } else {
            actionList.remove(indexOf);
        }
        // The whole action list, including actions of the other kind, is sent back as one JSON
        // string value, so untouched actions are kept on the device.
        arrayList.add(buildKeyValueMap("alarm_param_action", new Gson().toJson(actionList)));
        // Index is always sent as 1, matching the use of only the first alarm param.
        arrayList.add(buildKeyValueMap("index", "1"));
        linkedHashMap.put("template_params", arrayList);
        baseRequestParam.putAll(linkedHashMap);
        String replace = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", alarmConfig.getDeviceId());
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteClients(String str) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // A single client id is wrapped in an array because the endpoint is a batch delete taking
        // a list.
        String[] strArr = {str};
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("client_ids", strArr);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        String replace = "/v1/users/{user_id}/clients/batch-delete".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestByParam(replace, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<ProtocolBean>> getProtocols2() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Fixed filter: only released protocols for the cloud storage app are requested.
        linkedHashMap.put("app_type", "CLOUD_STORAGE");
        linkedHashMap.put("release_status", "RELEASEED");
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getPublicHeader());
        String str = "/v1/operation/protocols";
        return HttpApig.ops.requestByParam(str, baseRequestParam, new TypeToken<ProtocolBean>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListResult>> getChannelListCached(Map<String, Object> map, boolean z) {
        // The first call creates a ReplaySubject and starts loading into it; every later call gets
        // that same subject and replays whatever it has emitted, so later map and flag arguments
        // are ignored until channelListSubject is set back to null.
        Observable<ResponseData<ChannelListResult>> observable = this.channelListSubject;
        if (observable == null) {
            // The enterprise in effect when the cache is built is recorded in channelRequestKey so
            // it can be compared with the current enterprise to tell whether the cached list still
            // applies.
            this.channelRequestKey = LocalStore.INSTANCE.getString("current_enterprirse");
            String databaseName = AppDatabase.getDatabaseName();
            ReplaySubject<ResponseData<ChannelListResult>> create = ReplaySubject.create();
            this.channelListSubject = create;
            // The observable is taken before the load starts so a caller subscribing right after
            // this returns still sees every emission, because a ReplaySubject replays all of them.
            Observable<ResponseData<ChannelListResult>> result = create.asObservable();
            loadChannelList(map, z, this.channelListSubject, true, databaseName);
            return result;
        }
        return observable.asObservable();
    }

    public Observable<ResponseData<Object>> sendRemoteReboot(String str, String str2) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeader());
        Map<String, Object> build = baseRequestParam.build();
        if (AppUtils.isEnterpriseUser()) {
            build.put("enterprise_id", AppUtils.getEnterpriseId());
        }
        build.put("template_name", "PUT_SDC_REMOTE_REBOOT");
        build.put("channel_id", str2);
        // An empty parameter list is still sent, since the reboot template takes no values but the
        // field is expected in the body.
        build.put("template_params", new ArrayList());
        String replace = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", str);
        // The response type is given as Object.class rather than a TypeToken, so the data is left
        // untyped.
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, Object.class);
    }
}
