/*
 * Shows the detail and settings screen for one device passed in as a serialized DevBean, and
 * routes each settings row to its own screen or request. onCreate binds the views, creates several
 * ViewModels and registers LiveData observers. onResume shows a loading overlay and requests
 * device info, the channel list and the recording plan; the info and channel-list observers count
 * their replies and close the overlay once both have arrived. Shared state (devBean, devInfoBean,
 * the cached first Channel and the channel list) is filled by those observers and read by the
 * click handlers, which toast a not-acquired message while it is missing. Every click first passes
 * an AspectJ around method that drops fast repeat taps, and the static start helpers can query the
 * channel's storage card status before opening the screen.
 */
package com.huawei.holosens.ui.devices.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.DetailBaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.RebootResultObserver;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceESetActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceSetActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.RecordModeEnum;
import com.huawei.holosens.ui.devices.channel.ChannelAdvancedSettingActivity;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.filllight.FillLightModeActivity;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModel;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModelFactory;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetActivity;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetViewModel;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetViewModelFactory;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskNVRActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.SmartOpenPlanActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanActivity;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.mine.departmanagement.UserManagementActivity;
import com.huawei.holosens.ui.mine.feedback.FeedBackActivity;
import com.huawei.holosens.ui.widget.ClassificationLabel;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityUtils;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.IntelligenceUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;
import rx.functions.Action2;

import timber.log.Timber;

public class DeviceDetailActivity extends DetailBaseActivity {
    /**
     * Join-point static parts, one per click entry point. createPointcuts fills them from the
     * static initializer, and each click method passes its own part to Factory.makeJP so that its
     * around method can look up that method's annotations.
     */
    public static JoinPoint.StaticPart onClick_aroundBody0;

    public static JoinPoint.StaticPart onJumpUserManagerClick_aroundBody12;

    public static JoinPoint.StaticPart onJumpSmartTaskConfigClick_aroundBody1;

    public static JoinPoint.StaticPart onJumpCloudStorageClick_aroundBody14;

    public static JoinPoint.StaticPart onJumpFillLightModeClick_aroundBody16;

    public static JoinPoint.StaticPart onJumpBasicInfoClick_aroundBody18;

    public static JoinPoint.StaticPart onJumpAlarmVoiceClick_aroundBody20;

    public static JoinPoint.StaticPart onTryRebootClick_aroundBody22;

    public static JoinPoint.StaticPart onJumpFeedbackClick_aroundBody24;

    public static JoinPoint.StaticPart onJumpAdvanceSettingClick_aroundBody26;

    public static JoinPoint.StaticPart onShowDeleteDialogClick_aroundBody28;

    public static JoinPoint.StaticPart onJumpVolumeSettingClick_aroundBody2;

    public static JoinPoint.StaticPart onHandleVideoClick_aroundBody4;

    public static JoinPoint.StaticPart onJumpRecordingSettingClick_aroundBody6;

    public static JoinPoint.StaticPart onJumpSmartOpenConfigClick_aroundBody8;

    public static JoinPoint.StaticPart onJumpGuardPlanClick_aroundBody10;

    public static JoinPoint.StaticPart onJumpLocalStorageClick_aroundBody30;

    public static JoinPoint.StaticPart onGetSdCardInfoClick_aroundBody32;

    public DeviceDetailViewModel deviceDetailViewModel;
    public ImageView logoImage;
    public RelativeLayout rebootLayout;
    public TextView deviceNameView;
    public TextView onlineStatusView;
    public TextView onlineTimeView;
    public TextView deleteButton;
    public OptionItemView smartTaskConfigItem;
    public OptionItemView guardPlanItem;
    public OptionItemView smartOpenConfigItem;
    public OptionItemView cloudStorageItem;
    public OptionItemView alarmVoiceItem;
    public OptionItemView fillLightModeItem;
    public OptionItemView volumeSettingItem;
    public OptionItemView advanceSettingItem;
    public OptionItemView dsaItem;
    public OptionItemView localStorageItem;
    public OptionItemView sdCardItem;
    public OptionItemView targetIdentifyItem;
    public OptionItemView recordingSettingItem;
    public OrganizationPath organizationPath;
    public Drawable onlineIcon;
    public Drawable offlineIcon;
    /**
     * One dialog instance shared by the reboot and delete confirmations. Both reset its texts and
     * listener before showing it, so whichever opened last decides what the positive button does.
     */
    public NewTipDialog newTipDialog;
    /**
     * Latest successful channel-list reply. Its first channel's type is passed to the smart-task,
     * guard-plan and alarm-voice screens, and its channels supply the ids for the target-identify
     * request.
     */
    public ChannelListResult channelListResult;
    public ChannelDao channelDao;
    /**
     * First channel of an IPC, read from the local database by loadChannel. It stays null for
     * non-IPC devices or when no channel is cached, and the handlers that need it toast
     * device_detail_not_acquired instead.
     */
    public Channel channel;
    public LoadingView loadingView;
    public DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    public HomeViewModel homeViewModel;
    /**
     * Confirm dialog created by showProtocolConfirmDialog. It is kept so that a successful
     * switch-off in handleTargetIdentifyResult can dismiss it.
     */
    public DeviceProtocolDialog protocolDialog;
    public TipDialog tipDialog;
    public LinearLayout videoLayout;
    /**
     * Read from LocalStore with a default of 1. The value 0 selects the alternate reboot request
     * in requestReboot and the alternate delete request in deleteDevice.
     */
    public int userType;
    public View newFirmwareDot;
    /**
     * Set by openBasicInfo after it marks the upgradeable version as checked in the database.
     * onStop then hides the red dot and clears this flag.
     */
    public boolean firmwareDotShown;
    public FillLightModeViewModel fillLightModeViewModel;
    public DeviceVideoSetViewModel deviceVideoSetViewModel;
    public TextView offlineTipsView;
    /**
     * Server device info from the last successful updateDevInfo reply. It is null until then,
     * which is why most click handlers test it first.
     */
    public DevInfoBean devInfoBean;
    /**
     * Device taken from the dev_bean intent extra. When the extra is missing it is replaced by an
     * empty DevBean, so the rest of onCreate can run before the finish takes effect.
     */
    public DevBean devBean;
    public VideoChannelViewModel videoChannelViewModel;
    /**
     * Number of replies received since onResume reset it to 0. The device-info and channel-list
     * observers each add one, failures included, and at 2 the overlay is scheduled to close.
     */
    public int pendingLoadCount;
    public LocalStorageViewModel localStorageViewModel;
    /**
     * Millisecond timestamp taken by beginLoading. scheduleLoadingDismiss uses it to keep the
     * overlay up for at least 600 ms.
     */
    public long lastLoadTime;
    /**
     * Per-thread guard for startForResultWithCardCheck. It is set while a storage-status query is
     * in flight, so a second call on the same thread returns early.
     */
    public static final ThreadLocal<Boolean> cardCheckFlag;

