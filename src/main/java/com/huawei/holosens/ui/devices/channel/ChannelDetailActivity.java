/*
 * Shows the detail page of one channel and routes its option rows to the channel's setting
 * screens. Static entry points first query channel info from the network, except for GB28181
 * channels, and then start this activity with channel id, parent device id and list extras, or
 * show a format-SD-card dialog when the storage card status is 3. onCreate reads those extras and
 * looks the channel up in the local channel table, finishing when it is absent; onResume then asks
 * a view model for HOLO or GB28181 channel info. LiveData observers store that info in channelInfo
 * and refresh the online status and row visibility, which also depend on sharedChannel, ability
 * strings and build or role checks. Reboot, exit-share, SD card and fill light actions go through
 * view models, whose observers dismiss the loading indicator and show the outcome.
 */
package com.huawei.holosens.ui.devices.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.VersionUpdateInfo;
import com.huawei.holosens.data.local.db.dao.model.DeviceChannelIdBean;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.DetailBaseActivity;
import com.huawei.holosens.ui.devices.RebootResultObserver;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceESetActivity;
import com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceSetActivity;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.filllight.FillLightModeActivity;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModel;
import com.huawei.holosens.ui.devices.filllight.FillLightModeViewModelFactory;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.SdCardActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevBaseInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetActivity;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetViewModel;
import com.huawei.holosens.ui.devices.recordingplan.DeviceVideoSetViewModelFactory;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanActivity;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.mine.feedback.FeedBackActivity;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityUtils;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Screen state lives in the public fields below: bindViews fills the view references,
 * loadIntentExtras fills the ids and channel, and the channel info observers fill channelInfo.
 */
public class ChannelDetailActivity extends DetailBaseActivity {
    public int switchType;
    public String title;
    public ImageView logoImage;
    /**
     * Row from the local channel table matching parentDeviceId and channelId; when it cannot be
     * found the activity finishes in onCreate, so lifecycle and click code later use it without
     * null checks.
     */
    public Channel channel;
    public TextView channelNameText;
    public OptionItemView dsaItem;
    public OptionItemView alarmVoiceItem;
    public OptionItemView fillLightItem;
    public View newFirmwareDot;
    public RelativeLayout basicInfoLayout;
    public OptionItemView advancedSettingItem;
    public OptionItemView smartTaskItem;
    public OptionItemView guardPlanItem;
    public OptionItemView feedbackItem;
    public TextView onlineStatusText;
    public LinearLayout videoPersonalLayout;
    public Button exitShareButton;
    /**
     * Copied from the channel in loadIntentExtras; when true, reboot, volume, alarm voice, fill
     * light and SD card rows stay hidden, HOLO channels get the exit-share button and
     * display-alarm switch, and exit-share results are observed.
     */
    public boolean sharedChannel;
    public OptionItemView sdCardItem;
    public OptionItemView cloudStorageItem;
    public OptionItemView volumeItem;
    public TextView rebootText;
    public OptionItemView recordingSettingsItem;
    public Drawable offlineIcon;
    public Drawable onlineIcon;
    /**
     * Latest network channel info, either HoloChannelInfo or Gb28181ChannelInfo, null until the
     * first response. Its channel state drives the status text: null or 0 shows offline, 1 shows
     * online, and any other value shows the other-status text.
     */
    public ChannelInfo channelInfo;
    /**
     * Kept as a string; guard plan, alarm voice, exit share and the official-build reboot path
     * parse it as an int.
     */
    public String channelId;
    public ChannelBaseInfoViewModel channelBaseInfoViewModel;
    public FillLightModeViewModel fillLightViewModel;
    public DeviceVideoSetViewModel videoSetViewModel;
    public DeviceBasicInfoViewModel deviceBasicInfoViewModel;
    public DeviceDetailViewModel deviceDetailViewModel;
    public String parentDeviceId;
    public ChannelDao channelDao;
    public NewTipDialog rebootDialog;

    /**
     * Handed to the live-video helper; when the launch extras hold no string under channel_list,
     * loadIntentExtras sets it to parentDeviceId/channelId.
     */
    public String channelList;
    /**
     * Passed with channelList to JumpLiveBroadUtil when live video opens; defaults to 0.
     */
    public int chatIndex;
    public int userType;
    public NewTipDialog exitShareDialog;
    public TextView offlineTipsText;
    // 查询通道信息期间阻止重复打开详情页
    public static final ThreadLocal<Boolean> requestFlag = new ThreadLocal<>();

    public boolean loadingFlag = false;

    // 標識通道信息是否加載過
    public boolean channelInfoLoaded = false;

    // 點擊詳情時是否需要跳轉
    public boolean openDetailPending = false;

    public boolean alarmSettingPending = false;

    /**
     * Set after the basic info page is opened while the new-firmware dot shows; onStop hides the
     * dot and clears the flag, so the dot stays visible until this page is covered.
     */
    public boolean firmwareDotPendingHide = false;

