package com.huawei.holosens.data.network.api;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.ChatDao;
import com.huawei.holosens.data.local.db.dao.MessageDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActions;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.CloudJvmpBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.PhoneInfoCheck;
import com.huawei.holosens.utils.SqlUtil;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

/**
 * This enum has a single constant, Imp, which builds and sends the app's requests. The public
 * fields below are shared mutable state, held on that one instance.
 */
public enum Api {
    Imp;

    private static final String MNS_MODIFY_USER_INFO = "/v2/eums/modify_user_info";
    private static final String MNS_INPUT_USER_INFO = "/v2/eums/input_user_info";
    /**
     * 新增合作伙伴
     */
    private static final String MNS_ADD_USER_ORG = "/v2/eums/add_user_org";
    /**
     * 修改合作伙伴
     */
    private static final String MNS_MODIFY_USER_ORG = "/v2/eums/modify_user_org";

    private static final String MNS_MOVE_USER_ORG = "/v2/eums/move_user_org";

    /**
     * 设备导入单个运维人员
     */
    private static final String MNS_ADD_SINGLE_OPERATOR = "/v2/eudms/devices/add_single_operator";
    private static final String MNS_GET_ENTERPRISE_LIST = "/v2/eums/get_enterprise_list_app";
    private static final String MNS_GET_ENTERPRISE_INVITE_INFO = "/v2/eums/get_invite_enterprise_info";
    private static final String MNS_GET_FAVORITE_LIST = "/v2/eudms/devices/get_favorite_list";
    private static final String MNS_ADD_FAVORITE = "/v2/eudms/devices/add_favorite";
    private static final String MNS_GET_GB28181_PLAYBACK = "/v2/eudms/devices/get_gb28181_recording_playback";
    private static final String MNS_ADD_GB28181_DEVICE = "/v2/eudms/devices/add_gb28181_device";
    private static final String MNS_GET_ENTERPRISE_INVITE_LIST = "/v2/eums/get_enterprise_invite_list";
    private static final String MNS_MOVE_DEVICES = "/v2/eudms/devices/move_devices";

    public static final String USER_ID = "user_id";
    public static final String BRACE_USER_ID = "{user_id}";
    public static final String BRACE_DEVICE_ID = "{device_id}";
    public static final String BRACE_CHANNEL_ID = "{channel_id}";
    public static final String BRACE_SHARE_ID = "{share_id}";
    public static final String BRACE_ID = "{id}";
    public static final String BRACE_ALARM_TYPE = "{alarm_type}";
    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;
    public String channelRequestKey;
    public String enterpriseId;
    public ReplaySubject<ResponseData<DeviceListBean>> deviceListSubject;
    public boolean loading = false;

    private Api() {
    }

    public Observable<ResponseData<Object>> getTargetGroups(String userId, BaseRequestParam param) {
        // The user id is put into the path as it is given. A null userId makes replace throw
        // NullPointerException. The same holds for the other id replacements in this class.
        String url = "/v1/{user_id}/target-groups".replace(BRACE_USER_ID, userId);
        return HttpApig.ops.post(url, param, new TypeToken<Object>(){}.getType());
    }

