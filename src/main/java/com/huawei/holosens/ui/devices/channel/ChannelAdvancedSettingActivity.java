/*
 * Shows and changes a device channel's advanced settings: the OSD overlay, alarm display, 180°
 * rotation, indicator light, Wi-Fi info, factory reset and target-identification authorization.
 * onCreate binds the views and reads the launch extras. It then checks the channel's ability
 * string and firmware to decide which rows appear and which loads start. Replies come back through
 * DeviceDetailViewModel LiveData observers or direct Rx subscriptions, and they update the switch
 * icons and the cached fields. OSD runs in one of two modes chosen by firmware support: templates,
 * or per-channel name/time flags. Both modes share osdEnabled as the current state. Every click
 * passes a repeat-click filter before the per-view switch in handleClick runs.
 */
package com.huawei.holosens.ui.devices.channel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.data.model.OsdTemplateArray;
import com.huawei.holosens.ui.devices.list.DevWifiActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchBean;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.widget.CancelDialog;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.NewDeviceTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * handler, currentActivity, showLoading, dismissLoading and the onHandler callback are not
 * declared here and come from the BaseActivity chain. The activity itself is the click listener
 * for every switch view except the target-identify row.
 */
public class ChannelAdvancedSettingActivity extends BaseActivity {
    /**
     * Static description of onClick(View), built once when the class initializes. onClick passes
     * it to Factory.makeJP on every click, so it must exist before the first click, which the
     * static initializer guarantees.
     */
    public static JoinPoint.StaticPart clickStaticPart;

    public RelativeLayout osdLayout;
    public OptionItemView targetIdentifyItem;
    public OptionItemView wifiItem;
    public OptionItemView factoryResetItem;
    public TipDialog upgradeDialog;
    public TipDialog agreeProtocolDialog;
    public DeviceProtocolDialog protocolDialog;
    public CancelDialog cancelDialog;

    public RelativeLayout rotateLayout;
    public RelativeLayout lightLayout;
    public ImageView osdSwitch;
    public ImageView dsaSwitch;
    public ImageView rotateSwitch;
    public ImageView lightSwitchView;

    public Channel channel;
    public DevInfoBean devInfo;
    public String firmware;
    public boolean[] firmwareFlags; // firmwareFlags[1] -> osd template supported
    public OsdBean osdBean;
    public OsdBean.OSD osd;

    public OsdTemplateArray.OsdTemplate osdTemplate;
    /**
     * Chooses the OSD mode for both loading and toggling: true uses osdTemplate, false uses the
     * name/time flags on osd. For channels it is set from firmwareFlags[1] in observeDevInfo;
     * otherwise it comes from DeviceUtil.isSupportedVersion in loadChannelState.
     */
    public boolean osdTemplateSupported;
    /**
     * OSD state as last shown on the switch. Toggles send its inverse, and it is refreshed only by
     * updateOsdTemplateUi or updateOsdNameUi, so a failed save leaves it unchanged.
     */
    public boolean osdEnabled;
    public DevWifiInfo wifiInfo;
    public RotationAngleBean rotationAngle;
    public List<LightSwitchBean> lightSwitches;
    public LightSwitchBean lightSwitch;

    public boolean channelOnline;
    public boolean isChannel;
    /**
     * Local-only preference mirrored to the Channel row. The initial true is overwritten from the
     * database by setupDsaSwitch.
     */
    public boolean displayAlarm = true;
    /**
     * Light state captured at click time. handleLightSwitchToggle inverts it on success to get the
     * state that was just applied.
     */
    public boolean lightOn = false;
    public String parentDeviceId;
    public String channelId;
    public String accessProtocol;
    public DeviceDetailViewModel viewModel;
    public ChannelDao channelDao;
    /**
     * Message code for the once-per-second verify-code countdown that onHandler handles.
     */
    private static final int MSG_SEND_VERIFY_CODE = 0x2023;
    /**
     * Seconds left before the verify button is enabled again. onHandler counts it down and puts it
     * back to 60 once it reaches 0.
     */
    public int countdown = 60;

    static {
        initJoinPoints();
    }