    /**
     * GB28181 channels open at once; other channels first fetch HOLO channel info, and the page
     * opens only if that call succeeds and the storage card status is not 3.
     */
    public static void openChannelDetail(@NonNull Context context, @NonNull Channel channel) {
        if (isGb28181(channel)) {
            launchChannelDetail(context, channel);
            return;
        }
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> data) {
                // On failure a known errorCode gets its IVM message, otherwise the general code
                // message is shown only when shouldShowError allows it; in every failure case the
                // page stays closed.
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(context, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, errorUtil.getErrorMessage(data.getCode()));
                    }
                    return;
                }
                // A successful response without data still opens the page; only status 3 diverts
                // to the format-SD-card dialog.
                if (data.getData() != null && data.getData().getStorageCardStatus() == 3) {
                    JumpLiveBroadUtil.showFormatSdCardDialog(context);
                } else {
                    launchChannelDetail(context, channel);
                }
            }
        });
    }

    /**
     * Same flow as openChannelDetail, but the launched page receives the caller's channel list
     * string and chat index, which it later gives to the live-video helper.
     */
    public static void openChannelDetailWithChatIndex(@NonNull Context context, @NonNull Channel channel,
            @NonNull String channelList, int chatIndex) {
        if (isGb28181(channel)) {
            launchChannelDetailWithChatIndex(context, channel, channelList, chatIndex);
            return;
        }
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> data) {
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(context, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, errorUtil.getErrorMessage(data.getCode()));
                    }
                    return;
                }
                if (data.getData() != null && data.getData().getStorageCardStatus() == 3) {
                    JumpLiveBroadUtil.showFormatSdCardDialog(context);
                } else {
                    launchChannelDetailWithChatIndex(context, channel, channelList, chatIndex);
                }
            }
        });
    }

    /**
     * Same flow started for a result, with requestFlag set while the info request is pending so a
     * second tap does not start a second request or a second page.
     */
    public static void openChannelDetailForResult(@NonNull Activity activity, @NonNull Channel channel,
            int requestCode) {
        if (isGb28181(channel)) {
            launchChannelDetailForResult(activity, channel, requestCode);
            return;
        }
        ThreadLocal<Boolean> local = requestFlag;
        // A request already in flight on this thread makes the call a no-op; nothing is queued.
        if (ActivityUtils.isThreadLocalTrue(local)) {
            return;
        }
        ActivityUtils.setThreadLocalFlag(local, true);
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> data) {
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, errorUtil.getErrorMessage(data.getCode()));
                    }
                    // The flag is cleared on the failure branch too; without it every later call
                    // on this thread would return at the guard.
                    ActivityUtils.setThreadLocalFlag(requestFlag, false);
                    return;
                }
                if (data.getData() != null && data.getData().getStorageCardStatus() == 3) {
                    JumpLiveBroadUtil.showFormatSdCardDialog(activity);
                } else {
                    launchChannelDetailForResult(activity, channel, requestCode);
                }
                ActivityUtils.setThreadLocalFlag(requestFlag, false);
            }
        });
    }

    /**
     * Variant for a ShareChannel: the numeric channel id is turned into a string, and there is no
     * GB28181 shortcut and no requestFlag guard.
     */
    public static void openSharedChannelDetailForResult(@NonNull Activity activity, @NonNull ShareChannel channel,
            int requestCode) {
        Api.Imp.getHoloChannelInfo(channel.getDeviceId(), String.valueOf(channel.getChannelId()))
                .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
            @Override
            public void call(ResponseData<HoloChannelInfo> data) {
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, errorUtil.getErrorMessage(data.getCode()));
                    }
                    return;
                }
                if (data.getData() != null && data.getData().getStorageCardStatus() == 3) {
                    JumpLiveBroadUtil.showFormatSdCardDialog(activity);
                } else {
                    launchSharedChannelDetailForResult(activity, channel, requestCode);
                }
            }
        });
    }

    /**
     * Puts the single channel in an ArrayList under channel_list; loadIntentExtras reads that key
     * with getString, which returns its default for a value that is not a String, so channelList
     * ends up in the parent/channel form.
     */
    public static void launchChannelDetail(@NonNull Context context, Channel channel) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        ArrayList<Channel> list = new ArrayList<>();
        list.add(channel);
        intent.putExtra("channel_list", list);
        context.startActivity(intent);
    }

    public static void launchChannelDetailWithChatIndex(Context context, Channel channel, String channelList,
            int chatIndex) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        intent.putExtra("channel_list", channelList);
        intent.putExtra("chat_index", chatIndex);
        context.startActivity(intent);
    }

    /**
     * Same as the chat-index launcher plus the title and switch_type extras, which
     * loadIntentExtras stores in title and switchType.
     */
    public static void launchChannelDetailWithSwitch(Context context, Channel channel, String channelList,
            int chatIndex, String title, int switchType) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        intent.putExtra("channel_list", channelList);
        intent.putExtra("chat_index", chatIndex);
        intent.putExtra("title", title);
        intent.putExtra("switch_type", switchType);
        context.startActivity(intent);
    }

    /**
     * Result variant of launchChannelDetail; handleDeleteResult sets RESULT_OK before finishing
     * after a successful exit-share.
     */
    public static void launchChannelDetailForResult(@NonNull Activity activity, Channel channel, int requestCode) {
        Intent intent = new Intent(activity, ChannelDetailActivity.class);
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        ArrayList<Channel> list = new ArrayList<>();
        list.add(channel);
        intent.putExtra("channel_list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes no channel_list extra, so loadIntentExtras builds the parent/channel form; the
     * channel must still exist in the local channel table or the page closes at once.
     */
    public static void launchSharedChannelDetailForResult(Activity activity, ShareChannel channel, int requestCode) {
        Intent intent = new Intent(activity, ChannelDetailActivity.class);
        intent.putExtra("channel_id", String.valueOf(channel.getChannelId()));
        intent.putExtra("parent_device_id", channel.getDeviceId());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Exact, case-sensitive comparison, and a null access protocol gives false;
     * requestChannelRefresh compares the same value ignoring case.
     */
    public static boolean isGb28181(Channel channel) {
        return TextUtils.equals("GB28181", channel.getAccessProtocol());
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        enableErrorToasts();
        setContentView(R.layout.activity_channel_detail);
        // The DAO must be set before loadIntentExtras, because findChannel queries it.
        channelDao = AppDatabase.getInstance().channelDao();
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        initTitleBar();
        // Views must be bound before loadIntentExtras, which writes the channel name and sets
        // switch and row visibility.
        bindViews();
        channelBaseInfoViewModel = new ViewModelProvider(this, new ChannelBaseInfoViewModelFactory())
                .get(ChannelBaseInfoViewModel.class);
        fillLightViewModel = new ViewModelProvider(this, new FillLightModeViewModelFactory())
                .get(FillLightModeViewModel.class);
        deviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory())
                .get(DeviceDetailViewModel.class);
        // Fills ids, extras and channel, and may call finish, which leaves channel null.
        loadIntentExtras();
        // 未取到通道时页面已关闭
        if (channel == null) {
            return;
        }
        // Cloud storage visibility is set only here, once per creation, from the channel row and
        // build checks.
        updateCloudStorageVisibility();
        bindClickListeners();
        // Observers are registered after sharedChannel is known, because observeChannelUpdates and
        // observeFirmwareUpdate use it to decide whether to observe at all.
        initObservers();
    }

    /**
     * Loads the recording plan only on non-official builds for role one; observeRecordPlan creates
     * videoSetViewModel under the same non-official condition, so the view model exists whenever
     * this calls it.
     */
    public void requestRecordPlan() {
        if (!AppUtils.isOfficialBuild() && AppUtils.isUserRoleOne()) {
            videoSetViewModel.loadRecordPlan(parentDeviceId, channelId);
        }
    }

    /**
     * Groups the option rows into the lists inherited from the base activity that match the smart
     * configuration, storage and general settings labels bound in bindViews.
     */
    public void bindOptionViewLists() {
        firstViews.add(smartTaskItem);
        firstViews.add(guardPlanItem);
        firstViews.add(alarmVoiceItem);
        secondViews.add(sdCardItem);
        secondViews.add(cloudStorageItem);
        secondViews.add(recordingSettingsItem);
        thirdViews.add(volumeItem);
        thirdViews.add(fillLightItem);
        thirdViews.add(advancedSettingItem);
    }

    /**
     * Reads the launch extras into fields, resolves the channel from the local table and applies
     * the first switch visibility; missing extras or an unknown channel show a toast and finish
     * the page.
     */
    public final void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            finish();
            return;
        }
        // Missing ids become empty strings, which findChannel treats as not found.
        channelId = bundle.getString("channel_id", "");
        parentDeviceId = bundle.getString("parent_device_id", "");
        channelList = bundle.getString("channel_list", "");
        chatIndex = bundle.getInt("chat_index", 0);
        title = bundle.getString("title", "");
        switchType = bundle.getInt("switch_type", 0);
        channel = findChannel();
        if (channel == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.channel_info_not_acquired));
            finish();
            return;
        }

        // Example: parent D1 and channel 3 with no string channel list give channelList D1/3.
        if (TextUtils.isEmpty(channelList)) {
            channelList = parentDeviceId + "/" + channelId;
        }

        sharedChannel = channel.isSharedChannel();
        channelNameText.setText(channel.getChannelName());
        // Runs before any channel info is loaded, so it depends only on protocol and
        // sharedChannel.
        updateSwitchVisibility();
    }

    public final void initTitleBar() {
        getTopBarLayout().initTitle(R.drawable.ic_login_back_normal, -1, R.string.channel_detail_title, this);
    }

    /**
     * Returns null without a query when either id is empty.
     */
    public final Channel findChannel() {
        if (TextUtils.isEmpty(parentDeviceId) || TextUtils.isEmpty(channelId)) {
            return null;
        }
        return channelDao.getByParentAndChannelId(parentDeviceId, channelId);
    }

    /**
     * Sets the status icon and text and the advanced setting summary from the channelInfo state;
     * the summary text also differs between HOLO and other protocols.
     */
    public final void updateStatusViews() {
        if (isChannelStateUnknown()) {
            onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
            onlineStatusText.setText(R.string.device_offline_str);
            advancedSettingItem.setContent(isHoloProtocol() ? R.string.display_alarm : R.string.channel_advance_setting_brief_gb);
        } else if (canDisplay()) {
            onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(onlineIcon, null, null, null);
            onlineStatusText.setText(R.string.device_online);
            advancedSettingItem.setContent(isHoloProtocol() ? R.string.channel_advance_setting_brief_holo : R.string.channel_advance_setting_brief_gb);
        } else {
            onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(offlineIcon, null, null, null);
            onlineStatusText.setText(R.string.msg_dev_other);
            advancedSettingItem.setContent(isHoloProtocol() ? R.string.display_alarm : R.string.channel_advance_setting_brief_gb);
        }

        // Shared channels never show reboot; for other channels the base applyVisibility decides.
        if (sharedChannel) {
            rebootText.setVisibility(View.GONE);
        } else {
            applyVisibility(rebootText, false);
        }
    }

    /**
     * Hidden for shared channels or when the channel ability lacks volumnset.
     */
    public final void updateVolumeVisibility() {
        if (sharedChannel || !hasAbility("volumnset")) {
            volumeItem.setVisibility(View.GONE);
            return;
        }
        applyVisibility(volumeItem, false);
    }

    /**
     * 判断这个通道是否有告警相关能力集
     */
    public final boolean hasAlarmAbility() {
        // Any one of the three alarm abilities is enough.
        return hasAbility("alarmlight")
            || hasAbility("alarmsound")
            || hasAbility("soundlightalarm");
    }

    public final void updateAlarmVoiceVisibility() {
        // Also needs canDisplay, so the row stays hidden until info with state 1 arrives and hides
        // again when a later load shows the channel is not online.
        if (sharedChannel || !canDisplay() || !hasAlarmAbility()) {
            alarmVoiceItem.setVisibility(View.GONE);
        } else {
            applyVisibility(alarmVoiceItem, false);
        }
    }

    /**
     * The fill light mode is fetched only when applyVisibility returns true, so a row left hidden
     * costs no request.
     */
    public final void updateFillLightVisibility() {
        if (sharedChannel || !hasAbility("supplement")) {
            fillLightItem.setVisibility(View.GONE);
        } else if (applyVisibility(fillLightItem, false)) {
            requestFillLightMode();
        }
    }

    /**
     * Shows loading; observeFillLightMode dismisses it on every response, success or failure.
     */
    public final void requestFillLightMode() {
        showLoading(false);
        fillLightViewModel.fetchFillLightMode(channel.getParentDeviceId(), channel.getChannelId());
    }

    /**
     * Only ever makes the cloud storage row visible, and every early return leaves the row as it
     * is. Example: a shared channel returns at once, while a feature-disabled build shows the row
     * even when cloud storage is not granted.
     */
    public final void updateCloudStorageVisibility() {
        if (AppUtils.isNotHolosensApp() || sharedChannel) {
            return;
        }

        if (AppUtils.isDisabledFeature()) {
            cloudStorageItem.setVisibility(View.VISIBLE);
            return;
        }
        if (channel.isCloudStorageNotGranted()) {
            return;
        }

        cloudStorageItem.setVisibility(View.VISIBLE);
    }

    /**
     * False when there is no channel or no ability data.
     */
    public final boolean hasAbility(String ability) {
        return channel != null && channel.getChannelAbility() != null && channel.getChannelAbility().contains(ability);
    }

    /**
     * Uses the ability array from channelInfo rather than the channel row, so channelInfo must be
     * non-null; an empty or missing array leaves the row unchanged.
     */
    public final void updateSdCardFormatVisibility() {
        String[] channelAbility = channelInfo.getChannelAbility();
        if (channelAbility == null || channelAbility.length == 0) {
            return;
        }

        // For user type one, only an enterprise role manager may see the SD card row.
        if (AppUtils.isUserTypeOne() && !LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
            sdCardItem.setVisibility(View.GONE);
            return;
        }

        if (Arrays.asList(channelAbility).contains("sdcardformat") && !sharedChannel) {
            applyVisibility(sdCardItem, false);
        } else {
            sdCardItem.setVisibility(View.GONE);
        }
    }

    /**
     * Exact HOLO match; false while no channel is loaded.
     */
    public final boolean isHoloProtocol() {
        return channel != null && "HOLO".equals(channel.getAccessProtocol());
    }

    /**
     * 通道不在线时提示并返回 true
     */
    public final boolean isChannelOffline() {
        if (channelInfo.getChannelState() != 1) {
            ToastUtils.showToastRes(this, R.string.channel_offline);
            return true;
        }
        return false;
    }

    /**
     * Treats missing info like state 0, so the status shows offline until a response arrives.
     */
    public final boolean isChannelStateUnknown() {
        return channelInfo == null || channelInfo.getChannelState() == 0;
    }

    @Override
    public boolean canDisplay() {
        return channelInfo != null && channelInfo.getChannelState() == 1;
    }

    /**
     * State 2 makes openLiveVideo show the unallocated tip instead of opening video.
     */
    public final boolean isChannelPending() {
        return channelInfo != null && channelInfo.getChannelState() == 2;
    }

    @Override
    public void onViewHidden() {
        // hiddenCount comes from the base activity; onResume zeroes it before calling this, and
        // the tip shows only while the count is above zero and never for shared channels.
        offlineTipsText.setVisibility(!sharedChannel && hiddenCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up every view once; the section label fields belong to the base activity.
     */
    public final void bindViews() {
        logoImage = findViewById(R.id.iv_logo);
        channelNameText = findViewById(R.id.tv_channel_name);
        firstLabel = findViewById(R.id.smart_config_label);
        secondLabel = findViewById(R.id.storage_settings_label);
        thirdLabel = findViewById(R.id.general_settings_label);
        alarmVoiceItem = findViewById(R.id.event_track_alarm_voice);
        fillLightItem = findViewById(R.id.oiv_fill_light_mode);
        newFirmwareDot = findViewById(R.id.new_firmware_red_dot);
        basicInfoLayout = findViewById(R.id.rl_basic_info);
        advancedSettingItem = findViewById(R.id.oiv_advance_setting);
        smartTaskItem = findViewById(R.id.event_track_oiv_smart_task_config);
        guardPlanItem = findViewById(R.id.event_track_oiv_guard_plan);
        feedbackItem = findViewById(R.id.oiv_feedback);
        onlineStatusText = findViewById(R.id.tv_online_status);
        videoPersonalLayout = findViewById(R.id.ll_video_personal);
        dsaItem = findViewById(R.id.oiv_dsa);
        exitShareButton = findViewById(R.id.btn_exit_share);
        sdCardItem = findViewById(R.id.oiv_sd_card);
        cloudStorageItem = findViewById(R.id.oiv_cloud_storage);
        volumeItem = findViewById(R.id.oiv_volume_setting);
        rebootText = findViewById(R.id.tv_reboot);
        recordingSettingsItem = findViewById(R.id.oiv_recording_settings);
        offlineTipsText = findViewById(R.id.tv_offline_tips);

        // Must follow the lookups above, since it adds those view references to the section lists.
        bindOptionViewLists();

        // Official builds show the live video entry and hide guard plan; other builds hide live
        // video and show recording settings only for role one.
        if (AppUtils.isOfficialBuild()) {
            videoPersonalLayout.setVisibility(View.VISIBLE);
            guardPlanItem.setVisibility(View.GONE);
        } else {
            videoPersonalLayout.setVisibility(View.GONE);
            recordingSettingsItem.setVisibility(AppUtils.isUserRoleOne() ? View.VISIBLE : View.GONE);
        }

        // Both status icons are loaded once here and swapped by updateStatusViews.
        offlineIcon = getResources().getDrawable(R.drawable.icon_device_status_offline, getTheme());
        onlineIcon = getResources().getDrawable(R.drawable.icon_device_status_online, getTheme());
    }

    /**
     * Routes most rows to onClick; the display-alarm switch uses its own right-side listener.
     */
    public final void bindClickListeners() {
        fillLightItem.setOnClickListener(this);
        alarmVoiceItem.setOnClickListener(this);
        basicInfoLayout.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        smartTaskItem.setOnClickListener(this);
        guardPlanItem.setOnClickListener(this);
        advancedSettingItem.setOnClickListener(this);
        exitShareButton.setOnClickListener(this);
        sdCardItem.setOnClickListener(this);
        volumeItem.setOnClickListener(this);
        // The live video layout is only clickable on official builds, the only builds where
        // bindViews shows it.
        if (AppUtils.isOfficialBuild()) {
            videoPersonalLayout.setOnClickListener(this);
        }
        rebootText.setOnClickListener(this);
        recordingSettingsItem.setOnClickListener(this);
        // Clicks on the switch image toggle the display-alarm setting through
        // updateChannelPreview.
        dsaItem.setRightListener(new ChannelDetailActivity$1(this));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id after the base class handles the click; unknown ids are only
        // logged.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rl_basic_info) {
            onBasicInfoClick();
        } else if (id == R.id.ll_video_personal) {
            openLiveVideo();
        } else if (id == R.id.oiv_feedback) {
            openFeedback();
        } else if (id == R.id.event_track_oiv_smart_task_config) {
            openSmartTask();
        } else if (id == R.id.event_track_oiv_guard_plan) {
            openGuardPlan();
        } else if (id == R.id.oiv_advance_setting) {
            openAdvancedSettings();
        } else if (id == R.id.btn_exit_share) {
            showExitShareDialog();
        } else if (id == R.id.oiv_sd_card) {
            openSdCardPage();
        } else if (id == R.id.event_track_alarm_voice) {
            openAlarmVoiceSettings();
        } else if (id == R.id.oiv_fill_light_mode) {
            openFillLightMode();
        } else if (id == R.id.oiv_volume_setting) {
            VolumeSettingActivity.start(this, channel.getParentDeviceId(), channel.getChannelId());
        } else if (id == R.id.tv_reboot) {
            showRebootDialog();
        } else if (id == R.id.oiv_recording_settings) {
            // Recording settings open only when full recording is enabled on the channel;
            // otherwise the IVM error string is shown.
            if (channel.isFullRecordOpened()) {
                DeviceVideoSetActivity.start(currentActivity, parentDeviceId, channelId);
            } else {
                ToastUtils.showToastRes(currentActivity, R.string.error_IVM_20010011);
            }
        } else {
            Timber.i("unknown view clicked, id:%s", id);
        }
    }

    /**
     * Opens the cloud storage summary for this channel; bindClickListeners sets no listener on the
     * cloud storage row, and the View parameter matches what Android requires of a layout onClick
     * method.
     */
    public void onJumpCloudStorageClick(View view) {
        CloudStorageSummaryActivity.start(this, false, parentDeviceId, channelId);
    }

    /**
     * Opens basic info at once when info is loaded; otherwise marks the open as pending and
     * requests info, and the info observer opens the page when the response arrives.
     */
    public final void onBasicInfoClick() {
        // 请求基础信息
        if (!channelInfoLoaded) {
            openDetailPending = true;
            if ("HOLO".equals(channel.getAccessProtocol())) {
                // A HOLO channel with own type 1 is queried with its own device id from
                // getChannelDeviceId instead of the parent id; every other own type uses
                // parentDeviceId.
                if (channel.getOwnType() != 1) {
                    channelBaseInfoViewModel.loadHoloChannelInfo(parentDeviceId, channelId);
                } else {
                    channelBaseInfoViewModel.loadHoloChannelInfo(channel.getChannelDeviceId(), channelId);
                }
            } else {
                channelBaseInfoViewModel.loadGb28181ChannelInfo(parentDeviceId, channelId);
            }
        } else {
            openChannelBasicInfo();
        }
    }

    /**
     * Needs loaded info: null info shows a toast and non-HOLO info returns silently. HOLO protocol
     * with an IPC-E model opens the E variant screen; every other case opens the standard alarm
     * voice screen.
     */
    public final void openAlarmVoiceSettings() {
        if (channelInfo == null) {
            ToastUtils.showToastRes(currentActivity, R.string.channel_detail_not_acquired);
            return;
        }

        if (!(channelInfo instanceof HoloChannelInfo)) {
            return;
        }

        if ("HOLO".equals(channel.getAccessProtocol())) {
            if (channelInfo instanceof HoloChannelInfo) {
                if (DeviceType.isIpcE(((HoloChannelInfo) channelInfo).getModel())) {
                    AlarmVoiceESetActivity.launch(this, buildAlarmVoiceBundle());
                } else {
                    AlarmVoiceSetActivity.launch(this, buildAlarmVoiceBundle());
                }
                return;
            }
        }
        AlarmVoiceSetActivity.launch(this, buildAlarmVoiceBundle());
    }

    /**
     * Bundles identity and model data for the alarm voice screens; channelInfo must be a
     * HoloChannelInfo and the channel id numeric, because it is cast and parsed without checks.
     */
    public final Bundle buildAlarmVoiceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("nick_name", channel.getParentDeviceName());
        bundle.putString("parent_device_type", channel.getParentDeviceType());
        bundle.putString("device_id", channel.getParentDeviceId());
        bundle.putInt("channel_id", Integer.parseInt(channel.getChannelId()));
        bundle.putString("device_model", ((HoloChannelInfo) channelInfo).getModel());
        bundle.putString("DEVICE_FIRMWARE", ((HoloChannelInfo) channelInfo).getFirmware());
        bundle.putString("device_type", ((HoloChannelInfo) channelInfo).getDeviceType());
        // Separate sound and light abilities take precedence; only when neither exists do both
        // flags follow soundlightalarm. Example: alarmsound alone gives sound true and light
        // false, while soundlightalarm alone gives both true.
        if (hasAbility("alarmsound") || hasAbility("alarmlight")) {
            bundle.putBoolean("show_alarm_sound", hasAbility("alarmsound"));
            bundle.putBoolean("show_alarm_light", hasAbility("alarmlight"));
        } else {
            bundle.putBoolean("show_alarm_sound", hasAbility("soundlightalarm"));
            bundle.putBoolean("show_alarm_light", hasAbility("soundlightalarm"));
        }
        return bundle;
    }

    /**
     * Starts ChannelBaseInfoActivity with name, state and protocol extras, plus HOLO model data or
     * the GB28181 channel type depending on the info class.
     */
    public final void openChannelBasicInfo() {
        if (channelInfo == null) {
            ToastUtils.showToastRes(currentActivity, R.string.channel_detail_not_acquired);
            return;
        }

        Intent intent = new Intent(this, ChannelBaseInfoActivity.class);
        intent.putExtra("is_shared", sharedChannel);
        intent.putExtra("channel_name", channelInfo.getChannelName());
        intent.putExtra("thumbnail_Url", channel.getThumbnailUrl());

        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        intent.putExtra("access_protocol", channel.getAccessProtocol());
        intent.putExtra("parent_device_type", channel.getParentDeviceType());
        intent.putExtra("channel_state", channelInfo.getChannelState());

        if ("HOLO".equals(channel.getAccessProtocol()) && channelInfo instanceof HoloChannelInfo) {
            HoloChannelInfo holoChannelInfo = (HoloChannelInfo) channelInfo;
            intent.putExtra("model", holoChannelInfo.getModel());
            intent.putExtra("device_type", holoChannelInfo.getDeviceType());
            intent.putExtra("device_update", holoChannelInfo.getDeviceUpdate());
            intent.putExtra("firmware", holoChannelInfo.getFirmware());
            intent.putExtra("support_report_upgrade", hasAbility("reportupgrade"));
            intent.putExtra("mac", holoChannelInfo.getMac());
            intent.putExtra("manufacture", holoChannelInfo.getManufacture());
        } else if (channelInfo instanceof Gb28181ChannelInfo) {
            intent.putExtra("device_type", ((Gb28181ChannelInfo) channelInfo).getChannelType());
        } else {
            Timber.d("Unexpected case reached");
        }

        intent.putExtra("channel_device_id", channel.getChannelDeviceId());
        startActivity(intent);
        // While the new-firmware dot shows, the stored channel is marked as having its upgradeable
        // version checked, and the dot is hidden later in onStop once this page is covered.
        if (newFirmwareDot.getVisibility() == View.VISIBLE) {
            ChannelDao dao = AppDatabase.getInstance().channelDao();
            // Reloaded from the database so the update writes the current row; this local hides
            // the channel field.
            Channel channel = dao.getByParentAndChannelId(parentDeviceId, channelId);
            if (channel != null) {
                channel.markUpgradeableVersionChecked();
                dao.updateChannel(channel);
                firmwareDotPendingHide = true;
            }
        }
    }

    /**
     * HOLO shared channels get the display-alarm switch with the stored state, lose the advanced,
     * smart task and guard plan rows and get the exit-share button; non-HOLO channels lose smart
     * task and guard plan. HOLO unshared channels are left to refreshChannelViews.
     */
    public final void updateSwitchVisibility() {
        if (isHoloProtocol()) {
            if (sharedChannel) {
                dsaItem.setVisibility(View.VISIBLE);
                dsaItem.getRightImage().setImageResource(channel.isDisplayAlarm() ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                advancedSettingItem.setVisibility(View.GONE);
                smartTaskItem.setVisibility(View.GONE);
                guardPlanItem.setVisibility(View.GONE);
                exitShareButton.setVisibility(View.VISIBLE);
            }
        } else {
            smartTaskItem.setVisibility(View.GONE);
            guardPlanItem.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates row visibility after each info load: volume applies to every protocol, the
     * other rows only to HOLO, and smart task and guard plan only when unshared.
     */
    public final void refreshChannelViews() {
        updateVolumeVisibility();
        if (isHoloProtocol()) {
            if (!sharedChannel) {
                applyVisibility(smartTaskItem, false);
                applyVisibility(guardPlanItem, false);
            }
            updateAlarmVoiceVisibility();
            updateFillLightVisibility();
            updateSdCardFormatVisibility();
        }
    }

    public final void updateChannelPreview() {
        // Passes the switch image, channel and DAO to AppUtils.toggleChannelAlarm, which performs
        // the display-alarm toggle.
        AppUtils.toggleChannelAlarm(dsaItem.getRightImage(), channel, channelDao, currentActivity);
    }

    /**
     * Builds the confirmation dialog once and reuses it; confirming starts the exit-share request
     * before the dialog is dismissed.
     */
    public final void showExitShareDialog() {
        if (exitShareDialog == null) {
            exitShareDialog = new NewTipDialog(currentActivity);
            exitShareDialog.setTitle(getString(R.string.exit_share_tip))
                .setPositiveText(getString(R.string.confirm))
                .setNegativeText(getString(R.string.think_again)).setHideButtons(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        requestExitShare();
                        exitShareDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        exitShareDialog.dismiss();
                    }
                });
        }
        exitShareDialog.show();
    }

    /**
     * Loading is shown only once the channel id parses as an int; a non-numeric id shows a toast
     * and sends nothing. The result reaches handleDeleteResult through observeChannelUpdates.
     */
    public final void requestExitShare() {
        try {
            int channelNum = Integer.parseInt(channelId);
            showLoading(false);
            channelBaseInfoViewModel.queryBaseInfo(parentDeviceId, channelNum);
        } catch (NumberFormatException e) {
            Timber.e("channelId not a number.");
            ToastUtils.showToastRes(currentActivity, R.string.channel_id_not_a_number);
        }
    }

    /**
     * HOLO channels need the device model extra, so without HoloChannelInfo the screen does not
     * open; other protocols open without it. Started with request code 1002.
     */
    public final void openFillLightMode() {
        Intent intent = new Intent(this, FillLightModeActivity.class);
        intent.putExtra("device_id", channel.getParentDeviceId());
        intent.putExtra("channel_id", channel.getChannelId());
        if ("HOLO".equals(channel.getAccessProtocol())) {
            if (!(channelInfo instanceof HoloChannelInfo)) {
                return;
            }
            intent.putExtra("device_mode", ((HoloChannelInfo) channelInfo).getModel());
        }
        startActivityForResult(intent, 1002);
    }

    /**
     * Resets the hidden count and reloads channel info on every resume, so status and rows reflect
     * changes made on sub-screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        hiddenCount = 0;
        onViewHidden();
        // channel is non-null here: when onCreate calls finish, Android skips onResume.
        if ("HOLO".equals(channel.getAccessProtocol())) {
            channelBaseInfoViewModel.loadHoloChannelInfo(parentDeviceId, channelId);
            requestRecordPlan();
        } else if ("GB28181".equals(channel.getAccessProtocol())) {
            channelBaseInfoViewModel.loadGb28181ChannelInfo(parentDeviceId, channelId);
            requestRecordPlan();
        } else {
            // 不支持的接入类型
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.protocol_type_error));
            finish();
        }

        // Reloads the logo thumbnail on each resume, with Glide bound to the image view.
        AppUtils.loadCachedThumbnail(channel.getParentDeviceId(), channel.getChannelId(),
                logoImage, channel.getThumbnailUrl(), false, Glide.with(logoImage));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (firmwareDotPendingHide) {
            firmwareDotPendingHide = false;
            newFirmwareDot.setVisibility(View.GONE);
        }

    }

    /**
     * Needs loaded info; HOLO info adds model, type and connect type 1, plus the stored device's
     * ability as a one-element list when that device is found.
     */
    public final void openFeedback() {
        if (channelInfo == null) {
            ToastUtils.showToastRes(this, R.string.device_detail_not_acquired);
            return;
        }

        Intent intent = new Intent(this, FeedBackActivity.class);
        if (channelInfo instanceof HoloChannelInfo) {
            intent.putExtra("device_model", ((HoloChannelInfo) channelInfo).getModel());
            intent.putExtra("connect_type", 1);
            intent.putExtra("device_type", ((HoloChannelInfo) channelInfo).getDeviceType());
            Device device = AppDatabase.getInstance().deviceDao().getDeviceById(channel.getChannelDeviceId());
            if (device != null) {
                intent.putExtra("dev_ability", (Serializable) Arrays.asList(new String[]{device.getDeviceAbility()}));
            }
        }
        intent.putExtra("device_id", parentDeviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("title", getString(R.string.channel_complaint_abnormal_feedback));
        if (channelInfo != null) {
            if (channelInfo.getChannelAbility() != null) {
                // Abilities are joined with a trailing comma; example: sdcardformat and supplement
                // give sdcardformat,supplement,.
                StringBuilder abilities = new StringBuilder();
                for (String ability : channelInfo.getChannelAbility()) {
                    abilities.append(ability).append(",");
                }
                intent.putExtra("channel_ability", abilities.toString());
            }
            intent.putExtra("channel_state", channelInfo.getChannelState());
        }

        startActivity(intent);
    }

    /**
     * Checks run in order: missing info shows a toast, non-HOLO info returns silently, and a
     * channel not in state 1 shows a toast through isChannelOffline; only then does the smart task
     * screen open.
     */
    public final void openSmartTask() {
        if (channelInfo == null) {
            ToastUtils.showToastRes(currentActivity, R.string.channel_detail_not_acquired);
            return;
        }

        if (!(channelInfo instanceof HoloChannelInfo)) {
            return;
        }

        if (isChannelOffline()) {
            return;
        }

        if (channelInfo instanceof HoloChannelInfo) {
            SmartTaskActivity.launch(this, parentDeviceId, channelId,
                    ((HoloChannelInfo) channelInfo).getModel(), ((HoloChannelInfo) channelInfo).getDeviceType(),
                    ((HoloChannelInfo) channelInfo).getFirmware(), true, channel == null ? "" : channel.getParentDeviceType());
        }
    }

    /**
     * Same checks as openSmartTask; channelId goes through Integer.valueOf, so it must be numeric.
     */
    public final void openGuardPlan() {
        if (channelInfo == null) {
            ToastUtils.showToastRes(currentActivity, R.string.channel_detail_not_acquired);
            return;
        }

        if (!(channelInfo instanceof HoloChannelInfo)) {
            return;
        }

        if (isChannelOffline()) {
            return;
        }

        if (channelInfo instanceof HoloChannelInfo) {
            GuardPlanActivity.launch(this, parentDeviceId, Integer.valueOf(channelId),
                ((HoloChannelInfo) channelInfo).getModel(), ((HoloChannelInfo) channelInfo).getDeviceType(),
                    ((HoloChannelInfo) channelInfo).getFirmware());
        }
    }

    /**
     * Blocks pending channels, then hands off to JumpLiveBroadUtil along with whether the freshly
     * read channel row has an IPC-E model; a missing row counts as not IPC-E.
     */
    public final void openLiveVideo() {
        if (isChannelPending()) {
            ToastUtils.showToastRes(currentActivity, R.string.channel_unallocated_tip);
            return;
        }
        JumpLiveBroadUtil liveUtil = new JumpLiveBroadUtil(channelList, this, chatIndex);
        Channel channel = channelDao.getByParentAndChannelId(parentDeviceId, channelId);
        liveUtil.refreshChannelInfo(parentDeviceId, channelId, channel != null && DeviceType.isIpcE(channel.getChannelModel()));
    }

    /**
     * Firmware is passed only for HOLO channels with HOLO info, otherwise null; the online flag is
     * true only for state 1.
     */
    public final void openAdvancedSettings() {
        if (channelInfo == null) {
            ToastUtils.showToastRes(currentActivity, R.string.channel_detail_not_acquired);
            return;
        }

        String firmware = null;
        if ("HOLO".equals(channel.getAccessProtocol()) && channelInfo instanceof HoloChannelInfo) {
            firmware = ((HoloChannelInfo) channelInfo).getFirmware();
        }
        ChannelAdvancedSettingActivity.start(currentActivity, parentDeviceId, channelId, firmware, channel.getAccessProtocol(),
                channelInfo.getChannelState() == 1, true);
    }

    /**
     * Builds the reboot confirmation once and shows it only when it is not already showing;
     * confirming starts refreshAlarmVoiceChannel.
     */
    public final void showRebootDialog() {
        if (rebootDialog == null) {
            rebootDialog = new NewTipDialog(currentActivity);
            rebootDialog.setPositiveText(getString(R.string.sure))
                    .setPositiveColor(R.color.blue_2)
                    .setNegativeText(getString(R.string.cancel))
                    .setMessage(getString(R.string.dev_edit_reboot_info))
                    .setMessageTopMargin(0)
                    .setHideButtons(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            refreshAlarmVoiceChannel();
                            rebootDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            rebootDialog.dismiss();
                        }
                    });
        }

        if (!rebootDialog.isShowing()) {
            rebootDialog.show();
        }
    }

    /**
     * Starts the reboot flow with loading shown. A HOLO channel whose parent type is not IPC first
     * fetches parent device info, and observeDeviceInfo then picks the command; any other channel
     * sends the channel command at once.
     */
    public final void refreshAlarmVoiceChannel() {
        showLoading(false);
        if (channel.isHoloProtocol() && !DeviceType.isIpc(channel.getParentDeviceType())) {
            deviceDetailViewModel.updateDevInfo(parentDeviceId, false);
        } else {
            requestChannelRefresh();
        }
    }

    /**
     * Official builds send a numeric channel id and show a toast for a non-numeric one; other
     * builds send the string id with a GB28181 flag compared ignoring case.
     */
    public final void requestChannelRefresh() {
        if (AppUtils.isOfficialBuild()) {
            try {
                int ccId = Integer.parseInt(channelId);
                deviceDetailViewModel.sendChannelCommand(parentDeviceId, ccId);
            } catch (NumberFormatException e) {
                Timber.e("format channel id to number failed, channel id: %s", channelId);
                ToastUtils.showToastRes(currentActivity, R.string.channel_id_invalid);
            }
        } else {
            boolean gb28181 = "GB28181".equalsIgnoreCase(channel.getAccessProtocol());
            deviceDetailViewModel.setChannelCommand(parentDeviceId, channelId, gb28181);
        }

    }

    /**
     * Loading stays until observeSdCardInfo receives the result.
     */
    public final void openSdCardPage() {
        showLoading(false);
        deviceBasicInfoViewModel.fetchSdCardInfo(parentDeviceId, channelId);
    }

    /**
     * Dismisses loading on any result; only success shows a toast, deletes download tasks for this
     * device and channel, returns RESULT_OK and closes, while a failure leaves the page open
     * without a message.
     */
    private void handleDeleteResult(ResponseData data) {
        dismissLoading();
        if (data.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(currentActivity, R.string.opration_success);
            DownloadTaskWrap.INSTANCE.deleteTasksOfDevices(Collections.singletonList(new DeviceChannelIdBean(parentDeviceId, channelId)));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Order matters: observeSdCardInfo creates deviceBasicInfoViewModel, which
     * observeFirmwareUpdate then uses, and observeRecordPlan creates videoSetViewModel for
     * requestRecordPlan.
     */
    public final void initObservers() {
        // GB28181 info is observed only under this check; otherwise channelInfo is filled only
        // from HOLO responses.
        if (AppUtils.isNotHolosensApp()) {
            observeGb28181ChannelInfo();
        }

        observeHoloChannelInfo();
        observeChannelUpdates();
        observeFillLightMode();
        observeSdCardInfo();
        observeFirmwareUpdate();
        // Channel command results are handled by RebootResultObserver.
        deviceDetailViewModel.getChannelCmdResult().observe(this, new RebootResultObserver(currentActivity));

        observeRecordPlan();
        observeDeviceInfo();
        observeRebootResult();
    }

    /**
     * Chooses between the two reboot commands. A failed or empty device info response falls back
     * to the channel command; with HOLO info, DeviceUtil.checkDeviceVersion compares the parent
     * type and firmware with the channel firmware, and a true second flag sends the second command
     * instead.
     */
    public final void observeDeviceInfo() {
        deviceDetailViewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> data) {
                if (data.isFailed() || data.isDataNull()) {
                    requestChannelRefresh();
                    return;
                }
                DevBaseInfo devInfo = data.getData();
                if (channelInfo instanceof HoloChannelInfo) {
                    String currentVersion = ((HoloChannelInfo) channelInfo).getFirmware();
                    boolean[] result = DeviceUtil.checkDeviceVersion(devInfo.getDeviceType(), devInfo.getFirmware(), currentVersion);
                    if (result[1]) {
                        rebootFromDetail();
                        return;
                    }
                }
                requestChannelRefresh();
            }
        });
    }

    /**
     * The result arrives in observeRebootResult.
     */
    public final void rebootFromDetail() {
        deviceDetailViewModel.sendSecondCommand(parentDeviceId, channelId);
    }

    /**
     * Creates deviceBasicInfoViewModel, so it must run before observeFirmwareUpdate and any SD
     * card click. Loading is dismissed first, and errors follow the same toast order as elsewhere:
     * known code, then shouldShowError.
     */
    public final void observeSdCardInfo() {
        deviceBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);
        deviceBasicInfoViewModel.getSdCardInfoLive().observe(this, new Observer<ResponseData<SdCardInfoBean>>() {
            @Override
            public void onChanged(ResponseData<SdCardInfoBean> data) {
                dismissLoading();
                if (data.getCode() != ResponseData.SUCCESS_CODE) {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    }
                } else {
                    handleSdCardInfo(data);
                }
            }
        });
    }

    /**
     * Disk states 2 and -1 show the no-SD-card dialog with one I-know button; any other state
     * opens SdCardActivity with that state.
     */
    public final void handleSdCardInfo(ResponseData<SdCardInfoBean> data) {
        if (data.getData().getDiskState() == 2 || data.getData().getDiskState() == -1) {
            TipDialog dialog = new TipDialog(currentActivity);
            dialog.setTitle(getResources().getString(R.string.no_sd_card))
                    .setMessage(getResources().getString(R.string.no_sd_card_tip))
                    .setPositiveText(getResources().getString(R.string.I_know))
                    .setPositiveColor(R.color.black).setHideButtons(true).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            SdCardActivity.start(currentActivity, parentDeviceId, channelId, data.getData().getDiskState());
        }
    }

    /**
     * Runs only on official builds for unshared channels. The response body is ignored: after each
     * response the dot is set from the stored row and shows only when the row has an unchecked
     * upgradeable version.
     */
    public final void observeFirmwareUpdate() {
        if (!AppUtils.isOfficialBuild() || sharedChannel) {
            return;
        }
        deviceBasicInfoViewModel.getUpdateCheckLive().observe(this, new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> data) {
                VersionUpdateInfo info = AppDatabase.getInstance().channelDao().getByParentAndChannelId(parentDeviceId, channelId);
                if (info != null && info.hasUncheckedUpgradeableVersion()) {
                    newFirmwareDot.setVisibility(View.VISIBLE);
                } else {
                    newFirmwareDot.setVisibility(View.GONE);
                }
            }
        });
        // The fetch is sent right after observing, once per creation.
        deviceBasicInfoViewModel.fetchUpdateCheckOnly(parentDeviceId, channelId);
    }

    public final void observeChannelUpdates() {
        // Only shared channels observe this result, since only they can start exit-share.
        if (!sharedChannel) {
            return;
        }

        channelBaseInfoViewModel.getObjectLiveData().observe(this, data -> handleDeleteResult(data));
    }

    public final void observeFillLightMode() {
        // Maps the returned type to the summary text: INFRARED, WHITE and INTELLIGENCE have
        // labels, any other non-empty value clears the text, and an empty value leaves it as it
        // is. Loading is dismissed in every case.
        fillLightViewModel.getFillLightModeLiveData().observe(this, new Observer<ResponseData<FillLightModeBean>>() {
            @Override
            public void onChanged(ResponseData<FillLightModeBean> data) {
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    if (!TextUtils.isEmpty(data.getData().getFillLightType())) {
                        switch (data.getData().getFillLightType()) {
                            case "INFRARED":
                                fillLightItem.setContent(R.string.fill_light_mode_infrared);
                                break;
                            case "WHITE":
                                fillLightItem.setContent(R.string.fill_light_mode_white);
                                break;
                            case "INTELLIGENCE":
                                fillLightItem.setContent(R.string.fill_light_mode_intelligence);
                                break;
                            default:
                                fillLightItem.setContent("");
                                break;
                        }
                    }
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    }
                }

                dismissLoading();
            }
        });
    }

    /**
     * Registered only on non-official builds. Failed or empty results leave the text unchanged;
     * all-day shows full time, no time sections shows no recording, and one or more sections show
     * custom.
     */
    public final void observeRecordPlan() {
        if (AppUtils.isOfficialBuild()) {
            return;
        }
        videoSetViewModel = new ViewModelProvider(this, new DeviceVideoSetViewModelFactory())
                .get(DeviceVideoSetViewModel.class);
        videoSetViewModel.getRecordPlanResult().observe(this, new Observer<ResponseData<ChannelBindRecordPlan>>() {
            @Override
            public void onChanged(ResponseData<ChannelBindRecordPlan> data) {
                if (!data.isSuccess() || data.isDataNull()) {
                    return;
                }

                ChannelBindRecordPlan recordPlan = data.getData();
                if (recordPlan.isAllDay()) {
                    recordingSettingsItem.setContent(R.string.full_time_recording);
                    return;
                }

                if (recordPlan.getTimeSections() == null || recordPlan.getTimeSections().size() == 0) {
                    recordingSettingsItem.setContent(R.string.no_recording);
                } else {
                    recordingSettingsItem.setContent(R.string.custom_time_recording);

                }
            }
        });
    }

    /**
     * Dismisses loading; failures go to showErrorWithFallback with the reboot-failed text as the
     * fallback message.
     */
    public final void observeRebootResult() {
        deviceDetailViewModel.getSecondObjectResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                dismissLoading();
                if (data.isSuccess()) {
                    ToastUtils.showToastRes(ChannelDetailActivity.this, R.string.dev_reboot_success);
                } else {
                    showErrorWithFallback(data, getString(R.string.dev_reboot_fail));
                }
            }
        });
    }

    /**
     * A successful response replaces channelInfo and runs onChannelInfoLoaded; a failure shows a
     * toast and keeps the previous channelInfo, so a pending basic-info open stays pending.
     * Section labels are refreshed either way.
     */
    public final void observeHoloChannelInfo() {
        channelBaseInfoViewModel.getHoloChannelInfo().observe(this, new Observer<ResponseData<HoloChannelInfo>>() {
            @Override
            public void onChanged(ResponseData<HoloChannelInfo> data) {
                dismissLoading();
                if (data.getCode() == ResponseData.SUCCESS_CODE) {
                    channelInfo = data.getData();
                    onChannelInfoLoaded(data.getCode(), channelInfo);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(data.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(data.getErrorCode()));
                    } else if (errorUtil.shouldShowError(data.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(data.getCode()));
                    }
                }
                updateLabels();
            }
        });
    }

    public final void observeGb28181ChannelInfo() {
        channelBaseInfoViewModel.getGb28181ChannelInfo().observe(this, new Observer<ResponseData<Gb28181ChannelInfo>>() {
            @Override
            public void onChanged(ResponseData<Gb28181ChannelInfo> data) {
                Gb28181ChannelInfo gb28181ChannelInfo = data.getData();
                if (gb28181ChannelInfo != null) {
                    // Copies channelStatus into channelState so the state checks in this class
                    // also work for GB28181 info; a response without data changes nothing but the
                    // labels.
                    gb28181ChannelInfo.setChannelState(gb28181ChannelInfo.getChannelStatus());
                    channelInfo = gb28181ChannelInfo;
                    onChannelInfoLoaded(data.getCode(), channelInfo);
                }
                updateLabels();
            }
        });
    }

    /**
     * Receives the response code as push: only 1000 marks info as loaded and runs a pending
     * basic-info open, and any other code clears both flags. Status and rows are refreshed in both
     * cases. Example: tapping basic info before loading sets the pending flag, and a later 1000
     * response opens the page and clears it. The channel parameter hides the field of the same
     * name.
     */
    public final void onChannelInfoLoaded(int push, ChannelInfo channel) {
        if (push == 1000) {
            channelInfoLoaded = true;
            channelNameText.setText(channel != null ? channel.getChannelName() : "");
            if (openDetailPending) {
                openChannelBasicInfo();
                openDetailPending = false;
            }
        } else {
            channelInfoLoaded = false;
            openDetailPending = false;
        }
        updateStatusViews();
        refreshChannelViews();
    }

}