    /**
     * Posted with a delay by scheduleLoadingDismiss; it hides the overlay that beginLoading
     * showed.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadingView.hide();
        }
    };

    /**
     * Receives toolbar taps, because setupToolbar registers this activity as the listener. It
     * wraps the view in a join point and passes it to aroundBackClick, which filters fast repeat
     * taps before handleBackClick runs.
     */
    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClick_aroundBody0, this, this, view);
        aroundBackClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Only the left toolbar view closes the screen. It records a not-deleted result first, so the
     * caller reads is_device_deleted as false; any other view id is only logged.
     */
    public static final void handleBackClick(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        int viewId = view.getId();
        if (viewId == R.id.event_track_fl_left) {
            activity.setDeleteResult(false);
            activity.finish();
        } else {
            Timber.d("unknown condition");
        }
    }

    /**
     * The order of these steps matters. initViews must run before setupInfoListener and
     * loadDevBeanFromIntent, which use dsaItem and deleteButton. channelDao must be set before
     * loadChannel reads it. observeSdCardInfo creates deviceBasicInfoViewModel, which
     * observeUpdateCheck then uses, and observeRecordingPlan reads devBean, so it comes after the
     * intent is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableErrorToasts();
        setContentView(R.layout.activity_device_detail);

        channelDao = AppDatabase.getInstance().channelDao();
        setupToolbar();
        initViews();
        setupInfoListener();

        deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);

        loadDevBeanFromIntent();

        videoChannelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);
        homeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        fillLightModeViewModel = new ViewModelProvider(this, new FillLightModeViewModelFactory()).get(FillLightModeViewModel.class);
        localStorageViewModel = new ViewModelProvider(this, new LocalStorageViewModelFactory()).get(LocalStorageViewModel.class);
        // The default of 1 applies when no user_type is stored, which sends reboot and delete to
        // their non-zero branches.
        userType = LocalStore.INSTANCE.getInt("user_type", 1);

        observeViewModels();
        observeSdCardInfo();
        observeUpdateCheck();
        observeRecordingPlan();
    }

    /**
     * Passes this activity as the click listener, so taps on the top bar arrive in onClick.
     */
    public final void setupToolbar() {
        getTopBarLayout().setup(R.drawable.ic_login_back_normal, -1, R.string.device_detail_title, this);
    }

    /**
     * Binds every row and label view. The three ClassificationLabel fields and the group lists
     * belong to the base class; they are filled here before registerItemGroups reads the item
     * fields. The live-video row is visible only in the personal app version.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void initViews() {
        logoImage = findViewById(R.id.iv_logo);
        deviceNameView = findViewById(R.id.tv_device_name);
        newFirmwareDot = findViewById(R.id.new_firmware_red_dot);
        videoLayout = findViewById(R.id.ll_video);
        onlineStatusView = findViewById(R.id.tv_online_status);
        onlineTimeView = findViewById(R.id.tv_online_time);
        rebootLayout = findViewById(R.id.rl_reboot);
        smartTaskConfigItem = findViewById(R.id.event_track_oiv_smart_task_config);
        guardPlanItem = findViewById(R.id.event_track_oiv_guard_plan);
        smartOpenConfigItem = findViewById(R.id.event_track_oiv_smart_open_config);
        localStorageItem = findViewById(R.id.oiv_local_storage);
        sdCardItem = findViewById(R.id.oiv_sd_card);
        cloudStorageItem = findViewById(R.id.oiv_cloud_storage);
        alarmVoiceItem = findViewById(R.id.event_track_alarm_voice);
        volumeSettingItem = findViewById(R.id.oiv_volume_setting);
        fillLightModeItem = findViewById(R.id.oiv_fill_light_mode);
        deleteButton = findViewById(R.id.btn_delete);
        advanceSettingItem = findViewById(R.id.oiv_advance_setting);
        dsaItem = findViewById(R.id.oiv_dsa);
        loadingView = (LoadingView) findTypedView(R.id.loading_view);
        targetIdentifyItem = findViewById(R.id.oiv_target_identify_use_protocol);
        recordingSettingItem = findViewById(R.id.oiv_recording_settings);
        firstLabel = (ClassificationLabel) findViewById(R.id.smart_config_label);
        secondLabel = (ClassificationLabel) findViewById(R.id.storage_settings_label);
        thirdLabel = (ClassificationLabel) findViewById(R.id.general_settings_label);
        offlineTipsView = findViewById(R.id.tv_offline_tips);

        // 初始化选项分组
        registerItemGroups();

        offlineIcon = getResources().getDrawable(R.drawable.icon_device_status_offline, getTheme());
        onlineIcon = getResources().getDrawable(R.drawable.icon_device_status_online, getTheme());

        if (AppUtils.isPersonalVersion()) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        setupTargetIdentifyListeners();
    }

    /**
     * Reads the device supplied by the start helpers. A missing extra shows param_error and
     * finishes, but it still assigns a blank DevBean, because onCreate keeps going after this
     * returns and later steps call methods on devBean. Shared devices have the delete button
     * relabelled as exit-share.
     */
    public final void loadDevBeanFromIntent() {
        devBean = (DevBean) getIntent().getSerializableExtra("dev_bean");

        if (devBean == null) {
            ToastUtils.showToastRes(this, R.string.param_error);
            devBean = new DevBean();
            finish();
            return;
        }
        if (devBean.isSharedDevice()) {
            deleteButton.setText(R.string.exit_share);
        }

        // Fills channel from the local cache at once, so rows that need it work before the
        // channel-list reply comes back.
        loadChannel();
    }

    /**
     * Registers the fill-light, local-storage, device-info, reboot and channel-list observers. The
     * command result streams go to RebootResultObserver instances bound to currentActivity.
     */
    public final void observeViewModels() {
        observeFillLightMode();
        observeLocalStorage();
        observeDeviceInfo();
        // RebootResultObserver handles the reboot command result, whether requestReboot sent it as a
        // device or a channel command. observeReboot below handles the second result stream.
        deviceDetailViewModel.getDeviceCmdResult().observe(this, new RebootResultObserver(currentActivity));
        // Both command streams use the same observer class but each gets its own instance.
        deviceDetailViewModel.getChannelCmdResult().observe(this, new RebootResultObserver(currentActivity));
        observeReboot();
        observeChannelList();
    }

    /**
     * Maps the fill-light type to the row label when the reply succeeds with a non-empty type. An
     * unknown type clears the label, while a failed or empty reply leaves the previous text in
     * place.
     */
    public final void observeFillLightMode() {
        fillLightModeViewModel.getFillLightModeLiveData().observe(this, new Observer<ResponseData<FillLightModeBean>>() {
            @Override
            public void onChanged(ResponseData<FillLightModeBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE && !TextUtils.isEmpty(responseData.getData().getFillLightType())) {
                    String type = responseData.getData().getFillLightType();
                    switch (type) {
                        case "WHITE":
                            fillLightModeItem.setContent(R.string.fill_light_mode_white);
                            break;
                        case "INFRARED":
                            fillLightModeItem.setContent(R.string.fill_light_mode_infrared);
                            break;
                        case "INTELLIGENCE":
                            fillLightModeItem.setContent(R.string.fill_light_mode_intelligence);
                            break;
                        default:
                            fillLightModeItem.setContent("");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Runs only in the personal version and for owned devices. The reply body itself is never
     * read. Each reply triggers a database lookup of the device's VersionUpdateInfo row, and the
     * red dot shows while that row reports an unchecked upgradeable version, so the dot follows
     * the stored state rather than the reply.
     */
    public final void observeUpdateCheck() {
        if (AppUtils.isPersonalVersion() && !devBean.isSharedDevice()) {
            deviceBasicInfoViewModel.getUpdateCheckLive().observe(this,
                    new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
                        @Override
                        public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> responseData) {
                            VersionUpdateInfo versionUpdateInfo = AppDatabase.getInstance().deviceDao().getDeviceById(devBean.getDeviceId());
                            if (versionUpdateInfo != null && versionUpdateInfo.hasUncheckedUpgradeableVersion()) {
                                newFirmwareDot.setVisibility(View.VISIBLE);
                            } else {
                                newFirmwareDot.setVisibility(View.GONE);
                            }
                        }
                    }
            );
            // Sends the check once from onCreate with channel id -1, the same id that
            // getChannelIdsWithAbility puts first; onResume does not repeat it.
            deviceBasicInfoViewModel.fetchUpdateCheck(devBean.getDeviceId(), "-1");
        }
    }

    /**
     * On success it stores the list and reruns loadChannel, so channel is re-read from the
     * database. The counter also advances on failure, so a failed list request still lets the
     * overlay close once device info has answered.
     */
    public final void observeChannelList() {
        videoChannelViewModel.getChannelListResult().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
                if (channelListResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    channelListResult = channelListResultResponseData.getData();
                    loadChannel();
                }
                pendingLoadCount++;
                tryDismissLoadingIfReady();
            }
        });
    }

    /**
     * On success it stores devInfoBean and rebuilds every row through refreshDeviceViews. Like the
     * channel-list observer, it counts failures toward the two replies that
     * tryDismissLoadingIfReady waits for.
     */
    public final void observeDeviceInfo() {
        deviceDetailViewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    devInfoBean = responseData.getData();
                    refreshDeviceViews();
                }
                pendingLoadCount++;
                tryDismissLoadingIfReady();
            }
        });
    }

    /**
     * Only non-personal builds with an IPC get a DeviceVideoSetViewModel. refreshRecordingPlan
     * repeats both of these checks, so it never reaches the ViewModel when this method skipped
     * creating it.
     */
    public final void observeRecordingPlan() {
        if (AppUtils.isPersonalVersion() || !DeviceType.isIpc(devBean.getDeviceType())) {
            return;
        }

        deviceVideoSetViewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory())
                .get(DeviceVideoSetViewModel.class);

        deviceVideoSetViewModel.getRecordPlanResult().observe(this, new Observer<ResponseData<ChannelBindRecordPlan>>() {
            @Override
            public void onChanged(ResponseData<ChannelBindRecordPlan> responseData) {
                // A failed or empty reply leaves the row text as it was.
                if (!responseData.isSuccess() || responseData.isDataNull()) {
                    return;
                }
                ChannelBindRecordPlan recordPlan = responseData.getData();
                // All-day takes precedence over time sections, and with no sections the row reads
                // no-recording. For example, isAllDay false with two sections shows
                // custom_time_recording.
                if (recordPlan.isAllDay()) {
                    recordingSettingItem.setContent(R.string.full_time_recording);
                } else if (recordPlan.getTimeSections() == null || recordPlan.getTimeSections().size() == 0) {
                    recordingSettingItem.setContent(R.string.no_recording);
                } else {
                    recordingSettingItem.setContent(R.string.custom_time_recording);
                }
            }
        });
    }

    /**
     * 观察SD卡信息
     * */
    public final void observeSdCardInfo() {
        // deviceBasicInfoViewModel is created here, so this method must run before
        // observeUpdateCheck, which reads the same field.
        deviceBasicInfoViewModel = new ViewModelProvider(this,
                new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);
        deviceBasicInfoViewModel.getSdCardInfoLive().observe(this, new Observer<ResponseData<SdCardInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SdCardInfoBean> sdCardInfoBeanResponseData) {
                // Closes the overlay that querySdCardInfo opened, whatever the outcome.
                dismissLoading();
                if (sdCardInfoBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    int diskState = sdCardInfoBeanResponseData.getData().getDiskState();
                    // A disk state of 2 or -1 shows an informational no-card dialog instead of
                    // opening the card screen; both dialog buttons only dismiss it.
                    if (diskState == 2 || diskState == -1) {
                        TipDialog dialog = new TipDialog(currentActivity);
                        dialog.setTitle(
                                        getResources().getString(R.string.no_sd_card))
                                .setMessage(getResources().getString(R.string.no_sd_card_tip))
                                .setPositiveText(getResources().getString(R.string.I_know))
                                .setPositiveColor(R.color.black)
                                .setHideButtons(true)
                                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                    }
                                }).show();
                        return;
                    }
                    // Any other state opens the SD card screen for channel 0 and passes the state
                    // along. devInfoBean is already set here, because querySdCardInfo read it to
                    // send the request.
                    SdCardActivity.start(currentActivity, devInfoBean.getDeviceId(), "0", sdCardInfoBeanResponseData.getData().getDiskState());
                } else {
                    // A known IVM error code gets its own message. Otherwise the generic message
                    // appears only when ErrorUtil says the result code should be shown.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(sdCardInfoBeanResponseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(sdCardInfoBeanResponseData.getErrorCode()));
                    } else {
                        if (ErrorUtil.INSTANCE.shouldShowError(sdCardInfoBeanResponseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(sdCardInfoBeanResponseData.getCode()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Observes the second-object result stream. It closes the loading overlay and toasts success,
     * or shows an error that falls back to dev_reboot_fail.
     */
    public final void observeReboot() {
        deviceDetailViewModel.getSecondObjectResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> objectResponseData) {
                dismissLoading();
                if (objectResponseData.isSuccess()) {
                    ToastUtils.showToastRes(DeviceDetailActivity.this, R.string.dev_reboot_success);
                    return;
                }
                showErrorWithFallback(objectResponseData, getString(R.string.dev_reboot_fail));
            }
        });
    }

    /**
     * Handles the passive load started by updateLocalStorageVisibility. With hasClick false there
     * are no card-status toasts and no navigation.
     */
    public final void observeLocalStorage() {
        localStorageViewModel.getStorageLiveData().observe(this, new Observer<ResponseData<LocalStorageBean>>() {
            @Override
            public void onChanged(ResponseData<LocalStorageBean> localStorageBeanResponseData) {
                handleLocalStorageResult(localStorageBeanResponseData, false);
            }
        });
    }

    /**
     * The display-alarm switch flips the cached channel's flag and writes it straight to the
     * database, with no server call. The switch icon is then redrawn by updateSharedDisplayAlarm,
     * which acts only for shared devices.
     */
    public final void setupInfoListener() {
        dsaItem.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (channel == null) {
                    ToastUtils.showToastRes(currentActivity, R.string.device_detail_not_acquired);
                    return;
                }
                channel.setDisplayAlarm(!channel.isDisplayAlarm());
                channelDao.updateChannel(channel);
                updateSharedDisplayAlarm();
            }
        });
    }

    /**
     * The tip icon opens a read-only protocol dialog in mode 1. The switch opens the confirm
     * dialog in mode 2, whose positive button performs the toggle, and the switch state changes
     * only after the server accepts.
     */
    public final void setupTargetIdentifyListeners() {
        targetIdentifyItem.setTipListener(view -> showProtocolDialog(view));

        targetIdentifyItem.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProtocolConfirmDialog();
            }
        });
    }

    /**
     * wasChecked is the switch state captured before the request, so on success the switch flips.
     * Turning it off dismisses the confirm dialog, and turning it on shows the agreement tip. On
     * error the switch stays as it was, and the IVM message is shown when the error code is known,
     * otherwise the message for the result code. The loading overlay is dismissed in every case.
     */
    private void handleTargetIdentifyResult(boolean wasChecked, ResponseData responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            targetIdentifyItem.setChecked(!wasChecked);
            if (wasChecked) {
                protocolDialog.dismiss();
            } else {
                showProtocolTipDialog();
            }
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
            }
        }
        dismissLoading();
    }

    /**
     * Called by both counting observers. Each reply at or after the second posts another delayed
     * hide of the overlay.
     */
    public final void tryDismissLoadingIfReady() {
        // 收到全部关联请求的返回值后，关闭Loading动画
        if (pendingLoadCount >= 2) {
            scheduleLoadingDismiss();
        }
    }

    /**
     * Records the start time before showing the overlay, so scheduleLoadingDismiss can measure how
     * long it has been visible.
     */
    public final void beginLoading() {
        lastLoadTime = System.currentTimeMillis();
        loadingView.showLoading(this, null, -1L);
    }

    /**
     * Example: the overlay is shown at t=1000 and both replies arrive by t=1250. The elapsed time
     * is 250, so the delay is 350 and the overlay hides at 1600. If the replies take 800 ms, the
     * delay is 0.
     */
    public final void scheduleLoadingDismiss() {
        long now = System.currentTimeMillis();
        long duration = now - lastLoadTime;
        // 刷新完成之后停顿至少600毫秒，肉眼可见
        if (duration > 600) {
            duration = 0;
        } else {
            duration = 600 - duration;
        }
        handler.postDelayed(refreshRunnable, duration);
    }

    /**
     * Non-IPC devices keep channel null. For an IPC, the first cached row whose parent is this
     * device is used; an empty or null result leaves any earlier channel untouched.
     */
    public final void loadChannel() {
        if (!DeviceType.isIpc(devBean.getDeviceType())) {
            return;
        }

        // IPC使用第一个通道
        List<Channel> channelList = channelDao.getByParentDeviceId(devBean.getDeviceId());
        if (channelList != null && channelList.size() > 0) {
            channel = channelList.get(0);
        }
    }

    /**
     * Restarts the loading cycle on every return to the screen. It records the timestamp and shows
     * the overlay, and resets the hidden count so that onViewHidden hides the offline tip. It then
     * resets the reply counter and sends the device-info and channel-list requests, whose two
     * replies close the overlay. The recording-plan request is not counted.
     */
    @Override
    public void onResume() {
        super.onResume();
        beginLoading();
        hiddenCount = 0;
        onViewHidden();
        pendingLoadCount = 0;

        deviceDetailViewModel.updateDevInfo(devBean.getDeviceId(), devBean.isGB28181Device());

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", devBean.getDeviceId());
        videoChannelViewModel.loadChannelListWithParams(true, params, false, false);

        refreshRecordingPlan();
    }

    /**
     * Hides the red dot once, after openBasicInfo has marked the version as checked in the
     * database. onResume does not rerun the update check, so the dot would otherwise keep its
     * earlier state on return.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (firmwareDotShown) {
            firmwareDotShown = false;
            newFirmwareDot.setVisibility(View.GONE);
        }
    }

    /**
     * Click entry for the user-management row. It builds a join point for the view and hands it to
     * aroundUserManagerClick.
     */
    public void onJumpUserManagerClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpUserManagerClick_aroundBody12, this, this, view);
        aroundUserManagerClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Opens user management with the intent's DevBean, and shows data_error when devBean is null.
     */
    public static final void openUserManager(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        DevBean bean = activity.devBean;
        if (bean == null) {
            ToastUtils.showToastRes(activity, R.string.data_error);
            return;
        }
        UserManagementActivity.start(activity, bean);
    }

    /**
     * Smart-task row entry; it uses the aroundBody1 static part and hands off to
     * aroundSmartTaskConfigClick.
     */
    public void onJumpSmartTaskConfigClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpSmartTaskConfigClick_aroundBody1, this, this, view);
        aroundSmartTaskConfigClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Offline devices stop here with the toast from checkOnlineOrToast. An IPC needs device info,
     * the cached channel and a non-empty channel list; it passes the first listed channel's type
     * with false and an empty string. Other device types open the recorder task screen with the
     * whole DevBean and the ability list from devInfoBean.
     */
    public static final void openSmartTask(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.checkOnlineOrToast()) {
            return;
        }
        if (DeviceType.isIpc(activity.devBean.getDeviceType())) {
            if (activity.devInfoBean != null && activity.channel != null &&
                    activity.channelListResult != null && !ArrayUtil.isEmpty(activity.channelListResult.getChannels())) {
                SmartTaskActivity.start(activity,
                        activity.devInfoBean.getDeviceId(),
                        activity.channel.getChannelId(),
                        activity.devInfoBean.getModel(),
                        activity.channelListResult.getChannels().get(0).getChannelType(),
                        activity.devInfoBean.getFirmware(), false, "");
            } else {
                ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            }
        } else {
            // devInfoBean is non-null on this branch, because canDisplay is false while it is
            // null, which makes checkOnlineOrToast return early above.
            Intent intent = new Intent(activity, SmartTaskNVRActivity.class);
            intent.putExtra("dev_bean", activity.devBean);
            intent.putExtra("dev_ability", (Serializable) activity.devInfoBean.getAbility());
            activity.startActivity(intent);
        }
    }

    /**
     * Volume row entry; it forwards the view to aroundVolumeSettingClick.
     */
    public void onJumpVolumeSettingClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpVolumeSettingClick_aroundBody2, this, this, view);
        aroundVolumeSettingClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Uses the ids from DevBean rather than the cached channel. updateVolumeVisibility hides the
     * row unless the cached channel reports volumnset.
     */
    public static final void openVolumeSetting(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        VolumeSettingActivity.start(activity, activity.devBean.getDeviceId(), activity.devBean.getChannelId());
    }

    /**
     * Video row entry, wrapped by aroundHandleVideoClick.
     */
    public void onHandleVideoClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onHandleVideoClick_aroundBody4, this, this, view);
        aroundHandleVideoClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Acts only in personal builds, which are also the builds where initViews shows the video row.
     * An IPC goes through JumpLiveBroadUtil with the id deviceId + "/0" (device "D1" gives "D1/0")
     * and the IPC-E flag from the DevBean model. Other devices go to openLivePlayView.
     */
    public static final void openLiveView(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (!AppUtils.isPersonalVersion()) {
            return;
        }

        if (DeviceType.isIpc(activity.devBean.getDeviceType())) {
            String recordInterfaceId = activity.devBean.getDeviceId() + "/0";
            JumpLiveBroadUtil util = new JumpLiveBroadUtil(recordInterfaceId, activity.currentActivity, 0);
            util.refreshChannelInfo(activity.devBean.getDeviceId(), activity.devBean.getChannelId(), DeviceType.isIpcE(activity.devBean.getDeviceModel()));
        } else {
            activity.openLivePlayView();
        }
    }

    /**
     * Recording-settings row entry, wrapped by aroundRecordingSettingClick.
     */
    public void onJumpRecordingSettingClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpRecordingSettingClick_aroundBody6, this, this, view);
        aroundRecordingSettingClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Opens the recording plan screen only when the cached channel reports full recording opened.
     * A missing channel and a closed one both show the same error_IVM_20010011 message.
     */
    public static final void openRecordingSettings(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        Channel channel = activity.channel;
        if (channel != null && channel.isFullRecordOpened()) {
            DeviceVideoSetActivity.start(activity.currentActivity, activity.channel.getParentDeviceId(), activity.channel.getChannelId());
        } else {
            ToastUtils.showToastRes(activity.currentActivity, R.string.error_IVM_20010011);
        }
    }

    /**
     * Smart-open row entry, wrapped by aroundSmartOpenConfigClick.
     */
    public void onJumpSmartOpenConfigClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpSmartOpenConfigClick_aroundBody8, this, this, view);
        aroundSmartOpenConfigClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * After the online check, an IPC with device info and a cached channel opens the plan screen
     * with its device and channel ids. Non-IPC devices get no response. Every branch of
     * updateIpcOptions hides this row once device info has loaded.
     */
    public static final void openSmartOpenPlan(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.checkOnlineOrToast()) {
            return;
        }
        if (DeviceType.isIpc(activity.devBean.getDeviceType())) {
            if (activity.devInfoBean != null && activity.channel != null) {
                Intent intent = new Intent(activity, SmartOpenPlanActivity.class);
                intent.putExtra("device_id", activity.devInfoBean.getDeviceId());
                intent.putExtra("channel_id", activity.channel.getChannelId());
                activity.startActivity(intent);
            } else {
                ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            }
        }
    }

    /**
     * Guard-plan row entry, wrapped by aroundGuardPlanClick.
     */
    public void onJumpGuardPlanClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpGuardPlanClick_aroundBody10, this, this, view);
        aroundGuardPlanClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Requires the device to be online and an IPC; a non-IPC device returns silently. The channel
     * id is parsed with Integer.parseInt, so it must be numeric, and the first listed channel
     * supplies the channel type.
     */
    public static final void openGuardPlan(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.checkOnlineOrToast()) {
            return;
        }

        if (!DeviceType.isIpc(activity.devBean.getDeviceType())) {
            return;
        }

        if (activity.devInfoBean == null || activity.channel == null ||
                activity.channelListResult == null || ArrayUtil.isEmpty(activity.channelListResult.getChannels())) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
        } else {
            GuardPlanActivity.start(activity, activity.devInfoBean.getDeviceId(),
                    Integer.parseInt(activity.channel.getChannelId()),
                    activity.devInfoBean.getModel(), activity.channelListResult.getChannels().get(0).getChannelType(),
                    activity.devInfoBean.getFirmware());
        }
    }

    /**
     * Local-storage row entry, wrapped by aroundLocalStorageClick.
     */
    public void onJumpLocalStorageClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpLocalStorageClick_aroundBody30, this, this, view);
        aroundLocalStorageClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * If the row already shows a record mode that RecordModeEnum.checkValid accepts, the settings
     * screen opens directly with that text. Otherwise a fresh query runs, and
     * handleLocalStorageResult opens the screen after a successful reply.
     */
    public static final void openLocalStorage(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.channel == null) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            return;
        }

        String recordMode = activity.localStorageItem.getContent();
        if (RecordModeEnum.checkValid(recordMode)) {
            LocalStorageSettingActivity.start(activity, activity.channel.getParentDeviceId(), activity.channel.getChannelId(), recordMode);
        } else {
            activity.requestLocalStorage();
        }
    }

    /**
     * Cloud-storage row entry, wrapped by aroundCloudStorageClick.
     */
    public void onJumpCloudStorageClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpCloudStorageClick_aroundBody14, this, this, view);
        aroundCloudStorageClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Passes false plus the DevBean ids, with no online or channel check. Whether the row is
     * visible is decided in updateCloudStorageVisibility.
     */
    public static final void openCloudStorage(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        CloudStorageSummaryActivity.start(activity, false, activity.devBean.getDeviceId(), activity.devBean.getChannelId());
    }

    /**
     * Fill-light row entry, wrapped by aroundFillLightModeClick.
     */
    public void onJumpFillLightModeClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpFillLightModeClick_aroundBody16, this, this, view);
        aroundFillLightModeClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Starts the fill-light screen for a result with request code 1002, reading channel and
     * devInfoBean directly. In this class the only path that can show the row is
     * updateFillLightVisibility, which runs after device info arrives and requires a cached
     * channel with supplement ability. The model falls back to the DevBean model when devInfoBean
     * has none.
     */
    public static final void openFillLightMode(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        Intent intent = new Intent(activity, FillLightModeActivity.class);
        intent.putExtra("device_id", activity.channel.getParentDeviceId());
        intent.putExtra("channel_id", activity.channel.getChannelId());
        String deviceModel = activity.devInfoBean.getModel();
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = activity.devBean.getDeviceModel();
        }
        intent.putExtra("device_mode", deviceModel);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * Basic-info row entry, wrapped by aroundBasicInfoClick.
     */
    public void onJumpBasicInfoClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpBasicInfoClick_aroundBody18, this, this, view);
        aroundBasicInfoClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Opens the basic info page with the loaded device info and the shared flag. While the red dot
     * is showing, the device row is marked as having its upgradeable version checked and saved,
     * and firmwareDotShown lets onStop hide the dot. If no device row exists, the dot is left as
     * it is.
     */
    public static final void openBasicInfo(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.devInfoBean == null) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            return;
        }
        Intent intent = new Intent(activity.getBaseContext(), DeviceBasicInfoActivity.class);
        intent.putExtra("dev_info_bean", activity.devInfoBean);
        intent.putExtra("is_shared", activity.devBean.isSharedDevice());
        activity.startActivity(intent);
        if (activity.newFirmwareDot.getVisibility() == View.VISIBLE) {
            DeviceDao deviceDao = AppDatabase.getInstance().deviceDao();
            Device device = deviceDao.getDeviceById(activity.devBean.getDeviceId());
            if (device != null) {
                device.markUpgradeableVersionChecked();
                deviceDao.updateDevice(device);
                activity.firmwareDotShown = true;
            }
        }
    }

    /**
     * Alarm-voice row entry, wrapped by aroundAlarmVoiceClick.
     */
    public void onJumpAlarmVoiceClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpAlarmVoiceClick_aroundBody20, this, this, view);
        aroundAlarmVoiceClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Checks everything that getAlarmVoiceBundle dereferences: DevBean, device info, and a
     * non-empty channel list whose first entry supplies the channel type. IPC-E models open the E
     * variant of the screen.
     */
    public static final void openAlarmVoiceSetting(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.devBean == null || activity.devInfoBean == null ||
                activity.channelListResult == null || ArrayUtil.isEmpty(activity.channelListResult.getChannels())) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            return;
        }

        if (DeviceType.isIpcE(activity.devInfoBean.getModel())) {
            // 直接跳转到声光告警设置页面
            AlarmVoiceESetActivity.start(activity, activity.getAlarmVoiceBundle());
        } else {
            AlarmVoiceSetActivity.start(activity, activity.getAlarmVoiceBundle());
        }
    }

    /**
     * Reboot row entry, wrapped by aroundTryRebootClick.
     */
    public void onTryRebootClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onTryRebootClick_aroundBody22, this, this, view);
        aroundTryRebootClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Device info is required because requestReboot reads its firmware and model. The online check
     * then shows the confirm dialog only for online devices.
     */
    public static final void tryReboot(DeviceDetailActivity activity, View v, JoinPoint joinPoint) {
        if (activity.devInfoBean == null) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            return;
        }

        if (!activity.checkOnlineOrToast()) {
            activity.showRebootDialog(activity);
        }
    }

    /**
     * Returns true when the device is not online, after toasting device_offlone, so callers return
     * on true. With no device info yet, canDisplay is false and this also returns true.
     */
    public final boolean checkOnlineOrToast() {
        if (canDisplay() == false) {
            ToastUtils.showToastRes(this, R.string.device_offlone);
            return true;
        }
        return false;
    }

    /**
     * Reuses newTipDialog and overwrites its title, texts and listener each time, because the
     * delete dialog shares the same instance. Confirming sends the reboot request and then
     * dismisses the dialog.
     */
    public final void showRebootDialog(Context context) {
        if (newTipDialog == null) {
            newTipDialog = new NewTipDialog(currentActivity);
        }

        newTipDialog.setTitle("").setPositiveText(context.getResources().getString(R.string.sure)).setPositiveColor(R.color.blue_2).setNegativeText(getResources().getString(R.string.cancel)).setMessage(context.getResources().getString(R.string.dev_edit_reboot_info)).setMessageTopMargin(0).setHideButtons(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                newTipDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                requestReboot();
                newTipDialog.dismiss();
            }
        }).show();
    }

    /**
     * Feedback row entry, wrapped by aroundFeedbackClick.
     */
    public void onJumpFeedbackClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpFeedbackClick_aroundBody24, this, this, view);
        aroundFeedbackClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Passes to the feedback screen the model, ids, connect and device type, ability list, title,
     * and online state (1 when online, 0 otherwise).
     */
    public static final void openFeedback(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.devInfoBean == null) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            return;
        }

        Intent intent = new Intent(activity.getBaseContext(), FeedBackActivity.class);
        intent.putExtra("device_model", activity.devInfoBean.getModel());
        intent.putExtra("device_id", activity.devInfoBean.getDeviceId());
        intent.putExtra("connect_type", activity.devBean.getConnectType());
        intent.putExtra("device_type", activity.devBean.getDeviceType());
        intent.putExtra("dev_ability", (Serializable) activity.devInfoBean.getAbility());
        // Joins the DevBean abilities with a comma after each one, so ["ptz", "audio"] becomes
        // "ptz,audio,". The channel_ability extra is left out when the list is null.
        if (activity.devBean.getDeviceAbility() != null) {
            StringBuilder deviceAbilityStr = new StringBuilder();
            for (String deviceAbility : activity.devBean.getDeviceAbility()) {
                deviceAbilityStr.append(deviceAbility);
                deviceAbilityStr.append(",");
            }
            intent.putExtra("channel_ability", deviceAbilityStr.toString());
        }
        intent.putExtra("title", activity.getString(R.string.channel_complaint_abnormal_feedback));
        intent.putExtra("channel_state", activity.canDisplay() ? 1 : 0);
        activity.startActivity(intent);
    }

    /**
     * Advanced-setting row entry, wrapped by aroundAdvanceSettingClick.
     */
    public void onJumpAdvanceSettingClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onJumpAdvanceSettingClick_aroundBody26, this, this, view);
        aroundAdvanceSettingClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Opens the advanced settings of channel "0" with the firmware and a protocol name chosen from
     * connectType: 1 gives HOLO and any other value gives GB28181. The online flag and false are
     * passed through unchanged.
     */
    public static final void openAdvanceSetting(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.devInfoBean == null) {
            ToastUtils.showToastRes(activity.currentActivity, R.string.device_detail_not_acquired);
            return;
        }

        ChannelAdvancedSettingActivity.start(activity.currentActivity, activity.devBean.getDeviceId(), "0",
                activity.devInfoBean.getFirmware(), activity.devBean.getConnectType() == 1 ? "HOLO" : "GB28181", activity.canDisplay(), false);
    }

    /**
     * Delete button entry, wrapped by aroundShowDeleteDialogClick.
     */
    public void onShowDeleteDialogClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onShowDeleteDialogClick_aroundBody28, this, this, view);
        aroundShowDeleteDialogClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Builds the delete or exit-share confirmation on the shared newTipDialog. Shared devices get
     * an empty message in the default typeface. Owned devices get the text from getDeleteMessage
     * in bold, left-aligned when it starts with "1.", as the numbered lists do. Confirming calls
     * deleteDevice and then dismisses the dialog.
     */
    public static final void showDeleteDialog(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        if (activity.newTipDialog == null) {
            activity.newTipDialog = new NewTipDialog(activity.currentActivity);
        }

        String cancel = activity.getString(R.string.cancel);
        String title;
        String btnTxt;
        String message;
        if (activity.devBean.isSharedDevice()) {
            title = activity.getString(R.string.exit_share_tip);
            btnTxt = activity.getString(R.string.confirm);
            activity.newTipDialog.setTypeface(Typeface.DEFAULT);
            message = "";
        } else {
            title = activity.getString(R.string.dev_del_tips);
            btnTxt = activity.getString(R.string.delete);
            message = activity.getDeleteMessage();
            if (message != null && message.startsWith("1.")) {
                activity.newTipDialog.setMessageGravity(Gravity.START);
            }
            activity.newTipDialog.setTypeface(Typeface.DEFAULT_BOLD);
        }
        activity.newTipDialog.setTitle(title)
                .setPositiveText(btnTxt)
                .setPositiveColor(R.color.red_2)
                .setNegativeText(cancel)
                .setMessage(message)
                .setMessageTopMargin(16)
                .setHideButtons(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        activity.newTipDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        activity.deleteDevice();
                        activity.newTipDialog.dismiss();
                    }
                }).show();
    }

    /**
     * On success it clears the device's cached data: its channel and device rows, its messages,
     * its intelligence cache, its app data and its download tasks, and it reloads the alarm-type
     * table. It then posts the deletion event, returns is_device_deleted true and finishes. In
     * both cases the overlay shown by deleteDevice is dismissed.
     */
    public final void handleDeleteResult(boolean result, Integer errorCode) {
        if (result) {
            if (devBean.isSharedDevice()) {
                ToastUtils.showToastRes(currentActivity, R.string.opration_success);
            } else {
                ToastUtils.showToastRes(currentActivity, R.string.delete_success);
            }
            channelDao.deleteByParentDeviceId(devBean.getDeviceId());

            AppDatabase.getInstance().deviceDao().deleteByDeviceId(devBean.getDeviceId());
            videoChannelViewModel.setNeedRefresh(true);

            // 清理报警
            AppDatabase.getInstance().messageDao().deleteByDeviceId(devBean.getDeviceId());
            // The alarm-type table is wiped completely, not just for this device, and refilled
            // from AlarmTypeSource's system list.
            AppDatabase.getInstance().alarmTypeDao().deleteAll();
            AppDatabase.getInstance().alarmTypeDao().insertAll(AlarmTypeSource.INSTANCE.getSystemAlarmTypes());

            // 清理智能任务缓存
            IntelligenceUtils.clearDeviceCache(devBean.getDeviceId());

            AppUtils.clearDeviceData(devBean.getDeviceId());

            // Passes a single DeviceChannelIdBean with this device id and an empty channel id.
            DownloadTaskWrap.INSTANCE.deleteTasksOfDevices(Collections.singletonList(new DeviceChannelIdBean(devBean.getDeviceId(), "")));
            publishDeviceDeleted();
            // The result has to be set before finish, so that the caller receives it.
            setDeleteResult(true);
            finish();
        }
        dismissLoading();
    }

    /**
     * Posts a Bundle on the device_deleted LiveEventBus channel with the DevBean and the
     * organization path. The path stays null when deleteDevice took the userType 0 branch, which
     * does not fetch it.
     */
    public final void publishDeviceDeleted() {
        Bundle deleteBundle = new Bundle();
        deleteBundle.putSerializable("dev_bean", devBean);
        deleteBundle.putSerializable("device_org_path", organizationPath);
        LiveEventBus.get("device_deleted", Bundle.class).post(deleteBundle);
    }

    /**
     * SD card row entry, wrapped by aroundSdCardInfoClick.
     */
    public void onGetSdCardInfoClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onGetSdCardInfoClick_aroundBody32, this, this, view);
        aroundSdCardInfoClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Shows the overlay and queries the card of channel "0". observeSdCardInfo dismisses the
     * overlay and chooses between the no-card dialog and the card screen. devInfoBean must be
     * loaded, because its device id is used.
     */
    public static final void querySdCardInfo(DeviceDetailActivity activity, View view, JoinPoint joinPoint) {
        activity.showLoading(false);
        activity.deviceBasicInfoViewModel.fetchSdCardInfo(activity.devInfoBean.getDeviceId(), "0");
    }

    /**
     * Shows the offline tip for owned devices while the base class's hiddenCount is positive.
     * onResume zeroes the count before calling this, so the tip starts hidden.
     */
    @Override
    public void onViewHidden() {
        offlineTipsView.setVisibility(!devBean.isSharedDevice() && hiddenCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Row setup for a connectType 1 IPC. Shared devices lose the three smart rows and show the
     * display-alarm switch. Owned devices show advanced settings, labelled by online state, and
     * leave smart-task and guard-plan to applyVisibility, except that IPC-E models hide guard
     * plan; smart-open is hidden.
     */
    public final void updateDeviceTypeItems() {
        if (devBean.isSharedDevice()) {
            smartTaskConfigItem.setVisibility(View.GONE);
            guardPlanItem.setVisibility(View.GONE);
            smartOpenConfigItem.setVisibility(View.GONE);
            dsaItem.setVisibility(View.VISIBLE);
        } else {
            advanceSettingItem.setVisibility(View.VISIBLE);
            advanceSettingItem.setContent(canDisplay() ? R.string.channel_advance_setting_brief_holo : R.string.display_alarm);
            applyVisibility(smartTaskConfigItem, false);
            if (DeviceType.isIpcE(devBean.getDeviceModel())) {
                // IPC-E设备不显示设防任务
                guardPlanItem.setVisibility(View.GONE);
            } else {
                applyVisibility(guardPlanItem, false);
            }
            smartOpenConfigItem.setVisibility(View.GONE);
        }
    }

    /**
     * Row setup for connectType 1 devices that are not an IPC. Smart-open and guard-plan are
     * hidden in all cases, and smart-task is offered only for owned devices in the personal build.
     */
    public final void updateNvrItems() {
        smartOpenConfigItem.setVisibility(View.GONE);
        if (devBean.isSharedDevice()) {
            smartTaskConfigItem.setVisibility(View.GONE);
            guardPlanItem.setVisibility(View.GONE);
        } else {
            if (AppUtils.isPersonalVersion()) {
                applyVisibility(smartTaskConfigItem, false);
            } else {
                smartTaskConfigItem.setVisibility(View.GONE);
            }
            guardPlanItem.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the switch from the cached channel's displayAlarm flag. Does nothing for owned devices
     * or before channel is cached.
     */
    public final void updateSharedDisplayAlarm() {
        if (devBean.isSharedDevice() && channel != null) {
            dsaItem.getRightImage().setImageResource(channel.isDisplayAlarm() ?
                    R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        }
    }

    /**
     * Picks the per-type rows for connectType 1; any other connect type hides target-identify and
     * the three smart rows. An IPC then gets the reboot entry, hidden when shared. In the overseas
     * build, with record-plan support and a registered device, it also shows the recording
     * settings row, and nothing in this method hides that row again.
     */
    public final void updateIpcOptions() {
        int connectType = devBean.getConnectType();
        if (connectType == 1) {
            if (DeviceType.isIpc(devBean.getDeviceType())) {
                updateDeviceTypeItems();
                updateSharedDisplayAlarm();
            } else {
                updateNvrItems();
            }
        } else {
            targetIdentifyItem.setVisibility(View.GONE);
            smartOpenConfigItem.setVisibility(View.GONE);
            smartTaskConfigItem.setVisibility(View.GONE);
            guardPlanItem.setVisibility(View.GONE);
        }

        if (DeviceType.isIpc(devBean.getDeviceType())) {
            if (devBean.isSharedDevice()) {
                rebootLayout.setVisibility(View.GONE);
            } else {
                applyVisibility(rebootLayout, false);
            }

            if (AppUtils.isOverseasVersion()) {
                if (AppUtils.isRecordPlanSupported() && !isUnregistered()) {
                    recordingSettingItem.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the header and every optional row from devInfoBean after each successful info
     * reply. updateLabels runs last, after the visibility of every group member has been set.
     */
    public final void refreshDeviceViews() {
        if (devInfoBean == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }

        updateIpcOptions();

        deviceNameView.setText(devInfoBean.getDeviceName());

        // Recorder-only and IVS types get fixed pictures. Other devices look up their model,
        // falling back to the DevBean model when the reply has none.
        if (DeviceType.isNvrOnly(devInfoBean.getDeviceType())) {
            logoImage.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIvs(devInfoBean.getDeviceType())) {
            logoImage.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            String deviceModel = devInfoBean.getModel();
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = devBean.getDeviceModel();
            }
            logoImage.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(deviceModel));
        }

        if (canDisplay()) {
            onlineStatusView.setText(R.string.device_online);
            onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
            // Passes the current time in milliseconds minus getLastOnlineTime() to
            // DateUtil.formatOnlineDuration.
            onlineTimeView.setText(DateUtil.formatOnlineDuration(new Date().getTime() - devInfoBean.getLastOnlineTime()));
        } else {
            // Unregistered devices show the status text only; onlineTimeView keeps whatever text
            // it had before.
            if (isUnregistered()) {
                onlineStatusView.setText(R.string.unregister);
                onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
            } else {
                onlineStatusView.setText(R.string.device_offline_str);
                onlineStatusView.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
                onlineTimeView.setText(DateUtil.formatOfflineTime(devInfoBean.getLastOfflineTime()));
            }
        }

        updateAlarmVoiceVisibility();
        updateFillLightVisibility();
        updateLocalStorageVisibility();
        updateSdCardVisibility();
        updateCloudStorageVisibility();
        updateVolumeVisibility();
        updateTargetIdentifyVisibility();
        updateUserManagerVisibility();
        updateLabels();
    }

    /**
     * The device counts as online when device info is loaded and its state equals ONLINE, ignoring
     * case. Missing info counts as offline, which the click guards rely on.
     */
    @Override
    public boolean canDisplay() {
        return devInfoBean != null && "ONLINE".equalsIgnoreCase(devInfoBean.getDeviceState());
    }

    /**
     * Offered only for owned, non-IPC devices whose ability list includes abilityauth. When
     * applyVisibility returns true, the current switch state is fetched for channel "-1".
     */
    public final void updateTargetIdentifyVisibility() {
        if (devBean.isSharedDevice() || DeviceType.isIpc(devBean.getDeviceType())
                || devInfoBean.getAbility() == null || !devInfoBean.getAbility().contains("abilityauth")) {
            targetIdentifyItem.setVisibility(View.GONE);
        } else {
            if (applyVisibility(targetIdentifyItem, false)) {
                requestTargetIdentify(devBean.getDeviceId(), "-1");
            }
        }
    }

    /**
     * Not shown in the personal build or for account type 2; otherwise the row is made visible,
     * and no path here hides it again.
     */
    public final void updateUserManagerVisibility() {
        if (AppUtils.isPersonalVersion() || AppUtils.getAccountType() == 2) {
            return;
        }
        View userManagerItem = this.findViewById(R.id.oiv_user_manager_element);
        userManagerItem.setVisibility(View.VISIBLE);
    }

    /**
     * Needs an owned device and a cached channel whose ability list includes volumnset. A missing
     * channel hides the row until the next refresh.
     */
    public final void updateVolumeVisibility() {
        if (devBean.isSharedDevice() || channel == null ||
                channel.getChannelAbility() == null || !channel.getChannelAbility().contains("volumnset")) {
            volumeSettingItem.setVisibility(View.GONE);
        } else {
            applyVisibility(volumeSettingItem, false);
        }
    }

    /**
     * Returns without touching the row for overseas builds, shared devices and non-IPC devices.
     * Otherwise it shows the row when cloud storage is unrestricted or the cached channel has it
     * granted.
     */
    public final void updateCloudStorageVisibility() {
        if (AppUtils.isOverseasVersion() || devBean.isSharedDevice() || !DeviceType.isIpc(devBean.getDeviceType())) {
            return;
        }

        if (AppUtils.isCloudStorageUnrestricted() || (channel != null && !channel.isCloudStorageNotGranted())) {
            setViewVisibility(cloudStorageItem, View.VISIBLE);
        }
    }

    /**
     * True only for an online, owned IPC-E model whose abilities include devnormalrecord. It reads
     * devInfoBean without a null check, so it must run after device info has loaded, as it does
     * when called through refreshDeviceViews.
     */
    public final boolean isRecordingSettingAvailable() {
        if (DeviceType.isIpcE(devInfoBean.getModel()) && canDisplay() && !devBean.isSharedDevice()
                && devInfoBean.getAbility() != null
                && devInfoBean.getAbility().contains("devnormalrecord")) {
            return true;
        }
        return false;
    }

    /**
     * Personal build only. An eligible device gets a passive storage load, and its reply decides
     * the row in observeLocalStorage; any other device has the row hidden now.
     */
    public final void updateLocalStorageVisibility() {
        if (!AppUtils.isPersonalVersion()) {
            return;
        }

        if (isRecordingSettingAvailable()) {
            localStorageViewModel.loadStorage(devBean.getDeviceId(), devBean.getChannelId());
        } else {
            localStorageItem.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null ability list returns without changing the row. Enterprise accounts without
     * the stored enterprise_role_manager flag have the row hidden; other accounts see it when the
     * device is owned and reports sdcardformat.
     */
    public final void updateSdCardVisibility() {
        List<String> abilities = devInfoBean.getAbility();
        if (ArrayUtil.isEmpty(abilities)) {
            return;
        }

        if (AppUtils.isEnterprise() && !LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
            sdCardItem.setVisibility(View.GONE);
        } else if (abilities.contains("sdcardformat") && !devBean.isSharedDevice()) {
            applyVisibility(sdCardItem, false);
        } else {
            sdCardItem.setVisibility(View.GONE);
        }
    }

    /**
     * An owned device whose cached channel lists supplement ability is offered the row, and when
     * applyVisibility returns true the current mode is requested. All other cases, including a
     * missing channel, hide the row.
     */
    public final void updateFillLightVisibility() {
        if (!devBean.isSharedDevice()) {
            if (channel != null && channel.getChannelAbility() != null && channel.getChannelAbility().contains("supplement")) {
                if (applyVisibility(fillLightModeItem, false)) {
                    requestFillLightMode();
                }
                return;
            }
        }
        fillLightModeItem.setVisibility(View.GONE);
    }

    /**
     * Hidden for recorders, for shared devices, and for devices without any of the three alarm
     * abilities.
     */
    public final void updateAlarmVoiceVisibility() {
        if (DeviceType.isNvr(devBean.getDeviceType()) || devBean.isSharedDevice() || !hasAlarmAbility()) {
            alarmVoiceItem.setVisibility(View.GONE);
        } else {
            applyVisibility(alarmVoiceItem, false);
        }
    }

    public final boolean hasAlarmAbility() {
        return hasAbility("alarmlight")
                || hasAbility("alarmsound")
                || hasAbility("soundlightalarm");
    }

    /**
     * Null-safe membership test on devInfoBean's ability list; it returns false while device info
     * is missing.
     */
    public final boolean hasAbility(String ability) {
        return devInfoBean != null && devInfoBean.getAbility() != null && devInfoBean.getAbility().contains(ability);
    }

    /**
     * Collects the extras for both alarm-voice screens. The DevBean channel id must parse as an
     * int, and the channel list must be non-empty; openAlarmVoiceSetting checks the list first.
     */
    public final Bundle getAlarmVoiceBundle() {
        Bundle bundle = new Bundle();
        // 昵称
        bundle.putString("nick_name", deviceNameView.getText().toString());
        // 设备id
        bundle.putString("device_id", devBean.getDeviceId());
        // 设备型号
        bundle.putString("device_model", devInfoBean.getModel());
        // 固件版本
        bundle.putString("DEVICE_FIRMWARE", devInfoBean.getFirmware());
        // 通道ID
        bundle.putInt("channel_id", Integer.parseInt(devBean.getChannelId()));
        // 通道类型
        bundle.putString("device_type", channelListResult.getChannels().get(0).getChannelType());
        // Separate sound or light abilities take precedence. Abilities [alarmsound] give sound
        // true and light false, while a device with only soundlightalarm gets both flags set to
        // true.
        if (hasAbility("alarmsound") || hasAbility("alarmlight")) {
            // 单独声光告警能力
            bundle.putBoolean("show_alarm_sound", hasAbility("alarmsound"));
            bundle.putBoolean("show_alarm_light", hasAbility("alarmlight"));
        } else {
            // 联动声光告警能力
            bundle.putBoolean("show_alarm_sound", hasAbility("soundlightalarm"));
            bundle.putBoolean("show_alarm_light", hasAbility("soundlightalarm"));
        }
        return bundle;
    }

    public final boolean isUnregistered() {
        return devInfoBean != null && "UNREGISTERED".equalsIgnoreCase(devInfoBean.getDeviceState());
    }

    /**
     * Personal builds always get the four-item list. Other builds get the grant-dependent text
     * from buildSingleDeleteMessage.
     */
    public final String getDeleteMessage() {
        if (AppUtils.isPersonalVersion()) {
            return buildShareDeleteMessage();
        } else {
            return buildSingleDeleteMessage();
        }
    }

    /**
     * With a management grant the text is "1. " plus the subscription note, followed by "2. " plus
     * the clear note, with no separator between the items. Without a grant, only the single-line
     * clear note is returned, and showDeleteDialog then keeps its default gravity.
     */
    public final String buildSingleDeleteMessage() {
        StringBuilder subStrB = new StringBuilder();
        int order = 1;
        if (hasManagementGrant()) {
            subStrB.append(order).append(". ").append(getString(R.string.enterprise_delete_device_subscription));
            order++;
        }

        if (order > 1) {
            subStrB.append(order).append(". ").append(getString(R.string.delete_device_clear_msg));
        } else {
            subStrB.append(getString(R.string.delete_device_clear_msg_single_line));
        }

        return subStrB.toString();
    }

    /**
     * Substring test on the channel resource-state string stored for this device; a null state
     * means no grant.
     */
    public final boolean hasManagementGrant() {
        String grants = AppDatabase.getInstance().channelDao().getChannelResourceState(devBean.getDeviceId());
        if (grants == null) {
            return false;
        }

        return grants.contains("MANAGEMENT_GRANT") || grants.contains("MANAGEMENT_ARREAR");
    }

    /**
     * Fixed four-item list that starts with "1. ", which makes showDeleteDialog left-align it.
     */
    public final String buildShareDeleteMessage() {
        StringBuilder subStrB = new StringBuilder();
        subStrB.append("1. ").append(getString(R.string.personal_delete_device_share));
        subStrB.append("2. ").append(getString(R.string.personal_delete_device_record));
        subStrB.append("3. ").append(getString(R.string.personal_delete_device_subscription));
        subStrB.append("4. ").append(getString(R.string.delete_device_clear_msg));

        return subStrB.toString();
    }

    /**
     * Uses the cached channel's parent device id and channel id. updateFillLightVisibility calls
     * this only after confirming that channel is set.
     */
    public final void requestFillLightMode() {
        fillLightModeViewModel.fetchFillLightMode(channel.getParentDeviceId(), channel.getChannelId());
    }

    /**
     * Builds the id list for setTargetsAuth. Example: channel A with abilityauth and channel B
     * without it give [-1, A]; with no channel list yet, the result is just [-1].
     */
    public final List<String> getChannelIdsWithAbility() {
        List<String> channelIdList = new ArrayList<>();
        channelIdList.add("-1"); // 先把设备号添加进去

        if (channelListResult == null) {
            return channelIdList;
        }
        // 构建请求体
        for (Channel channelItem : channelListResult.getChannels()) {
            if (channelItem.getChannelAbility() != null && channelItem.getChannelAbility().contains("abilityauth")) {
                channelIdList.add(channelItem.getChannelId());
            }
        }
        return channelIdList;
    }

    /**
     * Subscribes to the auth query and hands the reply to updateTargetIdentifySwitch.
     */
    public final void requestTargetIdentify(String deviceId, String channelId) {
        deviceDetailViewModel.fetchTargetsAuth(deviceId, channelId)
                .subscribe(responseData -> updateTargetIdentifySwitch(responseData));
    }

    /**
     * Any state other than CLOSED, including a null state, turns the switch on; a failed or empty
     * reply leaves it as it was. The loading dismiss runs either way.
     */
    private void updateTargetIdentifySwitch(ResponseData responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE && responseData.getData() != null) {
            String deviceState = ((GetTargetsAuthVo) responseData.getData()).getDeviceState();
            boolean checked = !"CLOSED".equals(deviceState);
            targetIdentifyItem.setChecked(checked);
        }
        dismissLoading();
    }

    /**
     * Read-only protocol dialog. The title callback opens the protocol page in WebViewActivity,
     * negative dismisses the dialog, and other positions are ignored.
     */
    private void showProtocolDialog(View view) {
        DeviceProtocolDialog dialog = new DeviceProtocolDialog(this, 1);
        dialog.show();
        dialog.setCallback(new Action1<String>() {
            @Override
            public void call(String position) {
                if (position.equals("title")) {
                    WebViewActivity.start(DeviceDetailActivity.this,
                            "https://downloads.vendor.example/app/facial_recognition_protocol.html",
                            getString(R.string.target_identify_use_protocol));
                } else if (position.equals("negative")) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Creates a new confirm dialog each time and stores it in protocolDialog, which
     * handleTargetIdentifyResult dismisses after a successful switch-off. The positive callback
     * runs toggleTargetIdentify without closing the dialog here.
     */
    public final void showProtocolConfirmDialog() {
        protocolDialog = new DeviceProtocolDialog(this, 2);
        protocolDialog.show();
        protocolDialog.setCallback(new Action1<String>() {
            @Override
            public void call(String position) {
                if (position.equals("title")) {
                    WebViewActivity.start(DeviceDetailActivity.this,
                            "https://downloads.vendor.example/app/facial_recognition_protocol.html",
                            getString(R.string.target_identify_use_protocol));
                } else if (position.equals("negative")) {
                    protocolDialog.dismiss();
                } else if (position.equals("positive")) {
                    toggleTargetIdentify();
                }
            }
        });
    }

    /**
     * Built once and reused. The show call is skipped while the dialog is already showing, so
     * repeated successes do not stack dialogs.
     */
    public final void showProtocolTipDialog() {
        // 提示
        if (tipDialog == null) {
            tipDialog = new TipDialog(currentActivity, false);
            tipDialog.setTitle("")
                    .setMessage(getString(R.string.agree_protocol_content))
                    .setPositiveText(getString(R.string.acknowledge))
                    .setHideButtons(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                        }
                    });
        }
        if (tipDialog.isShowing()) {
            return;
        }
        tipDialog.show();
    }

    /**
     * Requests the opposite of the current switch state: on sends CLOSED and off sends OPENED, for
     * the device and every channel from getChannelIdsWithAbility. The captured checked value goes
     * to handleTargetIdentifyResult, which flips the switch only on success.
     */
    public final void toggleTargetIdentify() {
        showLoading(false);
        boolean checked = targetIdentifyItem.isChecked();
        String targetsState = checked ? "CLOSED" : "OPENED";
        List<String> channelIdList = getChannelIdsWithAbility();
        deviceDetailViewModel.setTargetsAuth(devBean.getDeviceId(), targetsState, channelIdList)
                .subscribe(responseData -> handleTargetIdentifyResult(checked, responseData));
    }

    /**
     * Needs a non-empty device id. The last argument is true for devices that are not GB28181.
     */
    public final void openLivePlayView() {
        if (devBean != null && !TextUtils.isEmpty(devBean.getDeviceId())) {
            SwitchPlayViewActivity.startWithDevice(currentActivity, devBean.getDeviceId(), !devBean.isGB28181Device());
            return;
        }
        ToastUtils.showToastRes(currentActivity, R.string.device_detail_not_acquired);
    }

    /**
     * Storage query driven by a click. The overlay stays up for at most 60000 ms and is dismissed
     * on the reply. The reply is handled with hasClick true, so card-status toasts and navigation
     * happen.
     */
    public final void requestLocalStorage() {
        showLoadingForDuration(false, false, 60000L);
        localStorageViewModel.fetchStorage(devBean.getDeviceId(), devBean.getChannelId()).subscribe(new Action1<ResponseData<LocalStorageBean>>() {
            @Override
            public void call(ResponseData<LocalStorageBean> bean) {
                dismissLoading();
                handleLocalStorageResult(bean, true);
            }
        });
    }

    /**
     * Chooses one of three commands. A HOLO device on a supported firmware gets the device command
     * with "0". Otherwise userType 0 sends the channel command with 0. Any other user sends
     * setChannelCommand with "0", or, for GB28181 devices, the DevBean channel id, falling back to
     * the cached channel's id when that is empty.
     */
    public final void requestReboot() {
        showLoading(false);
        // 判断请求哪个接口
        boolean isAuth = devBean.isHoloDevice() && DeviceUtil.isSupportedVersion(devInfoBean.getFirmware(), devInfoBean.getModel());
        if (isAuth) {
            deviceDetailViewModel.sendDeviceCommand(devBean.getDeviceId(), "0");
        } else if (userType == 0) {
            deviceDetailViewModel.sendChannelCommand(devBean.getDeviceId(), 0);
        } else {
            String channelId = "0";
            if (devBean.isGB28181Device()) {
                channelId = devBean.getChannelId();
                if (TextUtils.isEmpty(channelId)) {
                    if (channel != null) {
                        channelId = channel.getChannelId();
                    }
                }
            }
            deviceDetailViewModel.setChannelCommand(devBean.getDeviceId(), channelId, devBean.isGB28181Device());
        }
    }

    /**
     * userType 0 deletes through deleteDevChannels with channel -1 for the device. Other users
     * first fetch the organization path, which is stored for publishDeviceDeleted even when the
     * reply carries no data, and then call checkUpdate. Both paths end in handleDeleteResult.
     */
    public final void deleteDevice() {
        showLoading(false);
        if (userType == 0) {
            ArrayList<DelDevChannels> param = new ArrayList<>();
            param.add(new DelDevChannels(devBean.getDeviceId(), -1));
            deviceDetailViewModel.deleteDevChannels(param, new Action2<Boolean, Integer>() {
                @Override
                public void call(Boolean result, Integer code) {
                    handleDeleteResult(result, code);
                }
            });
        } else {
            Api.Imp.getDeviceOrgPath(devBean.getDeviceId()).subscribe(new Action1<ResponseData<OrganizationPath>>() {
                @Override
                public void call(ResponseData<OrganizationPath> organizationPathResponseData) {
                    organizationPath = organizationPathResponseData.getData();
                    deviceDetailViewModel.checkUpdate(devBean.getDeviceId(), new Action2<Boolean, Integer>() {
                        @Override
                        public void call(Boolean result, Integer code) {
                            handleDeleteResult(result, code);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared by the passive load (hasClick false) and a tap on the row (hasClick true). A
     * successful reply with no data shows internal_server_error and hides the row.
     */
    public final void handleLocalStorageResult(ResponseData<LocalStorageBean> responseData, boolean hasClick) {
        if (responseData.isSuccess()) {
            if (responseData.getData() == null) {
                ToastUtils.showToastRes(currentActivity, R.string.internal_server_error);
                setViewVisibility(localStorageItem, View.GONE);
                return;
            }

            int cardStatus = responseData.getData().getStorageCardStatus();
            // A passive load hides the row for card states -1 and 2. A tap keeps going and toasts
            // the state through showSdCardStatusToast instead.
            if (!hasClick) {
                if (cardStatus == -1 || cardStatus == 2) {
                    setViewVisibility(localStorageItem, View.GONE);
                    return;
                }
            } else {
                showSdCardStatusToast(cardStatus);
            }

            // A null mode becomes "", which falls to the default branch. Only NORMAL_RECORD and
            // MOTION_RECORD keep the row; any other value hides it and stops before navigation.
            String recordMode = responseData.getData().getRecordMode() != null ? responseData.getData().getRecordMode() : "";
            switch (recordMode) {
                case "NORMAL_RECORD":
                    localStorageItem.setContent(R.string.sd_normal_storage);
                    break;
                case "MOTION_RECORD":
                    localStorageItem.setContent(R.string.sd_motion_storage);
                    break;
                default:
                    setViewVisibility(localStorageItem, View.GONE);
                    return;
            }
            // Navigation uses the cached channel, which openLocalStorage checked before sending
            // the request.
            applyVisibility(localStorageItem, true);
            if (hasClick) {
                LocalStorageSettingActivity.start(currentActivity, channel.getParentDeviceId(), channel.getChannelId(), recordMode);
            }
        } else {
            // 通道屏蔽
            if (ErrorUtil.INSTANCE.isErrorCode20070006(responseData.getErrorCode())) {
                // For error 20070006 the row stays visible with empty text, and a tap also shows
                // is_privacy_masking.
                localStorageItem.setContent("");
                applyVisibility(localStorageItem, true);
                if (hasClick) {
                    ToastUtils.showToastRes(currentActivity, R.string.is_privacy_masking);
                }
            } else {
                // This calls the class's own override, which drops error 20070006 and toasts only
                // when the calling activity matches currentActivity's component.
                showErrorToastIfNeed(responseData);
                setViewVisibility(localStorageItem, View.GONE);
            }
        }
    }

    /**
     * 显示SD卡状态提示
     */
    public final void showSdCardStatusToast(int cardStatus) {
        // Values other than -1, 1, 2, 3 and 4, including 0, fall to the empty default and show no
        // toast.
        switch (cardStatus) {
            case -1:
                //未查询到SD卡信息
                ToastUtils.showToastRes(currentActivity, R.string.not_support_to_query_sd_card);
                break;
            case 1:
                //SD卡异常
                ToastUtils.showToastRes(currentActivity, R.string.sd_card_abnormal);
                break;
            case 2:
                //未插SD卡
                ToastUtils.showToastRes(currentActivity, R.string.no_sd_card);
                break;
            case 3:
                //格式化SD卡中
                ToastUtils.showToastRes(currentActivity, R.string.formatting_sd_card);
                break;
            case 4:
                //挂载SD卡失败
                ToastUtils.showToastRes(currentActivity, R.string.sd_card_mounting_failed);
                break;
            default:
        }
    }

    /**
     * 注册各个分组的选项
     */
    public void registerItemGroups() {
        // 第一组：智能配置
        firstViews.add(smartTaskConfigItem);
        // The group lists live in the base class and pair with the three labels bound in
        // initViews. The display-alarm, target-identify and reboot views are not in any group.
        firstViews.add(smartOpenConfigItem);
        firstViews.add(guardPlanItem);
        firstViews.add(alarmVoiceItem);

        // 第二组：存储配置
        secondViews.add(localStorageItem);
        secondViews.add(sdCardItem);
        secondViews.add(cloudStorageItem);
        secondViews.add(recordingSettingItem);

        // 第三组：常规设置
        thirdViews.add(volumeSettingItem);
        thirdViews.add(fillLightModeItem);
        thirdViews.add(advanceSettingItem);
    }

    /**
     * Filters the base-class error toasts. Error 20070006 is silent, and a toast appears only when
     * getCallingActivity is non-null and its text matches currentActivity's component.
     * getCallingActivity is null when the screen was opened with startActivity, so launches
     * through start and startWithChannelList show none of these toasts.
     */
    @Override
    public void showErrorToastIfNeed(ResponseData<?> responseData) {
        if (ErrorUtil.INSTANCE.isErrorCode20070006(responseData.getErrorCode())) {
            return;
        }
        if (getCallingActivity() == null
                || !TextUtils.equals(getCallingActivity().toString(), currentActivity.getComponentName().toString())) {
            return;
        }
        super.showErrorToastIfNeed(responseData);
    }

    /**
     * Always reports RESULT_OK; callers tell deletion apart through the is_device_deleted extra.
     */
    public final void setDeleteResult(boolean isDeleted) {
        Intent intent = new Intent();
        intent.putExtra("device_name", devInfoBean == null ? "" : devInfoBean.getDeviceName());
        intent.putExtra("is_device_deleted", isDeleted);
        // The device name is "" when device info never loaded.
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * System back gives the same not-deleted result as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        setDeleteResult(false);
        super.onBackPressed();
    }

    /**
     * Builds one method-execution static part for each click method from its name, declaring type
     * and View parameter. MethodSignature.getMethod later resolves the method from these strings,
     * so they must match the declared click methods for the SingleClick and IgnoreClick lookups in
     * the around methods to work.
     */
    public static void createPointcuts() {
        Factory factory = new Factory("DeviceDetailActivity.java", DeviceDetailActivity.class);
        onClick_aroundBody0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 828);
        onJumpUserManagerClick_aroundBody12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpUserManagerClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 841);
        onJumpCloudStorageClick_aroundBody14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpCloudStorageClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1003);
        onJumpFillLightModeClick_aroundBody16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpFillLightModeClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1011);
        onJumpBasicInfoClick_aroundBody18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpBasicInfoClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1027);
        onJumpAlarmVoiceClick_aroundBody20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpAlarmVoiceClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1053);
        onTryRebootClick_aroundBody22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTryRebootClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1090);
        onJumpFeedbackClick_aroundBody24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpFeedbackClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1104);
        onJumpAdvanceSettingClick_aroundBody26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpAdvanceSettingClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1133);
        onShowDeleteDialogClick_aroundBody28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onShowDeleteDialogClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 1169);
        onJumpVolumeSettingClick_aroundBody2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpVolumeSettingClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 853);
        onHandleVideoClick_aroundBody4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHandleVideoClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 861);
        onJumpRecordingSettingClick_aroundBody6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpRecordingSettingClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 881);
        onJumpSmartTaskConfigClick_aroundBody1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpSmartTaskConfigClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 901);
        onJumpGuardPlanClick_aroundBody10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpGuardPlanClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 925);
        onJumpSmartOpenConfigClick_aroundBody8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpSmartOpenConfigClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 944);
        onJumpLocalStorageClick_aroundBody30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onJumpLocalStorageClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 963);
        onGetSdCardInfoClick_aroundBody32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onGetSdCardInfoClick", "com.huawei.holosens.ui.devices.list.DeviceDetailActivity", "android.view.View", "view", "", "void"), 994);
    }

    /**
     * Debounce wrapper for the back tap. It takes the first View argument, and nothing runs when
     * there is none. It reads SingleClick from the resolved method for the interval and, when
     * forwarding is allowed, the declaring class; without the annotation the interval is 1000 and
     * the class is null. Unless the method carries IgnoreClick, a tap that isFastDoubleClick flags
     * is only logged.
     */
    public static final void aroundBackClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        // A null method skips the debounce test, so the handler runs.
        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleBackClick(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any Throwable from the handler is rethrown as an unchecked exception whose
                // message is its stack trace.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Applies the same filter as aroundBackClick before openSmartTask. The proceeding join point
     * supplies both the clicked view and the method whose annotations set the interval.
     */
    public static final void aroundSmartTaskConfigClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openSmartTask(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Debounces volume taps before openVolumeSetting, with a default interval of 1000 when there
     * is no SingleClick annotation.
     */
    public static final void aroundVolumeSettingClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openVolumeSetting(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters repeat taps on the video row; openLiveView then returns at once in non-personal
     * builds.
     */
    public static final void aroundHandleVideoClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openLiveView(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters a quick second tap before querySdCardInfo, so a filtered tap shows no overlay and
     * sends no second card query.
     */
    public static final void aroundSdCardInfoClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                querySdCardInfo(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters a quick second tap before openFillLightMode starts its screen for a result; any
     * exception thrown there reaches the caller as IllegalStateException.
     */
    public static final void aroundFillLightModeClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openFillLightMode(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters repeat taps before tryReboot, so a tap flagged as fast does not reach the reboot
     * dialog.
     */
    public static final void aroundTryRebootClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                tryReboot(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Debounce in front of showDeleteDialog, using the same interval rules as the other wrappers.
     */
    public static final void aroundShowDeleteDialogClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                showDeleteDialog(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Repeat-tap filter for openUserManager; the clicked view is found by type among the join
     * point's arguments.
     */
    public static final void aroundUserManagerClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openUserManager(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Wraps openGuardPlan; a NumberFormatException from its channel-id parse reaches the caller as
     * IllegalStateException.
     */
    public static final void aroundGuardPlanClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openGuardPlan(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Debounce in front of openSmartOpenPlan, with the interval taken from SingleClick when it is
     * present.
     */
    public static final void aroundSmartOpenConfigClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openSmartOpenPlan(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters repeat taps before openRecordingSettings; the IgnoreClick annotation, when present,
     * turns the filter off.
     */
    public static final void aroundRecordingSettingClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openRecordingSettings(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }

        }
    }

    /**
     * Filters quick repeat taps before openLocalStorage, which may start a storage query with a
     * long loading overlay.
     */
    public static final void aroundLocalStorageClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openLocalStorage(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Debounce in front of openFeedback; a flagged tap is only logged.
     */
    public static final void aroundFeedbackClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openFeedback(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Repeat-tap filter for openCloudStorage, with the same 1000 default when no annotation is
     * found.
     */
    public static final void aroundCloudStorageClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openCloudStorage(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters repeat taps before openAlarmVoiceSetting, whose extras come from
     * getAlarmVoiceBundle.
     */
    public static final void aroundAlarmVoiceClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openAlarmVoiceSetting(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Debounce before openBasicInfo, which may also write the firmware-checked mark to the
     * database.
     */
    public static final void aroundBasicInfoClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openBasicInfo(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Filters repeat taps before openAdvanceSetting; failures surface as IllegalStateException, as
     * in the other wrappers.
     */
    public static final void aroundAdvanceSettingClick(DeviceDetailActivity deviceDetailActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View singleClickView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                singleClickView = (View) arg;
                break;
            }
        }
        if (singleClickView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        SingleClick singleClickAnnotation;
        long singleClickValue;
        Class<?> singleClickValidRequestClass;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            singleClickAnnotation = method.getAnnotation(SingleClick.class);
            if (singleClickAnnotation != null) {
                singleClickValue = singleClickAnnotation.value();//获取注解上的value值
                if (singleClickAnnotation.isForwardAllowed()) {
                    singleClickValidRequestClass = method.getDeclaringClass();//记录开启转发的所在类名
                } else {
                    singleClickValidRequestClass = null;
                }
            } else {
                singleClickValue = 1000;
                singleClickValidRequestClass = null;
            }
        } else {
            singleClickValue = 1000;
            singleClickValidRequestClass = null;
        }

        if ((method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(singleClickView, singleClickValue, singleClickValidRequestClass))) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                openAdvanceSetting(deviceDetailActivity, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    static {
        // The static parts are created when the class loads, before any click can build a join
        // point from them.
        createPointcuts();
        cardCheckFlag = new ThreadLocal<>();
    }

    /**
     * GB28181 devices and recorders open straight away. Other devices first fetch the HOLO channel
     * info. A failed reply shows an error when ErrorUtil allows it and opens nothing, storage
     * status 3 shows the format dialog, and any other status starts the screen.
     */
    public static void startWithCardCheck(@NonNull Context context, DevBean bean) {
        if (!bean.isGB28181Device() && !DeviceType.isNvr(bean.getDeviceType())) {
            Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId()))
                    .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                        @Override
                        public void call(ResponseData<HoloChannelInfo> responseData) {
                            if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                                if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                                }
                                return;
                            }
                            // 格式化SD卡中不进入详情
                            if (responseData.getData() != null && responseData.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormatSdCardDialog(context);
                            } else {
                                start(context, bean);
                            }
                        }
                    });
            return;
        }
        start(context, bean);
    }

    /**
     * Same check as startWithCardCheck, except that the toast and dialog use fragment.getContext()
     * and the result returns to the fragment with requestCode.
     */
    public static void startFromFragmentWithCardCheck(@NonNull Fragment fragment, @NonNull Context context, DevBean bean, int requestCode) {
        if (!bean.isGB28181Device() && !DeviceType.isNvr(bean.getDeviceType())) {
            Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId()))
                    .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                        @Override
                        public void call(ResponseData<HoloChannelInfo> responseData) {
                            if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                                if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                    ToastUtils.showToastIfNotEmpty(fragment.getContext(), ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                                }
                                return;
                            }
                            if (responseData.getData() != null && responseData.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormatSdCardDialog(fragment.getContext());
                            } else {
                                startFromFragment(fragment, context, bean, requestCode);
                            }
                        }
                    });
            return;
        }
        startFromFragment(fragment, context, bean, requestCode);
    }

    /**
     * Adds a per-thread guard to the card check: while a query started on this thread is pending,
     * further calls return without doing anything. The flag is cleared after a failed reply and
     * after a successful reply has been handled.
     */
    public static void startForResultWithCardCheck(@NonNull Activity activity, DevBean bean, int requestCode, boolean clearTop) {
        if (!bean.isGB28181Device() && !DeviceType.isNvr(bean.getDeviceType())) {
            // 防止重复跳转
            if (ActivityUtils.isThreadLocalTrue(cardCheckFlag)) {
                return;
            }
            ActivityUtils.setThreadLocalFlag(cardCheckFlag, true);
            Api.Imp.getHoloChannelInfo(bean.getDeviceId(), String.valueOf(bean.getChannelId()))
                    .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                        @Override
                        public void call(ResponseData<HoloChannelInfo> responseData) {
                            if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                                if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                                    ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                                }
                                ActivityUtils.setThreadLocalFlag(cardCheckFlag, false);
                                return;
                            }
                            if (responseData.getData() != null && responseData.getData().getStorageCardStatus() == 3) {
                                JumpLiveBroadUtil.showFormatSdCardDialog(activity);
                            } else {
                                startForResult(activity, bean, requestCode, clearTop);
                            }
                            ActivityUtils.setThreadLocalFlag(cardCheckFlag, false);
                        }
                    });
            return;
        }
        startForResult(activity, bean, requestCode, clearTop);
    }

    /**
     * Plain launch with the device extra; no result comes back to the caller.
     */
    public static void start(@NonNull Context context, DevBean bean) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("dev_bean", bean);
        context.startActivity(intent);
    }

    /**
     * Same launch as start, plus a channel_list string extra.
     */
    public static void startWithChannelList(@NonNull Context context, DevBean bean, String channelList) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("dev_bean", bean);
        intent.putExtra("channel_list", channelList);
        context.startActivity(intent);
    }

    /**
     * With clearTop, setFlags replaces the intent's flags with FLAG_ACTIVITY_CLEAR_TOP, so if an
     * instance is already in the task, the activities above it are closed.
     */
    public static void startForResult(@NonNull Activity activity, DevBean bean, int requestCode, boolean clearTop) {
        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("dev_bean", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches through the fragment, so onActivityResult with requestCode is delivered to the
     * fragment rather than its host activity.
     */
    public static void startFromFragment(@NonNull Fragment fragment, @NonNull Context context, DevBean bean, int requestCode) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("dev_bean", bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Called from onResume. Its guards include those of observeRecordingPlan, so
     * deviceVideoSetViewModel exists whenever the load is reached. It also skips builds without
     * record-plan support and devices whose DevBean status is 2.
     */
    public void refreshRecordingPlan() {
        if (AppUtils.isPersonalVersion() || !AppUtils.isRecordPlanSupported() || !DeviceType.isIpc(devBean.getDeviceType())) {
            return;
        }

        if (devBean.getDeviceStatus() == 2) {
            return;
        }

        deviceVideoSetViewModel.loadRecordPlan(devBean.getDeviceId(), devBean.getChannelId());
    }
}