    /**
     * aroundClick resolves this signature to a Method to look for SingleClick or IgnoreClick
     * annotations, so the class name, method name and parameter type here must match the real
     * onClick(View).
     */
    public static void initJoinPoints() {
        final Factory factory = new Factory("ChannelAdvancedSettingActivity.java", ChannelAdvancedSettingActivity.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.channel.ChannelAdvancedSettingActivity", "android.view.View", "view", "", "void"), 464);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_advanced_setting);
        channelDao = AppDatabase.getInstance().channelDao();
        getTopBarLayout().setup(R.drawable.ic_login_back_normal, -1, R.string.advanced_settings,
                this);
        viewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(
                DeviceDetailViewModel.class);

        // Order matters. initViews must run before readIntentExtras, whose setup steps write to
        // dsaSwitch, osdLayout and the other views. channelDao, set above, is needed by
        // readIntentExtras for its Channel lookup.
        initViews();
        readIntentExtras();
        // Observers are attached after readIntentExtras has already started loads. LiveData
        // delivers its latest value to an observer once it becomes active, so early replies still
        // reach the handlers. This line also runs after readIntentExtras has called finish().
        observeViewModel();
    }

    @Override
    public void onClick(View view) {
        // Every click on a view registered with this activity arrives here. A join point carrying
        // the view is built and handed to aroundClick, which decides whether handleClick runs.
        JoinPoint makeJP = Factory.makeJP(clickStaticPart, this, this, view);
        aroundClick(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Dispatches by view id. The rotation and light cases send the opposite of the last known
     * device state and leave the icon to the result observers. The alarm-display case changes only
     * local state.
     */
    public static final void handleClick(ChannelAdvancedSettingActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                activity.onBackPressed();
                break;
            case R.id.iv_osd:
                activity.toggleOsd();
                break;
            case R.id.iv_dsa_switch:
                // The icon is flipped before the flag and before the database write, so it changes
                // even when the Channel row is missing or the update fails. The success toast
                // appears only when updateChannel reports exactly one row.
                if (activity.displayAlarm) {
                    activity.dsaSwitch.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    activity.dsaSwitch.setImageResource(R.mipmap.ic_switch_on);
                }
                activity.displayAlarm = !activity.displayAlarm;
                Channel channel = activity.channelDao.getByParentAndChannelId(activity.parentDeviceId, activity.channelId);
                if (channel != null) {
                    channel.setDisplayAlarm(activity.displayAlarm);
                    if (activity.channelDao.updateChannel(channel) == 1) {
                        ToastUtils.showToastRes(activity.currentActivity, R.string.opration_success);
                    }
                }
                break;

            case R.id.iv_dev_rotate_180:
                Timber.d(activity.getString(R.string.dev_rotate_not_supported));
                // Blocked for models matched by DeviceType.isIpcE20W whose firmware string
                // contains this build. The same pair of checks guards the light switch and hides
                // the Wi-Fi row.
                if (DeviceType.isIpcE20W(activity.channel.getChannelModel()) && activity.firmware.contains("7.1.0.RC1.B001_V210930")) {
                    ToastUtils.showToastRes(activity.currentActivity, R.string.dev_rotate_not_supported);
                    break;
                }
                activity.showLoading(true);
                // The target angle is the opposite of the last reported one. A reported "0"
                // requests "180"; any other value, or no reply yet, requests "0". The icon changes
                // only after handleOperationResult reloads the angle.
                String rotateAngle = (activity.rotationAngle != null && "0".equals(
                        activity.rotationAngle.getRotationAngle()))
                        ? "180"
                        : "0";
                activity.viewModel.loadResultBean(activity.parentDeviceId, String.valueOf(activity.channelId), rotateAngle);
                break;
            case R.id.oiv_wifi:
                activity.openWifiInfo();
                break;
            case R.id.iv_light_switch_img:
                Timber.d(activity.getString(R.string.indicator_light));
                if (DeviceType.isIpcE20W((activity.channel.getChannelModel())) && activity.firmware.contains("7.1.0.RC1.B001_V210930")) {
                    ToastUtils.showToastRes(activity.currentActivity, R.string.dev_rotate_not_supported);
                    break;
                }
                activity.showLoading(true);
                String lightControl;
                // Example: lightSwitch reads "on" (case is ignored), so lightOn becomes true and
                // "OFF" is requested; on success handleLightSwitchToggle flips lightOn to false
                // and stores "OFF". With no light listed yet, "ON" is requested.
                if (activity.lightSwitch != null && activity.lightSwitch.getLightSwitch().equalsIgnoreCase("ON")) {
                    activity.lightOn = true;
                    lightControl = "OFF";
                } else {
                    activity.lightOn = false;
                    lightControl = "ON";
                }
                activity.viewModel.loadObjectResult(activity.parentDeviceId, String.valueOf(activity.channelId), lightControl);
                break;
            case R.id.oiv_factory_reset:
                activity.showFactoryResetDialog();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    // Runs the click only when it is not a too fast repeat of the previous one
    public static final void aroundClick(ChannelAdvancedSettingActivity activity, View view, JoinPoint joinPoint, SingleClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Takes the first View among the join point's arguments. Without one, the click is dropped
        // with no log.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // The default minimum gap between accepted clicks is 1000 ms. A SingleClick annotation on
        // the resolved Method overrides it, and its isForwardAllowed flag passes the declaring
        // class to isFastDoubleClick as intercept.
        long intervalM = 1000;
        Class intercept = null;
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();

        Method method = signature.getMethod();
        if (!(method == null || !method.isAnnotationPresent(SingleClick.class))) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            if (annotation != null) {
                intervalM = annotation.value();
                if (annotation.isForwardAllowed()) {
                    intercept = method.getDeclaringClass();
                }
            }
        }
        // handleClick runs when the Method cannot be resolved, when it carries IgnoreClick, or
        // when isFastDoubleClick says this view's click is not a fast repeat. Any Throwable from
        // the handler is rethrown as an IllegalStateException holding its stack trace text.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, intervalM, intercept)) {
            try {
                handleClick(activity, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    /**
     * Only the rotation, light, Wi-Fi and factory-reset rows get this activity as listener here.
     * osdSwitch and dsaSwitch are wired later in setupChannelFeatures and setupDsaSwitch, and the
     * target-identify row gets its own listeners.
     */
    public final void initViews() {
        osdLayout = (RelativeLayout) findViewById(R.id.rl_osd);
        osdSwitch = (ImageView) findViewById(R.id.iv_osd);
        dsaSwitch = (ImageView) findViewById(R.id.iv_dsa_switch);
        rotateSwitch = (ImageView) findView(R.id.iv_dev_rotate_180);
        rotateSwitch.setOnClickListener(this);
        lightSwitchView = (ImageView) findView(R.id.iv_light_switch_img);
        lightSwitchView.setOnClickListener(this);
        wifiItem = findViewById(R.id.oiv_wifi);
        wifiItem.setOnClickListener(this);
        factoryResetItem = (OptionItemView) findViewById(R.id.oiv_factory_reset);
        factoryResetItem.setOnClickListener(this);
        targetIdentifyItem = findViewById(R.id.oiv_target_identify_use_protocol);
        initTargetIdentifyListeners();
    }

    public final void initTargetIdentifyListeners() {
        // The tip icon opens the protocol dialog. The right-hand switch goes through
        // TargetIdentifySwitchListener, which applies its own repeat-click filter.
        targetIdentifyItem.setTipListener(v -> onIdentifyTipClick(v));
        targetIdentifyItem.setRightListener(new TargetIdentifySwitchListener(this));
    }

    private void onIdentifyTipClick(View v) {
        // A new dialog is built on every tip tap. "title" opens the protocol page in
        // WebViewActivity, "negative" closes the dialog, and other events are ignored.
        DeviceProtocolDialog dialog = new DeviceProtocolDialog(this, 1);
        dialog.show();
        dialog.setCallback(new Action1<String>() {
            @Override
            public void call(String event) {
                if (event.equals("title")) {
                    WebViewActivity.launch(ChannelAdvancedSettingActivity.this,
                            "https://download.example/app/facial_recognition_protocol.html",
                            getString(R.string.target_identify_use_protocol));
                } else if (event.equals("negative")) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads the extras under the keys that start writes. Both booleans default to false when
     * absent.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        parentDeviceId = intent.getStringExtra("parent_device_id");
        channelId = intent.getStringExtra("channel_id");
        accessProtocol = intent.getStringExtra("access_protocol");
        channelOnline = intent.getBooleanExtra("is_channel_online", false);
        isChannel = intent.getBooleanExtra("is_channel", false);
        firmware = StringUtils.nullToEmpty(intent.getStringExtra("firmware"));

        // Any missing id or protocol ends the activity with a data-error toast before any lookup
        // or network request.
        if (StringUtils.isEmpty(parentDeviceId) || StringUtils.isEmpty(channelId) || StringUtils.isEmpty(
                accessProtocol)) {
            ToastUtils.showToastRes(this, R.string.data_error);
            finish();
            return;
        }
        // The channel must already be in the local database; without it the activity closes. This
        // lets every later step here use channel without checks.
        channel = channelDao.getByParentAndChannelId(parentDeviceId, channelId);

        if (channel == null) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.channel_info_not_acquired));
            finish();
            return;
        }
        // Channel features run first (they may start OSD loads and show loading), then the local
        // alarm switch, then the ability-driven rows.
        setupChannelFeatures();
        setupDsaSwitch();
        setupAbilities();
    }

    /**
     * Icon and flag come from the stored Channel, not from the device. The listener is attached
     * only after the initial state is shown.
     */
    public final void setupDsaSwitch() {
        displayAlarm = channel.isDisplayAlarm();
        if (displayAlarm) {
            dsaSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            dsaSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
        dsaSwitch.setOnClickListener(this);
    }

    public final void setupChannelFeatures() {
        // OSD and target identification are offered only for online channels whose access protocol
        // is exactly "HOLO". Otherwise both rows are hidden and no OSD request is made.
        if (channelOnline && "HOLO".equals(accessProtocol)) {
            osdSwitch.setOnClickListener(this);
            osdLayout.setVisibility(View.VISIBLE);
            // The spinner is cleared by dismissLoading in the OSD load callbacks or in the
            // target-auth reply, whichever comes first.
            showLoading(false);
            loadChannelState();

            checkTargetAuth();
        } else {
            osdLayout.setVisibility(View.GONE);
            targetIdentifyItem.setVisibility(View.GONE);
        }
    }

    public final void setupAbilities() {
        // Abilities are one string matched by substring. For example, a string containing
        // "brotate" and "reset" shows the rotation row and the reset item and starts a rotation
        // load. Offline channels, or channels with no ability string, keep the layout's own
        // visibility for these rows.
        if (!channelOnline || channel == null || channel.getChannelAbility() == null) {
            return;
        }
        String ability = channel.getChannelAbility();
        rotateLayout = (RelativeLayout) findViewById(R.id.rl_rotateLay);
        if (ability.contains("brotate")) {
            rotateLayout.setVisibility(View.VISIBLE);
            viewModel.loadRotationAngle(parentDeviceId, String.valueOf(channelId));
        } else {
            rotateLayout.setVisibility(View.GONE);
        }

        lightLayout = (RelativeLayout) findViewById(R.id.rl_lightLayout);
        // The light row also needs firmware that does not contain the blocked build string. Unlike
        // the rotation click and the Wi-Fi row, this check applies to every model.
        if (ability.contains("lightcontrol") && !firmware.contains("7.1.0.RC1.B001_V210930")) {
            lightLayout.setVisibility(View.VISIBLE);
            viewModel.loadLightSwitchList(parentDeviceId, String.valueOf(channelId));
        } else {
            lightLayout.setVisibility(View.GONE);
        }

        // This only shows the item; nothing here hides it when "reset" is absent.
        if (ability.contains("reset")) {
            factoryResetItem.setVisibility(View.VISIBLE);
        }

        setupWifiItem(ability);
    }

    /**
     * Wi-Fi info is requested only when the row will be shown. A hidden row leaves wifiInfoLoaded
     * false, but it cannot be tapped.
     */
    public final void setupWifiItem(String ability) {
        if (ability.contains("wifiinfo")) {
            if (DeviceType.isIpcE20W((channel.getChannelModel())) && firmware.contains("7.1" +
                    ".0" + ".RC1.B001_V210930")) {
                wifiItem.setVisibility(View.GONE);
            } else {
                viewModel.loadWifiInfo(channel.getParentDeviceId(),
                        String.valueOf(channel.getChannelId()));
                wifiItem.setVisibility(View.VISIBLE);
            }
        } else {
            wifiItem.setVisibility(View.GONE);
        }
    }

    /**
     * For a channel (isChannel), the OSD mode depends on the parent device's info, so that is
     * fetched first and observeDevInfo continues with loadOsdMode. Otherwise the mode is decided
     * at once from the launch firmware and the channel model.
     */
    public final void loadChannelState() {
        if (isChannel) {
            viewModel.updateDevInfo(parentDeviceId, false);
        } else {
            osdTemplateSupported = DeviceUtil.isSupportedVersion(firmware, channel.getChannelModel());
            loadOsdMode();
        }
    }

    public final void loadOsdMode() {
        if (osdTemplateSupported) {
            loadOsdTemplates();
        } else {
            loadOsdBeanFromDevice();
        }
    }

    /**
     * Uses the same flag as loadOsdMode, so a toggle writes in the mode the state was read in. The
     * object for the chosen mode may still be null, which each save path reports with a
     * no_osd_info toast.
     */
    public final void toggleOsd() {
        if (osdTemplateSupported) {
            saveOsdTemplate();
        } else {
            toggleOsdName();
        }
    }

    public final void loadOsdBeanFromDevice() {
        SendCmdInterfaceUtils.getInstance()
                .getOsdParam(parentDeviceId, channelId)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        // The command result is untyped, so it is serialized back to JSON and
                        // parsed as OsdBean. The entry for this channel is picked by channelId
                        // passed through StringUtils.parseInt with 0 as the fallback argument.
                        if (responseData.getCode() == ResponseData.SUCCESS_CODE && responseData.getData() != null) {
                            Gson gson = new Gson();
                            osdBean = gson.fromJson(gson.toJson(responseData.getData().getResult()),
                                    OsdBean.class);
                            if (osdBean != null) {
                                osd = osdBean.getOSD(StringUtils.parseInt(channelId, 0));
                            }
                            updateOsdNameUi(osd);
                        }
                        // Loading is dismissed on every reply. A failed reply leaves osd and the
                        // icon as they were.
                        dismissLoading();
                    }
                });
    }

    public final void loadOsdTemplates() {
        ApiForDevice.INSTANCE.getOsdTemplate(parentDeviceId, channelId).subscribe(new Action1<ResponseData<OsdTemplateArray>>() {
            @Override
            public void call(ResponseData<OsdTemplateArray> arrayResponseData) {
                // The spinner is cleared before the checks, so it also goes away on an
                // unsuccessful or empty reply.
                dismissLoading();
                if (!arrayResponseData.isSuccess() || arrayResponseData.isDataNull() || ArrayUtil.isEmpty(arrayResponseData.getData()
                        .getOsdTemplates())) {
                    return;
                }

                Timber.i("num of osd template: %s", arrayResponseData.getData()
                        .getNumOfTemplate());

                // Picks the first enabled template; for example, templates [disabled A, enabled B]
                // choose B. When none is enabled, the first template is used, but only if no
                // earlier load chose one, because osdTemplate is not cleared beforehand.
                for (OsdTemplateArray.OsdTemplate template : arrayResponseData.getData()
                        .getOsdTemplates()) {
                    if (template.isEnable()) {
                        osdTemplate = template;
                        break;
                    }
                }
                if (osdTemplate == null) {
                    osdTemplate = arrayResponseData.getData().getOsdTemplates().get(0);
                }
                updateOsdTemplateUi(osdTemplate);
            }
        });
    }

    /**
     * Needs osd from loadOsdBeanFromDevice. For channels, the upgrade dialog may take over and run
     * the save itself after confirmation.
     */
    public final void toggleOsdName() {
        if (osd == null) {
            ToastUtils.showToastRes(currentActivity, R.string.no_osd_info);
            return;
        }

        if (checkFirmwareUpgrade()) {
            return;
        }

        saveOsdNameSettings();
    }

    /**
     * Returns true when it has taken over the click by showing the upgrade dialog. It returns
     * false, so the save proceeds at once, for non-channels, for unknown devInfo, and for turning
     * OSD on for an NVR-only device. Every other channel case shows the dialog, whatever
     * firmwareFlags says.
     */
    public final boolean checkFirmwareUpgrade() {
        if (!isChannel) {
            return false;
        }
        if (devInfo == null) {
            return false;
        }

        if (DeviceType.isNvrOnly(devInfo.getDeviceType()) && !osdEnabled) {
            return false;
        }

        // Built once and reused. Its positive button carries on with saveOsdNameSettings; the
        // negative button only closes it.
        if (null == upgradeDialog) {
            upgradeDialog = new TipDialog(currentActivity);
            upgradeDialog.setTitle(getString(R.string.upgrade_firmware))
                    .setTypeface(Typeface.DEFAULT_BOLD)
                    .setMessageTopMargin(16)
                    .setHideButtons(true)
                    .setPositiveText(getString(R.string.known_and_continue))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            upgradeDialog.dismiss();
                            saveOsdNameSettings();
                        }

                        @Override
                        public void onNegativeClick() {
                            upgradeDialog.dismiss();
                        }
                    });
        }
        // The message is rebuilt on each show because it depends on osdEnabled. While the dialog
        // is already showing, the click still counts as handled.
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.setMessage(buildUpgradeMessage());
            upgradeDialog.show();
        }
        return true;
    }

