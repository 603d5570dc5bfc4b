package com.huawei.holosens.data.network.api;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.model.other.TimeZone;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelOfRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.dratelor.jvplay.Jni;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * Process-wide singleton holding shared request state. The fields are public and mutable, so every
 * caller sees and changes the same values.
 */
public enum Api {

    Imp;

    public String channelRequestKey;
    public String enterpriseId;
    public ReplaySubject<ResponseData<DeviceListBean>> deviceListSubject;
    public boolean loading = false;


    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(String alarmId, String deviceCode, String channelCode) {
        return cancelLiftAlarm(alarmId, deviceCode, channelCode).map(new Func1<ResponseData<CancelAlarmResp>, ResponseData<CancelAlarmResp>>() {
            @Override
            public ResponseData<CancelAlarmResp> call(ResponseData<CancelAlarmResp> cancelResp) {
                // A failed transport or service response is passed through untouched. Only
                // successful responses are inspected for per-alarm failures.
                if (cancelResp.isFailed()) {
                    return cancelResp;
                }

                // A successful call can still report alarms that failed to cancel. A nonzero
                // failed count with an error code turns this into either success or a specific
                // error.
                if (cancelResp.isDataNotNull() && cancelResp.getData().getFailedNum() != 0) {
                    String errorCode = cancelResp.getData().getErrorCode();
                    if (!TextUtils.isEmpty(errorCode)) {
                        // This particular error code is treated as a success, so the response code
                        // is forced to 1000, the value the other methods here check as success.
                        if (ErrorUtil.INSTANCE.isErrorCode20050003(errorCode)) {
                            cancelResp.setCode(1000);
                        } else {
                            cancelResp.setErrorCode(errorCode);
                        }
                    }
                }
                return cancelResp;
            }
        });
    }

    public void syncTimeZone() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        String apiPath = "/v1/{user_id}/time-zone";
        apiPath = apiPath.replace("{user_id}", AppUtils.getUserId());

