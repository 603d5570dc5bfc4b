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
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;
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
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerAnalysisBean;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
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
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.model.other.P2PRoute;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmInfoBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.ap.data.model.AddDeviceBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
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
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.message.data.model.GroupChannel;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordListBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.utils.StringUtils;
import java.util.Locale;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.model.other.Errors;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.MaskAlarmResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ActionBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.mine.departmanagement.data.AccountStatusBean;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.data.model.live.DevOrgInfoResp;
import com.huawei.holosens.data.model.other.TimeZone;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelOfRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.message.data.CancelAlarmResp;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.departmanagement.data.CaptchaCodeBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannelListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiverListBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareSenderListBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.dratelor.jvplay.Jni;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import okhttp3.ResponseBody;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.google.gson.JsonElement;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.CloudPlayUrlBean;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmconfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ParamBean;
import com.huawei.holosens.ui.home.add.data.model.QRCodeListBean;
import com.huawei.holosens.ui.home.add.data.model.VerificationCodeListBean;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.UserInfo;
import com.huawei.holosens.ui.mine.departmanagement.data.UserOrgs;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.group.data.model.ChannelItem;
import com.huawei.holosens.ui.home.data.model.CloudVoiceDeviceListBean;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavResult;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceFileBean;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.CloudVoiceListBean;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
import com.huawei.holosens.ui.home.data.model.DistributeChannel;
import com.huawei.holosens.ui.home.data.model.DistributeVoiceBatch;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import rx.functions.Func2;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.list.data.model.DMSDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceGroupVipConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeConfig;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.ui.group.data.model.SetTopResponseBean;
import com.huawei.holosens.ui.message.data.model.GroupListBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import java.util.Set;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapListBean;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;
import com.huawei.holosens.ui.mine.settings.help.data.model.DocumentListBean;
import okhttp3.MultipartBody;

public enum Api {
    /**
     * The only instance, so every field below is shared by all callers. Inner callbacks reach back
     * through either Imp or Api.this, and both name this same object.
     */
    Imp;

    /**
     * Relative /v2 paths for user, organization and device calls. Each one is passed to
     * HttpOld.OPS by the method that uses it, and that method supplies the headers and body.
     */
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

    /**
     * USER_ID is also the LocalStore key of the signed-in user's id. The BRACE_ constants are
     * literal placeholders swapped out with String.replace, which replaces every occurrence in a
     * template.
     */
    public static final String USER_ID = "user_id";
    public static final String BRACE_USER_ID = "{user_id}";
    public static final String BRACE_DEVICE_ID = "{device_id}";
    public static final String BRACE_CHANNEL_ID = "{channel_id}";
    public static final String BRACE_SHARE_ID = "{share_id}";
    public static final String BRACE_ID = "{id}";
    public static final String BRACE_ALARM_TYPE = "{alarm_type}";
    /**
     * Subject of the channel load that getChannelListCached shares. It is set when such a load
     * starts and reset to null by clearPendingSubject when that load ends or is abandoned. Callers
     * arriving in between join the running load, and later callers start a new one.
     */
    public ReplaySubject<ResponseData<ChannelListResult>> channelListSubject;
    /**
     * Current enterprise id captured when a channel-list load starts. isCurrentEnterprise compares
     * it with the stored enterprise so a load that finishes after a switch is dropped.
     * clearPendingSubject sets it back to null.
     */
    public String channelRequestKey;
    /**
     * Org code of the last load started by getDeviceListByOrg. That method reuses a running load
     * only for the same code, and initDevicePreference sets its flag only while this still equals
     * the stored current enterprise.
     */
    public String enterpriseId;
    /**
     * Subject handed out by getDeviceListByOrg. Callers arriving while loading is true for the
     * same code receive it and replay its progress items.
     */
    public ReplaySubject<ResponseData<DeviceListBean>> deviceListSubject;
    /**
     * True from the start of a getDeviceListByOrg load until loadDeviceList emits the final list,
     * or until loadDeviceListPage reports a failure or a null device list.
     */
    public boolean loading = false;

    private Api() {
    }