    /**
     * firmwareFlags[0] selects the channel-firmware wording; otherwise NVR or IVS wording is used.
     * The result is empty when the flag is false and the device is neither NVR-only nor IVS. It is
     * only reached after observeDevInfo has set devInfo and firmwareFlags together.
     */
    public final String buildUpgradeMessage() {
        if (firmwareFlags[0]) {
            if (DeviceType.isNvrOnly(devInfo.getDeviceType())) {
                return getString(R.string.channel_firmware_too_old_for_switch_osd, getString(R.string.could_not_close_all_osd));
            } else {
                // The wording follows the direction: with OSD currently on, the text warns about
                // reopening after closing.
                String temp = osdEnabled ? getString(R.string.could_not_open_all_osd_after_close) : getString(R.string.could_not_open_all_osd);
                return getString(R.string.channel_firmware_too_old_for_switch_osd, temp);
            }
        } else {
            if (DeviceType.isNvrOnly(devInfo.getDeviceType())) {
                return getString(R.string.nvr_firmware_too_old_for_switch_osd);
            } else if (DeviceType.isIvs(devInfo.getDeviceType())) {
                String temp = osdEnabled ? getString(R.string.could_not_open_all_osd_after_close) : getString(R.string.could_not_open_all_osd);
                return getString(R.string.ivs_firmware_too_old_for_switch_osd, temp);
            }
        }
        return "";
    }