        HttpApig.ops.requestByParam(apiPath, requestParam, new TypeToken<TimeZone>() {
        }.getType())
                .subscribe(new Action1<ResponseData<TimeZone>>() {
                    @Override
                    public void call(ResponseData<TimeZone> timeZoneResponseData) {
                        // A null or unsuccessful reply falls back to UTC+08, so the player always
                        // gets some time zone. Without it, playback timestamps would have no zone
                        // set.
                        if (timeZoneResponseData == null || !timeZoneResponseData.isSuccess()) {
                            // 默认为东8区时间
                            Jni.holosensPlayerSetParam(0, 0, "{\"time_zone\":\"UTC+08\"}");
                        } else {
                            TimeZone timeZone = timeZoneResponseData.getData();
                            // Locale.ROOT keeps the formatting locale-neutral. The zone string is
                            // inserted as it stands, so for example "UTC+05" becomes
                            // {"time_zone":"UTC+05"}.
                            String param = String.format(Locale.ROOT, "{\"time_zone\":\"%s\"}", timeZone.getTime_zone());
                            Jni.holosensPlayerSetParam(0, 0, param);
                        }
                    }
                });


    }

    /**
     * 分享：接收自己视频分享的用户
     */
    public Observable<ResponseData<ShareReceiverListBean>> getShareReceivers(int offset, int limit, boolean recent) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The map returned by build() is filled in afterwards, so put calls on it only reach the
        // request if build() hands back the request's own map rather than a copy.
        Map<String, Object> map = request.build(); // 此类请求token在header中
        map.put("offset", offset);
        map.put("limit", limit);
        map.put("recent", recent);
        String path = "/v1/{user_id}/shares/own-users-shares";
       path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(path, request, new TypeToken<ShareReceiverListBean>() {
        }.getType());
    }

    /**
     * 查询组织及设备
     */
    public Observable<ResponseData<DevOrgQuery>> queryDeviceAndOrg(BaseRequestParam requestParam) {
        return HttpOld.OPS.requestWithType("/v2/eudms/devices/query_device_and_org", requestParam,
                new TypeToken<DevOrgQuery>() {
                }.getType());
    }

    /**
     * 获取用户设备列表
     */
    public Observable<ResponseData<List<DevBean>>> getUserDeviceList(BaseRequestParam requestParam) {
        return HttpOld.OPS.requestWithType("/v2/eudms/devices/get_user_device_list", requestParam,
                new TypeToken<List<DevBean>>() {
                }.getType());
    }


    /**
     * Produces a shallow copy: the data object is shared with the original, and only the code is
     * copied, not the other response fields.
     */
    public final ResponseData<ChannelListResult> copyChannelPage(ResponseData<ChannelListResult> channelPage) {
        ResponseData<ChannelListResult> newPage = new ResponseData<>();
        newPage.setData(channelPage.getData());
        newPage.setCode(channelPage.getCode());
        return newPage;
    }

    /**
     * 获取应用最新版本信息
     */
    public Observable<ResponseData<AppVersionBean>> getAppLastVersion() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // The app_key differs between the official build and the enterprise build, so each build
        // asks for its own latest version.
        if (AppUtils.isOfficialBuild()) {
            params.put("app_key", "android");
        } else {
            params.put("app_key", "android-enterprise");
        }
        requestParam.putAll(params);
        // The token header is attached only when logged in. This endpoint is still called without
        // a token.
        if (AppUtils.isLoggedIn()) {
            requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        }
        return HttpOld.OPS.requestWithAuth("/v1/ums/app_last_version", requestParam.buildHeader(), requestParam.build(),
                new TypeToken<AppVersionBean>() {
                }.getType());
    }

    /**
     * 分享：自己视频分享通道的分享
     */
    public Observable<ResponseData<ShareChannelListBean>> getOwnChannelShares(int offset, int limit) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> map = request.build();
        map.put("offset", offset);
        map.put("limit", limit);
        String path = "/v1/{user_id}/shares/own-channels-shares";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(path, request, new TypeToken<ShareChannelListBean>() {
        }.getType());
    }

    /**
     * 查询设备所属组织信息
     */
    public Observable<ResponseData<DevOrgInfoResp>> getDeviceOrgs(String[] deviceCodeList) {
        String path = "/v1/{user_id}/devices/device-orgs";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        params.put("device_ids", deviceCodeList);
        baseRequestParam.putAll(params);
        return HttpNorth.ops.requestByParam(path, baseRequestParam, new TypeToken<DevOrgInfoResp>() {
        }.getType());
    }

    /**
     * 发现列表：获取视频列表
     */
    public Observable<ResponseData<VideoListBean>> getDiscoverVideos(String type, Integer offset, Integer limit) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("release_status", "RELEASEED");
        requestParam.putAll(params);
        return HttpApig.ops.requestByParam("/v1/discover/videos", requestParam, new TypeToken<VideoListBean>() {
        }.getType());
    }


    /**
     * True only for a non-empty id that differs from the current database name. An empty or null
     * id never counts as another user.
     */
    public final boolean isOtherUser(String currentUserId) {
        return !TextUtils.isEmpty(currentUserId) && !currentUserId.equals(AppDatabase.getDatabaseName());
    }


    /**
     * 获取验证码
     */
    public Observable<ResponseData<CaptchaCodeBean>> getCaptchaCode() {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The headers map is passed to putAllHeader before Client-Type is added. Whether the late
        // addition is sent depends on putAllHeader keeping a reference to this map rather than
        // copying it.
        HashMap<String, Object> headers = HeaderUtil.getAuthHeaders();
        requestParam.putAllHeader(headers);
        // header 中添加 Client-Type
        headers.put("Client-Type", "APP_ENTERPRISE");
        String apiUrl;
        String userName = LocalStore.INSTANCE.getString("user_name");
        // The account name is appended to the query string exactly as stored, with no encoding
        // applied.
        apiUrl = "/v1/users/captcha-code?account=" + userName;
        return HttpApig.ops.requestByParam(apiUrl, requestParam, new TypeToken<CaptchaCodeBean>() {
        }.getType());
    }

    /**
     * 分享：他人的视频分享通道的用户
     */
    public Observable<ResponseData<ShareSenderListBean>> getOthersUserShares(int offset, int limit) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> map = request.build(); // 此类请求token在header中
        map.put("offset", offset);
        map.put("limit", limit);
        String path = "/v1/{user_id}/shares/others-users-shares";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(path, request, new TypeToken<ShareSenderListBean>() {
        }.getType());
    }

    public Observable<ResponseData<Errors>> getErrorCodes(String errorCode) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("error_code", errorCode);
        requestParam.putAll(param);

        return HttpApig.ops.requestByParam("/v1/operation/error-codes", requestParam, new TypeToken<Errors>() {
        }.getType());
    }


    public Observable<ResponseData<Object>> setPerimeterAlarmParams(String deviceCode, String channelCode, List<Map<String, Object>> areaList, List<Map<String, Object>> alarmParam) {
        // A null area list means only the alarm parameters are posted. Otherwise the existing
        // areas are deleted first, and the parameters are posted only if that deletion succeeds.
        if (areaList == null) {
            return postSdcCommand(deviceCode, channelCode, "POST_SDC_PERIMETRE_COMMON_ALARM_PARA", alarmParam);
        } else {
            return this.postSdcCommand(deviceCode, channelCode, "DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS", areaList)
                    .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Object>>>() {
                        @Override
                        public Observable<ResponseData<Object>> call(ResponseData<Object> objectResponseData) {
                            if (objectResponseData.isSuccess()) {
                                return postSdcCommand(deviceCode, channelCode, "POST_SDC_PERIMETRE_COMMON_ALARM_PARA", alarmParam);
                            } else {
                                // A failed delete ends the chain and emits the delete response, so
                                // the parameter post is skipped.
                                return Observable.just(objectResponseData);
                            }
                        }
                    });
        }
    }

    /**
     * 检查验证码
     */
    public Observable<ResponseData<CheckVerificationCodeBean>> checkVerificationCode(String name, String code, int
            msgType) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("account", name);
        params.put("verification_code", code);
        params.put("msg_type", msgType);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getGuestHeaders());
        return HttpOld.OPS.requestWithType("/v1/users/verification", requestParam,
                new TypeToken<CheckVerificationCodeBean>() {
                }.getType());
    }


    public Observable<ResponseData<ChannelListResult>> getChannelList(Map<String, Object> params, boolean
            needCache) {
        // The enterprise key is recorded before loading starts, so the loader can compare it with
        // the current enterprise and tell whether a response still belongs to the active
        // selection.
        channelRequestKey = LocalStore.INSTANCE.getString("current_enterprirse");
        // A ReplaySubject replays every emitted page to late subscribers, so a caller that
        // subscribes after loadChannelList has already pushed results still receives them.
        final ReplaySubject<ResponseData<ChannelListResult>> resultSubject = ReplaySubject.create();
        loadChannelList(params, needCache, resultSubject, false, null);
        return resultSubject.asObservable();
    }


    /**
     * 下载指定告警的图片到本地文件
     */
    public Observable<Boolean> downloadAlarmPictures(String alarmId, String filePath) {
        BaseRequestParam requestParam = new BaseRequestParam();
        HashMap<String, Object> headers = HeaderUtil.getFullHeaders();
        requestParam.putAllHeader(headers);
        String apiPath = "/v1/{user_id}/alarms/{data_id}/pictures";
        // The data id takes the form alarm_<id>; for example, alarmId "42" becomes "alarm_42".
        apiPath = apiPath.replace("{data_id}", String.format("alarm_%s", alarmId)).replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // The body is fetched on the io scheduler, but the flatMap runs after observeOn, so the
        // file write happens on the main thread.
        return HttpApig.ops.fetchBody(apiPath, headers)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ResponseBody body) {


                        // filePath must contain a separator. Without one, lastIndexOf returns -1
                        // and substring throws, which onErrorReturn turns into false.
                        FileUtil.ensureDirExists(filePath.substring(0, filePath.lastIndexOf(File.separator)));
                        File file = new File(filePath);
                        // A path rejected by isSafePath yields false without writing anything. The
                        // directory may already have been created by the previous step.
                        if (!FileUtil.isSafePath(file)) {
                            return Observable.just(false);
                        }
                        try (OutputStream out = new FileOutputStream(file)) {
                            // The bytes are passed through byteWriteEncode before being written,
                            // so the file holds the encoded form rather than the raw response
                            // body.
                            out.write(Api.byteWriteEncode(Api.this, body.bytes()));
                            return Observable.just(true);
                        } catch (IOException e) {
                            Timber.d(e);
                        }
                        return Observable.just(false);
                    }
                }).onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        //删除无效文件
                        FileUtil.deleteRecursivelyByPath(filePath);
                        return false;
                    }
                });
    }


    public Observable<ResponseData<Object>> postSdcCommand(String devCode, String
            channelCode, @NonNull String commandCode, List<Map<String, Object>> bodyFields) {
        RequestParamWithUrl param = buildTemplateRequest(devCode, channelCode, commandCode,
                bodyFields);
        return HttpApig.ops.requestWithParam(param.getUrl(), param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> setScreenRotation(String devCode, String
            channelCode, String rotationType) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("rotation_angle", rotationType);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String apiUrl = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/screen_rotation";
        String userId = LocalStore.INSTANCE.getString("user_id");
        // The placeholders are replaced with raw values. A null devCode or channelCode would make
        // replace throw.
        apiUrl = apiUrl.replace("{user_id}", userId).replace("{device_id}", devCode).replace("{channel_id}", channelCode);


        // The response is parsed as RotationAngleBean, even though the declared return type is
        // ResponseData<Bean>.
        return HttpApig.ops.requestWithParam(apiUrl, requestParam, new TypeToken<RotationAngleBean>() {
        }.getType());
    }

    public Observable<ResponseData<VideoPlayResultBean>> getRecordPlan(String deviceCode, String
            channelCode) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();

        // Channels are added to the map returned by build(), and headers are added afterwards.
        Map<String, Object> paramsMap = baseRequestParam.build();

        ChannelOfRecordPlan channel = new ChannelOfRecordPlan(deviceCode, channelCode);
        List<ChannelOfRecordPlan> list = new ArrayList<>();
        list.add(channel);
        paramsMap.put("channels", list);

        baseRequestParam.putAllHeader(HeaderUtil.getTokenOnlyHeaders());

        String apiUrl = "/v1/internal/eudms/{enterprise_id}/devices/channels/record-plan";

        String enterprisePath = LocalStore.INSTANCE.getString("current_enterprirse");

        apiUrl = apiUrl.replace("{enterprise_id}", enterprisePath);

        return HttpOld.OPS.requestWithType(apiUrl, baseRequestParam, new TypeToken<VideoPlayResultBean>() {
        }.getType());
    }


    /**
     * 查询告警推送开关现状
     */
    public Observable<ResponseData<AlarmSwitch>> getAlarmNotice(String path) {
        // path must have the form "<deviceId>/<channelId>". With fewer than two segments, split[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] split = path.split("/");
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> map = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        if (AppUtils.isOfficialBuild()) {
            // The official build sends the enterprise_id value "-1" as a header. The enterprise
            // build sends no enterprise id here.
            map.put("enterprise_id", "-1");
        }
        request.putAllHeader(map);
        String apiPath = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice";
        apiPath = apiPath.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", split[0]).replace("{channel_id}", split[1]);
        return HttpApig.ops.requestByParam(apiPath, request, new TypeToken<AlarmSwitch>() {
        }.getType());
    }


    public Observable<ResponseData<GetStreamDetailResp>> getStreamDetail(BaseRequestParam
                                                                                 requestParam, String deviceId, String channelId) {
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/stream-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<GetStreamDetailResp>() {
        }.getType());
    }


    public Observable<ResponseData<OrganizationPath>> getDeviceOrgPath(String deviceId) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = new HashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        request.putAll(map);
        String path = "/v1/{user_id}/devices/{device_id}/device-orgs";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
        return HttpNorth.ops.requestAutoDelete(path, request, new TypeToken<OrganizationPath>() {
        }.getType());
    }


    public void updateDeliverRecords(CloudVoiceFile cloudVoiceFile, ResponseData<DeliverRecordListBean> deliverResp, ReplaySubject<ResponseData<DeliverRecordListBean>> subject) {
        int deliverState = 0;
        // An empty record list removes the local voice file entry, then still emits the response.
        if (deliverResp.getData().getDeliverRecords().size() == 0) {
            AppDatabase.getInstance().cloudVoiceFileDao().deleteByFileId(cloudVoiceFile.getFileId());
            subject.onNext(deliverResp);
            return;
        }
        for (DeliverRecordBean record : deliverResp.getData().getDeliverRecords()) {
            // Calls equals on the state value, so a record with a null distribution state throws
            // here.
            if (record.getDistributionState().equals("DELIVERING")) {
                deliverState++;
            }
        }

        // -1 marks "nothing in progress"; otherwise the value is the number of records still
        // delivering. For example, 3 DELIVERING records out of 5 gives 3.
        cloudVoiceFile.setTransferCount(deliverState == 0 ? -1 : deliverState);
        AppDatabase.getInstance().cloudVoiceFileDao().update(cloudVoiceFile);
        subject.onNext(deliverResp);
    }

    /**
     * 采集日志
     */
    public Observable<ResponseData<Object>> collectDeviceLog(String devCode, String channelCode,
                                                             String collectId) {
        Map<String, Object> params = new LinkedHashMap<>();
        // The enterprise id is included only when user_type is 1.
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        List<String> channels = new ArrayList<>();
        channels.add(channelCode);
        params.put("channels", channels);
        params.put("collect_id", collectId);
        // The time window comes from values stored earlier in LocalStore, not from the arguments.
        params.put("start_time", LocalStore.INSTANCE.getString("collect_device_log_start_time"));
        params.put("end_time", LocalStore.INSTANCE.getString("collect_device_log_end_time"));
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/devices/{device_id}/log-collections";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", devCode);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<Object>() {
        }.getType());
    }


    /**
     * 分享：他人视频分享详情
     */
    public Observable<ResponseData<ChannelShareDetailBean>> getChannelShareDetail(String deviceId, String
            channelId) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = request.build(); // 此类请求token在header中
        map.put("device_id", deviceId);
        map.put("channel_id", channelId);
        String path = "/v1/{user_id}/shares/channels-detail";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(path, request, new TypeToken<ChannelShareDetailBean>() {
        }.getType());
    }


    /**
     * 获取目标列表
     */
    public Observable<ResponseData<Targets>> getTargets(String userId, BaseRequestParam requestParam) {
        String url = "/v1/{user_id}/targets".replace("{user_id}", userId);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<Targets>() {
        }.getType());
    }

    /**
     * 查询所有设备
     */
    public Observable<ResponseData<AllDeviceBean>> getAllDevices(BaseRequestParam requestParam) {
        return HttpOld.OPS.requestWithType("/v1/udms/get_all_devices", requestParam,
                new TypeToken<AllDeviceBean>() {
                }.getType());
    }


    /**
     * 分享：搜索账号
     */
    public Observable<ResponseData<SearchAccountResultBean>> searchShareAccount(String userName) {
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = request.build();
        map.put("search_name", userName);
        String path = "/v1/{user_id}/shares/shared-account";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(path, request, new TypeToken<SearchAccountResultBean>() {
        }.getType());
    }

    public final ResponseData<ChannelListResult> mergeChannelPages(ResponseData<ChannelListResult>
                                                                      channelPage, ResponseData<ChannelListResult> morePage) {
        // Whichever page failed is returned unchanged, so the caller gets that page's error code
        // instead of a partial merge.
        if (channelPage.getCode() != 1000 || channelPage.getData() == null) {
            Timber.h("get a failure when request two page channel, loading interrupted.");
            return channelPage;
        }
        if (morePage.getCode() != 1000 || morePage.getData() == null) {
            Timber.h("get a failure when request two page channel, loading interrupted.");
            return morePage;
        }

        ChannelListResult result = new ChannelListResult();
        ArrayList<Channel> channelList = new ArrayList<>();
        channelList.addAll(channelPage.getData().getChannels());
        channelList.addAll(morePage.getData().getChannels());
        result.setChannels(channelList);
        // The total is taken from the later page, treating it as the most recent count. The
        // channels are concatenated in page order, first page then second.
        result.setTotal(morePage.getData().getTotal());

        ResponseData<ChannelListResult> pageAllChannelAllBean = new ResponseData<>();
        // The merged result is marked 1000 explicitly, since both input pages passed the 1000
        // check above.
        pageAllChannelAllBean.setCode(1000);
        pageAllChannelAllBean.setData(result);
        return pageAllChannelAllBean;
    }

    /**
     * 获取设备下具备算法能力的通道
     */
    public Observable<ResponseData<ChannelListResult>> getDeviceChannels(String deviceId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        String path = "/v1/{user_id}/devices/channels";
        // Only the enterprise build scopes by enterprise and sets device_org_id to "0".
        if (!AppUtils.isOfficialBuild()) {//企业用户
            paramsMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            paramsMap.put("device_org_id", "0");
        }
        // A single request with limit 1000 and offset 0, so any channels beyond the first 1000 are
        // not returned.
        paramsMap.put("limit", 1000);
        paramsMap.put("offset", 0);
        paramsMap.put("algorithm_ability", "ALGORITHM");
        paramsMap.put("device_id", deviceId);
        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.requestByParam(path, baseRequestParam, new TypeToken<ChannelListResult>() {
        }.getType());
    }

    /**
     * 获取目标数量
     */
    public Observable<ResponseData<TargetCount>> getTargetCount(String userId, BaseRequestParam requestParam) {
        String url = "/v1/{user_id}/targets/count".replace("{user_id}", userId);
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<TargetCount>() {
        }.getType());
    }

    /**
     * 查询录像列表
     */
    public Observable<ResponseData<CloudRecordList>> getCsgRecordList(BaseRequestParam requestParam) {
        return HttpOld.OPS.requestWithType("/v2/eudms/devices/query_csg_record_list", requestParam, new TypeToken<CloudRecordList>() {
        }.getType());
    }

}