    /**
     * Uses the user id passed in, not the stored one, and leaves the answer untyped as Object.
     */
    public Observable<ResponseData<Object>> getTargetGroups(String userId, BaseRequestParam param) {
        String url = "/v1/{user_id}/target-groups".replace(BRACE_USER_ID, userId);
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<Object>(){}.getType());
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
        // Keeps only ONLINE and OFFLINE channels unless includeAllStates is set. Each kept channel
        // gets an index (or -1) and a parentDeviceId/channelId key, and is written. result is then
        // rewritten in place with the kept list, its size as total and the online count. Example:
        // states ONLINE, another state and OFFLINE, with includeAllStates false and keepIndex
        // true, save two channels with indexes 0 and 2, onlineTotal 1 and total 2.
        List<Channel> channels = result.getChannels();
        List<Channel> savedChannels = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int onlineCount = 0;
        for (int index = 0; index < channels.size(); index++) {
            // One builder is reused for every key, so it is emptied first; otherwise each key
            // would start with the previous channel's text.
            builder.delete(0, builder.length());
            Channel channel = channels.get(index);
            String channelState = channel.getChannelState();
            // 不保留全部状态时，只保留在线和离线的通道
            if (includeAllStates || "ONLINE".equalsIgnoreCase(channelState) || "OFFLINE".equalsIgnoreCase(channelState)) {
                if ("ONLINE".equalsIgnoreCase(channelState)) {
                    onlineCount++;
                }
                // The index is the position in the received list, counted before filtering, so
                // dropped channels leave gaps. -1 is written when the caller does not keep order;
                // fetchChannelList keeps it only when the query named a device_id.
                if (keepIndex) {
                    channel.setChannelIndex(index);
                } else {
                    channel.setChannelIndex(-1);
                }
                // Gives the same parentDeviceId/channelId key that saveDevicesToDb writes. For
                // example, device d1 with channel 3 gives d1/3.
                builder.append(channel.getParentDeviceId());
                builder.append("/");
                builder.append(channel.getChannelId());
                channel.setDeviceChannelId(builder.toString());
                savedChannels.add(channel);
            }
        }
        // Runs over the kept channels just before they are written, so whatever SqlUtil applies
        // from saved settings is part of the inserted rows.
        SqlUtil.applySavedChannelSettings(savedChannels);
        ChannelDao channelDao = AppDatabase.getInstance().channelDao();
        if (replaceAll) {
            // A full refresh empties the channel table and refills it inside one runInTransaction
            // call, so both steps run as one database transaction.
            AppDatabase.getInstance().runInTransaction(new Runnable() {
                @Override
                public void run() {
                    channelDao.deleteAll();
                    channelDao.insertChannels(savedChannels);
                    // 通道初始化完成后，同时清理系统告警消息和会话
                    if (AppDatabase.getInstance().preferenceDao().getBoolean("channel_init_complete")) {
                        MessageDao messageDao = AppDatabase.getInstance().messageDao();
                        ChatDao chatDao = AppDatabase.getInstance().chatDao();
                        messageDao.deleteByAlarmTypes(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());
                        chatDao.deleteStaleChats();
                    }
                }
            });
        } else {
            // A filtered load only inserts the kept channels and deletes nothing already in the
            // table.
            channelDao.insertChannels(savedChannels);
        }
        Timber.i("insert channel finish.");
        // Callers read the counts from result after this returns. total is the kept count, not the
        // server's total.
        result.setChannels(savedChannels);
        result.setOnlineTotal(onlineCount);
        result.setTotal(savedChannels.size());
    }

    /**
     * Fire-and-forget. Today's date text is stored only after a successful upload.
     * uploadEventTracks answers 4000 without any request when there is no user id or the stamp
     * already equals today, so once the stamp is written, later calls that day send nothing.
     */
    public void uploadEventTrackTime() {
        uploadEventTracks().subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                if (data.isSuccess()) {
                    LocalStore.INSTANCE.setString("event_track_upload_time", DateUtil.getCurrentDateText());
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
        // requestWithAuth receives the headers and the body as separate maps, both taken from the
        // caller's param.
        return HttpOld.OPS.requestWithAuth(MNS_GET_ENTERPRISE_LIST, requestParam.buildHeader(), requestParam.build(),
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
        // Adds one channel to the favorites of the enterprise stored as current when the call is
        // made.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersForClientType());

        return HttpOld.OPS.requestAuto(MNS_ADD_FAVORITE, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 客流分析: the customers one channel counted between two dates (yyyy-MM-dd), by gender and age
     */
    public Observable<ResponseData<CustomerAnalysisBean>> getCustomerAnalysis(String deviceId, int channelId,
            String startDate, String endDate) {
        // The channel id is sent as an integer and the dates as given. The token header is read
        // from LocalStore when the request is built.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("device_id", deviceId);
        body.put("channel_id", channelId);
        body.put("start_time", startDate);
        body.put("end_time", endDate);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestAuto("/v1/idss/get_age_and_gender_sts", requestParam,
                new TypeToken<CustomerAnalysisBean>() {
                }.getType());
    }

    public Observable<ResponseData<LoginBean>> forgetPassword(BaseRequestParam body) {
        // Uses guest headers. Only the body of the passed param is sent, so any headers set on it
        // are not used.
        HashMap<String, Object> headers = HeaderUtil.getGuestHeaders();
        return HttpOld.OPS.requestWithAuth("/v1/users/forget-pwd", headers, body.build(),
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
        // The caller's param carries both headers and body; only the path is fixed here.
        return HttpOld.OPS.requestAuto(MNS_GET_ENTERPRISE_INVITE_INFO, requestParam,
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
        return HttpOld.OPS.requestAuto(MNS_MODIFY_USER_ORG, body,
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
        return HttpOld.OPS.requestAuto(MNS_MODIFY_USER_INFO, body,
                new TypeToken<Object>() {
                }.getType());
    }

    /**
     * 获取设备收藏列表
     *
     * @return rx.Observable<ResponseData<FavoriteListBean>>
     */
    public Observable<ResponseData<FavoriteListBean>> getFavoriteList() {
        // Asks for the current enterprise's favorites. Inside the flatMap it converts each
        // favorite to a Channel, stores the comma-joined channel keys under favorite_channel_ids,
        // and inserts the channels into the channel table.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeadersForClientType());
        // Writes into the map that build() returns instead of using putAll, as several methods
        // here do. The enterprise id is read from LocalStore at call time.
        requestParam.build().put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        return HttpOld.OPS.requestAuto(MNS_GET_FAVORITE_LIST, requestParam,
                new TypeToken<FavoriteListBean>() {
                }.getType()).flatMap(resp -> {
            // A new typed ResponseData is built because the client answers with untyped data.
            // Code, error code and request URL are copied across; nothing else is.
            ResponseData<FavoriteListBean> responseData = new ResponseData<>();
            FavoriteListBean data = (FavoriteListBean) resp.getData();
            responseData.setData(data);
            responseData.setCode(resp.getCode());
            responseData.setErrorCode(resp.getErrorCode());
            responseData.setRequestUrl(resp.getRequestUrl());
            // A response with no data or no items skips every local write, so the stored favorite
            // ids and channel rows stay as they were.
            if (data != null && data.getChannelItems() != null) {
                ArrayList<Channel> channelList = new ArrayList<>();
                StringBuilder favoriteChannelStatusStr = new StringBuilder();
                for (FavoriteChannelItem channelItem : data.getChannelItems()) {
                    Channel channel = BeanTransformUtil.favoriteItemToChannel(channelItem);
                    // Each key is followed by a comma. Two favorites with keys a/1 and b/2 give
                    // a/1,b/2, before the trim below.
                    favoriteChannelStatusStr.append(channel.getDeviceChannelId()).append(",");
                    channelList.add(channel);
                }
                // Drops the trailing comma. With no items the builder stays empty and an empty
                // string is stored.
                if (favoriteChannelStatusStr.length() > 0) {
                    favoriteChannelStatusStr.deleteCharAt(favoriteChannelStatusStr.length() - 1);
                }

                LocalStore.INSTANCE.putScopedString("favorite_channel_ids", favoriteChannelStatusStr.toString());
                // Applies the same step saveChannels uses, so favorite rows written here also
                // carry the saved per-channel settings.
                SqlUtil.applySavedChannelSettings(channelList);
                AppDatabase.getInstance().channelDao().insertChannels(channelList);
            }
            return Observable.just(responseData);
        });
    }

    /// 通知流程实例化一键拨打告警
    public Observable<ResponseData<Object>> reportOneTouchCall(String id, String state, String operateTime, int callDuration) {

        // Reports the outcome of a one-touch call for the message id. The path uses the stored
        // user id.
        BaseRequestParam requestParam = new BaseRequestParam();

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("msg_id", id);
        body.put("conversation_state", state);
        body.put("operate_time", operateTime);
        body.put("call_duration", callDuration);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        String reportOneTouchUrl = "/v1/{user_id}/alarms/one-touch-call".replace(BRACE_USER_ID, LocalStore.INSTANCE.getString(USER_ID));

        // The flatMap passes each result on unchanged, so this behaves like the plain request.
        return HttpApig.ops.<Object>requestWithParam(reportOneTouchUrl, requestParam, new TypeToken<Object>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<? extends ResponseData<Object>>>() {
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
        // Registers a GB28181 device under the current enterprise and the given organization. The
        // answer holds the device's SIP info.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        body.put("enterprise_id", store.getString("current_enterprirse"));
        body.put("device_id", deviceId);
        body.put("device_org_id", deviceOrgId);
        // A null or empty username is left out of the body instead of being sent empty.
        if (!TextUtils.isEmpty(userName)) {
            body.put("device_username", userName);
        }
        body.put("device_password", password);
        body.put("device_name", deviceName);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(store.getString("token")));
        return HttpOld.OPS.requestAuto(MNS_ADD_GB28181_DEVICE, requestParam, new TypeToken<SIPInfoBean>() {
        }.getType());
    }

    public Observable<ResponseData<AgreedAgreementVersion>> getConsents() {
        // Empty body; the token header carries the identity.
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestOptionalAuth("/v1/users/consents", requestParam, new TypeToken<AgreedAgreementVersion>() {
        }.getType());
    }

    public Observable<ResponseData<List<LoginDeviceBean>>> getLoginClients(String userId) {
        // The path uses the user id passed in. The body is empty and auth headers are attached.
        BaseRequestParam requestParam = new BaseRequestParam();

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        String url = "/v1/users/{user_id}/login-clients".replace(BRACE_USER_ID, userId);
        return HttpOld.OPS.requestOptionalAuth(url, requestParam, new TypeToken<List<LoginDeviceBean>>() {
        }.getType());
    }

    public Observable<ResponseData<PowerInfoBean>> getSharePowers(String functionType) {

        // function_type is the only body field and is written through build().
        BaseRequestParam requestParam = new BaseRequestParam();
        LocalStore store = LocalStore.INSTANCE;
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(store.getString("token")));
        requestParam.build().put("function_type", functionType);
        String url = "/v1/udms/{user_id}/shares/powers".replace(BRACE_USER_ID, store.getString(USER_ID));

        return HttpOld.OPS.requestOptionalAuth(url, requestParam, new TypeToken<PowerInfoBean>() {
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

        // The caller supplies headers and body; only the path is built here.
        String url = "/v1/users/{user_id}/users".replace(BRACE_USER_ID, userId);

        return HttpOld.OPS.requestOptionalAuth(url, requestParam,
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
        // Empty body. The switch type is fixed to LIGHT in a query string appended after the ids
        // are filled in.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/switch_control"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace(BRACE_DEVICE_ID, deviceId).replace(BRACE_CHANNEL_ID, channelId) + "?switch_type=LIGHT";

        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<LightSwitchListBean>() {
        }.getType());
    }

    /**
     * 合作伙伴表中添加合作伙伴
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<Object>> addUserOrg(BaseRequestParam requestParam) {
        return HttpOld.OPS.requestAuto(MNS_ADD_USER_ORG, requestParam,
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

        // Queries the GET_SDC_ALARM_ACTION device template with an empty parameter list. The
        // enterprise id is added only for enterprise users.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        AbstractMap<String, Object> body = new LinkedHashMap<>();
        if (AppUtils.isEnterpriseUser()) {
            body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        body.put("template_name", "GET_SDC_ALARM_ACTION");
        body.put("channel_id", channelId);
        body.put("template_params", new ArrayList<>());
        requestParam.putAll(body);

        String url = "/v1/{user_id}/devices/{device_id}/template".replace(BRACE_USER_ID, LocalStore.INSTANCE.getString(USER_ID)).replace("{device_id}", deviceId);

        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<AlarmActions>() {
        }.getType());
    }

    /**
     * The share id is filled into the path after the user id. Auth headers only, no body fields.
     */
    public Observable<ResponseData<AccountShareDetailBean>> getShareUsersDetail(String shareId) {

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        String url = "/v1/{user_id}/shares/{share_id}/users-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace(BRACE_SHARE_ID, shareId);

        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<AccountShareDetailBean>() {
        }.getType());

    }

    /**
     * 查询设备录像回放
     *
     * @param body 参数body
     * @return rx.Observable<ResponseData<CloudJvmpBean>>
     */
    public Observable<ResponseData<CloudJvmpBean>> getGb28181Playback(BaseRequestParam body) {
        return HttpOld.OPS.requestAuto(MNS_GET_GB28181_PLAYBACK, body,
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

        // The path takes the user id from AppUtils.getUserId rather than LocalStore.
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

        return HttpOld.OPS.requestAuto(MNS_MOVE_USER_ORG, requestParam,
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

        // Clears the storage card of one channel. The answer is parsed with the SdCardInfoBean
        // type.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards/format"
                .replace(BRACE_USER_ID, LocalStore.INSTANCE.getString(USER_ID))
                .replace(BRACE_DEVICE_ID, deviceId).replace(BRACE_CHANNEL_ID, channelId);

        AbstractMap<String, Object> body = new LinkedHashMap<>();

        // For non-personal accounts the enterprise id is put into the caller's own requestParam,
        // so the caller sees that field afterwards.
        if (!AppUtils.isPersonal()) {
            body.put("enterprise_id", AppUtils.getEnterpriseId());
            requestParam.putAll(body);
        }

        return HttpApig.ops.requestJsonAuthorized(url, requestParam.buildHeader(), requestParam.build(), new TypeToken<SdCardInfoBean>() {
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
        // Marks all the listed messages of one alarm type in a single request.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("msg_id_list", msgIds);
        // read is sent as 1 or 0, not as a boolean.
        body.put("read", read ? 1 : 0);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // alarmType fills the {alarm_type} path segment.
        return HttpOld.OPS.requestAuto("/v1/uac/{alarm_type}/update_read_status".replace(BRACE_ALARM_TYPE, alarmType), requestParam,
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
        return HttpOld.OPS.requestAuto(MNS_ADD_SINGLE_OPERATOR, requestParam,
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
        // discoverId fills {id} and type is appended as a query parameter. Neither is encoded
        // here, so both must already be URL-safe.
        String url = "/v1/discover/view-count/{id}".replace(BRACE_ID, discoverId) + "?type=" + type;

        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<ResponseData<Object>>() {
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
        // size must be at least 1, or the write to slot 0 throws ArrayIndexOutOfBoundsException.
        // The slots after the first are left null.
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

        // Moves all the given devices to newDeviceOrgId within the current enterprise in one
        // request.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("new_device_org_id", newDeviceOrgId);
        body.put("device_ids", deviceIds);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestAuto(MNS_MOVE_DEVICES, requestParam,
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

        return HttpOld.OPS.requestWithAuth(MNS_GET_ENTERPRISE_INVITE_LIST, requestParam.buildHeader(), requestParam.build(), new TypeToken<List<EnterpriseBean.EnterpriseListBean>>() {
        }.getType());
    }

    /**
     * 查询资讯列表
     */
    public Observable<ResponseData<InformationListBean>>
    getInformations(Integer offset, Integer limit) {
        // Fetches one page of released information items. offset and limit are passed as given.
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("offset", offset);
        body.put("limit", limit);
        body.put("release_status", "RELEASEED");
        requestParam.putAll(body);
        return HttpApig.ops.requestByParam("/v1/discover/informations", requestParam, new TypeToken<InformationListBean>() {
        }.getType());
    }

    /**
     * Registers the push token. Non-personal accounts send type APP, the current enterprise id and
     * message_push_version 2. Personal accounts send an empty type, no enterprise id and
     * message_push_version V2. Both send the version name.
     */
    public Observable<ResponseData<Bean>> uploadPushToken(String pushToken) {
        BaseRequestParam requestParam = new BaseRequestParam();
        AbstractMap<String, Object> body = new LinkedHashMap<>();
        body.put("token", pushToken);
        body.put("token_type", PhoneInfoCheck.getPushTokenType());
        if(!AppUtils.isPersonal()) {
            body.put("type", "APP");
            body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            body.put("version", AppUtils.getVersionName());
            body.put("message_push_version", "2");
        }else {
            body.put("type", "");
            body.put("version",  AppUtils.getVersionName());
            body.put("message_push_version", "V2");
        }
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestAuto("/v1/mns/upload_token", requestParam, new TypeToken<Bean>() {
        }.getType());
    }

    /**
     * 输入运维用户信息后查询对应信息
     *
     * @param requestParam
     * @return
     */
    public Observable<ResponseData<Object>> inputUserInfo(BaseRequestParam requestParam) {
        return HttpOld.OPS.requestAuto(MNS_INPUT_USER_INFO, requestParam,
                new TypeToken<Object>() {
                }.getType());
    }


    /**
     * Generic passthrough; the caller picks the parse type, and T follows from the assignment.
     */
    public <T> Observable<ResponseData<T>> postTracingPoints(BaseRequestParam requestParam, Type type) {
        return HttpApig.ops.requestWithParam("/v1/tracing-points", requestParam, type);
    }

    /**
     * Sends one control command for one algorithm, wrapped in one-element command_channels and
     * algorithm_list arrays. The enterprise id is sent only outside the official build.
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
        String url = "/v1/{user_id}/devices/algorithms/control-command".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<CommandResults>() {}.getType());
    }

    /**
     * The device and channel ids go into the query string unencoded; the caller's param supplies
     * the rest.
     */
    public Observable<ResponseData<LeaveStationAlarmBean>> getLeaveStationAlarm(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        final String url = "/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId + "&channel_id=" + channelId;
        return HttpOld.OPS.requestOptionalAuthPost(url, baseRequestParam, new TypeToken<LeaveStationAlarmBean>() {
        }.getType());
    }

    /**
     * 上传埋点信息，当天已上传过则不再上传
     */
    public final <T> Observable<ResponseData<T>> uploadEventTracks() {
        String userId = LocalStore.INSTANCE.getString("user_id");
        // Only a null user id stops the upload here; an empty one still goes on. The 4000 result
        // tells uploadEventTrackTime not to write the stamp.
        if (userId == null) {
            return Observable.just(ResponseData.of(4000));
        }
        String uploadTime = LocalStore.INSTANCE.getStringOrDefault("event_track_upload_time", "");
        // Matches the date text that uploadEventTrackTime stores after a success, so at most one
        // successful upload per day is sent from here.
        if (uploadTime.equals(DateUtil.getCurrentDateText())) {
            return Observable.just(ResponseData.of(4000));
        }

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", userId);
        // Empty version names and manufacturers are replaced by unknown, so every field is always
        // present.
        map.put("app_ver", TextUtils.isEmpty(AppUtils.getAppVersionName()) ? "unknown" : AppUtils.getAppVersionName());
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand)) {
            brand = "unknown";
        }
        map.put("brand", brand);
        // Line breaks are stripped from the package info so it goes as one line.
        map.put("infos", StringUtils.buildPackageInfos(App.getContext().getPackageName()).replaceAll("\n", ""));

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        // Parsed as CmdResult<Object>. Because of erasure, T is set by the caller's assignment and
        // is not checked against that type.
        return HttpApig.ops.requestWithParam("/v1/tracing-points", requestParam, new TypeToken<CmdResult<Object>>() {}.getType());
    }

    /**
     * 上传告警语音文件
     */
    public Observable<ResponseData<Object>> uploadAlarmVoice(String deviceId, String channelId, String name, String alarmVoiceBase64, String sha256) {
        // Uploads a base64 voice together with the sha256 value the caller computed. user_type 1
        // adds the current enterprise id.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("voice", alarmVoiceBase64);
        map.put("sha256", sha256);
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", name)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<ResponseData>() {}.getType());
    }

    /**
     * Looks up one alarm by classification and uuid. The stored user id is also sent as a body
     * field.
     */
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
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpApig.ops.requestByParam("/v1/uac/alarms/info", requestParam, new TypeToken<AlarmInfoBean>() {}.getType());
    }


    /**
     * 获取p2p 配置
     */
    public Observable<P2PTokenBean> getP2PToken() {
        // Delegates entirely to HttpApig.ops; no parameters are built here.
        return HttpApig.ops.getP2PToken();
    }

    public Observable<P2PRoute> getP2PRoute(String paasIp, String token) {
        // A null paasIp, or one without v1, gives P2PRoute.failBean() instead of an error. So does
        // any error later in the request chain. Subscribers therefore get a route object rather
        // than an onError.
        if (paasIp == null || !paasIp.contains("v1")) {
            return Observable.just(P2PRoute.failBean());
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", 0);
        requestParam.putAll(map);
        HashMap<String, Object> headMap = new HashMap<>();
        // The token is used as the Authorization header exactly as given, with no prefix added.
        headMap.put("Authorization", token);
        requestParam.putAllHeader(headMap);
        // A Retrofit instance is built per call because the base URL comes from paasIp at call
        // time. ClientFactory makes the OkHttp client for that URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(paasIp.split("v1")[0])
                .client(ClientFactory.createClientForUrl(App.getInstance(), paasIp))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // The body is JSON with HTML escaping off, so characters such as < or = are written
        // literally instead of as unicode escapes.
        return retrofit.create(Actions.class)
                .postBody("v1/route", headMap, RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(requestParam.build()), MediaType.get("application/json; charset=utf-8")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<P2PRoute>>() {
                    @Override
                    public Observable<P2PRoute> call(String jsonBean) {
                        P2PRoute route = new Gson().fromJson(jsonBean, P2PRoute.class);
                        // The token that authorized the call is stored on the route, so callers
                        // get both together.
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

    /**
     * Passthrough used by moveDevicesOrg; the caller's param carries headers and body.
     */
    public Observable<ResponseData<Object>> moveDevices(BaseRequestParam request) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/move_devices", request, new TypeToken<Object>() {}.getType());
    }

    /**
     * Moves the devices (ids joined by ',') of the given device type to the organization orgId.
     */
    public Observable<ResponseData<Object>> moveDevicesOrg(String deviceIds, String orgId, int type) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        body.put("new_device_org_id", orgId);
        // deviceIds is a comma-joined list, so a,b becomes [a, b]. An empty string becomes one
        // empty id.
        body.put("device_ids", deviceIds.split(","));
        body.put("device_type", type);
        requestParam.putAll(body);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return moveDevices(requestParam);
    }

    /**
     * 获取验证码
     */
    public Observable<ResponseData<Object>> getVerificationCode(String account, String lang, int actionType) {
        // Requests a verification code for account with guest headers. msg_type is the caller's
        // action type.
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("app_lan", lang);
        map.put("app_name", "DEFAULT");
        map.put("msg_type", actionType);
        // getInt falls back to 0 when no user type is stored.
        map.put("user_type", LocalStore.INSTANCE.getInt("user_type", 0));
        request.putAll(map);
        request.putAllHeader(HeaderUtil.getGuestHeaders());
        return HttpOld.OPS.requestAuto("/v1/users/verification-code", request, new TypeToken<Object>() {}.getType());
    }

    /**
     * 加入企业
     */
    public Observable<ResponseData<Object>> joinEnterprise(BaseRequestParam request) {
        return HttpOld.OPS.requestWithAuth("/v2/eums/join_enterprise", request.buildHeader(), request.build(), new TypeToken<Object>() {}.getType());
    }

    /**
     * 获取设备告警参数列表
     */
    public Observable<ResponseData<AlarmParamListBean>> getAlarmParamList(String deviceId, String channelId, String name, String appName) {
        // Reads the SDC alarm parameters for one alarm. name and app_name are sent as key/value
        // template entries built by buildKeyValueMap.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = new LinkedHashMap<>();
        // The enterprise id is added only when the AppUtils variant check holds.
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("template_name", "GET_SDC_ALARM_PAAS_ALARM_PARA");
        map.put("channel_id", channelId);

        List<LinkedHashMap<String, Object>> list = new ArrayList<>();
        list.add(buildKeyValueMap("name", name));
        list.add(buildKeyValueMap("app_name", appName));
        map.put("template_params", list);

        requestParam.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(url, requestParam, new TypeToken<AlarmParamListBean>() {}.getType());
    }

    /**
     * The key/value shape that template_params entries take in this file. It is insertion-ordered,
     * key before value.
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
        // Makes a new BaseRequestParam from the body and header maps of param. loadChannelPages
        // calls it right after each offset change, once per page request.
        final BaseRequestParam target = new BaseRequestParam();

        // 添加请求体参数
        final HashMap<String, Object> body = (HashMap<String, Object>) param.build();
        target.putAll(body);

        // 复制 Header
        final HashMap<String, Object> header = (HashMap<String, Object>) param.buildHeader();
        target.putAllHeader(header);
        return target;
    }

    /**
     * 拉取organization 列表
     */
    public Observable<ResponseData<DevOrgs>> getOrgByParentId(String enterpriseId, String mSelectId) {
        // Lists the child organizations of mSelectId in one enterprise.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_id", mSelectId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Uses the long-timeout client, unlike most HttpOld calls here.
        return HttpOld.OPS_LONG_TIMEOUT.requestAuto("/v2/eudms/devices/get_org_by_parent_id", param, new TypeToken<DevOrgs>() {}.getType());
    }

    /**
     * Records the accepted statement and agreement versions. requestGeneric takes the TypeToken
     * itself rather than its Type.
     */
    public Observable<ResponseData<Object>> postUserConsents(Integer statementVersion, Integer agreementVersion) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("statement_version", statementVersion);
        map.put("agreement_version", agreementVersion);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestGeneric("/v1/users/consents", baseRequestParam, new TypeToken<Object>() {});
    }

    /**
     * 查询告警订阅
     *
     * @param securedId 设备ID
     * @param channelId 通道ID
     */
    public Observable<ResponseData<AlarmSubscriptionResp>> getAlarmSubscription(@Nullable String securedId, @Nullable String channelId) {
        // Device and channel ids are optional, and null or empty values are left out of the body.
        // user_type 1 adds the enterprise id.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        HashMap<String, Object> headMap = HeaderUtil.getFullHeaders();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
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
        // The share detail id is filled into the path. Headers only.
        final BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/shares/{share_detail_id}/power-detail".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.requestByParam(url, baseRequestParam, new TypeToken<PowerDetailBean>() {}.getType());
    }

    /**
     * Adds a device with its verification code and security key. The HashMap body has no fixed
     * field order.
     */
    public Observable<ResponseData<AddDeviceBean>> addDevice(String deviceId, String verificationCode, String securityKey) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("verification_code", verificationCode);
        map.put("security_key", securityKey);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestAuto("/v1/udms/add_device", baseRequestParam, new TypeToken<AddDeviceBean>() {}.getType());
    }

    /**
     * 同步拉取organization 列表
     */
    public ResponseData<DevOrgs> getOrgByParentIdSync(String enterpriseId, String mSelectId) {
        // Blocking twin of getOrgByParentId. executeSync returns the ResponseData itself, so the
        // caller waits for it.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_org_id", mSelectId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS_LONG_TIMEOUT.executeSync("/v2/eudms/devices/get_org_by_parent_id", param, new TypeToken<DevOrgs>() {}.getType());
    }

    public Observable<ResponseData<Object>> addUserDevices(BaseRequestParam request) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/add_user_devices", request, new TypeToken<Object>() {}.getType());
    }

    /**
     * 设备联动声音、闪烁灯告警
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> linkAlarmVoiceLight(String deviceId, int channelId, String alarmType, boolean isAlarmVoice) {
        // Reads the voice or flashing-light linkage of one alarm type. isAlarmVoice picks between
        // the alarm-voices and alarm-twinkles paths.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        HashMap<String, Object> map = new HashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        // Locale.ROOT keeps upper-casing independent of the device language. For example, under a
        // Turkish locale a lowercase i would become a dotted capital İ.
        map.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        requestParam.putAll(map);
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
        // Reads released protocols of the APP type with guest headers.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("app_type", "APP");
        map.put("release_status", "RELEASEED");
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.getGuestHeaders());
        return HttpApig.ops.requestByParam("/v1/operation/protocols", baseRequestParam, new TypeToken<ProtocolBean>() {}.getType());
    }

    public final void saveDevicesToDb(DeviceListBean deviceListBean) {
        // A null bean or a null device list does nothing. Otherwise each device's channels are
        // filtered and tagged with parent data, then channels and devices are inserted; no
        // existing rows are deleted.
        if (deviceListBean == null || deviceListBean.getDevices() == null) {
            return;
        }
        List<Device> dbDevice = deviceListBean.getDevices();
        List<Channel> allDbChannel = new ArrayList<>();
        for (final Device device : dbDevice) {
            final List<Channel> channels = device.getChannels();
            ArrayList<Channel> dbChannel = new ArrayList<>();
            // A device with no channel list is skipped before setChannels, so it keeps its null
            // list and adds no channel rows. It is still inserted with the other devices.
            if (channels == null) {
                continue;
            }
            for (Channel channel : channels) {
                // Unallocated channels are left out of both the device's list and the channel
                // table.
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
            // Each device ends up holding only its allocated channels, the same objects that go
            // into the channel table.
            device.setChannels(dbChannel);
        }
        // Runs over the kept channels of all devices at once, before the single channel insert.
        SqlUtil.applySavedChannelSettings(allDbChannel);
        // Channels are written before devices. The two inserts are separate calls, not one
        // transaction.
        AppDatabase.getInstance().channelDao().insertChannels(allDbChannel);
        AppDatabase.getInstance().deviceDao().insertDevices(dbDevice);
    }

    /**
     * 搜索设备组织树
     *
     * @param orgName 组织名称
     * @param others  其余查询参数
     * @return 返回 List<SearchOrgTree>
     */
    public Observable<ResponseData<List<SearchOrgTree>>> searchDeviceOrgTree(String orgName, Map<String, Object> others) {
        // Searches the current enterprise's organization tree by name. Entries in others are added
        // last, so they overwrite device_org_name or enterprise_id when the keys match.
        final BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getAuthHeaders());

        Map<String, Object> body = request.build();
        body.put("device_org_name", orgName);
        body.put("enterprise_id", AppUtils.getCurrentEnterprise());
        if (others != null) {
            body.putAll(others);
        }
        return HttpApig.ops.requestWithParam("/v2/eudms/devices/query_device_org_tree", request, new TypeToken<List<SearchOrgTree>>() {}.getType());
    }

    /**
     * Deletes all the listed alarm voice files in one request. user_type 1 adds the enterprise id.
     */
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
        return HttpNorth.ops.requestByParam(url, baseRequestParam, new TypeToken<Object>() {}.getType());
    }

    /**
     * Reads one alarm voice file's details for a channel. The int channel id is turned into text
     * for the path.
     */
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

    /**
     * Role-three users get the /v1 udms path and everyone else the /v2 eudms path. The caller's
     * param supplies headers and body.
     */
    public Observable<ResponseData<PtzToken>> getPtzControlToken(BaseRequestParam baseRequestParam) {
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
        // The caller's headers and body go through requestJsonAuthorized; only the path is built
        // here.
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
        // Only the three perimeter types have a path. Any other value throws
        // IllegalArgumentException at call time, before an Observable exists, and a null type
        // throws NullPointerException from the switch.
        String uri = "";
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
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String urlPath = uri.replace("{user_id}", AppUtils.getUserId());
        // The device and channel ids go into the query string unencoded; the body holds no fields.
        String url = urlPath + "?device_id=" + deviceId + "&channel_id=" + channelId;
        return HttpOld.OPS.requestOptionalAuthPost(url, requestParam, new TypeToken<PerimeterConfigBean>() {
        }.getType());
    }

    /**
     * 批量请求各语音文件的下发记录，全部完成后返回成功结果
     */
    public Observable<ResponseData> batchDeliverRecords(List<CloudVoiceFile> files, String sql) {
        // Starts one delivery-record request per file right away, since getVoiceDeliverRecords
        // subscribes eagerly, and zips them. The zipped result is always code 1000 with no data,
        // whatever each request answered. An empty file list gives zip no sources, so it completes
        // without emitting.
        List<Observable<ResponseData<DeliverRecordListBean>>> tasks = new ArrayList<>();
        for (CloudVoiceFile file : files) {
            // sql is passed on as the distribution-states filter.
            tasks.add(getVoiceDeliverRecords(file, sql));
        }
        return Observable.zip(tasks, new FuncN<ResponseData<DeliverRecordListBean>>() {
            @Override
            public ResponseData<DeliverRecordListBean> call(Object... args) {
                ResponseData<DeliverRecordListBean> result = new ResponseData<>();
                result.setCode(1000);
                return result;
            }
        });
    }
    public String lastRequestKey;
    public String lastUserId;

    /**
     * 查询告警声光参数
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLight(String deviceId, int channelNo, String alarmName, boolean isSound, String aiApp) {
        // When AlarmTypeEnum.getAlarmTypesByEn finds nothing for alarmName, the real alarm name is
        // looked up first. The full alarm parameter list is fetched, and the first entry whose
        // source app name equals aiApp supplies the name. Other names go straight to
        // queryAlarmVoiceLight.
        if (ArrayUtil.isCollectionEmpty(AlarmTypeEnum.getAlarmTypesByEn(alarmName))) {
            return getAlarmParamList(deviceId, String.valueOf(channelNo)).flatMap(new Func1<ResponseData<AlarmParamListBean>, Observable<? extends ResponseData<AlarmVoiceLightBean>>>() {
                @Override
                public Observable<? extends ResponseData<AlarmVoiceLightBean>> call(ResponseData<AlarmParamListBean> alarmParamListBeanResponseData) {
                    ResponseData<AlarmVoiceLightBean> data = new ResponseData<>();
                    // A failed lookup carries its code and error code into the typed result and
                    // stops.
                    if (alarmParamListBeanResponseData.isFailed()) {
                        data.setCode(alarmParamListBeanResponseData.getCode());
                        data.setErrorCode(alarmParamListBeanResponseData.getErrorCode());
                        return Observable.just(data);
                    }
                    // No parameters at all gives code 4000 with no data.
                    if (alarmParamListBeanResponseData.isDataNull() || ArrayUtil.isCollectionEmpty(alarmParamListBeanResponseData.getData().getAlarmParams())) {
                        data.setCode(4000);
                        return Observable.just(data);
                    }
                    // Stays empty if no entry matches aiApp, and the empty name is then used for
                    // the query.
                    String alarmType = "";
                    for (AlarmParam alarmParam : alarmParamListBeanResponseData.getData().getAlarmParams()) {
                        // aiApp must not be null, because equals is called on it.
                        if (!aiApp.equals(alarmParam.getSourceParam().getAppName())) {
                            continue;
                        }
                        alarmType = alarmParam.getSourceParam().getName();
                        break;
                    }
                    // Imp is this same singleton, so the chain continues on the same instance.
                    return Imp.queryAlarmVoiceLight(deviceId, channelNo, alarmType, isSound, aiApp);
                }
            });
        } else {
            return queryAlarmVoiceLight(deviceId, channelNo, alarmName, isSound, aiApp);
        }
    }

    public final Observable<ResponseData<AlarmVoiceLightBean>> queryAlarmVoiceLight(String deviceId, int channelNo, String alarmName, boolean isSound, String aiApp) {

        // Fetches the parameters of one alarm (name and app), then reports whether its first
        // parameter entry has an audio or flashing action. A success is always code 1000, with
        // both switches CLOSE unless a matching action is found.
        return this.getAlarmParamList(deviceId, String.valueOf(channelNo),alarmName,aiApp)
                .flatMap(new Func1<ResponseData<AlarmParamListBean>, Observable<? extends ResponseData<AlarmVoiceLightBean>>>() {
                    @Override
                    public Observable<? extends ResponseData<AlarmVoiceLightBean>> call(ResponseData<AlarmParamListBean> respInfo) {
                        ResponseData<AlarmVoiceLightBean> data = new ResponseData<>();
                        // A failed request passes on its code and error code with no data.
                        if (!respInfo.isSuccess()){
                            data.setCode(respInfo.getCode());
                            data.setErrorCode(respInfo.getErrorCode());
                            return Observable.just(data);
                        }
                        data.setCode(1000);
                        AlarmVoiceLightBean alarmVoiceLightBean = new AlarmVoiceLightBean();
                        alarmVoiceLightBean.setAudioSwitch("CLOSE");
                        alarmVoiceLightBean.setTwinkleSwitch("CLOSE");
                        // With no entries the raw bean is still attached, and updateAlarmConfig
                        // later turns that empty list into code 4000.
                        if (respInfo.getData()==null||ArrayUtil.isCollectionEmpty(respInfo.getData().getAlarmParams())){
                            alarmVoiceLightBean.setAlarmParamListBean(respInfo.getData());
                            data.setData(alarmVoiceLightBean);
                        }else {
                            // Only the first parameter entry is inspected; the rest are ignored.
                            if (!ArrayUtil.isCollectionEmpty(respInfo.getData().getAlarmParams().get(0).getAction())){
                                List<ActionBean> actionBeans = respInfo.getData().getAlarmParams().get(0).getAction();
                                // ActionBean equality finds an action of the requested kind:
                                // audios for sound, twinkle for light. The other kind is not
                                // reported.
                                int index = actionBeans.indexOf(new ActionBean(isSound?"audios":"twinkle"));
                                if (index!=-1){
                                    ActionBean actionBean = actionBeans.get(index);
                                    if (isSound){
                                        alarmVoiceLightBean.setAudioSwitch("OPEN");
                                        // For sound, the file name and play count come from the
                                        // audios and audiocount values.
                                        HashMap<String,String> hashMap = actionBean.getParam().getParamMap(true);
                                        alarmVoiceLightBean.setFileName(hashMap.get("audios"));
                                        alarmVoiceLightBean.setAudioCount(hashMap.get("audiocount"));
                                    }else {
                                        alarmVoiceLightBean.setTwinkleSwitch("OPEN");
                                        HashMap<String,String> hashMap = actionBean.getParam().getParamMap(true);
                                        // For light, the frequency is the param's name and the
                                        // duration comes from the time value.
                                        alarmVoiceLightBean.setTwinkle_fre(actionBean.getParam().getName());
                                        alarmVoiceLightBean.setTwinkleTime(hashMap.get("time"));
                                    }
                                }
                            }
                            // The bean is attached whether or not an action matched, so
                            // updateAlarmConfig can edit the full list.
                            alarmVoiceLightBean.setAlarmParamListBean(respInfo.getData());
                            data.setData(alarmVoiceLightBean);
                        }
                        return Observable.just(data);
                    }
                });

    }

    //周界设置
    public Observable<ResponseData<PutConfigResponse>> putPerimeterConfig(PerimeterType type, BaseRequestParam param) {
        // Writes a perimeter config. Like getPerimeterConfig, it picks one of three paths, and any
        // other type throws IllegalArgumentException at call time.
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
        final String urlReplaced = url.replace("{user_id}", AppUtils.getUserId());
        return HttpOld.OPS.requestWithType(urlReplaced, param, new TypeToken<PutConfigResponse>() {
        }.getType());
    }

    /**
     * 获取设备SIP信息
     */
    public Observable<ResponseData<SIPInfoBean>> getDeviceSip(BaseRequestParam param) {
        String url = "/v2/eudms/devices/get_device_sip";
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<SIPInfoBean>() {
        }.getType());
    }

    /**
     * 批量移动设备到其他组织
     */
    public Observable<ResponseData<Object>> batchModifyDeviceOrg(BaseRequestParam param) {
        String url = "/v2/eudms/devices/batch_modify_user_device_org";
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 报警声音列表
     */
    public Observable<ResponseData<AlarmVoiceListBean>> queryAlarmVoiceList(String deviceId, int channelNo) {
        // Lists the alarm voices available on one channel. user_type 1 adds the enterprise id.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        param.putAll(map);
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/list";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelNo));
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<AlarmVoiceListBean>() {
        }.getType());
    }


    /**
     * 查询企业下角色用户列表
     */
    public Observable<ResponseData<RoleUsersBean>> queryRoleUsers() {
        // Both path ids come from AppUtils. Headers only.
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
        // Sets face-mask alarm parameters through the PUT_SDC_FACE_MASK_ALARM_PARA template.
        // enable and type are sent as text values.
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
        // standard_mask is sent only when standMask is not null.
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
        // buildTemplateRequest returns a request that carries its own URL, so the same object
        // supplies both the path and the parameters.
        RequestParamWithUrl request = buildTemplateRequest(deviceId, channelNo, "GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA", null);

        return HttpApig.ops.requestWithParam(request.getUrl(), request, new TypeToken<EleBicycleInvade>() {
        }.getType());
    }


    /**
     * 批量保存各告警类型的声光配置，全部成功才返回1000
     */
    public Observable<ResponseData> saveAlarmConfigs(final AlarmConfig config, final ArrayList<AlarmTypeItem> alarmTypes, final boolean isAlarmVoice) {
        // Saves the same voice or light config for every listed alarm type at once and zips the
        // results into one answer. It is code 1000 unless a result failed, in which case it takes
        // the first failure's code and error code in list order. An empty list gives zip no
        // sources, so nothing is emitted.
        List<Observable<ResponseData<Object>>> observables = new ArrayList<>();
        for (AlarmTypeItem alarmType : alarmTypes) {
            AlarmTypeEnum alarmTypeEnum = AlarmTypeEnum.getAlarmTypeByEn(alarmType.getAlarmType());
            // Types that AlarmTypeEnum.getAlarmTypeByEn does not find use their own name as the
            // app name; found types use the fixed app name itgtSaas.
            observables.add(applyAlarmConfig(config, alarmType, isAlarmVoice, alarmTypeEnum == null ? alarmType.getAlarmType() : "itgtSaas"));
        }
        return Observable.zip(observables, new FuncN<ResponseData<Object>>() {
            @Override
            public ResponseData<Object> call(Object... args) {
                ResponseData<Object> respInfo = new ResponseData<>();
                respInfo.setCode(1000);
                for (Object obj : args) {
                    ResponseData<Object> info = (ResponseData<Object>) obj;
                    // Only the first failing result is copied; later failures are not reported.
                    if (info.getCode() != ResponseData.SUCCESS_CODE) {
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
        // Reads a gateway's algorithm app info through GET_GATEWAY_APP_INFO with a single app_name
        // entry.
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
        // Empty body; the ids go in the path only.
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
        return HttpOld.OPS.requestAuto("/v2/eums/query_account_status", param, new TypeToken<List<AccountStatusBean>>() {
        }.getType());
    }

    /**
     * 获取周界通用告警参数
     */

    public Observable<ResponseData<CommonAlarmPara>> getCommonAlarmPara(String deviceId, String channelNo, int alarmType) {
        // alarm_type is sent as an int value, unlike the text values buildKeyValueMap produces.
        List<Map<String, Object>> templateParams = new ArrayList<>();
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("key", "alarm_type");
        param.put("value", alarmType);
        templateParams.add(param);
        RequestParamWithUrl request = buildTemplateRequest(deviceId,channelNo, "GET_SDC_PERIMETRE_COMMON_ALARM_PARA", templateParams);

        return HttpApig.ops.requestWithParam(request.getUrl(), request, new TypeToken<CommonAlarmPara>() {
        }.getType());
    }

    public final void fetchChannelList(final ResponseData<ChannelListResult> data, final ReplaySubject<ResponseData<ChannelListResult>> subject,
                                  final BaseRequestParam param, final boolean isRefresh, final boolean isFromSystem, final ChannelListResult channelListResult,
                                  final boolean isValueChange, final String requestKey) {
        // Final step of a channel-list load, reached once every page has been appended. It checks
        // the load is still wanted, saves the channels on a pool thread, and emits the finished
        // list with code 1000.
        if (isOtherUser(requestKey)) {
            clearPendingSubject(subject);
            return;
        }
        // The database work is handed to ThreadPoolManager, so the final item is emitted on that
        // worker thread.
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                // Checked inside the worker because the enterprise may change while the task
                // waits. A switched enterprise drops the result without saving or emitting, and
                // subscribers then get no final item.
                if (!Imp.isCurrentEnterprise()) {
                    Imp.clearPendingSubject(subject);
                    return;
                }

                // Repeats the user check for the same reason: the database may switch between
                // submission and run.
                if (Imp.isOtherUser(requestKey)) {
                    Imp.clearPendingSubject(subject);
                    return;
                }

                // Only a query that names a device_id keeps channel positions; any other query
                // stores -1 as the index.
                boolean isSpecToQuery = true;
                if (!param.build().containsKey("device_id")) {
                    isSpecToQuery = false;
                }
                // isRefresh (an unfiltered query) replaces the whole table. isFromSystem, the
                // caller's isAll, keeps channels of every state.
                Imp.saveChannels(channelListResult, isRefresh, isFromSystem, isSpecToQuery, requestKey);
                // Marked only after saveChannels, so the first full refresh does not clear
                // messages; see saveChannels.
                if (isRefresh) {
                    Imp.markChannelInitComplete();
                }
                // The copy keeps only code and data; error code and request URL are not carried.
                ResponseData<ChannelListResult> channelListData = Imp.copyChannelPage(data);
                channelListData.setCode(1000);
                subject.onNext(channelListData);
                // Runs after the final onNext, so a shared subject is released and the next
                // getChannelListCached call starts a fresh load.
                Imp.clearPendingSubject(subject);
            }
        });
    }

    /**
     * 查询告警灯光、声音参数
     */
    public Observable<ResponseData<AlarmParamListBean>> getAlarmParamList(String deviceId, String channelNo) {
        // Reads the whole alarm parameter list with empty template parameters. User-type-one
        // accounts add the enterprise id.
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

        // Template read with an empty parameter list. The enterprise id is added when the AppUtils
        // variant check holds.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersForClientType());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("template_name", "GET_SDC_FACE_MASK_ALARM_PARA");
        map.put("channel_id", channelNo);
        if (AppUtils.isNotHolosensApp()) {
            map.put("enterprise_id", AppUtils.getCurrentEnterprise());
        }
        List<Map<String, String>> tempParams = new ArrayList<>(0);
        map.put("template_params", tempParams);
        param.putAll(map);

        String url = "/v1/{user_id}/devices/{device_id}/template";
        final String urlHttp = url.replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);

        return HttpApig.ops.requestWithParam(urlHttp, param,new TypeToken<MaskAlarmResp>() {}.getType());
    }

    public final Observable<ResponseData<Errors>> queryAllErrorCodes(final int offset) {
        // Fetches error codes 200 at a time from the page number given; updateErrorCodes starts at
        // 1, so offset counts pages. It recurses through flatMap until the table holds total rows
        // or a page comes back empty. Every path ends in code 1000, and problems are only logged.
        Timber.d("queryAllErrorCode page %s", offset);
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getFullHeaders());

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("offset", offset);
        map.put("limit", 200);
        // Asks for all three error-code types at once as one comma-joined string.
        map.put("error_code_types", "1,2,3");
        param.putAll(map);
        return HttpApig.ops.requestByParam("/v1/operation/error-codes", param, new TypeToken<Errors>(){}.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<Errors>>>() {
            @Override
            public Observable<ResponseData<Errors>> call(ResponseData<Object> respInfo) {
                ResponseData<Errors> responseData = new ResponseData<>();
                responseData.setCode(1000);
                // A failed request with no data also ends here. Nothing is written and the stored
                // modify time is unchanged.
                if (respInfo == null || respInfo.getData() == null) {
                    Timber.e("resp or data is null");
                    return Observable.just(responseData);
                }
                Errors result = (Errors) respInfo.getData();
                if (result == null || result.getErrorCodes() == null) {
                    Timber.e("errors is null");
                    return Observable.just(responseData);
                }
                String localModifyTime = LocalStore.INSTANCE.getStringOrDefault("error_code_modify_time", "");
                Timber.d("local modify time %s, remote modify time %s",localModifyTime, result.getModifyTime());
                // An unchanged remote modify time means the stored table is current, so nothing is
                // deleted or written.
                if (localModifyTime.equalsIgnoreCase(result.getModifyTime())) {
                    Timber.w("modify time is equal");
                    return Observable.just(responseData);
                }
                if (offset == 1) { // 第一页才先删除保存在db里的数据
                    AppDatabase.getInstance().errorDao().deleteAll();
                }
                // Each page is inserted as it arrives. The modify time is stored only at the end,
                // so a run that stops part way leaves the next run to start again from page 1,
                // which empties the table first.
                AppDatabase.getInstance().errorDao().insertErrors(result.getErrorCodes());
                int count = AppDatabase.getInstance().errorDao().getCount();
                // Finished when the stored row count reaches the server total or a page is empty.
                // Example: total 450 gives pages of 200, 200 and 50, and after page 3 the count is
                // 450.
                if (result.getTotal() <= count || ArrayUtil.isCollectionEmpty(result.getErrorCodes())) {
                    // 已经查询到了最后一页
                    LocalStore.INSTANCE.putString("error_code_modify_time", result.getModifyTime());
                    // updateErrorCodes compares this date with today to allow one full refresh per
                    // day.
                    LocalStore.INSTANCE.putString("error_code_update_time", DateUtil.getCurrentDate());
                    Timber.d("queryAllErrorCode end");
                } else {
                    return Imp.queryAllErrorCodes(offset + 1); // 继续查询下一页
                }
                return Observable.just(responseData);
            }
        });
    }


    public final Observable<ResponseData<Object>> applyAlarmConfig(final AlarmConfig config, AlarmTypeItem item, final boolean isAlarmVoice, String aiApp) {
        // Reads the channel's current alarm parameters, then writes the updated voice or light
        // action through updateAlarmConfig. The chain is subscribed at once and its result is
        // forwarded into a ReplaySubject. So the request runs even with no subscriber, and a late
        // subscriber still gets the result. Only onNext or onError reaches the subject.
        final ReplaySubject<ResponseData<Object>> subject = ReplaySubject.create();
        getAlarmVoiceLight(config.getDeviceId(), config.getChannelId(), item.getAlarmType(), isAlarmVoice, aiApp).flatMap(new Func1<ResponseData<AlarmVoiceLightBean>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<AlarmVoiceLightBean> respInfo) {
                if (respInfo.getCode() == ResponseData.SUCCESS_CODE) {
                    AlarmVoiceLightBean voiceLightBean = respInfo.getData();
                    // The fetched parameter list is stored on config, and updateAlarmConfig builds
                    // its request from it.
                    config.setAlarmParamListBean(voiceLightBean.getAlarmParamListBean());
                    return updateAlarmConfig(config, isAlarmVoice);
                } else {
                    // A failed read becomes the result directly, and no write is attempted.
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
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                subject.onError(throwable);
            }
        });
        return subject.asObservable();
    }

    public final void notifyChannelPartList(ResponseData<ChannelListResult> data, ReplaySubject<ResponseData<ChannelListResult>> subject, String requestKey) {
        // Publishes progress between pages: a copy of the accumulated result with code 10001,
        // which subscribers can tell apart from the final 1000. A load for another database user
        // releases the subject instead.
        if (isOtherUser(requestKey)) {
            clearPendingSubject(subject);
            return;
        }
        ChannelListResult result = data.getData();
        if (result != null) {
            // Logs the current page over the page count, both set by handleChannelListPage.
            Timber.i("callback channel part list: %s/%s", result.getCurrentPage(), result.getPageCount());
        }
        ResponseData<ChannelListResult> channelListData = copyChannelPage(data);
        channelListData.setCode(10001);
        subject.onNext(channelListData);
    }


    /**
     * 获取隐私政策声明
     */
    public Observable<ResponseData<ProtocolBean>> getPrivacyProtocol() {
        // Fetches up to 200 privacy protocols, starting at offset 1, with guest headers.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("app_type", "APP");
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
        // Reads the SDC work mode. getHeatMapGuardPlan and setHeatMapGuardPlan take the first
        // task's uuid from its task list.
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
        // Reads the channel's recording mode; headers only, ids in the path.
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
        // Unlike formatStorageCard, which tests the account type, this tests the build type before
        // adding the enterprise id. It is also added to the caller's param.
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards";
        final String urlHttp = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelNo);
        Map<String, Object> map = new LinkedHashMap<>();
        if (!AppUtils.isOfficialBuild()) {
            map.put("enterprise_id", AppUtils.getCurrentEnterprise());
            param.putAll(map);
        }
        return HttpApig.ops.requestByParam(urlHttp, param, new TypeToken<SdCardInfoBean>() {}.getType());
    }


    public Observable<ResponseData<CancelAlarmResp>> cancelAlarm(String deviceId, String channelId, String alarmId) {
        // Cancels a lift alarm and adjusts partial failures. A response whose data reports failed
        // items becomes full success when the item error is the one ErrorUtil.isErrorCode20050003
        // matches; otherwise it takes that item error code as its own.
        return cancelLiftAlarm(deviceId, channelId, alarmId).map(new Func1<ResponseData<CancelAlarmResp>, ResponseData<CancelAlarmResp>>() {
            @Override
            public ResponseData<CancelAlarmResp> call(ResponseData<CancelAlarmResp> cancelResp) {
                if (cancelResp.isFailed()) {
                    return cancelResp;
                }

                // No data, or zero failed items, leaves the response as it came.
                if (cancelResp.isDataNotNull() && cancelResp.getData().getFailedNum() != 0) {
                    String errorCode = cancelResp.getData().getErrorCode();
                    // An empty item error code changes nothing even when items failed.
                    if (!TextUtils.isEmpty(errorCode)) {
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

    /**
     * Asks the server for the user's time zone and passes it to the native player as a JSON
     * parameter. Failure or a null response falls back to UTC+08. Fire-and-forget; nothing is
     * returned.
     */
    public void syncTimeZone() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getAuthHeaders());

        String apiPath = "/v1/{user_id}/time-zone";
        apiPath = apiPath.replace("{user_id}", AppUtils.getUserId());

        HttpApig.ops.<TimeZone>requestByParam(apiPath, requestParam, new TypeToken<TimeZone>() {
        }.getType())
                .subscribe(new Action1<ResponseData<TimeZone>>() {
                    @Override
                    public void call(ResponseData<TimeZone> timeZoneResponseData) {
                        if (timeZoneResponseData == null || !timeZoneResponseData.isSuccess()) {
                            // 默认为东8区时间
                            Jni.holosensPlayerSetParam(0, 0, "{\"time_zone\":\"UTC+08\"}");
                        } else {
                            TimeZone timeZone = timeZoneResponseData.getData();
                            // Locale.ROOT keeps the formatting locale-independent. The zone text
                            // is inserted into the JSON without escaping, so it must not contain
                            // quotes.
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
        // Pages through the users who receive this user's shares. recent is passed on as a
        // boolean.
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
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
     * Builds a new ResponseData holding only the source's code and data; error code, message and
     * request URL are left unset. Callers then overwrite the code: 10001 for progress, 1000 for
     * the final list.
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
        // Official builds ask about the android app key; other builds ask about
        // android-enterprise.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        if (AppUtils.isOfficialBuild()) {
            params.put("app_key", "android");
        } else {
            params.put("app_key", "android-enterprise");
        }
        requestParam.putAll(params);
        // The token header is added only when logged in; otherwise no headers are added here.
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
        // Pages through this user's own channel shares.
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
        // Looks up the organizations of several devices at once in the current enterprise.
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
        // Pages through released discovery videos of one type.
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


    public final boolean isOtherUser(String currentUserId) {
        // A null or empty key never counts as another user, so loads started without a key
        // (getChannelList passes null) are never dropped by this check. Any other key must equal
        // AppDatabase's current database name.
        return !TextUtils.isEmpty(currentUserId) && !currentUserId.equals(AppDatabase.getDatabaseName());
    }


    /**
     * 获取验证码
     */
    public Observable<ResponseData<CaptchaCodeBean>> getCaptchaCode() {
        // Asks for a captcha for the stored user name with auth headers.
        BaseRequestParam requestParam = new BaseRequestParam();
        HashMap<String, Object> headers = HeaderUtil.getAuthHeaders();
        requestParam.putAllHeader(headers);
        // header 中添加 Client-Type
        headers.put("Client-Type", "APP_ENTERPRISE");
        String apiUrl;
        String userName = LocalStore.INSTANCE.getString("user_name");
        // The account is appended to the query string as stored, without encoding.
        apiUrl = "/v1/users/captcha-code?account=" + userName;
        return HttpApig.ops.requestByParam(apiUrl, requestParam, new TypeToken<CaptchaCodeBean>() {
        }.getType());
    }

    /**
     * 分享：他人的视频分享通道的用户
     */
    public Observable<ResponseData<ShareSenderListBean>> getOthersUserShares(int offset, int limit) {
        // Pages through the users who share with this user.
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

    /**
     * Looks up the details of one error code.
     */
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
        // With no areas to delete, only the parameters are posted. Otherwise the areas are deleted
        // first, and the parameters are posted only if that succeeds. A failed delete is returned
        // as it is, with nothing posted after it.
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
        // Checks a verification code for an account with guest headers.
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
        // Records the enterprise this load is for; isCurrentEnterprise compares against it later.
        channelRequestKey = LocalStore.INSTANCE.getString("current_enterprirse");
        // A new subject each call, never stored in channelListSubject, so this load is not shared
        // with getChannelListCached callers.
        final ReplaySubject<ResponseData<ChannelListResult>> resultSubject = ReplaySubject.create();
        // notifyEach is false and the key is null, so isOtherUser never stops this load, although
        // isCurrentEnterprise still can.
        loadChannelList(params, needCache, resultSubject, false, null);
        return resultSubject.asObservable();
    }


    /**
     * 下载指定告警的图片到本地文件
     */
    public Observable<Boolean> downloadAlarmPictures(String alarmId, String filePath) {
        // Downloads an alarm's picture, compresses it and writes it to filePath. The answer is
        // true on success and false otherwise, and errors never reach the subscriber.
        BaseRequestParam requestParam = new BaseRequestParam();
        HashMap<String, Object> headers = HeaderUtil.getFullHeaders();
        requestParam.putAllHeader(headers);
        String apiPath = "/v1/{user_id}/alarms/{data_id}/pictures";
        // The data id is the alarm id prefixed with alarm_, so id 42 gives alarm_42.
        apiPath = apiPath.replace("{data_id}", String.format("alarm_%s", alarmId)).replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.fetchBody(apiPath, headers)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ResponseBody body) {


                        // filePath must contain a separator. Without one, lastIndexOf gives -1,
                        // substring throws, and the error branch deletes filePath and answers
                        // false.
                        FileUtil.ensureDirExists(filePath.substring(0, filePath.lastIndexOf(File.separator)));
                        File file = new File(filePath);
                        // A path FileUtil.isSafePath refuses gets false before anything is
                        // written.
                        if (!FileUtil.isSafePath(file)) {
                            return Observable.just(false);
                        }
                        // try-with-resources closes the stream on every path. An IOException is
                        // logged and yields false.
                        try (OutputStream out = new FileOutputStream(file)) {
                            // body.bytes() reads the whole response into memory before
                            // compressImage re-encodes it.
                            out.write(Api.this.compressImage(body.bytes()));
                            return Observable.just(true);
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                        return Observable.just(false);
                    }
                }).onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        //删除无效文件
                        FileUtil.deleteRecursivelyByPath(filePath);
                        // Any error upstream, or thrown out of the write step, removes whatever is
                        // at filePath before answering false.
                        return false;
                    }
                });
    }


    public Observable<ResponseData<Object>> postSdcCommand(String devCode, String
            channelCode, @NonNull String commandCode, List<Map<String, Object>> bodyFields) {
        // Template requests share one shape; buildTemplateRequest adds the enterprise id and the
        // path.
        RequestParamWithUrl param = buildTemplateRequest(devCode, channelCode, commandCode,
                bodyFields);
        return HttpApig.ops.requestWithParam(param.getUrl(), param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> setScreenRotation(String devCode, String
            channelCode, String rotationType) {
        // Sets the channel's rotation. The answer is parsed with the RotationAngleBean type.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("rotation_angle", rotationType);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String apiUrl = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/screen_rotation";
        String userId = LocalStore.INSTANCE.getString("user_id");
        apiUrl = apiUrl.replace("{user_id}", userId).replace("{device_id}", devCode).replace("{channel_id}", channelCode);


        return HttpApig.ops.requestWithParam(apiUrl, requestParam, new TypeToken<RotationAngleBean>() {
        }.getType());
    }

    public Observable<ResponseData<VideoPlayResultBean>> getRecordPlan(String deviceCode, String
            channelCode) {
        // Reads one channel's record plan through the internal per-enterprise path, with only the
        // token header.
        BaseRequestParam baseRequestParam = new BaseRequestParam();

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
        // path must be deviceId/channelId with at least two parts, or split[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] split = path.split("/");
        BaseRequestParam request = new BaseRequestParam();
        Map<String, Object> map = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        // Official builds send enterprise_id -1 in the headers, not in the body.
        if (AppUtils.isOfficialBuild()) {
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
        // Reads the organization path of one device in the current enterprise.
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
        // Applies one file's delivery records to its local row, then emits the response unchanged.
        // No records deletes the row. Otherwise transferCount becomes the number of records still
        // DELIVERING, or -1 when there are none; for example, DELIVERING, DELIVERING and another
        // state give 2. The response data and its list must not be null.
        int deliverState = 0;
        if (deliverResp.getData().getDeliverRecords().size() == 0) {
            AppDatabase.getInstance().cloudVoiceFileDao().deleteByFileId(cloudVoiceFile.getFileId());
            subject.onNext(deliverResp);
            return;
        }
        for (DeliverRecordBean record : deliverResp.getData().getDeliverRecords()) {
            // equals is called on each record's state, so every record must have one.
            if (record.getDistributionState().equals("DELIVERING")) {
                deliverState++;
            }
        }

        cloudVoiceFile.setTransferCount(deliverState == 0 ? -1 : deliverState);
        AppDatabase.getInstance().cloudVoiceFileDao().update(cloudVoiceFile);
        subject.onNext(deliverResp);
    }

    /**
     * 采集日志
     */
    public Observable<ResponseData<Object>> collectDeviceLog(String devCode, String channelCode,
                                                             String collectId) {
        // Asks a device to collect logs for one channel over the window stored earlier under
        // collect_device_log_start_time and collect_device_log_end_time.
        Map<String, Object> params = new LinkedHashMap<>();
        if (LocalStore.INSTANCE.getIntValue("user_type") == 1) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        List<String> channels = new ArrayList<>();
        channels.add(channelCode);
        params.put("channels", channels);
        params.put("collect_id", collectId);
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
        // Reads another user's share details for one channel; the ids go in the body.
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
        // The path uses the user id passed in.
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
        // Searches accounts by name for sharing.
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
        // Joins two channel pages fetched together, keeping their order. If either page failed or
        // has no data, that page is returned as it is, the first page checked first, and
        // handleChannelListPage then ends the load.
        if (channelPage.getCode() != ResponseData.SUCCESS_CODE || channelPage.getData() == null) {
            Timber.w("get a failure when request two page channel, loading interrupted.");
            return channelPage;
        }
        if (morePage.getCode() != ResponseData.SUCCESS_CODE || morePage.getData() == null) {
            Timber.w("get a failure when request two page channel, loading interrupted.");
            return morePage;
        }

        // The merged result holds only channels and total, with the total taken from the second
        // page.
        ChannelListResult result = new ChannelListResult();
        ArrayList<Channel> channelList = new ArrayList<>();
        channelList.addAll(channelPage.getData().getChannels());
        channelList.addAll(morePage.getData().getChannels());
        result.setChannels(channelList);
        result.setTotal(morePage.getData().getTotal());

        ResponseData<ChannelListResult> pageAllChannelAllBean = new ResponseData<>();
        pageAllChannelAllBean.setCode(1000);
        pageAllChannelAllBean.setData(result);
        return pageAllChannelAllBean;
    }

    /**
     * 获取设备下具备算法能力的通道
     */
    public Observable<ResponseData<ChannelListResult>> getDeviceChannels(String deviceId) {
        // Lists up to 1000 algorithm-capable channels of one device, from offset 0, in one
        // request. No further pages are fetched.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        String path = "/v1/{user_id}/devices/channels";
        // Outside the official build the query is limited to the current enterprise with
        // device_org_id 0.
        if (!AppUtils.isOfficialBuild()) {//企业用户
            paramsMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            paramsMap.put("device_org_id", "0");
        }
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
    public boolean enabled = false;

    public Observable<ResponseData<DeviceListBean>> getDeviceList(HashMap<String, Object> hashMap) {
        // Fetches device info, saves it through saveDevicesToDb and returns the list. Entries in
        // hashMap overwrite enterprise_id when the keys match.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> build = baseRequestParam.build();
        build.put("enterprise_id", AppUtils.getEnterpriseId());
        if (hashMap != null) {
            build.putAll(hashMap);
        }
        String replace = "/v1/{user_id}/devices/info".replace("{user_id}", AppUtils.getUserId());
        return HttpApig.ops.requestByParam(replace, baseRequestParam, new TypeToken<DeviceListBean>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<DeviceListBean>>>() {
            @Override
            public Observable<ResponseData<DeviceListBean>> call(ResponseData<Object> responseData) {
                ResponseData responseData2 = new ResponseData();
                // Only the code is copied from the raw response; error code and request URL are
                // dropped.
                responseData2.setCode(responseData.getCode());
                DeviceListBean deviceListBean = (DeviceListBean) responseData.getData();
                // Saving happens inside the flatMap on whichever thread delivers the response, and
                // saveDevicesToDb accepts null data.
                Api.this.saveDevicesToDb(deviceListBean);
                responseData2.setData(deviceListBean);
                return Observable.just(responseData2);
            }
        });
    }

    /**
     * 压缩图片大小
     */
    public final byte[] compressImage(byte[] bArr) {
        // Returns the input unchanged if it does not decode as a bitmap. Otherwise it re-encodes
        // as JPEG at quality 100 and lowers quality by 10 while the output is over 500 KB,
        // stopping at quality 10. Example: a 700 KB encode at 100 is retried at 90, then 80, and
        // so on.
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
        if (decodeByteArray == null) {
            return bArr;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 100;
        decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // The size is integer-divided into KB: 512000 bytes counts as 500 and passes, while 513024
        // bytes counts as 501 and forces another pass. At most nine re-encodes follow the first.
        while (byteArrayOutputStream.toByteArray().length / 1024 > 500 && i > 10) {
            // reset drops the previous attempt, so each pass measures only its own output.
            byteArrayOutputStream.reset();
            i -= 10;
            decodeByteArray.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
        }
        // Once decoded, the output is always JPEG, even for a small PNG input.
        return byteArrayOutputStream.toByteArray();
    }

    public ResponseData<ChannelListResult> getDeviceChannels2(String deviceId) {
        // Blocking variant that returns up to 1000 channels of one device, of any ability,
        // directly from requestSync. Personal users leave out the enterprise fields.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (!AppUtils.isPersonalUser()) {
            linkedHashMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            linkedHashMap.put("device_org_id", "0");
        }
        linkedHashMap.put("limit", 1000);
        linkedHashMap.put("offset", 0);
        linkedHashMap.put("device_id", deviceId);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        String replace = "/v1/{user_id}/devices/channels".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.requestSync(replace, baseRequestParam, new TypeToken<ChannelListResult>() {
        }.getType());
    }

    public Observable<ResponseData<Targets>> getTargets2(String userId, BaseRequestParam baseRequestParam) {
        return HttpApig.ops.requestByParam("/v1/{user_id}/targets".replace("{user_id}", userId), baseRequestParam, new TypeToken<Targets>() {
        }.getType());
    }

    public Observable<ResponseData<ShareableTimesBean>> getShareableTimes(List<JsonElement> list) {
        // Asks how long each listed channel can still be shared.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        baseRequestParam.build().put("channels", list);
        String replace = "/v1/{user_id}/shares/devices/channels/shareable-times".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<ShareableTimesBean>() {
        }.getType());
    }

    /**
     * Generic command send through the /v1 path; the caller picks the parse type.
     */
    public <T> Observable<ResponseData<T>> sendDeviceCommand(BaseRequestParam baseRequestParam, String deviceId, String channelId, Type type) {
        String replace = "/v1/udms/send_cmd/{device_id}/{channel_id}".replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpOld.OPS.requestAuto(replace, baseRequestParam, type);
    }

    /**
     * Shares all the listed channels with all the listed receivers, with the given powers and
     * expiration time, in one request.
     */
    public Observable<ResponseData<Object>> batchAddShares(List<String> receivers, List<JsonElement> deviceChannels, List<Integer> powerIds, String expirationTime) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(localStore.getString("token")));
        Map<String, Object> build = baseRequestParam.build();
        build.put("receivers", receivers);
        build.put("device_channels", deviceChannels);
        build.put("power_ids", powerIds);
        build.put("expiration_time", expirationTime);
        String replace = "/v1/{user_id}/shares/batch-add".replace("{user_id}", localStore.getString("user_id"));
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListResult>> getChannelList(Map<String, Object> map) {
        // Single request for up to 1000 channels. map entries overwrite the defaults, and nothing
        // is saved locally.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> hashMap = new HashMap<>();
        if (!AppUtils.isPersonalUser()) {
            hashMap.put("enterprise_id", AppUtils.getEnterpriseId());
            hashMap.put("device_org_id", "0");
        }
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

    /**
     * Reads this user's pinned objects. Non-personal users add the enterprise id.
     */
    public Observable<ResponseData<WrapChannelGroup>> getTopChannelGroups() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
        String string = localStore.getString("user_id");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (!AppUtils.isPersonalUser()) {
            linkedHashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        String replace = "/v1/{user_id}/top-objects".replace("{user_id}", string);
        return HttpNorth.ops.requestAutoDelete(replace, baseRequestParam, new TypeToken<WrapChannelGroup>() {
        }.getType());
    }

    public <T> Observable<ResponseData<T>> getFirmwareUpgradeStatus(String deviceId, String channelId) {
        // The user id is also sent in the body. The answer is parsed as UpgradeStatus whatever T
        // is.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> hashMap = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        hashMap.put("user_id", localStore.getString("user_id"));
        hashMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        hashMap.put("device_id", deviceId);
        hashMap.put("channel_id", channelId);
        baseRequestParam.putAll(hashMap);
        return HttpApig.ops.requestByParam("/v1/dus/firmware_upgrade_status", baseRequestParam, new TypeToken<UpgradeStatus>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> sendControlCommand(BaseRequestParam baseRequestParam, String deviceId, String channelId, String controlToken) {
        // A non-empty control token becomes a third path segment; without one the two-segment
        // send_cmd path is used.
        String path;
        if (TextUtils.isEmpty(controlToken)) {
            path = "/v1/udms/send_cmd/{device_id}/{channel_id}".replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        } else {
            path = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}".replace("{device_id}", deviceId).replace("{channel_id}", channelId).replace("{control_token}", controlToken);
        }
        return HttpOld.OPS.requestWithAuth(path, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    public final RequestParamWithUrl buildTemplateRequest(String deviceId, String channelId, String templateName, List<Map<String, Object>> templateParams) {
        // Common shape of device template calls: enterprise id for enterprise users,
        // template_name, channel_id and template_params, with the user and device ids in the path.
        // The returned object carries the auth headers, body and URL together.
        HashMap hashMap = new HashMap();
        if (AppUtils.isEnterpriseUser()) {
            hashMap.put("enterprise_id", AppUtils.getEnterpriseId());
        }
        hashMap.put("template_name", templateName);
        hashMap.put("channel_id", channelId);
        // A null list becomes Collections.emptyList, so the body always has template_params, and
        // that list cannot be added to afterwards.
        if (templateParams == null) {
            templateParams = Collections.emptyList();
        }
        hashMap.put("template_params", templateParams);
        String replace = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);
        return new RequestParamWithUrl(HeaderUtil.getAuthHeaders(), hashMap, replace);
    }

    public Observable<ResponseData<DevOrgs>> getChildOrgs(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/get_child_org", baseRequestParam, new TypeToken<DevOrgs>() {
        }.getType());
    }

    public Observable<ResponseData<OrgItemBean>> getTopUserOrg(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eums/get_top_user_org", baseRequestParam, new TypeToken<OrgItemBean>() {
        }.getType());
    }

    public Observable<ResponseData<UserInfo>> getUserInfo(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eums/get_user", baseRequestParam, new TypeToken<UserInfo>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> sendPtzHeartbeat(BaseRequestParam baseRequestParam, String userId, String deviceId, String channelId) {
        String replace = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/heartbeat".replace("{user_id}", userId).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.requestJsonAuthorized(replace, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteDeviceOrg(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/del_single_device_org", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<CloudPlayRecordsBean>> getCloudRecords(BaseRequestParam baseRequestParam, String deviceId, String channelId, String startTime, String endTime, int offset) {
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId) + "?start_time=" + startTime + "&end_time=" + endTime + "&offset=" + offset + "&limit=1000";
        return HttpApig.ops.requestByParam(path, baseRequestParam, new TypeToken<CloudPlayRecordsBean>() {
        }.getType());
    }

    public Observable<ResponseData<UserOrgs>> getUserOrgs(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eums/get_user_org", baseRequestParam, new TypeToken<UserOrgs>() {
        }.getType());
    }

    public Observable<ResponseData<QueryUserAndOrg>> queryUserOrgs(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eums/query_user_org", baseRequestParam, new TypeToken<QueryUserAndOrg>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> getP2pConnectInfo(BaseRequestParam baseRequestParam) {
        String replace = "/v1/{user_id}/devices/p2p_connect_info_sts".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestJsonAuthorized(replace, baseRequestParam.buildHeader(), baseRequestParam.build(), new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteOperator(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/del_single_operator", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<CloudPlayUrlBean>> getCloudPlaybackUrl(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        String replace = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/playback-url".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        return HttpApig.ops.requestByParam(replace, baseRequestParam, new TypeToken<CloudPlayUrlBean>() {
        }.getType());
    }

    public Observable<ResponseData<VerificationCodeListBean>> getVerificationCodes(QRCodeListBean qRCodeListBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("qr_codes", qRCodeListBean.getQrCodes());
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        String replace = "/v1/{user_id}/users/verification-codes".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<VerificationCodeListBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> reinviteUser(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eums/reinvite_user", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setMotionDetection(MotionDetectionBean motionDetectionBean, String deviceId, String channelId) {
        String replace = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-set".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId).replace("{channel_id}", channelId);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("enable", motionDetectionBean.getEnable());
        linkedHashMap.put("sensibility", motionDetectionBean.getSensibility());
        linkedHashMap.put("smd", motionDetectionBean.getSmd());
        linkedHashMap.put("motion_track", motionDetectionBean.getMotionRrack());
        linkedHashMap.put("region", motionDetectionBean.getRegion());
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        return HttpApig.ops.requestWithTypeParam(replace, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceAddResult>> batchDeleteTargets(String userId, BaseRequestParam baseRequestParam) {
        return HttpApig.ops.requestWithParam("/v1/{user_id}/target/batch-delete".replace("{user_id}", userId), baseRequestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<RecordDatesBean>> getRecordDates(BaseRequestParam baseRequestParam) {
        String replace = "/v1/external/{user_id}/cloud-storage/record-dates".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(replace, baseRequestParam, new TypeToken<RecordDatesBean>() {
        }.getType());
    }

    public Observable<ResponseData<Bean>> requestVerificationCode(BaseRequestParam baseRequestParam) {
        HashMap<String, Object> headerMap = HeaderUtil.getGuestHeaders();
        return HttpOld.OPS.requestWithAuth("/v1/users/verification-code", headerMap, baseRequestParam.build(), new TypeToken<Bean>() {
        }.getType());
    }

    public Observable<ResponseData<CmdResult<Object>>> rebootDevice(String deviceId, int channelId) {
        // Sends the dev_reboot command to one channel. The channel id is in both the path and the
        // RebootBean param.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("method", "dev_reboot");
        linkedHashMap.put("param", new Gson().toJsonTree(new RebootBean(0, channelId)));
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String replace = "/v1/udms/send_cmd/{device_id}/{channel_id}".replace("{device_id}", deviceId).replace("{channel_id}", String.valueOf(channelId));
        return HttpOld.OPS.requestAuto(replace, baseRequestParam, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updateAlarmConfig(AlarmConfig alarmConfig, boolean isAlarmVoice) {
        // Edits the audio or flashing action of the first alarm parameter held on alarmConfig,
        // then writes the whole action list back through POST_SDC_ALARM_PAAS_ALARM_PARA. With no
        // parameter to edit it returns code 4000 and error IVM.90000010 locally.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Enterprise accounts also send the current enterprise id.
        if (AppUtils.isEnterpriseAccount()) {
            linkedHashMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        if (alarmConfig.getAlarmParamListBean() == null || ArrayUtil.isEmpty(alarmConfig.getAlarmParamListBean().getAlarmParams())) {
            ResponseData<Object> responseData = new ResponseData<>();
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.90000010");
            return Observable.just(responseData);
        }
        // Only the first alarm parameter is edited, the same entry queryAlarmVoiceLight reported
        // on.
        AlarmParam alarmParam = alarmConfig.getAlarmParamListBean().getAlarmParams().get(0);
        linkedHashMap.put("template_name", "POST_SDC_ALARM_PAAS_ALARM_PARA");
        linkedHashMap.put("channel_id", String.valueOf(alarmConfig.getChannelId()));
        ArrayList arrayList = new ArrayList();
        arrayList.add(buildKeyValueMap("name", alarmParam.getSourceParam().getName()));
        arrayList.add(buildKeyValueMap("app_name", alarmParam.getSourceParam().getAppName()));
        // The action list is taken through ArrayUtil.safeList before it is searched and edited.
        List<ActionBean> actionList = ArrayUtil.safeList(alarmParam.getAction());
        ActionBean actionBean = new ActionBean(isAlarmVoice ? "audios" : "twinkle");
        // The lookup relies on ActionBean equality to find an existing action of the same kind,
        // audios when isAlarmVoice is true and twinkle otherwise, so at most one action of that
        // kind is edited.
        int indexOf = actionList.indexOf(actionBean);
        if (indexOf == -1) {
            // No existing action and switch OPEN appends a new action; no existing action and
            // switch closed changes nothing. getAlarmSwitch must not return null.
            if (alarmConfig.getAlarmSwitch().equalsIgnoreCase("OPEN")) {
                // For sound, the param is named audios and holds the file name and play count. For
                // light, the param is named after the lower-cased frequency and holds the time.
                ParamBean paramBean = isAlarmVoice ? new ParamBean("audios") : new ParamBean(alarmConfig.getFileNameOrFrequency().toLowerCase(Locale.ROOT));
                if (isAlarmVoice) {
                    paramBean.addParamValue("audios", alarmConfig.getFileNameOrFrequency());
                    paramBean.addParamValue("audiocount", String.valueOf(alarmConfig.getCountOrTime()));
                } else {
                    paramBean.addParamValue("time", String.valueOf(alarmConfig.getCountOrTime()));
                }
                ActionBean actionBean2 = new ActionBean(isAlarmVoice ? "audios" : "twinkle");
                actionBean2.setParam(paramBean);
                actionList.add(actionBean2);
            } else {
                Timber.d("has been closed");
            }
        } else if (alarmConfig.getAlarmSwitch().equalsIgnoreCase("OPEN")) {
            // An existing action of this kind is edited in place with the new values.
            ActionBean actionBean3 = actionList.get(indexOf);
            if (isAlarmVoice) {
                actionBean3.getParam().modifyParamValue("audios", alarmConfig.getFileNameOrFrequency());
                actionBean3.getParam().modifyParamValue("audiocount", String.valueOf(alarmConfig.getCountOrTime()));
            } else {
                actionBean3.getParam().setName(alarmConfig.getFileNameOrFrequency().toLowerCase(Locale.ROOT));
                actionBean3.getParam().modifyParamValue("time", String.valueOf(alarmConfig.getCountOrTime()));
            }
        } else {
            // A switch other than OPEN removes the existing action.
            actionList.remove(indexOf);
        }
        // The full list, edited entry included, goes as one JSON string under alarm_param_action,
        // so the other actions are sent back as they were read.
        arrayList.add(buildKeyValueMap("alarm_param_action", new Gson().toJson(actionList)));
        // index is fixed to 1, as in setAlarmParamTemplate.
        arrayList.add(buildKeyValueMap("index", "1"));
        linkedHashMap.put("template_params", arrayList);
        baseRequestParam.putAll(linkedHashMap);
        String replace = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", alarmConfig.getDeviceId());
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> deleteClients(String clientId) {
        // Deletes one login client by wrapping its id in a one-element array.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String[] clientIds = {clientId};
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("client_ids", clientIds);
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        String replace = "/v1/users/{user_id}/clients/batch-delete".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestAuto(replace, baseRequestParam, new TypeToken<ResponseData<Object>>() {
        }.getType());
    }

    public Observable<ResponseData<ProtocolBean>> getCloudStorageProtocols() {
        // Reads released protocols of the CLOUD_STORAGE type with guest headers.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("app_type", "CLOUD_STORAGE");
        linkedHashMap.put("release_status", "RELEASEED");
        baseRequestParam.putAll(linkedHashMap);
        baseRequestParam.putAllHeader(HeaderUtil.getGuestHeaders());
        String str = "/v1/operation/protocols";
        return HttpApig.ops.requestByParam(str, baseRequestParam, new TypeToken<ProtocolBean>() {
        }.getType());
    }

    public Observable<ResponseData<ChannelListResult>> getChannelListCached(Map<String, Object> map, boolean isAll) {
        // Shares one running channel load among callers. The first call starts it and stores its
        // subject; later calls get the same subject and replay every progress (10001) and final
        // (1000) item so far. When the load ends, clearPendingSubject clears the field and the
        // next call starts over.
        Observable<ResponseData<ChannelListResult>> observable = this.channelListSubject;
        if (observable == null) {
            this.channelRequestKey = LocalStore.INSTANCE.getString("current_enterprirse");
            // The database name becomes the load's key, so isOtherUser stops the load if the
            // database user changes before it finishes.
            String databaseName = AppDatabase.getDatabaseName();
            ReplaySubject<ResponseData<ChannelListResult>> create = ReplaySubject.create();
            this.channelListSubject = create;
            Observable<ResponseData<ChannelListResult>> result = create.asObservable();
            // notifyEach is true for the shared load.
            loadChannelList(map, isAll, this.channelListSubject, true, databaseName);
            return result;
        }
        return observable.asObservable();
    }

    public Observable<ResponseData<Object>> sendRemoteReboot(String deviceId, String channelId) {
        // Reboots through the PUT_SDC_REMOTE_REBOOT template with no parameters. The answer is
        // parsed as a plain Object.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> build = baseRequestParam.build();
        if (AppUtils.isEnterpriseUser()) {
            build.put("enterprise_id", AppUtils.getEnterpriseId());
        }
        build.put("template_name", "PUT_SDC_REMOTE_REBOOT");
        build.put("channel_id", channelId);
        build.put("template_params", new ArrayList());
        String replace = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId()).replace("{device_id}", deviceId);
        return HttpApig.ops.requestWithParam(replace, baseRequestParam, Object.class);
    }

    /**
     * 设置告警灯联动
     *
     * @param alarmType    告警类型
     * @param baseAlarmSet 告警配置基础信息
     */
    public Observable<ResponseData<Object>> setAlarmTwinkleLinkage(String alarmType, AlarmConfig baseAlarmSet) {
        // Turns a channel's flashing-light linkage on or off for one alarm type. count-or-time
        // becomes twinkle_time and file-name-or-frequency becomes twinkle_frequency.
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("alarm_type", alarmType.toUpperCase(Locale.ROOT));
        paramMap.put("twinkle_switch", baseAlarmSet.getAlarmSwitch());
        paramMap.put("twinkle_frequency", baseAlarmSet.getFileNameOrFrequency());
        paramMap.put("twinkle_time", baseAlarmSet.getCountOrTime());
        String lightType = baseAlarmSet.getLightType();
        // light_type is optional and sent only when set.
        if (!TextUtils.isEmpty(lightType)) {
            paramMap.put("light_type", lightType);
        }
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getIntValue("user_type") == 1) {
            paramMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getFullHeaders());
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
        // Lists devices that use one cloud voice file. user_type 0 sends the personal client type.
        // Any other value sends the enterprise client type and the enterprise id, in both the body
        // and the headers.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new HashMap<>();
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
        params.put("offset", offset);
        params.put("limit", limit);
        // Client-Type is put in the body as well as in the headers.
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
        if (isOtherUser(requestKey)) {
            clearPendingSubject(subject);
            return;
        }
        // Handles one page result or a merged pair. It stops on failure or null data, appends the
        // channels to the running result, then either asks for more or finishes. pageIndex is the
        // last page index requested, from 0, with 1000 channels per page.
        ChannelListResult channelListResult = result.getData();
        // currentPage is 1-based, so pageIndex 2 shows as page 3.
        channelListResult.setCurrentPage(pageIndex + 1);
        // A failed page ends the load. The accumulated result is emitted with the page's code,
        // error code and URL, and the subject is released, so subscribers get a failure instead of
        // a final list.
        if (pageResponse.getCode() != ResponseData.SUCCESS_CODE) {
            Timber.w("request channel list not success, loading interrupted! offset: %s", pageIndex);
            result.setCode(pageResponse.getCode());
            result.setErrorCode(pageResponse.getErrorCode());
            result.setRequestUrl(pageResponse.getRequestUrl());
            subject.onNext(result);
            clearPendingSubject(subject);
            return;
        }
        if (pageResponse.getData() == null) {
            Timber.w("request channel list receive null data, loading interrupted! offset: %s", pageIndex);
            // Null data on a success code is reported as code 501.
            result.setCode(501);
            subject.onNext(result);
            clearPendingSubject(subject);
            return;
        }
        ChannelListResult pageResult = pageResponse.getData();
        // Channels are appended in arrival order, and loadChannelPages asks for pages in order.
        channelListResult.getChannels().addAll(pageResult.getChannels());
        if (pageIndex == 0) {
            // 每页1000条，按总数计算页数
            int count = (int) Math.ceil(pageResponse.getData().getTotal() / 1000.0);
            // The page count comes from the first page's total. For example, total 3500 gives
            // ceil(3.5) = 4 pages, numbered 0 to 3. Total 0 gives 0, and the load finishes at
            // once.
            channelListResult.setPageCount(count);
            // With more than one page, progress is emitted first, then loadChannelPages asks for
            // pages 1 and 2 together.
            if (count > 1) {
                notifyChannelPartList(result, subject, requestKey);
                loadChannelPages(url, param, result, subject, refresh, saveToDb, count, incremental, requestKey);
            } else {
                fetchChannelList(result, subject, param, refresh, saveToDb, channelListResult, incremental,
                        requestKey);
            }
        } else if (pageIndex < pageCount - 1) {
            // Pages remain after this one, so progress is emitted and loading continues. With 4
            // pages, pages 1 and 2 arrive merged, pageIndex 2 lands here, and page 3 is fetched
            // alone.
            notifyChannelPartList(result, subject, requestKey);
            loadChannelPages(url, param, result, subject, refresh, saveToDb, pageCount, incremental, requestKey);
        } else {
            // Last page reached; the whole list goes to fetchChannelList to be saved and
            // published.
            fetchChannelList(result, subject, param, refresh, saveToDb, channelListResult, incremental,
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
        // Writes an alarm parameter's guard times through POST_SDC_ALARM_PAAS_ALARM_PARA, naming
        // the parameter by its source name and app name.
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
        // The guard times go as one JSON string value, not as nested objects.
        String guardTimes = new Gson().toJson(alarmParams.getGuardTimes());
        guardTimeMap.put("value", guardTimes);
        list.add(guardTimeMap);
        Map<String, Object> indexMap = new LinkedHashMap<>();
        indexMap.put("key", "index");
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
        // Deletes devices with their channels. The list is turned into a Gson tree under
        // deviceChannels.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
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
        // Reads one cloud voice file's details. Non-zero user types add the enterprise id.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LocalStore localStore = LocalStore.INSTANCE;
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
        // Final step of a device-list load, run on a pool thread. It recounts channels, optionally
        // replaces the device table, sets the device-init flag if the enterprise still matches,
        // and emits the list with code 1000.
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                List<Device> deviceList = deviceListBean.getDevices();
                // Trims each device to ONLINE and OFFLINE channels and sets its totals before
                // anything is stored.
                Api.this.updateChannelStats(deviceList);
                // local is the unfiltered flag from getDeviceListByOrg, and only an unfiltered
                // load replaces the whole device table. Here the delete and insert are separate
                // calls, not one transaction.
                if (local) {
                    Timber.i("insert db start.");
                    DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
                    deviceDao.deleteAll();
                    deviceDao.insertDevices(deviceList);
                    Timber.i("insert db finish.");
                }

                // Sets device_init_complete only if enterpriseId still equals the stored current
                // enterprise.
                Api.this.initDevicePreference();

                Timber.i("load device list finish, device total: %s", deviceListBean.getDeviceTotal());
                // The copy carries only code and data.
                ResponseData<DeviceListBean> data = Api.this.copyDeviceListResponse(result);
                data.setCode(1000);
                s.onNext(data);
                // Clears the loading flag only after the result is emitted, so another load is not
                // started while this one is still in flight.
                Api.this.loading = false;
            }
        });
    }

    /**
     * 注册用户
     */
    public Observable<ResponseData<Bean>> registerUser(BaseRequestParam baseRequestParam) {
        // Registers an account with guest headers; only the caller's body is sent.
        Map<String, Object> header = HeaderUtil.getGuestHeaders();
        return HttpOld.OPS.requestWithAuth("/v1/users/register", header, baseRequestParam.build(),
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
        // Each list is sent only when it is non-null and non-empty, so an empty list sends no
        // field at all.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        Map<String, Object> headersMap = HeaderUtil.getFullHeaders();
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getIntValue("user_type") == 1) {
            paramsMap.put("enterprise_id", localStore.getString("current_enterprirse"));
        }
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
        // Reads one page of the account's cloud voices. It splits by user type like
        // getCloudVoiceDevices, except that Client-Type goes only in the headers.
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
        // channel_id is fixed to 0 rather than taken from a parameter. Client headers only.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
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
        // User-type-zero accounts use the /v1 udms path and others the /v2 eudms path.
        // getPtzControlToken chooses its path by a different check, role three.
        String api = AppUtils.isUserTypeZero()
                ? "/v1/udms/ptz/release_control_token" : "/v2/eudms/ptz/release_control_token";
        return HttpOld.OPS.requestWithAuth(api, baseRequestParam.buildHeader(), baseRequestParam.build(),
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
        // Turns a channel's audio linkage on or off for one alarm type and voice file. The file
        // name goes in the path and the count in audio_count.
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
        // Returns true at once unless the AppUtils variant check holds. Then channelRequestKey
        // must be non-empty and equal the stored current enterprise, so a key cleared by
        // clearPendingSubject also fails.
        if (!AppUtils.isNotHolosensApp()) {
            return true;
        }
        String currentKey = LocalStore.INSTANCE.getString("current_enterprirse");
        return !TextUtils.isEmpty(channelRequestKey) && channelRequestKey.equals(currentKey);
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
        // Written once; later calls find the flag already set and skip the insert.
        PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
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
        // Sends the stored tiken value under tiken, with the device's unique id as client_id, for
        // a new login result. Guest headers only.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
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
        // deviceChannel must contain a slash with both parts present. Official builds add
        // enterprise_id -1 to the headers, as getAlarmNotice does.
        String[] deviceChannels = deviceChannel.split("/");
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("switch", alarmSwitch.getSwitch());
        paramsMap.put("week", alarmSwitch.getWeek());
        paramsMap.put("time_list", alarmSwitch.getTimeList());
        paramsMap.put("reminder_device", alarmSwitch.getReminderDevice());
        baseRequestParam.putAll(paramsMap);
        Map<String, Object> headersMap = HeaderUtil.getFullHeaders();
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
        // Removes channels from the current enterprise's favorites.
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
        // user_type 0 always uses the /v1 connect path and does not look at isGb28181Type. Other
        // user types choose between the GB28181 path and the other /v2 livestream path.
        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getIntValue("user_type") == 0) {
            return HttpOld.OPS.requestWithAuth("/v1/udms/do_connect_device_jvmp", baseRequestParam.buildHeader(),
                    baseRequestParam.build(), new TypeToken<MtsJvmpListBean>() {
                    }.getType());
        }
        String api = isGb28181Type ? "/v2/eudms/devices/get_gb28181_livestream"
                : "/v2/eudms/devices/get_holo_livestream";
        return HttpOld.OPS.requestWithAuth(api, baseRequestParam.buildHeader(), baseRequestParam.build(),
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
        // Sends Switch (capital S) and switch_type LIGHT through the ptz switch_control path.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> paramsMap = new LinkedHashMap<>();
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
        // The caller supplies headers and body; only the path is built here.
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
        // Deletes one alarm voice by id, with the file name in the body. Non-zero user types add
        // the enterprise id.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new HashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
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

    public Observable<ResponseData<AllDeviceBean>> getAllDevices2(BaseRequestParam param) {
        return HttpOld.OPS.requestWithAuth("/v1/udms/get_all_devices", param.buildHeader(), param.build(), new TypeToken<AllDeviceBean>() {
        }.getType());
    }

    public final void initDevicePreference() {
        // Reads the current enterprise into a variable called userId. It then sets
        // device_init_complete once, only when the last device-list load was for that enterprise.
        String userId = LocalStore.INSTANCE.getString("current_enterprirse");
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
        // Sends the next one or two page requests of a channel load and passes the result to
        // handleChannelListPage. The page index is kept in the param's offset field and advanced
        // here. The first call turns loadChannelList's -1 into 0; after that, two pages are
        // requested together unless the next page is page 0 or the last page.
        if (isOtherUser(userId)) { // 切换了用户后放弃分页请求
            clearPendingSubject(channelListResultReplaySubject);
            return;
        }
        // Full headers are put on the shared param each round.
        param.putAllHeader(HeaderUtil.getFullHeaders());
        Map<String, Object> map = param.build();
        Object previousOffset = map.get("offset");
        // A missing or non-Integer offset counts as -1, so the request starts at 0. For example,
        // offset -1 gives 0, and after pages 1 and 2, offset 2 gives 3.
        int offset = (previousOffset instanceof Integer ? (Integer) previousOffset : -1) + 1;
        map.put("offset", offset);

        // Copied before the offset may be raised again, so the first request carries offset and
        // the second offset + 1.
        BaseRequestParam reqParam1 = copyRequestParam(param);
        Observable<ResponseData<ChannelListResult>> channelList1 = HttpNorth.ops.requestAutoUrl(url, reqParam1,
                new TypeToken<ChannelListResult>() {
                }.getType());
        Observable<ResponseData<ChannelListResult>> channelList2 = null;
        // A second page is fetched only when this is not page 0 and the next page is within range.
        // With pageCount 4, offset 1 also asks for 2, and offset 3 asks only for 3.
        if (offset != 0 && offset < pageCount - 1) {
            map.put("offset", ++offset);
            BaseRequestParam reqParam2 = copyRequestParam(param);
            channelList2 = HttpNorth.ops.requestAutoUrl(url, reqParam2, new TypeToken<ChannelListResult>() {
            }.getType());
        }
        // The last requested index is the pageIndex that handleChannelListPage receives.
        int finalOffset = offset;
        if (channelList2 == null) {
            Timber.i("request one page channel. offset: %s", finalOffset);
            channelList1.subscribe(new Action1<ResponseData<ChannelListResult>>() {
                @Override
                public void call(ResponseData<ChannelListResult> channelListResult) {
                    Api.this.handleChannelListPage(channelListResult, groupList, channelListResultReplaySubject,
                            finalOffset, url, param, needInjectHost, hasReRequest, pageCount, needNextPages, userId);
                }
            });
        } else {
            Timber.i("request two page channel. offset: %s", finalOffset);
            // Both pages are zipped and merged; a failure in either becomes the merged result.
            Observable.zip(channelList1, channelList2, new Func2<ResponseData<ChannelListResult>, ResponseData<ChannelListResult>,
                    ResponseData<ChannelListResult>>() {
                @Override
                public ResponseData<ChannelListResult> call(ResponseData<ChannelListResult> channelListResult1,
                        ResponseData<ChannelListResult> channelListResult2) {
                    return Api.this.mergeChannelPages(channelListResult1, channelListResult2);
                }
            }).subscribe(new Action1<ResponseData<ChannelListResult>>() {
                @Override
                public void call(ResponseData<ChannelListResult> channelListResult) {
                    Api.this.handleChannelListPage(channelListResult, groupList, channelListResultReplaySubject,
                            finalOffset, url, param, needInjectHost, hasReRequest, pageCount, needNextPages, userId);
                }
            });
        }
    }

    public final void clearPendingSubject(ReplaySubject subject) {
        // Ends a channel load's shared state. channelRequestKey is always cleared, but
        // channelListSubject is forgotten only if it is this load's subject, so a private
        // getChannelList load finishing does not drop a shared subject.
        channelRequestKey = null;
        ReplaySubject<ResponseData<ChannelListResult>> pendingSubject = this.channelListSubject;
        if (pendingSubject != null && pendingSubject.equals(subject)) {
            this.channelListSubject = null;
        }
    }

    public final ResponseData<DeviceListBean> copyDeviceListResponse(ResponseData<DeviceListBean> source) {
        // Copies only code and data, like copyChannelPage; callers set the code afterwards.
        ResponseData<DeviceListBean> res = new ResponseData<>();
        res.setCode(source.getCode());
        res.setData(source.getData());
        return res;
    }

    public Observable<ResponseData<DevWifiInfo>> getWifiInfo(String deviceId, String channelId) {
        // Reads the channel's Wi-Fi info. The AppUtils variant check adds the enterprise id.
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
        // Passes the caller's login request straight through.
        return HttpOld.OPS.requestAuto("/v1/users/login", param, new TypeToken<LoginBean>() {
        }.getType());
    }

    /**
     * 退出登录
     */
    public Observable<ResponseData<LoginBean>> logout() {
        // Empty body with full headers.
        BaseRequestParam param = new BaseRequestParam();
        param.putAll(new LinkedHashMap<>());
        param.putAllHeader(HeaderUtil.getFullHeaders());
        return HttpOld.OPS.requestAuto("/v1/users/logout", param, new TypeToken<LoginBean>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceCharacteristic>> getDeviceCharacteristic(String deviceModel) {
        // The path segment is filled with the fixed text model; deviceModel goes in the body as
        // device_model.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("app_type", "APP");
        map.put("device_model", deviceModel);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        String url = "/v1/operation/device-features/{device_model}".replace("{device_model}", "model");
        return HttpApig.ops.requestByParam(url, param, new TypeToken<DeviceCharacteristic>() {
        }.getType());
    }

    /**
     * 注销账号
     */
    public Observable<ResponseData<Object>> cancelAccount(String verificationCode) {
        // Sends only the verification code in the body, with full headers.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("verification_code", verificationCode);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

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
        // Client headers only; the ids go in the path.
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
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/get_csps_recording_playback",
                param, new TypeToken<CloudJvmpBean>() {
                }.getType());
    }

    /**
     * 获取设备详情
     */
    public Observable<ResponseData<DevInfoBean>> getDeviceDetail(BaseRequestParam param, boolean isGb28181) {
        // isGb28181 picks the GB28181 detail path; otherwise the other /v2 detail path is used.
        if (isGb28181) {
            return HttpOld.OPS.requestAuto("/v2/eudms/devices/get_gb28181_device_detail",
                    param, new TypeToken<DevInfoBean>() {
                    }.getType());
        }
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/get_holo_device_detail",
                param, new TypeToken<DevInfoBean>() {
                }.getType());
    }

    /**
     * 删除用户所属组织关系
     */
    public Observable<ResponseData<Object>> deleteUserOrg(BaseRequestParam param) {
        return HttpOld.OPS.requestAuto("/v2/eums/del_user_org",
                param, new TypeToken<Object>() {
                }.getType());
    }

    public Observable<ResponseData<DeleteShareResultBean>> deleteShares(List<String> shareDetailIds) {
        // Deletes several shares at once by detail id.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        param.build().put("share_detail_ids", shareDetailIds);

        String url = "/v1/udms/{user_id}/shares".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestWithParam(url, param, new TypeToken<DeleteShareResultBean>() {
        }.getType());
    }

    public void loadCloudVoiceDevicePages(ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> subject, ResponseData<CloudVoiceDeviceListBean> responseData, int offset, String enterpriseId) {
        // Fetches 1000 devices per request and appends them to responseData until it holds total
        // entries, then emits once with code 1000. Here offset counts items (0, 1000, 2000), not
        // pages. For example, total 2300 takes three requests and ends at 2300.
        getCloudVoiceDevices(offset, 1000, enterpriseId).subscribe(new Action1<ResponseData<CloudVoiceDeviceListBean>>() {
            @Override
            public void call(ResponseData<CloudVoiceDeviceListBean> listData) {
                CloudVoiceDeviceListBean listDataData = listData.getData();
                CloudVoiceDeviceListBean all = responseData.getData();

                if (listData.getCode() == ResponseData.SUCCESS_CODE) {
                    // The first successful page becomes the running data; later pages add their
                    // channels to it.
                    if (all == null) {
                        responseData.setData(listDataData);
                    } else {
                        all.getChannels().addAll(listDataData.getChannels());
                    }

                    // Stops when there is no data, no list, or the count has reached total. With
                    // no data at all, the final item carries null data and code 1000.
                    if (responseData.getData() != null && responseData.getData().getChannels() != null
                            && responseData.getData().getChannels().size() < responseData.getData().getTotal()) {
                        loadCloudVoiceDevicePages(subject, responseData, offset + 1000, enterpriseId);
                    } else {
                        responseData.setCode(1000);
                        subject.onNext(responseData);
                    }
                } else {
                    // A failed page emits at once with that code and the pages gathered so far.
                    responseData.setCode(listData.getCode());
                    subject.onNext(responseData);
                }
            }
        });
    }

    public Observable<ResponseData<CloudVoiceDeviceListBean>> getAllCloudVoiceDevices(String enterpriseId) {
        // Starts the paged load at once and returns the subject, which gets a single item when the
        // load ends.
        ReplaySubject<ResponseData<CloudVoiceDeviceListBean>> subject = ReplaySubject.create();
        loadCloudVoiceDevicePages(subject, new ResponseData<>(), 0, enterpriseId);
        return subject.asObservable();
    }

    public void loadCloudVoiceListPages(ReplaySubject<ResponseData<CloudVoiceListBean>> subject, ResponseData<CloudVoiceListBean> responseData, int offset) {
        // Same paging as loadCloudVoiceDevicePages, but for voices: 1000 per request by item
        // offset. On failure it also copies the error code and message.
        getCloudVoiceList(offset, 1000).subscribe(new Action1<ResponseData<CloudVoiceListBean>>() {
            @Override
            public void call(ResponseData<CloudVoiceListBean> listData) {
                CloudVoiceListBean listDataData = listData.getData();
                CloudVoiceListBean all = responseData.getData();

                if (listData.getCode() == ResponseData.SUCCESS_CODE) {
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
    public void updateErrorCodes() {
        // Runs queryAllErrorCodes from page 1 at most once per day. error_code_update_time is
        // written only when a full pass finishes, so a pass that stops early, even on an unchanged
        // modify time, runs again on the next call.
        String updateTime = LocalStore.INSTANCE.getString("error_code_update_time");
        if (DateUtil.getCurrentDate().equalsIgnoreCase(updateTime)) {
            Timber.w("Current Date %s has update error code", updateTime);
            return;
        }
        queryAllErrorCodes(1).subscribe();
    }

    public Observable<ResponseData<Object>> getAlarmVoice(String deviceId, String channelId, String fileName) {
        Map<String, Object> map = new LinkedHashMap<>();
        // user_type 1 appends the enterprise id as a query parameter, not a body field. The body
        // stays empty.
        String enterprise_id = LocalStore.INSTANCE.getIntValue("user_type") == 1 ? "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse") : "";

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{file_name}", fileName)
                .replace("{channel_id}", channelId);
        return HttpApig.ops.request(url + enterprise_id, param, new TypeToken<ResponseData>() {
        }.getType());
    }

    /**
     * 同步智能任务算法
     */
    public Observable<ResponseData<RefreshAlgoInfoResp>> refreshAlgorithms(String deviceId, String channelId) {
        // Asks for the SDC algorithms of one device channel to be refreshed, sent as a one-element
        // devices array.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        if (!AppUtils.isOfficialBuild()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("algorithm_type", "SDC");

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
        // The AppUtils variant check appends the enterprise id to the query after the ids are
        // filled in.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("fill_light_type", fillLightType);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getFullHeaders());

        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);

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
        // alarm_type is fixed to SMD_DETECTION, here and in setDetectionPlan.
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
        // The whole list is sent under detection_plan.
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
        // The AppUtils variant check adds the enterprise id. alarm_type is fixed to SMD_DETECTION.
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
        // Writes the recording mode and parses the answer as LocalStorageBean.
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
        // Enterprise-scoped version of sendDeviceCommand: the current enterprise and the method
        // name are part of the path.
        String url = "/v2/eudms/send_cmd/{enterprise_id}/{device_id}/{channel_id}/{method_name}"
                .replace("{enterprise_id}", AppUtils.getCurrentEnterprise())
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId)
                .replace("{method_name}", methodName);

        return HttpOld.OPS.requestAuto(url, baseRequestParam, type);
    }

    public Observable<ResponseData<Object>> setBlacklist(String deviceId, boolean enable, long[] blacklist) {
        // Sets a device's blacklist groups and whether the blacklist is on.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("enable", enable);
        map.put("blacklist", blacklist);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestAuto("/v1/uac/face_group/set_blacklist", param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setVipGroup(String deviceId, boolean enable, long[] vipGroup) {
        // Same shape as setBlacklist, but the groups go under vip.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", deviceId);
        map.put("enable", enable);
        map.put("vip", vipGroup);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        return HttpOld.OPS.requestAuto("/v1/uac/face_group/set_vip", param, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * 语音分发
     */
    public Observable<ResponseData<DistributeVoiceBatch>> distributeVoice(String fileName, List<DistributeChannel> distributeChannels) {
        // Sends a voice file to the listed channels in the current enterprise; the answer
        // describes the distribution batch.
        BaseRequestParam param = new BaseRequestParam();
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
        // Builds a one-element alarm_cancels list for lift_electric_alarm with cancel mode 0. The
        // AppUtils variant check adds the enterprise id.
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
        alarmCancelData.put("alarm_cancel_mode", 0);
        // Silence time is the stored cancel_alarm_time times 60, with 3 passed as getInt's
        // default, so 3 gives 180.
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
    public String userId;

    public Observable<ResponseData<DMSDeviceInfo>> queryDeviceInfo(@NonNull Set<String> deviceIds) {
        // Looks up several devices at once; the set is sent as device_ids.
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

    public final void loadDeviceListPage(final String url, final BaseRequestParam baseRequestParam, final Type type,
                                         final ResponseData<DeviceListBean> r, final ReplaySubject<ResponseData<DeviceListBean>> subject,
                                         final boolean isAll) {
        // Fetches one page, appends it to r, and either asks for the next page or hands the full
        // list to loadDeviceList. offset in the param is a page index that goes up by 1 per page,
        // with 1000 devices per page.
        HttpOld.OPS.requestOptionalAuth(url, baseRequestParam, type).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> data) {
                final Object pageData = data.getData();
                // Data of another type, or a failure code, goes to the error branch below.
                if (data.getCode() == ResponseData.SUCCESS_CODE && pageData instanceof DeviceListBean) {
                    final DeviceListBean dListBean = (DeviceListBean) pageData;
                    // A success without a device list ends the load with code 501 and clears
                    // loading.
                    if (dListBean.getDevices() == null) {
                        Timber.w("receive null device list, loading interrupted!");
                        r.setCode(501);
                        subject.onNext(r);
                        Api.this.loading = false;
                        return;
                    }
                    DeviceListBean responseData = r.getData();
                    // The first page becomes the running data; later pages add their devices to
                    // it.
                    if (null == responseData) {
                        r.setData(dListBean);
                    } else {
                        responseData.getDevices().addAll(dListBean.getDevices());
                    }
                    DeviceListBean d = r.getData();
                    Map<String, Object> paramsMap = baseRequestParam.build();
                    // Reads the index of the page just fetched. A missing or non-Integer offset
                    // counts as 0.
                    Object offsetTemp = paramsMap.get("offset");
                    int offset = 0;
                    if (offsetTemp instanceof Integer) {
                        offset = ((Integer) offsetTemp).intValue();
                    }
                    int total = d.getDeviceTotal();
                    int pageCountDefault = 1000;
                    // For example, total 2500 gives ceil(2.5) = 3 pages, and offsets 0, 1 and 2
                    // bring 1000, 2000 and 2500 devices.
                    int pageCount = (int) Math.ceil((total / (float) pageCountDefault));
                    d.setPageCount(pageCount);
                    // 1-based page number used for progress.
                    d.setCurrentPage(offset + 1);
                    // more devices remain: request the next page and report progress meanwhile
                    if (d.getDevices().size() < d.getDeviceTotal()) {
                        // The offset is raised on the shared param, and the recursive call reads
                        // its page index from there. The next page's request is started before the
                        // progress item below is emitted.
                        int rangeOffset = offset + 1;
                        paramsMap.put("offset", rangeOffset);
                        Api.this.loadDeviceListPage(url, baseRequestParam, type, r, subject, isAll);
                        ResponseData progress = Api.this.copyDeviceListResponse(r);
                        progress.setCode(10001);
                        subject.onNext(progress);
                    } else {
                        // All devices gathered; isAll, the unfiltered flag, tells loadDeviceList
                        // whether to replace the device table.
                        Api.this.loadDeviceList(d, isAll, r, subject);
                    }
                } else {
                    Timber.w("request fail, response code: %d", data.getCode());
                    // A failure puts the code, error code and request URL onto r, which keeps any
                    // earlier pages.
                    r.setCode(data.getCode());
                    r.setErrorCode(data.getErrorCode());
                    r.setRequestUrl(data.getRequestUrl());
                    subject.onNext(r);
                    Api.this.loading = false;
                }
            }
        });
    }

    public Observable<ResponseData<CloudVoiceListBean>> getCloudVoiceList() {
        // Starts the paged voice load at once; the subject gets one item.
        ReplaySubject<ResponseData<CloudVoiceListBean>> subject = ReplaySubject.create();
        loadCloudVoiceListPages(subject, new ResponseData<>(), 0);
        return subject.asObservable();
    }

    public Observable<ResponseData<Object>> setHeatMapGuardPlan(final String devId, String channelId, List<HeatMapGuardPlanBean> heatMapGuardPlanBeanList) {
        // Writes the heat map guard plan for the channel's first work-mode task. It reads the work
        // mode, takes the first task's uuid, and sends that uuid with the plan list as JSON
        // through SET_SDC_HEAT_MAP_GUARD_PLANS.
        return getWorkMode(devId, channelId).flatMap(new Func1<ResponseData<TaskListBean>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<TaskListBean> taskListBeanResponseData) {
                if (taskListBeanResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    ResponseData<Object> data = new ResponseData<>();
                    data.setCode(taskListBeanResponseData.getCode());
                    return Observable.just(data);
                }


                // A missing or empty task list gives code 4000 without a write.
                if (taskListBeanResponseData.getData() == null || taskListBeanResponseData.getData().getTaskList() == null ||
                        taskListBeanResponseData.getData().getTaskList().size() == 0) {
                    ResponseData<Object> data = new ResponseData<>();
                    data.setCode(4000);
                    return Observable.just(data);
                }

                List<Map<String, Object>> params = new ArrayList<>();
                Map<String, Object> tempConfig = new LinkedHashMap<>();
                String uuid = taskListBeanResponseData.getData().getTaskList().get(0).getUuid();
                tempConfig.put("key", "uuid");
                tempConfig.put("value", uuid);
                params.add(tempConfig);

                tempConfig = new LinkedHashMap<>();
                tempConfig.put("key", "heat_map_guard_plan");
                Gson gson = new Gson();
                tempConfig.put("value", gson.toJson(heatMapGuardPlanBeanList));
                params.add(tempConfig);

                BaseRequestParam requestParam = new BaseRequestParam();
                requestParam.putAllHeader(HeaderUtil.getFullHeaders());
                Map<String, Object> parmap = new LinkedHashMap<>();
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

    public Observable<ResponseData<DeliverRecordListBean>> getDeliverRecordList(String batch_id, String distribution_states, Integer offset, Integer limit) {
        // Reads distribution results. Batch id and states are sent only when non-empty.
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
        // Requests a download URL for the file with the given expiration_time.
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
        // Stops a purchase for one channel, sending only the token header.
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

    public Observable<ResponseData<DeliverRecordListBean>> getVoiceDeliverRecords(CloudVoiceFile file, String distributionStates) {
        // Starts the first 100 records of the file's batch at once and forwards the answer into a
        // ReplaySubject; only onNext is forwarded.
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

    public final void loadChannelList(Map<String, Object> extraParams, boolean isAll,
                                      ReplaySubject<ResponseData<ChannelListResult>> subject,
                                      boolean notifyEach, @Nullable String filterKey) {
        // Starts a paged channel load into subject with 1000 per page, from offset -1, which
        // loadChannelPages turns into page 0. The other arguments pass through loadChannelPages
        // and handleChannelListPage unchanged until they reach fetchChannelList.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        // When the AppUtils variant check holds, the enterprise and org id 0 are sent; otherwise
        // need_resource_state is asked for.
        if (AppUtils.isNotHolosensApp()) {
            parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            parmap.put("device_org_id", "0");
        } else {
            parmap.put("need_resource_state", Boolean.TRUE);
        }
        parmap.put("limit", 1000);
        parmap.put("offset", -1);
        // caller-supplied parameters override the defaults above
        boolean isDefaultQuery;
        // Any extraParams, even an empty map, makes the query count as filtered, so
        // fetchChannelList inserts rows without emptying the table.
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
        result.setChannels(new ArrayList<>());
        data.setData(result);
        // Page count starts at 0; handleChannelListPage sets it from the first page's total.
        loadChannelPages(url, requestParam, data, subject, isDefaultQuery, isAll, 0, notifyEach, filterKey);
    }

    public Observable<ResponseData<FaceGroupVipConfig>> getFaceGroupVipConfig(String deviceId) {
        // Reads a device's face group config with the token header.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("device_id", deviceId);
        requestParam.putAll(parmap);
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));

        return HttpOld.OPS.requestAuto("/v1/uac/face_group/get", requestParam, new TypeToken<FaceGroupVipConfig>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> modifyClientName(String clientName, String clientId) {
        // Renames one login client. requestGeneric takes the TypeToken itself.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("client_name", clientName);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/users/{user_id}/clients/{client_id}"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{client_id}", clientId);
        return HttpOld.OPS.requestGeneric(url, requestParam, new TypeToken<Object>() {});
    }

    public Observable<ResponseData<WholePathBean>> queryWholePath(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/query_whole_path", baseRequestParam, new TypeToken<WholePathBean>() {
        }.getType());
    }

    public Observable<ResponseData<VideoPlayResultBean>> setChannelRecordPlan(String deviceId, String channelId,
                                                                              boolean isAllDay, List<TimeSection> timeSections) {
        // Binds a record plan to one channel through the internal per-enterprise path. Time
        // sections are sent only when the plan is not all-day.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> params = requestParam.build();
        ChannelBindRecordPlan recordPlan = new ChannelBindRecordPlan();
        recordPlan.setDeviceId(deviceId);
        recordPlan.setChannelId(channelId);
        recordPlan.setAllDay(isAllDay);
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
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/edit_gb28181_device_app", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    /**
     * Edits a GB28181 device's name only, without its credentials.
     */
    public Observable<ResponseData<Object>> editGB28181DevicePC(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/edit_gb28181_device", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String deviceId) {
        // device_id, and enterprise_id under the AppUtils variant check, go in the query string;
        // the body is empty.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId());
        url += "?device_id=" + deviceId;
        if (AppUtils.isNotHolosensApp()) {
            url += "&enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    /**
     * 高频访问: the customers seen by a device's face groups, most frequent first; url is the full
     * path with the user id.
     */
    public Observable<ResponseData<FrequencyFaceListBean>> queryFrequencyList(String url, BaseRequestParam requestParam) {
        return HttpOld.OPS.requestAuto(url, requestParam, new TypeToken<FrequencyFaceListBean>() {
        }.getType());
    }

    /**
     * 高频访问: the dates one customer visited; url carries device_id and customer_id.
     */
    public Observable<ResponseData<FrequencyDetailBean>> queryFrequencyDetail(String url, BaseRequestParam requestParam) {
        return HttpOld.OPS.requestOptionalAuth(url, requestParam, new TypeToken<FrequencyDetailBean>() {
        }.getType());
    }

    /**
     * The face groups of a device; url is the target-groups path with device_id in its query.
     */
    public Observable<ResponseData<FaceGroupListBean>> queryFaceGroup(String url, BaseRequestParam requestParam) {
        return HttpApig.ops.requestByParam(url, requestParam, new TypeToken<FaceGroupListBean>() {
        }.getType());
    }

    /**
     * Edits targets already in a face group; the answer lists them under target_ids.
     */
    public Observable<ResponseData<FaceAddResult>> editFaceTarget(String userId, BaseRequestParam requestParam) {
        return HttpApig.ops.requestWithParam("/v1/{user_id}/targets/batch-edit".replace("{user_id}", userId), requestParam,
                new TypeToken<FaceAddResult>() {
                }.getType());
    }

    public Observable<ResponseData<Object>> operateChannelResource(String resourceId, String operateType) {
        // Applies operate_type to one channel resource, with client headers.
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
        return HttpOld.OPS.requestAuto("/v1/udms/get_device_info", baseRequestParam, new TypeToken<DevInfo>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> setSdcWorkMode(final String devId, String channelId, @NonNull SdcWorkModeConfig param) {
        // Sets the SDC work mode through SET_SDC_WORK_MODE with three entries: index 1, alg_mode,
        // and one entry keyed by the config type whose value is its enable status.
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
        // Renames a device in the current enterprise. An empty name is left out of the body.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        String enterpriseId = store.getString("current_enterprirse");
        parmap.put("enterprise_id", enterpriseId);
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
        // Reads the fill-light mode. The AppUtils variant check adds the enterprise id.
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
        // Edits an organization's name. The id passed as parentDeviceOrgId is sent as
        // device_org_id.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        parmap.put("device_org_id", parentDeviceOrgId);
        parmap.put("device_org_name", deviceOrgName);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getTokenOnlyHeaders());
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/edit_device_org", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceListBean>> getAllDevices() {
        // Fetches all devices and converts them to a DeviceListBean. For user_type 0 it replaces
        // the device table in one transaction before emitting; other user types only get the item.
        // The request is subscribed at once, and the result is replayed through a subject.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        requestParam.putAll(parmap);
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        ReplaySubject<ResponseData<DeviceListBean>> subject = ReplaySubject.create();
        HttpOld.OPS.requestAuto("/v1/udms/get_all_devices", requestParam, new TypeToken<AllDeviceBean>() {
        }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<DeviceListBean>>>() {
            @Override
            public Observable<ResponseData<DeviceListBean>> call(ResponseData<Object> objectResponseData) {
                return Api.this.convertAllDevices(objectResponseData);
            }
        }).subscribe(new Action1<ResponseData<DeviceListBean>>() {
            @Override
            public void call(final ResponseData<DeviceListBean> data) {
                ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Failures and empty data skip every write but are still emitted below.
                        if (data.getCode() == ResponseData.SUCCESS_CODE && data.getData() != null) {
                            int userType = LocalStore.INSTANCE.getInt("user_type", 0);
                            if (userType == 0) {
                                // replace the cached device table with the fresh list
                                DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
                                // Version info is applied before the rows are written, so it is
                                // stored with them.
                                SqlUtil.applyDeviceVersionInfo(data.getData().getDevices());
                                // Delete and insert run as one transaction here, unlike in
                                // loadDeviceList.
                                AppDatabase.getInstance().runInTransaction(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceDao.deleteAll();
                                        deviceDao.insertDevices(data.getData().getDevices());
                                    }
                                });

                                PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
                                // Sets device_init_complete the first time a full list is stored.
                                if (!preferenceDao.getBoolean("device_init_complete")) {
                                    preferenceDao.insertPreference(new Preference("device_init_complete", true));
                                }
                            }
                        }
                        // Emitted from the ThreadPoolManager worker after any writes.
                        subject.onNext(data);
                    }
                });

            }
        });
        return subject.asObservable();
    }

    public Observable<ResponseData<SetTopResponseBean>> setTopObject(String value, String object_type, String object_id) {
        // Pins or unpins an object. Non-official builds add the enterprise id.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("set_top", value);
        parmap.put("object_type", object_type);
        parmap.put("object_id", object_id);
        if (!AppUtils.isOfficialBuild()) {
            parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        String url = "/v1/{user_id}/top-objects".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.requestWithParam(url, requestParam, new TypeToken<SetTopResponseBean>() {
        }.getType());
    }

    /**
     * 查询消息群组（通道组）详情
     */
    public Observable<ResponseData<GroupListBean>> requestGroupByGroupId(String groupId) {
        // A new map each time, because buildGroupRequest adds enterprise_id to the map it is
        // given.
        BaseRequestParam requestParam = buildGroupRequest(new LinkedHashMap<>());
        return HttpNorth.ops.requestAuto(buildGroupUrl(groupId), requestParam, new TypeToken<GroupListBean>() {
        }.getType());
    }

    /**
     * 修改群组名称
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupName(String groupId, String groupName) {
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("group_name", groupName);
        return HttpNorth.ops.requestAutoUrl(buildGroupUrl(groupId), buildGroupRequest(parmap),
                new TypeToken<GroupOperateResponse>() {
                }.getType());
    }

    /**
     * 修改群组图片，图片为 base64 字符串
     */
    public Observable<ResponseData<GroupOperateResponse>> requestModifyGroupPic(String groupId, String groupPic) {
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("group_pic", groupPic);
        return HttpNorth.ops.requestAutoUrl(buildGroupUrl(groupId), buildGroupRequest(parmap),
                new TypeToken<GroupOperateResponse>() {
                }.getType());
    }

    /**
     * 删除群组
     */
    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroup(String groupId) {
        return HttpApig.ops.request(buildGroupUrl(groupId), buildGroupRequest(new LinkedHashMap<>()),
                new TypeToken<GroupOperateResponse>() {
                }.getType());
    }

    /**
     * 新建群组：群组图片（base64）与其通道
     */
    public Observable<ResponseData<GroupOperateResponse>> requestCreateGroup(String groupPic, List<GroupChannel> channels) {
        // Creates a group with its picture and channels; buildGroupRequest adds the enterprise id
        // and headers.
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("group_pic", groupPic);
        parmap.put("channels", channels);
        String url = "/v1/{user_id}/channel-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpNorth.ops.requestWithParam(url, buildGroupRequest(parmap), new TypeToken<GroupOperateResponse>() {
        }.getType());
    }

    /**
     * 群组添加通道，并更新群组图片
     */
    public Observable<ResponseData<GroupOperateResponse>> requestAddGroupMember(String groupId, String groupPic,
                                                                              List<GroupChannel> channels) {
        return requestGroupMembers(groupId, "add", groupPic, channels);
    }

    /**
     * 群组删除通道，并更新群组图片
     */
    public Observable<ResponseData<GroupOperateResponse>> requestDeleteGroupMember(String groupId, String groupPic,
                                                                                 List<GroupChannel> channels) {
        return requestGroupMembers(groupId, "delete", groupPic, channels);
    }

    public final Observable<ResponseData<GroupOperateResponse>> requestGroupMembers(String groupId, String action,
                                                                                  String groupPic, List<GroupChannel> channels) {
        // action becomes the last path segment after /channels/, add or delete.
        Map<String, Object> parmap = new LinkedHashMap<>();
        parmap.put("group_pic", groupPic);
        parmap.put("channels", channels);
        return HttpNorth.ops.requestWithParam(buildGroupUrl(groupId) + "/channels/" + action, buildGroupRequest(parmap),
                new TypeToken<GroupOperateResponse>() {
                }.getType());
    }

    public final String buildGroupUrl(String groupId) {
        // A null groupId gives the collection path; otherwise the id is appended.
        String url = "/v1/{user_id}/channel-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return groupId == null ? url : url + "/" + groupId;
    }

    /**
     * Group requests carry the full headers, and the enterprise id for enterprise accounts, as the
     * top-object requests do.
     */
    public final BaseRequestParam buildGroupRequest(Map<String, Object> parmap) {
        BaseRequestParam requestParam = new BaseRequestParam();
        // For non-personal users enterprise_id is added to the caller's map, which is changed in
        // place.
        if (!AppUtils.isPersonalUser()) {
            parmap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getFullHeaders());
        return requestParam;
    }

    public Observable<ResponseData<FaceAddResult>> addFaceTarget(String userId, BaseRequestParam baseRequestParam) {
        return HttpApig.ops.requestWithTypeParam("/v1/{user_id}/targets".replace("{user_id}", userId), baseRequestParam, new TypeToken<FaceAddResult>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceUpgradeContentBean>> getUpgradeDetail(BaseRequestParam baseRequestParam) {
        return HttpOld.OPS.requestAuto("/v1/udms/firmware_get_upgrade_detail", baseRequestParam, new TypeToken<DeviceUpgradeContentBean>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> modifyGb28181ChannelName(String devId, String channelId, String channelName) {
        // Renames a GB28181 channel in the current enterprise.
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parmap = new LinkedHashMap<>();
        LocalStore store = LocalStore.INSTANCE;
        parmap.put("enterprise_id", store.getString("current_enterprirse"));
        parmap.put("device_id", devId);
        parmap.put("channel_id", channelId);
        parmap.put("channel_name", channelName);
        requestParam.putAll(parmap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(store.getString("token")));
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/modify_gb28181_channel_name", requestParam, new TypeToken<Object>() {
        }.getType());
    }

    @NonNull
    public final Observable<ResponseData<DeviceListBean>> convertAllDevices(ResponseData<Object> result) {
        // Turns the raw all-devices answer into a DeviceListBean response. Code and error code
        // always carry over; data is set only on success with non-null data.
        ResponseData<DeviceListBean> response = new ResponseData<>();
        response.setCode(result.getCode());
        response.setErrorCode(result.getErrorCode());
        if (result.getCode() != ResponseData.SUCCESS_CODE) {
            return Observable.just(response);
        }
        AllDeviceBean data = (AllDeviceBean) result.getData();
        if (data == null) {
            return Observable.just(response);
        }
        response.setData(BeanTransformUtil.allDeviceBeanToListBean(data));
        return Observable.just(response);
    }

    public Observable<ResponseData<PrivacyMaskBean>> getPrivacyMask(String deviceId, String channelId, String maskMode) {
        // Reads a privacy mask by mode. Enterprise accounts add the enterprise id.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<>();
        if (AppUtils.isEnterprise()) {
            requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.put("mask_mode", maskMode);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.getAuthHeaders());

        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/mask";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);

        return HttpApig.ops.requestWithTypeParam(path, param, new TypeToken<PrivacyMaskBean>() {
        }.getType());
    }

    @NonNull
    public final Observable<ResponseData<List<GuardTime>>> convertHeatMapToGuardTimes(ResponseData<Object> result) {
        // Flattens per-weekday heat map plans into one GuardTime list, with one weekday bit in
        // each period. The data is always a list, empty on error or when nothing usable came back.
        ResponseData<List<GuardTime>> response = new ResponseData<>();
        response.copyAllErrorInfo(result);
        List<GuardTime> datas = new ArrayList<>();
        response.setData(datas);
        // On error the copied error info stays and the list stays empty.
        if (result.hasError()) return Observable.just(response);
        //更新success原始数据为按周几布防
        HeatMapListBean data = (HeatMapListBean) result.getData();
        if (data == null || data.getHeatMapGuardPlanBeans() == null) {
            return Observable.just(response);
        }

        for (HeatMapGuardPlanBean heatMapGuardPlanBean : data.getHeatMapGuardPlanBeans()) {
            int w = heatMapGuardPlanBean.getWeekDay(); //0为周天
            List<GuardTime> guardTimes = heatMapGuardPlanBean.getGuardTimes();
            // Weekdays outside 0 to 6 are skipped, as are days without guard times.
            if (w < 0 || w > 6) {
                continue;
            }
            if (guardTimes == null) {
                continue;
            }
            // Re-bases the week to start on Monday: 1 (Monday) becomes 0, and 0 (Sunday) becomes
            // 6.
            w = w == 0 ? 6 : w - 1;
            // One bit per day: Monday 1, Wednesday 4, Sunday 64.
            w = 0b1 << w;

            for (GuardTime guardTime : guardTimes) {
                // Each GuardTime is changed in place to that day's bit, cycle 1 and enable 1.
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
        // Uploads a voice file as the multipart part voice_file, under the file's own name, with
        // overwrite taken from override.
        String companyId = LocalStore.INSTANCE.getString("current_enterprirse");
        HashMap<String, Object> header = HeaderUtil.getAuthHeaders();
        header.put("ContentType", "multipart/form-data");
        HashMap<String, Object> params = new HashMap<>();
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            params.put("enterprise_id", companyId);
        }
        params.put("enterprise_id", companyId);
        params.put("overwrite", override);

        String path = "/v1/{user_id}/alarms/alarm-voices/{file_name}".replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{file_name}", fileName);

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestBody = RequestBody.create(voiceFile, MediaType.get("multipart/form-data"));
        MultipartBody.Part part = MultipartBody.Part.createFormData("voice_file", voiceFile.getName(), requestBody);
        return HttpNorth.ops.requestMultipart(path, params, header, part, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updateSharePower(String shareDetailId, List<Integer> powerIds, String time) {
        // Updates a share's powers and expiration time, with the token header.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> p = param.build();
        p.put("power_ids", powerIds);
        p.put("expiration_time", time);

        String path = "/v1/{user_id}/shares/{share_detail_id}";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{share_detail_id}", shareDetailId);
        return HttpApig.ops.requestWithTypeParam(path, param, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<DevicePasswordBean>> getSecurityKey(BaseRequestParam param, String shareId, int from) {
        // Reads the security key of the device whose id is passed as shareId, with the channel
        // fixed to 0. user_type 1 adds the enterprise id to the query.
        String path = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/security-key"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", shareId)
                .replace("{channel_id}", "0");
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            path += "?enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        // from 1 sends through requestWithTypeParam; any other value sends through requestByParam.
        if (from == 1) {
            return HttpApig.ops.requestWithTypeParam(path, param, new TypeToken<DevicePasswordBean>() {
            }.getType());
        } else {
            return HttpApig.ops.requestByParam(path, param, new TypeToken<DevicePasswordBean>() {
            }.getType());
        }
    }

    public Observable<ResponseData<Object>> enableFaceBlacklist(String deviceId, boolean enable) {
        // Turns a device's face blacklist on or off.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("device_id", deviceId);
        param.put("enable", enable);
        baseRequestParam.putAll(param);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestAuto("/v1/uac/face_group/enable_blacklist", baseRequestParam, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        // Reads a GB28181 channel's info in the current enterprise.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.put("device_id", deviceId);
        param.put("channel_id", channelId);
        baseRequestParam.putAll(param);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        return HttpOld.OPS.requestAuto("/v2/eudms/devices/get_gb28181_channel_info", baseRequestParam, new TypeToken<Gb28181ChannelInfo>() {
        }.getType());
    }

    public Observable<ResponseData<List<GuardTime>>> getHeatMapGuardPlan(String deviceId, String channelId) {
        // Reads the work mode to find the first task's uuid, reads that task's heat map guard plan
        // through GET_SDC_HEAT_MAP_GUARD_PLAN, and converts it with convertHeatMapToGuardTimes.
        return getWorkMode(deviceId, channelId).flatMap((ResponseData<TaskListBean> response) -> {
            // A failed work-mode read passes on only its code.
            if (response.getCode() != ResponseData.SUCCESS_CODE) {
                ResponseData<List<GuardTime>> resultError = new ResponseData<>();
                resultError.setCode(response.getCode());
                return Observable.just(resultError);
            }
            // A missing or empty task list gives code 4000.
            if (response.getData() == null || response.getData().getTaskList() == null || response.getData().getTaskList().size() == 0) {
                ResponseData<List<GuardTime>> resultNotFound = new ResponseData<>();
                resultNotFound.setCode(4000);
                return Observable.just(resultNotFound);
            }
            String uuid = response.getData().getTaskList().get(0).getUuid();
            BaseRequestParam param = new BaseRequestParam();
            param.putAllHeader(HeaderUtil.getAuthHeaders());
            LinkedHashMap<String, Object> p = new LinkedHashMap<>();
            if (AppUtils.isEnterprise()) {
                p.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
            }
            p.put("template_name", "GET_SDC_HEAT_MAP_GUARD_PLAN");
            p.put("channel_id", channelId);
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("key", "uuid");
            map.put("value", uuid);
            list.add(map);
            p.put("template_params", list);
            param.putAll(p);

            String path = "/v1/{user_id}/devices/{device_id}/template";
            path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_id}", deviceId);
            return HttpApig.ops.requestWithParam(path, param, new TypeToken<HeatMapListBean>() {
            }.getType()).<ResponseData<List<GuardTime>>>flatMap((ResponseData<Object> result) -> this.convertHeatMapToGuardTimes(result));
        });
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String message, String type) {
        // Converts text to a voice of the given type for this user.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("text", message);
        body.put("voice_type", type);

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        String url = "/v1/udms/{user_id}/voices";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<TextToVoiceResult>() {
        }.getType());
    }

    public Observable<ResponseData<FeedbackResult>> uploadFeedback(FeedbackInfo info) {
        // Empty optional fields become empty strings, so each key is always present.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("contact_info", info.contact);
        body.put("feedback_info", info.content);
        body.put("picture_one", StringUtils.isEmpty(info.pictureOne) ? "" : info.pictureOne);
        body.put("picture_two", StringUtils.isEmpty(info.pictureTwo) ? "" : info.pictureTwo);
        body.put("picture_three", StringUtils.isEmpty(info.pictureThree) ? "" : info.pictureThree);
        body.put("device_id", StringUtils.isEmpty(info.deviceId) ? "" : info.deviceId);
        body.put("channel_id", StringUtils.isEmpty(info.channelId) ? "" : info.channelId);
        body.put("model", StringUtils.isEmpty(info.model) ? "" : info.model);
        body.put("collect", info.collect);
        // user_type 0, also the default when none is stored, tags the feedback APP-PERSONAL; any
        // other value tags it APP-ENTERPRISE.
        if (LocalStore.INSTANCE.getIntOrDefault("user_type", 0) == 0) {
            body.put("channel", "APP-PERSONAL");
        } else {
            body.put("channel", "APP-ENTERPRISE");
        }

        BaseRequestParam param = new BaseRequestParam();
        param.putAll(body);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        String url = "/v3/feedback/upload";
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<FeedbackResult>() {
        }.getType());
    }

    public Observable<ResponseData<DocumentListBean>> getAppDocuments() {
        // Asks for the app documents of this version. A .debug suffix is cut before the V prefix
        // is added, so 2.1.0.debug is sent as V2.1.0.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getClientHeaders());
        Map<String, Object> parameters = param.build();
        String appVersion = AppUtils.getVersionName();

        // 获取版本号，如果版本号带有debug,则删除去除
        if (appVersion != null) {
            int index = appVersion.lastIndexOf(".debug");
            if (index != -1) {
                appVersion = appVersion.substring(0, index);
            }
        }

        parameters.put("app_version", "V" + appVersion);
        parameters.put("app_system_type", 2);
        String url = "/v1/operation/app-document";
        return HttpApig.ops.requestByParam(url, param, DocumentListBean.class);
    }

    public Observable<ResponseData<EnterpriseInfo>> getEnterpriseInfo(BaseRequestParam param) {
        String url = "/v2/eums/get_app_enterprise_info";
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<EnterpriseInfo>() {
        }.getType());
    }

    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(@NonNull String deviceId, @NonNull String channelId) {
        Map<String, Object> body = new LinkedHashMap<>();
        String url;
        // Personal accounts use the /v1 path with the channel id as a number. Others use the /v2
        // path with the id as text plus the enterprise id.
        try {
            if (AppUtils.isPersonal()) {
                // A non-numeric channel id throws NumberFormatException, which is caught below and
                // returned as code 4000 with error IVM.40000000 instead of a request. So 3 is sent
                // as 3, and ab is refused.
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
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        param.putAll(body);
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<HoloChannelInfo>() {
        }.getType());
    }

    public Observable<ResponseData<DeviceListBean>> getDeviceOrgDevices(String deviceOrgId, HashMap<String, Object> body) {
        // Lists the devices of one organization in the current enterprise and saves them through
        // saveDevicesToDb. body entries overwrite the enterprise id when the keys match.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getClientHeaders());
        Map<String, Object> parameters = param.build();
        parameters.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        if (body != null) {
            parameters.putAll(body);
        }
        String url = "/v1/{user_id}/device-orgs/{device_org_id}/devices";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id")).replace("{device_org_id}", deviceOrgId);

        return HttpNorth.ops.requestAuto(url, param, new TypeToken<DeviceListBean>() {
        }.getType()).flatMap((ResponseData<Object> h5Response) -> {
            // Only the code is copied; error code and URL are dropped.
            ResponseData<DeviceListBean> response = new ResponseData<>();
            response.setCode(h5Response.getCode());
            DeviceListBean deviceBean = (DeviceListBean) h5Response.getData();
            this.saveDevicesToDb(deviceBean);
            response.setData(deviceBean);
            return Observable.just(response);
        });
    }

    public Observable<ResponseData<DeviceListBean>> getDeviceListByOrg(String orgCode, String id, Map<String, Object> filters) {
        // 已在加载同一企业的列表时复用缓存结果
        if (loading && (TextUtils.isEmpty(this.enterpriseId) || this.enterpriseId.equals(orgCode))) {
            return deviceListSubject.asObservable();
        }
        // A new load replaces the field, so callers of the earlier load keep their own subject.
        deviceListSubject = ReplaySubject.create();

        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        Map<String, Object> params = new LinkedHashMap<>();
        // isFirst marks an unfiltered load, the only kind that replaces the device table in
        // loadDeviceList.
        boolean isFirst = true;
        params.put("limit", 1000);
        params.put("offset", 0);
        // Filters overwrite limit and offset as well when the keys match.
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
        // loading and enterpriseId are set after the first page request is started.
        loading = true;
        enterpriseId = orgCode;

        return deviceListSubject.asObservable();
    }

    public Observable<ResponseData<FaceAddResult>> batchAddFaces(String userId, BaseRequestParam param) {
        String url = "/v1/{user_id}/targets/batch-add";
        url = url.replace("{user_id}", userId);

        TypeToken<FaceAddResult> type = new TypeToken<FaceAddResult>() {
        };
        return HttpApig.ops.requestWithParam(url, param, type.getType());
    }

    public final void updateChannelStats(List<Device> deviceList) {
        // Keeps only ONLINE and OFFLINE channels on each device and writes its channel total (as
        // text) and online count. For example, ONLINE, OFFLINE and one other state give total 2
        // and online 1. A null list gives 0, 0 and an empty list.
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
        // Asks which abilities one device type, model and firmware support. versions holds that
        // one device entry, and ability is sent only when the caller passes a list.
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        Map<String, Object> requestParam = new LinkedHashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_type", deviceType);
        jsonObject.put("model", deviceModel);
        jsonObject.put("firmware", deviceVersion);
        JSONArray deviceAbilityList = new JSONArray();
        deviceAbilityList.add(jsonObject);
        if (null != versions) {
            requestParam.put("ability", versions);
        }
        requestParam.put("versions", deviceAbilityList);
        param.putAll(requestParam);
        String userId = AppUtils.getUserId();
        String path = "/v1/{user_id}/devices/ability";
        path = path.replace("{user_id}", userId);
        return HttpApig.ops.requestWithParam(path, param, new TypeToken<DeviceAbility>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updateNickname(String name) {
        // Changes the nickname through the user info path with auth headers.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<String, Object>();
        requestParam.put("nickname", name);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        String path = "/v1/users/{user_id}/info";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestGeneric(path, param, new TypeToken<Object>() {});
    }

    public Observable<ResponseData<Object>> updateProfilePicture(String profilePicture) {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<>();
        requestParam.put("profile_picture", profilePicture);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        String path = "/v1/users/{user_id}/info";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestGeneric(path, param, new TypeToken<Object>() {});
    }

    public Observable<ResponseData<AddDeviceOrgBean>> addDeviceOrg(BaseRequestParam param) {
        final String url = "/v2/eudms/devices/add_device_org";
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<AddDeviceOrgBean>() {
        }.getType());
    }

    public Observable<ResponseData<AddDeviceBean>> addHoloDevice(String deviceCode, String verifyCode, String orgId, String securityKey) {
        // Adds a device under an organization of the current enterprise with its verification code
        // and security key.
        BaseRequestParam param = new BaseRequestParam();

        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("device_id", deviceCode);
        requestParam.put("verification_code", verifyCode);
        requestParam.put("device_org_id", orgId);
        requestParam.put("security_key", securityKey);
        requestParam.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        param.putAll(requestParam);

        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        String url = "/v2/eudms/devices/add_holo_device";
        return HttpOld.OPS.requestAuto(url, param, new TypeToken<AddDeviceBean>() {
        }.getType());
    }

    /**
     * Reads the user's alarm push switch, the one updatePushNotice writes.
     */
    public Observable<ResponseData<AlarmSwitch>> getPushNotice() {
        BaseRequestParam param = new BaseRequestParam();
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/alarms/push-notice";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestByParam(url, param, new TypeToken<AlarmSwitch>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updatePushNotice(AlarmSwitch alarmSwitch) {
        // Writes switch, week and time list to the same path getPushNotice reads.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<>();
        requestParam.put("switch", alarmSwitch.getSwitch());
        requestParam.put("week", alarmSwitch.getWeek());
        requestParam.put("time_list", alarmSwitch.getTimeList());
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        String url = "/v1/{user_id}/alarms/push-notice";
        url = url.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.requestWithParam(url, param, new TypeToken<ResponseData>() {
        }.getType());
    }

    public Observable<ResponseData<Object>> updatePassword(String SN_KEY, String pwd) {
        // SN_KEY is sent as password and pwd as new_password.
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParam = new LinkedHashMap<String, Object>();
        requestParam.put("password", SN_KEY);
        requestParam.put("new_password", pwd);
        param.putAll(requestParam);
        param.putAllHeader(HeaderUtil.getAuthHeaders());
        String path = "/v1/users/{user_id}/password";
        path = path.replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpOld.OPS.requestGeneric(path, param, new TypeToken<Object>() {});
    }
}