    /**
     * Name and time overlays are both set to the inverse of osdEnabled and sent as a one-element
     * list. Example: osdEnabled true sends both as false; on success updateOsdNameUi reads
     * isNameEnable back and sets osdEnabled to false. osd is changed before the request, so it
     * already holds the new values if the request fails.
     */
    public final void saveOsdNameSettings() {
        showLoading(false);
        osd.setNameEnable(!osdEnabled);
        osd.setTimeEnable(!osdEnabled);
        List<OsdBean.OSD> list = new ArrayList<>();
        list.add(osd);
        OsdBean osdSet = new OsdBean();
        osdSet.setAttr(list);
        SendCmdInterfaceUtils.getInstance()
                .setOsdParamWithHeader(parentDeviceId, String.valueOf(channelId), osdSet)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                            ToastUtils.showToastRes(currentActivity, R.string.opration_success);
                            updateOsdNameUi(osd);
                            // When AppUtils.shouldRefreshAfterSetting allows it, the state is read
                            // back from the device along the same path used at start-up.
                            if (AppUtils.shouldRefreshAfterSetting()) {
                                loadChannelState();
                            }
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * Flips the template's item switch to the inverse of osdEnabled and marks the template itself
     * enabled with 1 before sending it. The UI follows only on success; failures go to
     * showErrorWithFallback with an empty fallback text.
     */
    public final void saveOsdTemplate() {
        if (osdTemplate == null) {
            ToastUtils.showToastRes(currentActivity, R.string.no_osd_info);
            return;
        }
        showLoading(false);
        osdTemplate.setOsdItemEnable(!osdEnabled);
        osdTemplate.setEnable(1);

        ApiForDevice.INSTANCE.setOsdTemplate(parentDeviceId, channelId, osdTemplate).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                dismissLoading();
                if (responseData.isSuccess()) {
                    ToastUtils.showToastRes(currentActivity, R.string.opration_success);
                    updateOsdTemplateUi(osdTemplate);
                } else {
                    showErrorWithFallback(responseData, "");
                }
            }
        });
    }

    /**
     * osdEnabled is read from the field while the icon follows the parameter. Every call in this
     * class passes the field, so both agree.
     */
    public final void updateOsdTemplateUi(OsdTemplateArray.OsdTemplate osdTemplate) {
        if (osdTemplate == null) {
            return;
        }
        osdEnabled = this.osdTemplate.isOsdItemEnable();

        if (osdTemplate.isOsdItemEnable()) {
            osdSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            osdSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    /**
     * Same pattern as updateOsdTemplateUi: the flag comes from the osd field and the icon from the
     * argument, and every caller here passes the field.
     */
    public final void updateOsdNameUi(OsdBean.OSD osd) {
        if (osd == null) {
            return;
        }
        osdEnabled = this.osd.isNameEnable();
        if (osd.isNameEnable()) {
            osdSwitch.setImageResource(R.mipmap.ic_switch_on);
        } else {
            osdSwitch.setImageResource(R.mipmap.ic_switch_off);
        }
    }

    /**
     * The row appears only for channels whose parent type is IPC and whose ability string contains
     * "abilityauth". In that case the current state is queried with "-1" as the channel argument.
     */
    public final void checkTargetAuth() {
        Channel channel = AppDatabase.getInstance()
                .channelDao()
                .getByParentAndChannelId(parentDeviceId, String.valueOf(channelId));
        if (channel != null) {
            if (!DeviceType.isIpc(channel.getParentDeviceType())) {
                targetIdentifyItem.setVisibility(View.GONE);
                return;
            }
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                targetIdentifyItem.setVisibility(View.VISIBLE);
                queryTargetAuth(parentDeviceId, "-1");
            } else {
                targetIdentifyItem.setVisibility(View.GONE);
            }
        } else {
            targetIdentifyItem.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes: no Wi-Fi reply yet shows a querying toast, a reply without data shows a
     * not-acquired toast, and stored info opens DevWifiActivity.
     */
    public final void openWifiInfo() {
        if (!wifiInfoLoaded) {
            ToastUtils.showToastRes(currentActivity, R.string.device_wifi_info_querying);
        } else {
            if (wifiInfo == null) {
                ToastUtils.showToastRes(currentActivity, R.string.wifi_info_not_acquired);
            } else {
                DevWifiActivity.launch(currentActivity, wifiInfo);
            }
        }
    }

    /**
     * Set to true by handleWifiInfo on the first reply of any kind. It is how openWifiInfo tells
     * "still querying" apart from "not available".
     */
    public boolean wifiInfoLoaded = false;

    /**
     * Registers one observer per ViewModel stream, each forwarding to a handler. getDeviceResult
     * carries the verify-code reply and getSecondResult the factory-reset reply.
     */
    public final void observeViewModel() {
        observeRotation();
        observeOperationResult();
        observeLightSwitch();
        observeLightToggle();
        viewModel.getDeviceResult().observe(this, new Observer<ResponseData<Bean>>() {
            @Override
            public void onChanged(ResponseData<Bean> beanResponseData) {
                handleVerifyCodeSent(beanResponseData);
            }
        });
        viewModel.getSecondResult().observe(this, new Observer<ResponseData<Bean>>() {
            @Override
            public void onChanged(ResponseData<Bean> responseData) {
                handleFactoryResetResult(responseData);
            }
        });
        observeWifi();
        observeDevInfo();
    }

    /**
     * Completes loadChannelState for channels. A good reply stores devInfo and firmwareFlags
     * together and takes the OSD mode from firmwareFlags[1]; a failed one falls back to name/time
     * mode. Either way loadOsdMode runs, and its callback clears the spinner.
     */
    public final void observeDevInfo() {
        viewModel.getDevInfoBean().observe(this, new Observer<ResponseData<DevInfoBean>>() {
            @Override
            public void onChanged(ResponseData<DevInfoBean> responseData) {
                if (responseData.isSuccess() && responseData.isDataNotNull()) {
                    devInfo = responseData.getData();
                    // Arguments are the parent device's type and firmware plus the firmware passed
                    // in at launch.
                    firmwareFlags = DeviceUtil.checkDeviceVersion(devInfo.getDeviceType(), devInfo.getFirmware(), firmware);
                    osdTemplateSupported = firmwareFlags[1];
                } else {
                    osdTemplateSupported = false;
                }
                loadOsdMode();
            }
        });
    }

    public final void observeWifi() {
        viewModel.getWifiInfo().observe(this, new Observer<ResponseData<DevWifiInfo>>() {
            @Override
            public void onChanged(ResponseData<DevWifiInfo> devWifiInfoResponseData) {
                handleWifiInfo(devWifiInfoResponseData);
            }
        });
    }

    public final void observeRotation() {
        viewModel.getRotationAngle().observe(this, new Observer<ResponseData<RotationAngleBean>>() {
            @Override
            public void onChanged(ResponseData<RotationAngleBean> rotationAngleBeanResponseData) {
                handleRotationAngle(rotationAngleBeanResponseData);
            }
        });
    }

    /**
     * getResultBean carries the reply to the rotation request sent from handleClick.
     */
    public final void observeOperationResult() {
        viewModel.getResultBean().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                handleOperationResult(responseData);
            }
        });
    }

    public final void observeLightSwitch() {
        viewModel.getLightSwitchList().observe(this, new Observer<ResponseData<LightSwitchListBean>>() {
            @Override
            public void onChanged(ResponseData<LightSwitchListBean> responseData) {
                handleLightSwitchList(responseData);
            }
        });
    }

    /**
     * getObjectResult carries the reply to the light request sent from handleClick.
     */
    public final void observeLightToggle() {
        viewModel.getObjectResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                handleLightSwitchToggle(responseData);
            }
        });
    }

    @Override
    public void onHandler(int code, int arg1, int arg2, Object obj) {
        // Countdown tick. The enabled state is computed before any change. While countdown is
        // above 0, the verify button stays disabled, shows the seconds left, and queues the next
        // tick 1000 ms later. At 0 it is enabled and reset to 60. Starting from 60, this shows 60
        // down to 1 and enables the button on the 61st tick.
        if (code == MSG_SEND_VERIFY_CODE) {
            cancelDialog.setVerifyEnabled(countdown <= 0);
            if (countdown <= 0) {
                cancelDialog.setVerifyTextColor(getResources().getColor(R.color.blue_4));
                cancelDialog.setVerifyText(getString(R.string.get_verify_code_re));
                countdown = 60;
            } else {
                cancelDialog.setVerifyTextColor(getResources().getColor(R.color.edit_line));
                cancelDialog.setVerifyText(getString(R.string.try_again, countdown));
                countdown--;
                handler.sendEmptyMessageDelayed(MSG_SEND_VERIFY_CODE, 1000);
            }
        }
    }

    /**
     * On success the angle is reloaded, so handleRotationAngle sets the icon from the device's
     * answer. On failure the message comes from getCode when shouldShowError accepts it, otherwise
     * from getErrorCode.
     */
    private void handleOperationResult(ResponseData responseData) {
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            viewModel.loadRotationAngle(parentDeviceId, channelId);
            ToastUtils.showToastRes(this, R.string.opration_success);
        } else {
            if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            }
        }
        dismissLoading();
    }

    public final void handleVerifyCodeSent(ResponseData<Bean> responseData) {
        dismissLoading();
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            String userName = LocalStore.INSTANCE.getUserName();
            // The regex keeps the first three and last four digits of an eleven-digit run and
            // masks the middle four, e.g. "12345678901" becomes "123****8901". A name without such
            // a run is shown unchanged.
            cancelDialog.setMessage(getResources().getString(R.string.cancel_verify) + userName.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                    "$1****$2"));
            // Pending ticks are removed before restarting, so only one countdown chain runs even
            // after repeated sends.
            handler.removeMessages(MSG_SEND_VERIFY_CODE);
            countdown = 60;
            handler.sendEmptyMessage(MSG_SEND_VERIFY_CODE);
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            } else {
                Timber.d("unknown condition");
            }
        }
    }

    /**
     * On success, both buttons and any dismissal of the result dialog close this activity, and the
     * verification dialog behind it is closed. Failures with unknown error codes are only logged.
     */
    public final void handleFactoryResetResult(ResponseData<Bean> beanResponseData) {
        if (beanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
            TipDialog dialog = new TipDialog(ChannelAdvancedSettingActivity.this, true);
            dialog.setMessage(getString(R.string.factory_reset_success))
                    .setPositiveText(getString(R.string.connect_code_know))
                    .setPositiveColor(R.color.black_0F1015)
                    .setHideButtons(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
            cancelDialog.dismiss();
            dialog.setOnDismissListener((d) -> onResetDialogDismissed(dialog, d));
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(beanResponseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(beanResponseData.getErrorCode()));
            } else {
                Timber.d("unknown condition");
            }
        }
    }

    /**
     * cancelDialog is built once and reused. onHandler and the verify and reset handlers use it,
     * and they can only run after it exists because both requests start from its buttons. onVerify
     * requests a code; onPositive sends the reset with the typed text.
     */
    public final void showFactoryResetDialog() {
        if (cancelDialog == null) {
            cancelDialog = new NewDeviceTipDialog(currentActivity);
            cancelDialog.setMessage(getResources().getString(R.string.factory_reset_content))
                    .setTitleText(getResources().getString(R.string.factory_reset))
                    .setOnClickBottomListener(new CancelDialog.OnClickBottomListener() {
                        @Override
                        public void onPositive() {
                            viewModel.loadSecondResult(parentDeviceId, channelId, cancelDialog.getInputText());
                        }

                        @Override
                        public void onVerify() {
                            showLoading(false);
                            viewModel.loadDeviceResult(parentDeviceId, channelId);
                        }

                        @Override
                        public void onNegative() {
                            cancelDialog.dismiss();
                        }
                    });
            countdown = 0;
        }
        cancelDialog.show();
    }

    private void onResetDialogDismissed(TipDialog dialog, DialogInterface d) {
        dialog.dismiss();
        finish();
    }

    /**
     * The list always starts with "-1", followed by the channel's own id; for a channel id "3" it
     * is ["-1", "3"].
     */
    public final List<String> buildChannelList(Channel channel) {
        List<String> list = new ArrayList<>();
        list.add("-1");
        list.add(channel.getChannelId());
        return list;
    }

    public final void queryTargetAuth(String deviceId, String channelId) {
        // The reply is handled in handleTargetIdentifyState, which also clears any loading
        // spinner.
        viewModel.fetchTargetsAuth(deviceId, channelId).subscribe(response -> handleTargetIdentifyState(response));
    }

    private void handleTargetIdentifyState(ResponseData<GetTargetsAuthVo> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE && response.getData() != null) {
            // Only the exact value "OPENED" checks the switch; any other state, or an unsuccessful
            // reply, leaves it as it was.
            boolean isOpen = "OPENED".equals(response.getData().getDeviceState());
            targetIdentifyItem.setChecked(isOpen);
        }
        dismissLoading();
    }

    /**
     * The requested state is the opposite of the switch: checked sends "CLOSED", unchecked sends
     * "OPENED". The switch itself changes only in handleTargetIdentifyToggle after success.
     */
    public final void toggleTargetIdentifyAction() {
        showLoading(false);
        boolean isCurrentlyChecked = targetIdentifyItem.isChecked();
        String deviceState = isCurrentlyChecked ? "CLOSED" : "OPENED";
        List<String> list = buildChannelList(channel);
        viewModel.setTargetsAuth(parentDeviceId, deviceState, list).subscribe(response -> handleTargetIdentifyToggle(isCurrentlyChecked, response));
    }

    /**
     * After closing, the protocol dialog that confirmed it is dismissed. protocolDialog is only
     * built by showProtocolDialog, which is the path taken when the switch was checked. After
     * opening, the acknowledgement dialog is shown instead.
     */
    private void handleTargetIdentifyToggle(boolean wasChecked, ResponseData<SetTargetsAuthRet> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            targetIdentifyItem.setChecked(!wasChecked);
            if (wasChecked) {
                protocolDialog.dismiss();
            } else {
                showAgreeProtocolDialog();
            }
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            }
        }
        dismissLoading();
    }

    /**
     * A new dialog is built on each call with argument 2. "positive" runs
     * toggleTargetIdentifyAction, which requests "CLOSED" because this dialog only opens while the
     * switch is checked.
     */
    public final void showProtocolDialog() {
        protocolDialog = new DeviceProtocolDialog(ChannelAdvancedSettingActivity.this, 2);
        protocolDialog.show();
        protocolDialog.setCallback(new Action1<String>() {
            @Override
            public void call(String event) {
                if (event.equals("title")) {
                    WebViewActivity.launch(ChannelAdvancedSettingActivity.this,
                            "https://download.example/app/facial_recognition_protocol.html",
                            getString(R.string.target_identify_use_protocol));
                } else if (event.equals("negative")) {
                    protocolDialog.dismiss();
                } else if (event.equals("positive")) {
                    toggleTargetIdentifyAction();
                }
            }
        });
    }

    /**
     * Built once with only its positive button, which closes it. A second call while it is showing
     * does nothing.
     */
    public final void showAgreeProtocolDialog() {
        if (agreeProtocolDialog == null) {
            agreeProtocolDialog = new TipDialog(ChannelAdvancedSettingActivity.this);
            agreeProtocolDialog.setTitle("")
                    .setMessage(getString(R.string.agree_protocol_content))
                    .setPositiveText(getString(R.string.acknowledge))
                    .setHideButtons(true)
                    .setCheckBoxVisible(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            agreeProtocolDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
        }
        if (agreeProtocolDialog.isShowing()) {
            return;
        }
        agreeProtocolDialog.show();
    }

    private void handleRotationAngle(ResponseData<RotationAngleBean> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            if (response.getData() != null) {
                rotationAngle = response.getData();
                // Only "0" counts as off; any other angle, such as "180", shows the switch on.
                if (rotationAngle.getRotationAngle().equals("0")) {
                    rotateSwitch.setImageResource(R.mipmap.ic_switch_off);
                } else {
                    rotateSwitch.setImageResource(R.mipmap.ic_switch_on);
                }
            }
        } else {
            if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
            }
        }
    }

    private void handleWifiInfo(ResponseData<DevWifiInfo> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            // On success the data is shown only when present. Any response, success or failure,
            // marks the Wi-Fi info as loaded.
            wifiInfo = response.getData();
            if (wifiInfo != null) {
                wifiItem.setContent(wifiInfo.getWifiName());
            }
        }
        wifiInfoLoaded = true;
    }

    /**
     * Only the first switch in the list drives the icon and later toggles. An empty list leaves
     * lightSwitch as it was, so with no earlier value the next click requests "ON".
     */
    private void handleLightSwitchList(ResponseData<LightSwitchListBean> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            if (response.getData() != null && response.getData()
                    .getSwitchList() != null) {
                lightSwitches = response.getData()
                        .getSwitchList();
                if (lightSwitches.size() > 0) {
                    lightSwitch = lightSwitches.get(0);
                    if (lightSwitch.getLightSwitch()
                            .equalsIgnoreCase("ON")) {
                        lightSwitchView.setImageResource(R.mipmap.ic_switch_on);
                    } else {
                        lightSwitchView.setImageResource(R.mipmap.ic_switch_off);
                    }
                }
            }
        } else {
            if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
            }
        }
    }

    private void handleLightSwitchToggle(ResponseData response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            // The flag recorded before the request is inverted only on success. `lightSwitch` is
            // written as well (made when no light was listed), so the next click computes the
            // right target state.
            lightOn = !lightOn;
            if (lightSwitch == null) {
                lightSwitch = new LightSwitchBean();
            }
            if (lightOn) {
                lightSwitch.setLightSwitch("ON");
                lightSwitchView.setImageResource(R.mipmap.ic_switch_on);
            } else {
                lightSwitch.setLightSwitch("OFF");
                lightSwitchView.setImageResource(R.mipmap.ic_switch_off);
            }
            ToastUtils.showToastRes(this, R.string.opration_success);
        } else {
            // On failure, lightOn keeps the value set at click time and the icon is unchanged.
            if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
            }
        }
        dismissLoading();
    }

    /**
     * Extras use the same keys that readIntentExtras reads. An empty parentDeviceId, channelId or
     * accessProtocol makes the activity close at once.
     */
    public static void start(@NonNull Context context, String parentDeviceId, String channelId, String firmware, String accessProtocol, boolean isChannelOnline, boolean isChannel) {
        Intent intent = new Intent(context, ChannelAdvancedSettingActivity.class);
        intent.putExtra("parent_device_id", parentDeviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("firmware", firmware);
        intent.putExtra("access_protocol", accessProtocol);
        intent.putExtra("is_channel_online", isChannelOnline);
        intent.putExtra("is_channel", isChannel);
        context.startActivity(intent);
    }
}