    /**
     * 保存通道列表到数据库，并统计在线通道数
     *
     * @param result           通道列表结果
     * @param replaceAll       是否先清空已有通道
     * @param includeAllStates 是否保留全部状态的通道
     * @param keepIndex        是否保留通道序号
     * @param source           来源
     */
    public final void saveChannels(ChannelListResult result, boolean replaceAll, boolean includeAllStates,
                                   boolean keepIndex, String source) {
        List<Channel> channels = result.getChannels();
        List<Channel> savedChannels = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int onlineCount = 0;
        // Each kept channel goes through the filter, numbering and id build below. The counters
        // and the result are set only after the loop, so the totals describe the saved list, not
        // the server list.
        for (int index = 0; index < channels.size(); index++) {
            // One builder is reused for every channel, so it is cleared first. Otherwise the
            // previous channel's "device/channel" id would be prefixed to this one.
            builder.delete(0, builder.length());
            Channel channel = channels.get(index);
            String channelState = channel.getChannelState();
            // 不保留全部状态时，只保留在线和离线的通道
            if (includeAllStates || "ONLINE".equalsIgnoreCase(channelState) || "OFFLINE".equalsIgnoreCase(channelState)) {
                // Only ONLINE channels add to onlineCount. With includeAllStates true, channels in
                // other states are saved but not counted as online.
                if ("ONLINE".equalsIgnoreCase(channelState)) {
                    onlineCount++;
                }
                // The stored index is the position in the server list, not in the filtered list.
                // For example, if the channel at index 1 is dropped, the next kept channel still
                // gets index 2. With keepIndex false every channel gets -1.
                if (keepIndex) {
                    channel.setChannelIndex(index);
                } else {
                    channel.setChannelIndex(-1);
                }
                // The combined id is parent device id, "/", channel id, for example "D1/3". A null
                // device or channel id is appended as the text "null".
                builder.append(channel.getParentDeviceId());
                builder.append("/");
                builder.append(channel.getChannelId());
                channel.setDeviceChannelId(builder.toString());
                savedChannels.add(channel);
            }
        }
        // Normalisation runs before any insert, so the database and the result both hold the
        // normalised channels.
        SqlUtil.normalizeChannels(savedChannels);
        ChannelDao channelDao = AppDatabase.getInstance().channelDao();
        // With replaceAll true, the delete, insert and message cleanup run in one transaction. A
        // reader then never sees an empty channel table between the delete and the insert, and a
        // failure rolls back all of it. With replaceAll false, rows are only inserted and old
        // channels stay.
        if (replaceAll) {
            AppDatabase.getInstance().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    channelDao.deleteAll();
                    channelDao.insertAll(savedChannels);
                    // 通道初始化完成后，同时清理系统告警消息和会话
                    if (AppDatabase.getInstance().settingsDao().getBoolean("channel_init_complete")) {
                        MessageDao messageDao = AppDatabase.getInstance().messageDao();
                        ChatDao chatDao = AppDatabase.getInstance().chatDao();
                        messageDao.deleteByAlarmTypes(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                        chatDao.clear();
                    }
                }
            });
        } else {
            channelDao.insertAll(savedChannels);
        }
        Timber.e("insert channel finish.");
        // The caller's result is overwritten with the filtered list, and the totals match it.
        // Total counts every saved channel; onlineTotal counts only the ONLINE ones. An empty
        // server list gives total 0 and online 0, and with replaceAll it also empties the table.
        result.setChannels(savedChannels);
        result.setOnlineTotal(onlineCount);
        result.setTotal(savedChannels.size());
    }

    public void uploadEventTrackTime() {
        uploadEventTracks().subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                // The upload time is stored only on a successful response. A failure leaves the
                // previous time. No error handler is passed to subscribe.
                if (data.isSuccess()) {
                    LocalStore.INSTANCE.setString("event_track_upload_time", DateUtil.getCurrentTime());
                }
            }
        });
    }

    /**
     * 查询企业列表
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<EnterpriseBean>> getEnterpriseList(BaseRequestParam requestParam) {
        return HttpOld.OPS.postMap(MNS_GET_ENTERPRISE_LIST, requestParam.buildHeader(), requestParam.build(),
                new TypeToken<EnterpriseBean>() {
                }.getType());
    }

    /**
     * 添加设备收藏
     *
     * @param deviceId  设备 id
     * @param channelId 通道 id
     * @return rx.Observable<ResponseData<Object>>
     */
    public Observable<ResponseData<Object>> addFavorite(String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        // The enterprise id is read from LocalStore when the request is built, so it follows the
        // currently stored enterprise.
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getEnterpriseHeader());

        return HttpOld.OPS.post(MNS_ADD_FAVORITE, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    public Observable<ResponseData<LoginBean>> forgetPassword(BaseRequestParam body) {
        HashMap<String, Object> headers = HeaderUtil.getGuestHeader();
        return HttpOld.OPS.postMap("/v1/users/forget-pwd", headers, body.build(),
                new TypeToken<LoginBean>() {
                }.getType());
    }


    /**
     * 查询邀请企业信息
     *
     * @param requestParam
     * @return 企业信息
     */
    public Observable<ResponseData<EnterpriseInfo>> getInviteEnterpriseInfo(BaseRequestParam requestParam) {
        return HttpOld.OPS.post(MNS_GET_ENTERPRISE_INVITE_INFO, requestParam,
                new TypeToken<EnterpriseInfo>() {
                }.getType());
    }

    /**
     * 合作伙伴表中修改合作伙伴
     *
     * @param body 参数body
     * @return
     */
    public Observable<ResponseData<Object>> modifyUserOrg(BaseRequestParam body) {
        return HttpOld.OPS.post(MNS_MODIFY_USER_ORG, body,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 修改用户信息
     *
     * @param body 参数body
     * @return
     */
    public Observable<ResponseData<Object>> modifyUserInfo(BaseRequestParam body) {
        return HttpOld.OPS.post(MNS_MODIFY_USER_INFO, body,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 获取设备收藏列表
     *
     * @return rx.Observable<ResponseData<FavoriteListBean>>
     */
    public Observable<ResponseData<FavoriteListBean>> getFavoriteList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getEnterpriseHeader());
        // The enterprise id is put into the map returned by build(), after the header is set. This
        // relies on build() returning the map that is sent.
        requestParam.build().put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        // The raw response is rebuilt into a new ResponseData. Only data, code, errorCode and
        // requestUrl are copied across. The flatMap also writes the channels to local storage as a
        // side effect of each subscription.
        return HttpOld.OPS.post(MNS_GET_FAVORITE_LIST, requestParam,
                new TypeToken<FavoriteListBean>() {
                }.getType()).flatMap(resp -> {
            ResponseData<FavoriteListBean> responseData = new ResponseData<>();
            FavoriteListBean data = (FavoriteListBean) resp.getData();
            responseData.setData(data);
            responseData.setCode(resp.getCode());
            responseData.setErrorCode(resp.getErrorCode());
            responseData.setRequestUrl(resp.getRequestUrl());
            // With no data or no channel items, nothing is stored, and the old favourite ids and
            // channel rows stay.
            if (data != null && data.getChannelItems() != null) {
                ArrayList<Channel> channelList = new ArrayList<>();
                StringBuilder favoriteChannelStatusStr = new StringBuilder();
                for (FavoriteChannelItem channelItem : data.getChannelItems()) {
                    Channel channel = BeanTransformUtil.toChannel(channelItem);
                    // The ids are joined with commas, and the trailing comma is removed below. For
                    // example, "D1/1,D2/3". An empty item list stores an empty string.
                    favoriteChannelStatusStr.append(channel.getDeviceChannelId()).append(",");
                    channelList.add(channel);
                }
                if (favoriteChannelStatusStr.length() > 0) {
                    favoriteChannelStatusStr.deleteCharAt(favoriteChannelStatusStr.length() - 1);
                }

                LocalStore.INSTANCE.putString("favorite_channel_ids", favoriteChannelStatusStr.toString());
                SqlUtil.normalizeChannels(channelList);
                // The favourite channels are inserted without deleting the existing rows, so
                // channels not in this list stay in the table.
                AppDatabase.getInstance().channelDao().insertAll(channelList);
            }
            return Observable.just(responseData);
        });
    }

    /// 通知流程实例化一键拨打告警
    public Observable<ResponseData<Object>> reportOneTouchCall(String id, String state, String operateTime, int callDuration) {

        BaseRequestParam requestParam = new BaseRequestParam();

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("msg_id", id);
        body.put("conversation_state", state);
        body.put("operate_time", operateTime);
        body.put("call_duration", callDuration);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getAlarmHeader());

        // The user id comes from LocalStore at call time, so the URL uses whichever user is stored
        // when the request is built.
        String reportOneTouchUrl = "/v1/{user_id}/alarms/one-touch-call".replace(BRACE_USER_ID, LocalStore.INSTANCE.getString(USER_ID));

        // The flatMap only re-emits the same result unchanged.
        return HttpApig.ops.postRaw(reportOneTouchUrl, requestParam).flatMap(new Func1<ResponseData<Object>, Observable<? extends ResponseData<Object>>>() {
            @Override
            public Observable<? extends ResponseData<Object>> call(ResponseData<Object> result) {
                return Observable.just(result);
            }
        });
    }

    /**
     * 添加 GB28181 设备
     *
     * @param deviceName  设备名称
     * @param deviceId    设备 id
     * @param userName    设备用户名，为空时不上传
     * @param password    设备密码
     * @param deviceOrgId 设备所属虚拟组织 id
     * @return rx.Observable<ResponseData<SIPInfoBean>>
     */
    public Observable<ResponseData<SIPInfoBean>> addGb28181Device(String deviceName, String deviceId, String userName,
                                                                  String password, String deviceOrgId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        body.put("enterprise_id", store.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("device_org_id", deviceOrgId);
        // The username is sent only when it is non-empty. The password and name are always put,
        // even when null.
        if (!TextUtils.isEmpty(userName)) {
            body.put("device_username", userName);
        }
        body.put("device_password", password);
        body.put("device_name", deviceName);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getTokenHeader(store.getString("token")));
        return HttpOld.OPS.post(MNS_ADD_GB28181_DEVICE, requestParam, new TypeToken<SIPInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AgreedAgreementVersion>> getConsents() {
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.get("/v1/users/consents", requestParam, new TypeToken<AgreedAgreementVersion>() {
        }.getType());
    }

    public Observable<ResponseData<List<LoginDeviceBean>>> getLoginClients(String userId) {
        BaseRequestParam requestParam = new BaseRequestParam();

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getUserHeader());

        String url = "/v1/users/{user_id}/login-clients".replace(BRACE_USER_ID, userId);
        return HttpOld.OPS.get(url, requestParam, new TypeToken<List<LoginDeviceBean>>() {
        }.getType());
    }

    public Observable<ResponseData<PowerInfoBean>> getSharePowers(String functionType) {

        BaseRequestParam requestParam = new BaseRequestParam();
        LocalStore store = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.getTokenHeader(store.getString("token")));
        // As in getFavoriteList, the function type is written into the map from build() rather
        // than through putAll.
        requestParam.build().put("function_type", functionType);
        String url = "/v1/udms/{user_id}/shares/powers".replace(BRACE_USER_ID, store.getString(USER_ID));

        return HttpOld.OPS.get(url, requestParam, new TypeToken<PowerInfoBean>() {
        }.getType());
    }

    /**
     * 查询用户信息
     *
     * @param requestParam
     * @param userId
     * @return
     */
    public Observable<ResponseData<AccountInfoBean>> getUsers(BaseRequestParam requestParam, String userId) {

        String url = "/v1/users/{user_id}/users".replace(BRACE_USER_ID, userId);

        return HttpOld.OPS.get(url, requestParam,
                new TypeToken<AccountInfoBean>() {
                }.getType());
    }

    /**
     * 查询灯光设备开关列表
     *
     * @param deviceId  设备id
     * @param channelId 通道id
     * @return rx.Observable<ResponseData<LightSwitchListBean>>
     */
    public Observable<ResponseData<LightSwitchListBean>> getLightSwitch(String deviceId, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getUserHeader());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace(BRACE_DEVICE_ID, deviceId).replace(BRACE_CHANNEL_ID, channelId) + "?switch_type=LIGHT";

        return HttpApig.ops.get(url, requestParam, new TypeToken<LightSwitchListBean>() {
        }.getType());
    }

    /**
     * 合作伙伴表中添加合作伙伴
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<Object>> addUserOrg(BaseRequestParam requestParam) {
        return HttpOld.OPS.post(MNS_ADD_USER_ORG, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 获取可更改的设备联动方式
     *
     * @param deviceId  设备Id
     * @param channelId 通道Id
     * @return rx.Observable<ResponseData<AlarmActions>>
     */
    public Observable<ResponseData<AlarmActions>> getAlarmActions(String deviceId, String channelId) {

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getUserHeader());

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        // The enterprise id is sent only for enterprise users. The template body is otherwise the
        // same for every user.
        if (AppUtils.isEnterpriseUser()) {
            body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        body.put("template_name", "GET_SDC_ALARM_ACTION");
        body.put("channel_id", channelId);
        // An empty parameter list is sent, not an omitted field.
        body.put("template_params", new ArrayList<>());
        requestParam.putAll(body);

        String url = "/v1/{user_id}/devices/{device_id}/template".replace(BRACE_USER_ID, LocalStore.INSTANCE.getString(USER_ID)).replace("{device_id}", deviceId);

        return HttpApig.ops.post(url, requestParam, new TypeToken<AlarmActions>() {
        }.getType());
    }

    public Observable<ResponseData<AccountShareDetailBean>> getShareUsersDetail(String shareId) {

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getUserHeader());

        String url = "/v1/{user_id}/shares/{share_id}/users-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace(BRACE_SHARE_ID, shareId);

        return HttpApig.ops.get(url, requestParam, new TypeToken<AccountShareDetailBean>() {
        }.getType());

    }

    /**
     * 查询设备录像回放
     *
     * @param body 参数body
     * @return rx.Observable<ResponseData<CloudJvmpBean>>
     */
    public Observable<ResponseData<CloudJvmpBean>> getGb28181Playback(BaseRequestParam body) {
        return HttpOld.OPS.post(MNS_GET_GB28181_PLAYBACK, body,
                new TypeToken<CloudJvmpBean>() {
                }.getType());
    }

    /**
     * 查询全公网设备的回放信息
     *
     * @param requestParam 接口参数对象
     * @return rx.Observable<ResponseData<P2PResp>>
     */

    public Observable<ResponseData<P2PResp>> getP2pPlayback(BaseRequestParam requestParam) {

        String url = "/v1/{user_id}/devices/channels/p2p-connect/playback".replace(BRACE_USER_ID, AppUtils.getUserId());
        return HttpApig.ops.request(url, requestParam, new TypeToken<P2PResp>() {
        }.getType());
    }

    /**
     * 移动虚拟组织
     *
     * @param requestParam 接口参数对象
     * @return rx.Observable<ResponseData<Object>>
     */
    public Observable<ResponseData<Object>> moveUserOrg(BaseRequestParam requestParam) {

        return HttpOld.OPS.post(MNS_MOVE_USER_ORG, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 格式化设备存储卡
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<Object>> formatStorageCard(BaseRequestParam requestParam, String deviceId, String channelId) {

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards/format"
                .replace(BRACE_USER_ID, LocalStore.INSTANCE.getString(USER_ID))
                .replace(BRACE_DEVICE_ID, deviceId).replace(BRACE_CHANNEL_ID, channelId);

        AbstractMap<String, Object> body = new LinkedHashMap<>();

        // Outside personal mode, the enterprise id is added to the caller's requestParam, so that
        // object is changed. The response is parsed as SdCardInfoBean although the declared type
        // is Object.
        if (!AppUtils.isPersonal()) {
            body.put("enterprise_id", AppUtils.getEnterpriseId());
            requestParam.putAll(body);
        }

        return HttpApig.ops.postMap(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<SdCardInfoBean>() {
        }.getType());
    }

    /**
     * 更新告警消息已读状态
     *
     * @param msgIds    消息 id 列表
     * @param read      是否已读
     * @param alarmType 告警类型
     * @return
     */
    public Observable<ResponseData<Object>> updateReadStatus(String[] msgIds, boolean read, String alarmType) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("msg_id_list", msgIds);
        // The read flag is sent as 1 or 0, not as a boolean.
        body.put("read", read ? 1 : 0);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));
        // The alarm type is placed into the path as it is given. A null alarmType makes replace
        // throw NullPointerException.
        return HttpOld.OPS.post("/v1/uac/{alarm_type}/update_read_status".replace(BRACE_ALARM_TYPE, alarmType), requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 设备导入单个运维人员
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<Object>> addSingleOperator(BaseRequestParam requestParam) {
        return HttpOld.OPS.post(MNS_ADD_SINGLE_OPERATOR, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 更新浏览量
     *
     * @param discoverId
     * @return
     */
    public Observable<ResponseData<Object>> updateViewCount(String discoverId, String type) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // The type is appended as a query parameter. A null type is sent as the text "null".
        String url = "/v1/discover/view-count/{id}".replace(BRACE_ID, discoverId) + "?type=" + type;

        // The response type token here is ResponseData<Object>, unlike the plain Object used by
        // the other calls.
        return HttpApig.ops.post(url, requestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    /**
     * 移动设备
     * @param newDeviceOrgId 新的虚拟组织id
     * @param deviceId 设备id，放在数组首位
     * @param size 设备id数组的长度
     * @return
     */
    public Observable<ResponseData<Object>> moveDevice(String newDeviceOrgId, String deviceId, int size) {
        // Only slot 0 is filled. A size of 0 throws ArrayIndexOutOfBoundsException, and a negative
        // size throws NegativeArraySizeException.
        String[] deviceIds = new String[size];
        deviceIds[0] = deviceId;
        return moveDevices(newDeviceOrgId, deviceIds);
    }

    /**
     * 批量移动设备
     * @param newDeviceOrgId 新的虚拟组织id
     * @param deviceIds
     * @return
     */
    public Observable<ResponseData<Object>> moveDevices(String newDeviceOrgId, String[] deviceIds) {

        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("new_device_org_id", newDeviceOrgId);
        // The id array is sent as it is given, in the same order.
        body.put("device_ids", deviceIds);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.post(MNS_MOVE_DEVICES, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 邀请成员列表
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<List<EnterpriseBean.EnterpriseListBean>>> getEnterpriseInviteList(BaseRequestParam requestParam) {

        return HttpOld.OPS.postMap(MNS_GET_ENTERPRISE_INVITE_LIST, requestParam.buildHeader(), requestParam.build(), new TypeToken<List<EnterpriseBean.EnterpriseListBean>>() {
        }.getType());
    }

    /**
     * 查询资讯列表
     */
    public Observable<ResponseData<InformationListBean>>
    getInformations(Integer offset, Integer limit) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        // Offset and limit are boxed Integers, so null values are put into the body as null.
        body.put("offset", offset);
        body.put("limit", limit);
        body.put("release_status", "RELEASEED");
        requestParam.putAll(body);
        return HttpApig.ops.get("/v1/discover/informations", requestParam, new TypeToken<InformationListBean>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> uploadPushToken(String pushToken) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("token", pushToken);
        body.put("token_type", PhoneInfoCheck.getPushTokenType());
        // The body fields differ between enterprise and personal mode. Only enterprise mode sends
        // an enterprise id.
        if(!AppUtils.isPersonal()) {
            body.put("type", "APP");
            body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            body.put("version", APKVersionCodeUtils.getVersionName(App.getContext()));
            body.put("message_push_version", "2");
        }else {
            body.put("type", "");
            body.put("version",  APKVersionCodeUtils.getVersionName(App.getContext()));
            body.put("message_push_version", "V2");
        }
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getTokenHeader(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.post("/v1/mns/upload_token", requestParam, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 输入运维用户信息后查询对应信息
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<Object>> inputUserInfo(BaseRequestParam requestParam) {
        return HttpOld.OPS.post(MNS_INPUT_USER_INFO, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }
}
