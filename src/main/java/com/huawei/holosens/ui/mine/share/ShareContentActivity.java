/*
 * Runs the screen for creating a device share, or for viewing and editing an existing one. The
 * user picks basic permissions, notification and intelligent-recognition switches, a daily time
 * window and an expiry date. Launch extras choose the mode: if both share_type and
 * share_display_mode arrive, the page shows one existing share, keyed by a receiver account or a
 * channel; otherwise it creates a share for the passed channel list and receivers. Two view models
 * do the network work, and the activity observes their LiveData, holds the power lists and
 * selected power ids in fields, and sends them back through submitShare or modifyShare. Clicks
 * enter through onClick, which drops rapid repeats before handleClick dispatches on the view id.
 * Results from the permission picker, the period editor and the detail pages come back through
 * onActivityResult.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.view.dialog.CalendarPickDialog;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.adapter.DaytimeBarAdapter;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.PowerInfoBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;
import com.huawei.holosens.ui.mine.share.view.ShareTitle;
import com.huawei.holosens.ui.widget.CancelConfirmDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.SpacesItemDecoration;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.LinearGradientUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Most fields are assigned in onCreate's fixed order, so a member used before its setup step is
 * still null; shareManagerViewModel, for one, exists only after initData.
 */
public class ShareContentActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on exactly these
     * four values, and any other code is only logged.
     */
    private static final int ACTIVITY_RESULT_ALARM_SWITCH = 102;

    private static final int ACTIVITY_RESULT_ITEM_SELECTED = 100;

    private static final int CHANNEL_REQUEST_CODE = 103;

    private static final int DEVICE_REQUEST_CODE = 104;

    /**
     * Extra keys shared with ShareSelectItemActivity: the name list goes out and the chosen names
     * come back under PLAY_ITEM_LIST, and the current text goes out under PLAY_ITEM_LIST_SELECTED.
     */
    private static final String PLAY_ITEM_LIST = "play_item_list";

    private static final String PLAY_ITEM_LIST_TITLE = "title";

    private static final String PLAY_ITEM_LIST_SELECTED = "play_item_list_selected";

    /**
     * Sent with value 2 only when a receiver-side share (shareType 2) is opened in detail mode.
     */
    private static final String DISPLAY_INTENT = "display_intent";

    /**
     * Created in initData rather than at the top of onCreate, so every observer on it must be
     * registered after initData has run.
     */
    private ShareManagerViewModel shareManagerViewModel;

    private ShareContentViewModel shareContentViewModel;

    private ShareTitle shareTitle;

    private ImageView unlimitedDateIcon;

    private ImageView selfDesignedDateIcon;

    private TextView selfDesignedDate;

    private CalendarPickDialog calendarDialog;

    private RecyclerView daytimeBarList;

    private LinearLayout daytimeScaleLayout;

    private TextView sharePeriodTime;

    private TextView sharePeriodWeekday;

    private TextView basicPermissionText;

    private LinearLayout validDateLayout;

    private TextView finishButton;

    private RelativeLayout sharedToMeLayout;

    private TextView sharedDateText;

    // data from previous page

    private int shareMode;

    /**
     * Server id of the existing share; loadPowers, modifyShare and deleteShare all take it, and
     * deleteShare does nothing when it is empty.
     */
    private String shareDetailId;

    /**
     * Channels to share in create mode; also checked, when it holds exactly one entry, to hide the
     * application switch or drop one permission name for certain camera models.
     */
    private List<Channel> channelList;

    /**
     * Receiver accounts handed to submitShare; read only in create mode.
     */
    private List<String> shareReceivers;

    /**
     * Stays -1 unless the launch intent carries it, and together with shareType decides
     * isDetailMode.
     */
    private int displayMode = -1; // 共享内容显示模式（账号模式 = 1，频道模式 = 2）

    private OptionItemView notificationOption;

    private OptionItemView applicationOption;

    /**
     * Defaults are built in initData; the period editor returns a replacement, and the current
     * object is passed to that editor on each open.
     */
    private AlarmSwitch alarmSwitch; // 共享期限

    private RelativeLayout shareItemContainer;

    private ImageView channelImage;

    private TextView channelNameText;

    private TextView unallocatedTag;

    private TextView snText;

    private TextView channelIdText;

    private RelativeLayout channelItemLayout;

    /**
     * Set only in detail mode with displayMode 2; readIntentExtras substitutes an empty
     * ShareChannel when the extra is missing, so later reads do not see null.
     */
    private ShareChannel shareChannel;

    /**
     * Set before a network channel load and cleared when the channel LiveData fires, so repeated
     * taps while a request is pending send nothing new.
     */
    private boolean channelLoading = false;

    // account section
    private TextView accountNameText;

    private RelativeLayout accountLayout;

    /**
     * Set only in detail mode with displayMode 1, with an empty ShareReceiver as fallback.
     */
    private ShareReceiver shareReceiver;

    /**
     * Value 2 makes the page read-only: expiry and switches cannot change, and the finish button
     * is hidden.
     */
    private int shareType = -1; // 共享类型（分享 = 1，共享 = 2）

    /**
     * True only when both share_type and share_display_mode were passed, i.e. when the page shows
     * an existing share.
     */
    private boolean isDetailMode = false; // 是否为详情模式

    private String validDateLimit;

    private BottomDialog moreOptionDialog;

    private TipDialog cancelShareDialog;

    /**
     * Date last shown or picked in the calendar dialog.
     */
    private PlayBackDate playBackDate;

    /**
     * The three power lists are filled from server power info in create mode, and from the loaded
     * share detail only when shareType is 2; openShareSelect refuses to open while basicPowers is
     * empty.
     */
    private List<PowerBean> alarmPowers;

    private List<PowerBean> basicPowers;

    private List<PowerBean> intelligentPowers;

    /**
     * Mirror of the view model's selected ids; the observer replaces its contents in place, and it
     * is the list sent by submitShare and modifyShare.
     */
    private List<Integer> selectedPowerIds;

    /**
     * One flag per hour, 24 entries, drawn by daytimeBarAdapter; all true until a period is
     * applied.
     */
    private List<Boolean> timeBarStates;

    private DaytimeBarAdapter daytimeBarAdapter;

    /**
     * 24 colours stepping from yellow_2 to yellow_3, one per hour bar.
     */
    private List<Integer> gradientColors;

    private TextView cancelButton;

    private TextView confirmCancelButton;

    private CancelConfirmDialog cancelConfirmDialog;

    /**
     * Joined permission names from updateDescription, written into basicPermissionText.
     */
    private String remark; // 共享权限描述的Text内容

    /**
     * initData sets 0, meaning nothing chosen, but onCreate then calls setValidDateMode(1), so
     * after creation it holds 1 or 2.
     */
    private int validDateType; // 共享期限类型（无限期 = 1，自定义 = 2）

    private TipDialog exitDialog;

    private RelativeLayout setDateLayout;

    private ImageView setDateLine;

    /**
     * 打开共享内容页面
     */
    public static void start(Context context, int shareType, int displayMode, String shareDetailId,
        ShareReceiver shareReceiver, ShareChannel shareChannel, List<Channel> channelList) {
        // Launches the page in detail mode; readIntentExtras reads the receiver when displayMode
        // is 1 and the channel otherwise, matching which extra is written here.
        Intent intent = new Intent(context, ShareContentActivity.class);
        intent.putExtra("share_type", shareType);
        intent.putExtra("share_display_mode", displayMode);
        intent.putExtra("share_detail_id", shareDetailId);
        if (displayMode == 1) {
            intent.putExtra("share_receiver", shareReceiver);
        } else {
            intent.putExtra("share_channel", shareChannel);
        }
        // only a serializable list can be passed as an extra
        if (channelList instanceof Serializable) {
            intent.putExtra("channel_list", (Serializable) channelList);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built first because initData may call loadPowerDetail, which uses shareContentViewModel.
        ShareContentViewModelFactory factory = new ShareContentViewModelFactory();
        shareContentViewModel = new ViewModelProvider(this, factory).get(ShareContentViewModel.class);
        setContentView(R.layout.activity_share_content);
        // Must run before initViews, since initViews and updateViewVisibility read shareMode,
        // shareType, displayMode and isDetailMode.
        readIntentExtras();
        initViews();
        // Creates shareManagerViewModel and the power lists, so the observers below and
        // initDaytimeBar, which reads gradientColors and timeBarStates, must come after it.
        initData();
        observeCreateShare();

        observeViewModels();
        initDaytimeBar();
        setIconListeners();
        initCancelDialog();
        // Sets the unlimited option by default; LiveData delivers the detail response only once
        // the activity is started, so a stored custom date still replaces this default.
        setValidDateMode(1);
        observeLoginResult();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the local account record each time the page comes back, so a remark edited
        // elsewhere replaces the nickname.
        if (isDetailMode && displayMode == 1) {
            updateReceiverAccount();
        }
    }

    /**
     * Receives the login info requested by observeCreateShare after a specific share error;
     * success, code 21004 or one listed error code opens the account manager's error dialog, and
     * any other code shows a toast only when ErrorUtil says to.
     */
    private void observeLoginResult() {
        shareManagerViewModel.getLoginResult().observe(this, new Observer<ResponseData<LoginBean>>() {
            @Override
            public void onChanged(ResponseData<LoginBean> loginResponseData) {
                if (loginResponseData.getCode() != ResponseData.SUCCESS_CODE
                    && loginResponseData.getCode() != 21004
                    && !"IVM.10020049".equals(loginResponseData.getErrorCode())) {
                    if (ErrorUtil.INSTANCE.shouldShowError(loginResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(loginResponseData.getCode()));
                    }
                } else {
                    accountManager.showErrorDialog();
                }
            }
        });
    }

    /**
     * Handles the create-share response: success shows a toast, posts "create_share" on the event
     * bus, stamps "check_shareable" with the current time, returns RESULT_OK and closes.
     */
    private void observeCreateShare() {
        shareManagerViewModel.getShareResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastIfNotEmpty(ShareContentActivity.this, getString(R.string.share_success));
                    LiveEventBus.get("create_share").post(null);
                    LocalStore.INSTANCE.putString("check_shareable", DateUtil.getCurrentDateTimeString());
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if ("UMS.10000015".equals(responseData.getErrorCode())) {
                    shareManagerViewModel.loadLoginInfo();
                } else {
                    // Unknown codes give an empty message, so the generic unknown_error text is
                    // shown instead.
                    String message = ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode());
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showToastRes(currentActivity, R.string.unknown_error);
                    } else {
                        ToastUtils.showToastIfNotEmpty(currentActivity, message);
                    }
                }
                // Runs on every branch, so the loading shown by submitShare is cleared whatever
                // the outcome.
                dismissLoading();
            }
        });
    }

    private void observeViewModels() {
        // A non-empty power list is routed by its first element's function type, so one response
        // is assumed to hold a single category; a failure or empty list shows an error toast.
        shareManagerViewModel.getPowerResult().observe(this, new Observer<ResponseData<PowerInfoBean>>() {
            @Override
            public void onChanged(ResponseData<PowerInfoBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE && responseData.getData().getPowers() != null
                    && responseData.getData().getPowers().size() > 0) {
                    String functionType = responseData.getData().getPowers().get(0).getFunctionType();
                    applyPowerSelection(responseData.getData().getPowers(), functionType);
                } else {
                    String showError = ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode());
                    if (TextUtils.isEmpty(showError)) {
                        ToastUtils.showToastRes(currentActivity, R.string.unknown_error);
                    } else {
                        ToastUtils.showToastIfNotEmpty(currentActivity, showError);
                    }
                }
                dismissLoading();
            }
        });

        // Seeds the view model's selection from the default basic permission text, with
        // notification and application both off.
        shareManagerViewModel.updateSelectedPowers(basicPermissionText.getText().toString(), false, false, this);

        shareManagerViewModel.getSelectedPowerIds().observe(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> powerIds) {
                // Cleared and refilled rather than reassigned, so the list object held by this
                // field stays the one sent on submit.
                selectedPowerIds.clear();
                selectedPowerIds.addAll(powerIds);
            }
        });

        // Receives the channel fetched by openShareChannel when it was missing from the local
        // database.
        shareContentViewModel.getChannelLiveData().observe(this, new Observer<Channel>() {
            @Override
            public void onChanged(Channel channel) {
                Timber.i("load channel from net finish.");
                channelLoading = false;
                openChannelDetail(channel);
            }
        });

        // Only the owner-side detail page (shareType 1) offers modify and delete, so only it
        // listens for those results.
        if (isDetailMode && shareType == 1) {
            observeShareResults();
        }

        // Each emission flips the notification switch whatever the response code;
        // toggleNotification's off-to-on branch only calls loadPowerIds and does not touch the
        // switch itself.
        shareManagerViewModel.getPowerInfo().observe(this, new Observer<ResponseData<PowerInfoBean>>() {
            @Override
            public void onChanged(ResponseData<PowerInfoBean> powerInfoBeanResponseData) {
                notificationOption.setChecked(!notificationOption.isChecked());
            }
        });
    }

    /**
     * Prepares state before views are used: view model, empty power lists, colours, hour flags and
     * a default period.
     */
    private void initData() {
        ShareManagerViewModelFactory factory = new ShareManagerViewModelFactory();
        shareManagerViewModel = new ViewModelProvider(this, factory).get(ShareManagerViewModel.class);
        alarmPowers = new ArrayList<>();
        basicPowers = new ArrayList<>();
        intelligentPowers = new ArrayList<>();
        selectedPowerIds = new ArrayList<>();
        validDateType = 0;
        remark = "";
        // 24.0F yields one gradient step per hour bar.
        LinearGradientUtil gradientUtil = new LinearGradientUtil(
            getColor(R.color.yellow_2), getColor(R.color.yellow_3), 24.0F);
        gradientColors = gradientUtil.getColors();
        timeBarStates = new ArrayList<>();
        // All 24 hours start enabled, matching the default period text set in initViews.
        for (int i = 0; i < 24; i++) {
            timeBarStates.add(true);
        }
        // On a fresh activity the field is still null here, so a default is built: empty week
        // text, switch "open" and an empty time list.
        if (alarmSwitch == null) {
            alarmSwitch = new AlarmSwitch();
            alarmSwitch.setWeek("");
            alarmSwitch.setSwitch("open");
        }
        if (alarmSwitch.getTimeList() == null) {
            alarmSwitch.setTimeList(new ArrayList<>());
        }

        // initialize Power Detail, apply Powers
        if (isDetailMode) {
            loadPowerDetail();
        }
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        shareTitle = findViewById(R.id.share_title);
        // shareMode is already read by readIntentExtras at this point.
        shareTitle.setConditionAndListener(shareMode, this);
        unlimitedDateIcon = findViewById(R.id.iv_unlimited_date_icon);
        selfDesignedDateIcon = findViewById(R.id.iv_self_designed_date_icon);
        selfDesignedDate = findViewById(R.id.tv_self_designed_date);
        // Default custom expiry is today plus seven days; initCalendarDialog later splits this
        // text on "-" and expects three numeric parts.
        String defaultDate = DateUtil.formatDate(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7));
        selfDesignedDate.setText(defaultDate);
        setDateLayout = findViewById(R.id.rl_self_designed_set_date);
        setDateLine = findViewById(R.id.rl_self_designed_set_date_line);
        daytimeBarList = findViewById(R.id.rv_share_period_daytime_bar_list);
        daytimeScaleLayout = findViewById(R.id.ll_daytime_scale_element);
        basicPermissionText = findViewById(R.id.tv_basic_permission_content);
        basicPermissionText.setText(R.string.basic_permission_item1);
        sharePeriodTime = findViewById(R.id.tv_share_period_time);
        sharePeriodTime.setText(getString(R.string.default_time_period));
        sharePeriodWeekday = findViewById(R.id.tv_share_period_weekday);
        sharePeriodWeekday.setText(getString(R.string.everyday));

        notificationOption = findViewById(R.id.oiv_intelligent_notification);
        applicationOption = findViewById(R.id.oiv_intelligent_application);
        validDateLayout = findViewById(R.id.ll_share_valid_date_element);
        sharedToMeLayout = findViewById(R.id.rl_date_shared_to_me);
        sharedDateText = findViewById(R.id.tv_date_shared_to_me);

        // When the only shared channel has an IPC-E model, the intelligent-recognition switch is
        // removed.
        if (channelList != null && channelList.size() == 1
            && channelList.get(0) != null && DeviceType.isIpcE(channelList.get(0).getChannelModel())) {
            applicationOption.setVisibility(View.GONE);
        }

        // initialize channel item components.
        shareItemContainer = findViewById(R.id.rl_share_item_container);
        // The reused channel row hides its video icon and shows a right arrow, marking it as
        // tappable.
        findViewById(R.id.iv_video_icon).setVisibility(View.GONE);
        findViewById(R.id.iv_icon_right).setVisibility(View.VISIBLE);
        channelImage = findViewById(R.id.iv_image);
        channelNameText = findViewById(R.id.tv_channel_name);
        unallocatedTag = findViewById(R.id.tv_unallocated_tag);
        snText = findViewById(R.id.tv_sn_num);
        channelIdText = findViewById(R.id.tv_channel_id);
        channelItemLayout = findViewById(R.id.rl_account_share_channel_item);
        accountNameText = findViewById(R.id.tv_account_name);
        accountLayout = findViewById(R.id.rl_account);

        // All these rows report to this activity's onClick, which passes them through the
        // repeat-click filter into handleClick.
        findViewById(R.id.rl_basic_permission).setOnClickListener(this);
        findViewById(R.id.oiv_intelligent_notification).setOnClickListener(this);
        findViewById(R.id.oiv_intelligent_application).setOnClickListener(this);
        findViewById(R.id.rl_share_period).setOnClickListener(this);
        findViewById(R.id.rl_unlimited_date).setOnClickListener(this);
        findViewById(R.id.rl_self_designed_date).setOnClickListener(this);
        findViewById(R.id.rl_self_designed_set_date).setOnClickListener(this);
        finishButton = findViewById(R.id.tv_share_finish);
        finishButton.setOnClickListener(this);

        // Needs every view found above, so it stays last.
        updateViewVisibility();
    }

    /**
     * 设置图标的点击响应
     */
    private void setIconListeners() {
        // Tapping an icon switches the icon and validDateType but, unlike setValidDateMode, leaves
        // the set-date row and its line as they are.
        unlimitedDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlimitedDateIcon.setVisibility(View.VISIBLE);
                selfDesignedDateIcon.setVisibility(View.GONE);
                validDateType = 1;
            }
        });

        selfDesignedDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selfDesignedDateIcon.setVisibility(View.VISIBLE);
                unlimitedDateIcon.setVisibility(View.GONE);
                validDateType = 2;
            }
        });
    }

    /**
     * 设置共享期限
     */
    private void setValidDate(int validDateType) {
        // A share received from others (shareType 2) cannot change its expiry, so taps are
        // ignored.
        if (shareType == 2) {
            return;
        }
        setValidDateMode(validDateType);
    }

    /**
     * 设置本机自定义到期日
     */
    private void onSetDateClick() {
        // Same read-only rule as setValidDate: no calendar for a received share.
        if (shareType == 2) {
            return;
        }
        showCalendarDialog();
    }

    @Override
    public void onClick(View view) {
        // Builds a join point for this call from the static part prepared in the static
        // initializer and passes it to aroundClick, which decides whether handleClick runs.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        aroundClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 打开账户详情页面
     */
    private void openAccountDetail() {
        // Passes the receiver's picture, nickname, account and id as separate extras.
        Intent intent = new Intent(currentActivity, AccountDetailActivity.class);
        intent.putExtra("account_avatar", shareReceiver.getProfilePicture());
        intent.putExtra("account_nickname", shareReceiver.getReceiverNickname());
        intent.putExtra("account_phone_num", shareReceiver.getReceiverAccount());
        intent.putExtra("account_id", shareReceiver.getReceiverId());
        startActivity(intent);
    }

    /**
     * 打开分享的频道详情页面
     */
    private void openShareChannel() {
        // Looks up the channel locally by device id and the channel id turned into a string,
        // before falling back to the network.
        Channel channel = AppDatabase.getInstance().channelDao().
            getByParentAndChannelId(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()));
        if (channel == null) { // channel not exist in local database
            Timber.i("channel not exist in database.");
            if (!channelLoading) {
                Timber.i("will load from net.");
                channelLoading = true;
                shareContentViewModel.loadChannel(shareChannel.getDeviceId(),
                    String.valueOf(shareChannel.getChannelId()));
            } else {
                Timber.i("load channel request already sent, wait response.");
            }
        } else { // channel exists in local database
            Timber.i("channel already exist in database.");
            openChannelDetail(channel);
        }
    }

    /**
     * 打开分享权限选择页面
     */
    private void openShareSelect() {
        // In create mode the list is filled by a fetch whose result calls back into this method; a
        // receiver-side detail page fills it from the stored share.
        if (basicPowers.isEmpty()) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.no_power_tip));
            return;
        }
        Intent intent = new Intent(this, ShareSelectItemActivity.class);
        intent.putExtra(PLAY_ITEM_LIST_TITLE, getString(R.string.basic_permission));
        if (isDetailMode && shareType == 2) {
            intent.putExtra(DISPLAY_INTENT, 2);
        }
        // Names are built from basicPowers; collectPowerNames removes duplicates and renames or
        // drops certain entries.
        ArrayList<String> powerNames = new ArrayList<>();

        collectPowerNames(powerNames);
        intent.putExtra(PLAY_ITEM_LIST, powerNames);
        // The current permission text is sent so the picker can pre-select what is already chosen.
        intent.putExtra(PLAY_ITEM_LIST_SELECTED, basicPermissionText.getText().toString());
        startActivityForResult(intent, ACTIVITY_RESULT_ITEM_SELECTED);
    }

    /**
     * 打开共享频道选择页面
     */
    private void openShareChannelSelect() {
        // Opens channel selection in share_mode 3 so the current share's expiry and power ids can
        // be applied to other channels.
        Intent intent = new Intent(this, ShareSelectChannelActivity.class);
        intent.putExtra("share_mode", 3);
        PowerDetailBean detailBean = shareManagerViewModel.getPowerDetail();
        // Needs the detail loaded by loadPowerDetail; before it arrives, or after a failed load,
        // only an error toast appears.
        if (detailBean == null) {
            ToastUtils.showToastRes(currentActivity, R.string.power_detail_error);
            return;
        }
        intent.putExtra("share_expire_time", detailBean.getExpirationTime());
        intent.putExtra("share_power_id_list", detailBean.getPowerIds());
        startActivity(intent);
    }

    /**
     * 确认分享设置
     */
    private void confirmShare() {
        // 判断共享期限是否为空
        if (validDateType == 0) {
            // Guards the case where neither expiry option was chosen; after onCreate's default
            // this needs validDateType to be reset.
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.valid_date_empty));
            return;
        }

        // 判断网络连接
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.internet_connect);
            return;
        }

        // 判断共享权限是否修改
        if (isDetailMode && !shareManagerViewModel.isPowerSelectionChanged() && !isExpireTimeChanged()) {
            ToastUtils.showToastRes(this, R.string.share_power_not_change);
            return;
        }

        // The three checks run in this order, so an empty expiry is reported before a missing
        // network.
        submitShare();
    }

    /**
     * 提交分享设置
     */
    private void submitShare() {
        String expirationTime;
        // Unlimited is sent as the literal "NEVER", otherwise the displayed date text;
        // isExpireTimeChanged builds the same value, so the two must stay in step.
        if (validDateType == 1) {
            expirationTime = "NEVER";
        } else {
            expirationTime = selfDesignedDate.getText().toString();
        }

        // Loading is cleared by the create, modify or power-detail observers when the response
        // arrives.
        showLoading(false);
        if (isDetailMode) {
            shareManagerViewModel.modifyShare(shareDetailId, selectedPowerIds, expirationTime);
        } else {
            shareManagerViewModel.submitShare(shareReceivers, channelList, selectedPowerIds, expirationTime);
        }
    }

    /**
     * 共享期限是否改动
     *
     * @return true 为改动
     */
    private boolean isExpireTimeChanged() {
        // Builds the expiry value the same way as submitShare so the comparison matches what would
        // be sent.
        String expirationTime;
        if (validDateType == 1) {
            expirationTime = "NEVER";
        } else {
            expirationTime = selfDesignedDate.getText().toString();
        }
        PowerDetailBean powerBean = shareManagerViewModel.getPowerDetail();
        // With no loaded detail the expiry counts as unchanged.
        if (powerBean == null) {
            return false;
        }
        // Objects.equals also handles a null stored expiry, which then counts as changed.
        return !Objects.equals(expirationTime, powerBean.getExpirationTime());
    }

    /**
     * 设置共享期限类型
     *
     * @param type 无限期 = 1，自定义 = 2
     */
    private void setValidDateMode(int type) {
        // Besides the icons, type 2 shows the set-date row and its divider; type 1 hides both.
        if (type == 1) {
            unlimitedDateIcon.setVisibility(View.VISIBLE);
            selfDesignedDateIcon.setVisibility(View.GONE);
            setDateLayout.setVisibility(View.GONE);
            setDateLine.setVisibility(View.GONE);
        } else {
            unlimitedDateIcon.setVisibility(View.GONE);
            selfDesignedDateIcon.setVisibility(View.VISIBLE);
            setDateLayout.setVisibility(View.VISIBLE);
            setDateLine.setVisibility(View.VISIBLE);
        }
        validDateType = type;
    }

    /**
     * 显示更多操作选项
     */
    private void showMoreOptions() {
        // The dialog is built once and reused on later taps.
        initMoreOptionDialog();
        moreOptionDialog.show();
    }

    /**
     * 显示取消共享确认对话框
     */
    private void showCancelShareDialog() {
        // Built once; only the title text changes between calls.
        if (cancelShareDialog == null) {
            cancelShareDialog = new NewTipDialog(currentActivity);
            cancelShareDialog.setPositiveText(getString(R.string.confirm))
                .setNegativeText(getString(R.string.think_again))
                .setHideButtons(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        cancelShareDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        cancelShareDialog.dismiss();
                        deleteShare();
                    }
                });
        }

        String message;
        // The owner (shareType 1) is asked to cancel the share; a receiver is asked to leave it.
        if (shareType == 1) {
            message = getString(R.string.cancel_share_tip);
        } else {
            message = getString(R.string.exit_share_tip);
        }
        cancelShareDialog.setTitle(message).show();
    }

    /**
     * 初始化更多操作选项对话框
     */
    private void initMoreOptionDialog() {
        if (moreOptionDialog == null) {
            // The option rows report to onClick, and handleClick dismisses this dialog before
            // acting on tv_cancel_share or tv_apply_to_other.
            View moreOptionView = LayoutInflater.from(currentActivity)
                .inflate(R.layout.share_power_detail_more_option, null);
            moreOptionDialog = new BottomDialog(currentActivity, moreOptionView,
                false, false);
            moreOptionView.findViewById(R.id.tv_cancel_share).setOnClickListener(this);
            moreOptionView.findViewById(R.id.tv_apply_to_other).setOnClickListener(this);
            moreOptionView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
    }

    /**
     * 删除共享
     */
    private void deleteShare() {
        // Without a share id there is nothing to delete, and no loading is shown.
        if (TextUtils.isEmpty(shareDetailId)) {
            return;
        }
        showLoading(false);
        // The result arrives through handleDeleteResponse, registered only for owner-side detail
        // pages.
        shareManagerViewModel.deleteShare(shareDetailId);
    }

    /**
     * 处理请求结果
     *
     * @param requestCode 结果对应码
     * @param resultCode 操作结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_RESULT_ITEM_SELECTED:
                handlePlayItemResult(resultCode, data);
                break;
            case ACTIVITY_RESULT_ALARM_SWITCH:
                handleAlarmSwitchResult(resultCode, data);
                break;
            case CHANNEL_REQUEST_CODE:
                handleChannelDetailResult(resultCode, data);
                break;
            case DEVICE_REQUEST_CODE:
                handleDeviceDetailResult(resultCode, data);
                break;
            default:
                Timber.i("unknown activity result.");
                break;
        }
    }

    private void handleDeviceDetailResult(int resultCode, Intent data) {
        // The device detail page closes this page only if it reports the device was deleted.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        boolean deleted = data.getBooleanExtra("is_device_deleted", false);
        if (deleted) {
            finish();
        }
    }

    private void handleChannelDetailResult(int resultCode, Intent data) {
        // Any OK result from channel detail closes this page; the returned data is not read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        finish();
    }

    private void handleAlarmSwitchResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The week text and time list are both applied from the returned object, which also
        // replaces the one passed to the editor next time.
        alarmSwitch = (AlarmSwitch) data.getSerializableExtra("alarm_switch");
        if (alarmSwitch == null) {
            showToastRes(R.string.data_error);
            return;
        }
        applyAlarmTimeList(alarmSwitch.getTimeList());
        updateWeekText(alarmSwitch.getWeek());
    }

    private void handlePlayItemResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picker returns the chosen names under the same key used to send the full list.
        List<String> strings = (ArrayList<String>) data.getSerializableExtra(PLAY_ITEM_LIST);
        updateDescription(strings);
    }

    /**
     * 初始化日期选择对话框
     */
    private void initCalendarDialog() {
        // The date text is split on "-"; with three parts they are read as year, month and day,
        // the month reduced by one before CalendarDay.from, and any other shape falls back to
        // today.
        String[] dateParts = selfDesignedDate.getText().toString().split("-");
        if (dateParts.length == 3) {
            playBackDate = new PlayBackDate(CalendarDay.from(Integer.parseInt(dateParts[0]),
                Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2])));
        } else {
            playBackDate = new PlayBackDate(CalendarDay.today());
        }
        validDateLimit = getString(R.string.valid_date_limit);
        // Built once, on the first show, from the date text at that moment; later picks update the
        // text and playBackDate through the callback.
        calendarDialog = CalendarPickDialog.newInstance(playBackDate, null, false, 0);
        calendarDialog.setUseMinimumLimit(false);
        calendarDialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onMonthChanged(CalendarDay day) {
            }

            @Override
            public void onDateSelected(CalendarDay day) {
                // The picked day becomes the display text through PlayBackDate.getCurrentDay, the
                // same text later sent as the expiry.
                playBackDate = new PlayBackDate(day);
                selfDesignedDate.setText(playBackDate.getCurrentDay());
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 显示日期选择对话框
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            initCalendarDialog();
        }
        calendarDialog.show(getSupportFragmentManager(), "");
    }

    private void initExitDialog() {
        // Single-button dialog whose confirm closes the page; used for power-detail errors that
        // leave nothing to show.
        exitDialog = new NewTipDialog(currentActivity);
        exitDialog.setPositiveText(getString(R.string.confirm))
            .setHideButtons(true)
            .setPositiveColor(R.color.black)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onPositiveClick() {
                    exitDialog.dismiss();
                    finish();
                }
            });
    }

    private void showErrorDialog(String message) {
        if (exitDialog == null) {
            initExitDialog();
        }
        // The dialog is reused, so each call overwrites the previous message.
        exitDialog.setMessage(message);
        exitDialog.setMessageTopMargin(0);
        exitDialog.show();
    }

    private void handlePowerDetailError(ResponseData<PowerDetailBean> responseData) {
        String erroCode = responseData.getErrorCode();
        // This code gets a blocking dialog that exits the page; other known codes get a toast, and
        // unknown codes show nothing.
        if ("IVM.20070011".equals(erroCode)) {
            showErrorDialog(getString(R.string._error_IVM_20070011));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(erroCode)) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(erroCode));
        }
    }

    private void loadPowerDetail() {
        // The same observer also handles the reload that handleModifyResult triggers, so the page
        // re-applies server data after each successful modify.
        showLoading(false);
        shareContentViewModel.loadPowers(shareDetailId);
        shareContentViewModel.getPowerLiveData().observe(this, new Observer<ResponseData<PowerDetailBean>>() {
            @Override
            public void onChanged(ResponseData<PowerDetailBean> responseData) {
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    PowerDetailBean data = responseData.getData();
                    // The stored detail is what isPowerSelectionChanged, isExpireTimeChanged and
                    // openShareChannelSelect compare against or read.
                    shareManagerViewModel.setPowerDetail(data);
                    applyPowerDetailBean(data);
                } else {
                    handlePowerDetailError(responseData);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Applies a loaded share: expiry first, then powers; a missing expiry or power list shows its
     * own toast and the rest still applies.
     */
    private void applyPowerDetailBean(PowerDetailBean data) {
        if (data == null) {
            ToastUtils.showToastRes(currentActivity, R.string.power_detail_error);
            return;
        }

        String expirationTime = data.getExpirationTime();
        if (TextUtils.isEmpty(expirationTime)) {
            ToastUtils.showToastRes(currentActivity, R.string.expire_time_error);
        } else {
            // A received share shows its expiry as fixed text, with "NEVER" shown as the unlimited
            // label; an owned share switches the editable expiry controls instead.
            if (shareType == 2) {
                if ("NEVER".equals(expirationTime)) {
                    sharedDateText.setText(getString(R.string.unlimited_date));
                } else {
                    sharedDateText.setText(expirationTime);
                }
            } else {
                if ("NEVER".equals(expirationTime)) {
                    setValidDateMode(1);
                } else {
                    setValidDateMode(2);
                    selfDesignedDate.setText(expirationTime);
                }
            }
        }

        List<PowerBean> powers = data.getPowers();
        if (powers == null) {
            ToastUtils.showToastRes(currentActivity, R.string.power_error);
        } else {
            applyPowers(powers);
        }
    }

    /**
     * Sorts the loaded powers into basic, alarm and intelligent; only basic names feed the
     * permission text, and the switches are only ever turned on here, never off.
     */
    private void applyPowers(List<PowerBean> powers) {
        alarmPowers.clear();
        basicPowers.clear();
        intelligentPowers.clear();
        ArrayList<String> powerDetail = new ArrayList<>();
        ArrayList<String> alarmPowerNames = new ArrayList<>();
        ArrayList<String> intelligentPowerNames = new ArrayList<>();

        boolean alarmExist = false;
        boolean intelligentExist = false;

        for (PowerBean powerBean : powers) {
            // Null entries are skipped rather than failing the whole list.
            if (powerBean == null) {
                continue;
            }
            if (powerBean.isBasicPower()) { // 基础权限
                addBasicPower(powerDetail, powerBean);
            } else if (powerBean.isAlarmPower()) { // 消息通知权限
                addAlarmPower(alarmPowerNames, powerBean);
                notificationOption.setChecked(true);
                alarmExist = true;
            } else { // 智能识别权限
                addIntelligentPower(intelligentPowerNames, powerBean);
                applicationOption.setChecked(true);
                intelligentExist = true;
            }
        }

        // On a received share each category present shows a fixed, non-clickable switch, and an
        // absent category is hidden.
        if (shareType == 2) {
            if (alarmExist) {
                notificationOption.setRightSwitchImage(true);
                notificationOption.setClickable(false);
            } else {
                notificationOption.setVisibility(View.GONE);
            }
            if (intelligentExist) {
                applicationOption.setRightSwitchImage(true);
                applicationOption.setClickable(false);
            } else {
                applicationOption.setVisibility(View.GONE);
            }
        }
        updateDescription(powerDetail);
    }

    private void addBasicPower(ArrayList<String> powerDetail, PowerBean powerBean) {
        // Id 1 uses the app's own label and id 2 the server's Chinese name; other basic ids are
        // logged and left out of the text.
        if (powerBean.getPowerId() == 1) {
            powerDetail.add(getString(R.string.basic_permission_item1));
        } else if (powerBean.getPowerId() == 2) {
            powerDetail.add(powerBean.getPowerNameCn());
        } else {
            Timber.w("unexpected basic power id: %d", powerBean.getPowerId());
        }
        // The power lists are only stored for a received share; in create mode they come from
        // fetches instead.
        if (shareType == 2) {
            basicPowers.add(powerBean);
        }
    }

    private void addIntelligentPower(ArrayList<String> intelligentPowerNames, PowerBean powerBean) {
        intelligentPowerNames.add(powerBean.getPowerNameCn());
        if (shareType == 2) {
            intelligentPowers.add(powerBean);
        }
    }

    private void addAlarmPower(ArrayList<String> alarmPowerNames, PowerBean powerBean) {
        alarmPowerNames.add(powerBean.getPowerNameCn());

        if (shareType == 2) {
            alarmPowers.add(powerBean);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to -1, and detail mode needs both to be present.
        shareType = intent.getIntExtra("share_type", -1);
        displayMode = intent.getIntExtra("share_display_mode", -1);
        shareDetailId = intent.getStringExtra("share_detail_id");
        isDetailMode = shareType != -1 && displayMode != -1;

        // Read before the mode check, so a detail page launched with a list can still use it for
        // model checks.
        channelList = (List<Channel>) intent.getSerializableExtra("channel_list");
        if (isDetailMode) {
            if (displayMode == 1) {
                shareReceiver = intent.getParcelableExtra("share_receiver");
                if (shareReceiver == null) {
                    shareReceiver = new ShareReceiver();
                }
            } else {
                shareChannel = intent.getParcelableExtra("share_channel");
                if (shareChannel == null) {
                    shareChannel = new ShareChannel();
                }
            }
            // Detail mode stops here: shareMode and shareReceivers are not read.
            return;
        } else if (channelList == null || channelList.isEmpty()) {
            ToastUtils.showToastIfNotEmpty(this, getString(R.string.no_channel_tip));
            // finish only schedules closing, so the remaining reads still run.
            finish();
        }

        shareMode = intent.getIntExtra("share_mode", 0);
        shareReceivers = (List<String>) intent.getSerializableExtra("share_receivers");
    }

    private void initCancelDialog() {
        // Dialog shown by the title's cancel button; its confirm returns RESULT_OK and closes
        // without any network call.
        cancelConfirmDialog = new CancelConfirmDialog(this);
        cancelConfirmDialog.getTitleElement().setVisibility(View.GONE);
        cancelConfirmDialog.setContent(getString(R.string.cancel_share_content));
        cancelConfirmDialog.setCancelText(getString(R.string.think_again));
        cancelConfirmDialog.setCancelTextColor(getColor(R.color.black));
        cancelConfirmDialog.setConfirmText(getString(R.string.cancel_share));
        cancelConfirmDialog.setConfirmTextColor(getColor(R.color.red_1));
        cancelButton = cancelConfirmDialog.getCancelButton();
        confirmCancelButton = cancelConfirmDialog.getConfirmButton();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelConfirmDialog.dismiss();
            }
        });
        confirmCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void observeShareResults() {
        shareManagerViewModel.getModifyResult()
            .observe(this, responseData -> this.handleModifyResult(responseData));
        shareManagerViewModel.getDeleteShareResult()
            .observe(this, responseData -> this.handleDeleteResponse(responseData));
    }

    private void handleModifyResult(ResponseData responseData) {
        // On success loading stays up, because the power reload started here ends in
        // loadPowerDetail's observer, which dismisses it.
        if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(currentActivity, R.string.modify_share_success);
            LiveEventBus.get("modify_share").post(null);
            // Same timestamp key as on create, written after each successful modify.
            LocalStore.INSTANCE.putString("check_shareable", DateUtil.getCurrentDateTimeString());
            shareContentViewModel.loadPowers(shareDetailId);
        } else {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
            } else {
                // Codes ErrorUtil does not know produce no message, only this log line.
                Timber.i("maybe token overdue, or account kicked out.");
            }
            dismissLoading();
        }
    }

    private void handleDeleteResponse(ResponseData responseData) {
        // Loading is cleared before the result is checked, so every path removes it.
        dismissLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
            return;
        }
        handleDeleteResult((DeleteShareResultBean) responseData.getData());
    }

    private void handleDeleteResult(DeleteShareResultBean resultBean) {
        if (resultBean == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }
        // A zero failure count closes the page and posts "delete_share"; any failure keeps the
        // page open with a failure toast.
        if (resultBean.getFailedNum() == 0) {
            ToastUtils.showToastRes(currentActivity, R.string.opration_success);
            LiveEventBus.get("delete_share").post(null);
            finish();
        } else {
            ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
        }
    }

    private void initDaytimeBar() {
        daytimeBarList.setHasFixedSize(true);
        // Horizontal list of 24 hour bars, sized once after layout.
        daytimeBarList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        daytimeBarAdapter = new DaytimeBarAdapter(currentActivity);
        daytimeBarList.setAdapter(daytimeBarAdapter);
        // Posted so the measured sizes are known; before layout they would read as zero.
        daytimeBarList.post(new Runnable() {
            @Override
            public void run() {
                // Uses whichever header is visible in this mode as the full width.
                int width = isDetailMode ?
                    getTopBarLayout().getMeasuredWidth() : shareTitle.getMeasuredWidth();
                // 144 px is taken from the list width before dividing it into 24 equal bars, and
                // the leftover pixels are split to centre them; for example a 1080 px header and a
                // 1000 px list give listWidth 856, itemWidth 35, remainder 16, so listMarginStart
                // is 40 + 8 = 48.
                int listWidth = daytimeBarList.getMeasuredWidth() - 144;
                int itemWidth = listWidth / 24;
                int listHeight = daytimeBarList.getMeasuredHeight();
                int listMarginStart = (width - daytimeBarList.getMeasuredWidth()) / 2 + listWidth % 24 / 2;
                // The bars sit 10 px below the top plus the scale row's height.
                int scaleMarginTop = 10 + daytimeScaleLayout.getMeasuredHeight();
                ViewGroup.MarginLayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(daytimeScaleLayout.getLayoutParams());
                // The scale row starts half a bar earlier than the bars, 48 - 17 = 31 in the
                // example, so its marks line up with bar edges.
                layoutParams.setMargins(listMarginStart - itemWidth / 2, 10, listMarginStart - itemWidth / 2, 0);
                daytimeScaleLayout.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams params =
                    new RelativeLayout.LayoutParams(daytimeBarList.getLayoutParams());
                SpacesItemDecoration decoration = new SpacesItemDecoration(3);
                params.setMargins(listMarginStart, scaleMarginTop, listMarginStart, 0);
                daytimeBarList.setLayoutParams(params);
                daytimeBarList.addItemDecoration(decoration);

                // Bar size must be set before updateBars so the first draw uses the computed
                // width.
                daytimeBarAdapter.setBarSize(itemWidth, listHeight);
                daytimeBarAdapter.updateBars(gradientColors, timeBarStates, 0);
            }
        });
    }

    private void updateChannelInfo() {
        // The thumbnail is looked up by device id and channel id, with the channel's thumbnail URL
        // also passed in.
        AppUtils.loadCachedThumbnail(shareChannel.getDeviceId(), String.valueOf(shareChannel.getChannelId()),
            channelImage, shareChannel.getThumbnailUrl(), false, Glide.with(channelImage));
        // An unallocated channel shows a tag in place of its name.
        if (shareChannel.isChannelUnallocated()) {
            unallocatedTag.setVisibility(View.VISIBLE);
            channelNameText.setVisibility(View.GONE);
        } else {
            unallocatedTag.setVisibility(View.GONE);
            channelNameText.setText(shareChannel.getChannelName());
        }
        snText.setText(getString(R.string.sn_number, shareChannel.getDeviceId()));
        channelIdText.setText(getString(R.string.share_channel_id, shareChannel.getChannelId()));
    }

    private void updateReceiverAccount() {
        // A local remark, when present, takes priority over the receiver's nickname.
        Account account = AppDatabase.getInstance().accountDao().findAccountById(shareReceiver.getReceiverId());
        // 优先显示本地备注
        if (account == null || TextUtils.isEmpty(account.getRemark())) {
            accountNameText.setText(shareReceiver.getReceiverNickname());
        } else {
            accountNameText.setText(account.getRemark());
        }
    }

    /**
     * Shows the channel row or the account row in detail mode, and for a received share swaps the
     * editable expiry section for the fixed expiry text.
     */
    private void updateViewVisibility() {
        if (isDetailMode) {
            shareItemContainer.setVisibility(View.VISIBLE);
            if (displayMode == 1) {
                channelItemLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                updateReceiverAccount();
                accountLayout.setOnClickListener(this);
            } else {
                channelItemLayout.setVisibility(View.VISIBLE);
                updateChannelInfo();
                accountLayout.setVisibility(View.GONE);
                channelItemLayout.setOnClickListener(this);
            }

            // The owner gets a finish button and a "more" icon in the top bar; a receiver gets
            // neither, with -1 passed as no right image.
            int displayRightImage = -1;
            if (shareType == 1) {
                finishButton.setText(getString(R.string.finish));
                displayRightImage = R.mipmap.ic_more_dark;
            } else {
                finishButton.setVisibility(View.GONE);
            }
            getTopBarLayout().initTopBar(R.drawable.ic_login_back_normal, displayRightImage,
                R.string.power_detail, this);
            getTopBarLayout().setVisibility(View.VISIBLE);
            shareTitle.setVisibility(View.GONE);
        } else {
            getTopBarLayout().setVisibility(View.GONE);
            shareTitle.setVisibility(View.VISIBLE);
        }
        // In create mode shareType is -1, so the editable expiry section is shown.
        boolean shareToMe = shareType == 2;
        sharedToMeLayout.setVisibility(shareToMe ? View.VISIBLE : View.GONE);
        validDateLayout.setVisibility(shareToMe ? View.GONE : View.VISIBLE);
    }

    private void updateSharePermissions() {
        // The view model receives the text just written, together with the current switch states,
        // to rebuild the selected power ids.
        basicPermissionText.setText(remark);
        shareManagerViewModel.updateSelectedPowers(basicPermissionText.getText().toString(),
            notificationOption.isChecked(), applicationOption.isChecked(), this);
    }

    private void openChannelDetail(Channel channel) {
        // A null channel, for example from a failed network load, ends with a toast.
        if (channel == null) {
            Timber.i("channel is null.");
            ToastUtils.showToastRes(currentActivity, R.string.channel_info_not_acquired);
            return;
        }
        // A channel whose parent is an IPC opens the device detail page; any other opens channel
        // detail with the shared channel, and both results come back to onActivityResult.
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            Timber.i("is ipc channel, jump device detail.");
            DeviceDetailActivity.startForResultWithCardCheck(this, BeanTransformUtil.channelToParentDevBean(channel),
                DEVICE_REQUEST_CODE, false);
        } else {
            Timber.i("is nvr channel, jump channel detail.");
            ChannelDetailActivity.openSharedChannelDetailForResult(currentActivity, shareChannel, CHANNEL_REQUEST_CODE);
        }
    }

    /**
     * Fetches the power list for one section: basic on each call, alarm and intelligent only while
     * their list is empty and the share is not received; the response arrives through the power
     * result observer.
     */
    private void loadPowerForItem(String functionType) {
        if (!isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.internet_connect);
            return;
        }
        showLoading(false);
        // The section is matched by its display label, then fetched by a separate key string.
        if (functionType.equals(getString(R.string.basic_permission))) {
            shareManagerViewModel.fetchPowerInfo(getString(R.string.share_intelligent_power_basic));
        } else if (functionType.equals(getString(R.string.intelligent_msg_notification))) {
            if (alarmPowers.isEmpty() && shareType != 2) {
                shareManagerViewModel.fetchPowerInfo(getString(R.string.share_intelligent_power_alarm));
            }
        } else { // 智能识别
            if (intelligentPowers.isEmpty() && shareType != 2) {
                shareManagerViewModel.fetchPowerInfo(getString(R.string.share_intelligent_power_intelligent));
            }
        }
    }

    /**
     * The function type of the first returned power picks the target: basic replaces its list and
     * opens the picker, while alarm and intelligent append to theirs.
     */
    private void applyPowerSelection(List<PowerBean> beans, String functionType) {
        if (functionType.equals(getString(R.string.share_intelligent_power_normal))) { // 基本权限
            basicPowers.clear();
            basicPowers.addAll(beans);
            openShareSelect();
        } else if (functionType.equals(getString(R.string.share_intelligent_power_alarm))) { // 消息通知权限
            alarmPowers.addAll(beans);
        } else { // 智能识别权限
            intelligentPowers.addAll(beans);
        }
    }

    /**
     * Builds the picker's name list without duplicates; one power name is skipped for a single
     * IPC-E20W channel, and share_power_1 is shown as basic_permission_item1.
     */
    private void collectPowerNames(List<String> powerNames) {
        for (int i = 0; i < basicPowers.size(); i++) {
            String name = basicPowers.get(i).getPowerNameCn();
            if (channelList != null && channelList.size() == 1
                && DeviceType.isIpcE20W(channelList.get(0).getChannelModel())
                && name.equals(getString(R.string.basic_permission_item4))) {
                continue;
            }

            // The duplicate check compares raw names, so a renamed share_power_1 entry can appear
            // twice if both the raw and the renamed name occur.
            if (!powerNames.contains(name)) {
                if (name.equals(getString(R.string.share_power_1))) {
                    powerNames.add(getString(R.string.basic_permission_item1));
                } else {
                    powerNames.add(name);
                }
            }
        }
    }

    private void toggleNotification() {
        if (shareType == 2) {
            return;
        }
        if (!notificationOption.isChecked()) {
            shareManagerViewModel.loadPowerIds(this);
        } else {
            notificationOption.setChecked(!notificationOption.isChecked());
            shareManagerViewModel.updateSelectedPowers(basicPermissionText.getText().toString(),
                false, applicationOption.isChecked(), this);
        }
    }

    private void toggleApplication() {
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtils.showToastRes(this, R.string.error_no_net);
            return;
        }
        if (shareType == 2) {
            return;
        }
        applicationOption.setChecked(!applicationOption.isChecked());
        if (applicationOption.isChecked()) {
            shareManagerViewModel.resetSelectedPowers();
        } else {
            shareManagerViewModel.updateSelectedPowers(basicPermissionText.getText().toString(),
                notificationOption.isChecked(), false, this);
        }
    }

    /**
     * Joins names with "、" and removes the trailing separator, so ["A", "B"] becomes "A、B、" and
     * then "A、B"; an empty or null list gives the empty_remark text.
     */
    private void updateDescription(List<String> powerDetail) {
        // 数据为空
        if (powerDetail == null || powerDetail.size() == 0) {
            remark = getString(R.string.empty_remark);
            updateSharePermissions();
            return;
        }
        StringBuilder permissionString = new StringBuilder();
        for (int i = 0; i < powerDetail.size(); i++) {
            // Skips the same model-specific permission as collectPowerNames so the text matches
            // the picker.
            if (channelList != null && channelList.size() == 1
                && DeviceType.isIpcE20W(channelList.get(0).getChannelModel())
                && getString(R.string.basic_permission_item4).equals(powerDetail.get(i))) {
                continue;
            }
            permissionString.append(powerDetail.get(i));
            permissionString.append("、");
        }
        permissionString.deleteCharAt(permissionString.length() - 1);
        remark = permissionString.toString();
        updateSharePermissions();
    }

    private void updateWeekText(String weekText) {
        // The week is a string of digits 1 to 7; all seven means every day, an empty string leaves
        // the text unchanged, and otherwise each digit maps to a label, e.g. "135" gives three
        // labels joined by commas with the last comma removed.
        if (weekText.length() == 7) {
            sharePeriodWeekday.setText(getString(R.string.everyday));
        } else if (weekText.length() > 0) {
            StringBuilder weekString = new StringBuilder();
            Map<Character, String> weekInfo = new HashMap<>();
            weekInfo.put('1', "周一，");
            weekInfo.put('2', "周二，");
            weekInfo.put('3', "周三，");
            weekInfo.put('4', "周四，");
            weekInfo.put('5', "周五，");
            weekInfo.put('6', "周六，");
            weekInfo.put('7', "周日，");
            for (int i = 0; i < weekText.length(); i++) {
                weekString.append(weekInfo.get(weekText.charAt(i)));
            }
            weekString.deleteCharAt(weekString.length() - 1);
            sharePeriodWeekday.setText(weekString.toString());
        }
    }

    private void applyAlarmTimeList(List<AlarmSwitch.TimeListBean> beans) {
        // An empty list leaves the default period text and bars.
        if (beans.size() == 0) {
            return;
        }
        // 排序
        TreeMap<Integer, Integer> timeMap = new TreeMap<>();
        // Times become minutes and are merged into sorted, non-overlapping pairs before being
        // drawn and written out.
        fillTimeMap(beans, timeMap);
        int[] timeIntervals = buildTimeIntervals(timeMap);
        updateTimeBar(timeIntervals);
        StringBuilder valueBuilder = new StringBuilder();
        for (int i = 0; i < timeIntervals.length; i = i + 2) {
            // Unused slots in the pair array hold -1, so the first -1 marks the end of the merged
            // intervals.
            if (timeIntervals[i] == -1) {
                break;
            }
            String timeText1 = formatTime(timeIntervals[i]);
            String timeText2 = formatTime(timeIntervals[i + 1]);
            valueBuilder.append(timeText1);
            valueBuilder.append("-");
            valueBuilder.append(timeText2);
            valueBuilder.append("，");
        }
        // Removes the trailing separator after the last pair.
        valueBuilder.deleteCharAt(valueBuilder.length() - 1);
        sharePeriodTime.setText(valueBuilder.toString());
    }

    /**
     * Keys each interval by its start minute and keeps the longest end for a repeated start; an
     * end of 23:59 (1439) becomes 1440 so a full-day interval reads as the end-of-day label.
     */
    private void fillTimeMap(List<AlarmSwitch.TimeListBean> beans,
        TreeMap<Integer, Integer> timeMap) {
        for (AlarmSwitch.TimeListBean bean : beans) {
            int t1 = parseMinutes(bean.getBeginTime());
            int t2 = parseMinutes(bean.getEndTime());
            Integer value = timeMap.get(t1);
            if (value == null) {
                if (t2 == 24 * 60 - 1) {
                    t2++;
                }
                timeMap.put(t1, t2);
            } else if (value < t2) {
                if (t2 == 24 * 60 - 1) {
                    t2++;
                }
                timeMap.put(t1, t2);
            }
        }
    }

    /**
     * Walks starts in ascending TreeMap order and merges overlaps; e.g. {60:180, 120:240, 300:360}
     * gives [60,180], then 120 lies within it so the end grows to 240, then 300 starts a new pair:
     * [60,240,300,360,-1,-1].
     */
    private int[] buildTimeIntervals(Map<Integer, Integer> timeMap) {
        // Two slots per entry are reserved, and slots left by merged entries stay -1.
        int[] timeIntervals = new int[timeMap.size() * 2];
        Arrays.fill(timeIntervals, -1);
        int i = 0;
        int last = 0;
        int preTime1 = 0;
        for (Map.Entry<Integer, Integer> entry : timeMap.entrySet()) {
            int key = entry.getKey();
            int value = entry.getValue();
            // 第一个时间区间
            if (timeIntervals[0] == -1) {
                timeIntervals[0] = key;
                timeIntervals[1] = value;
                last = value;
                preTime1 = key;
                i = i + 2;
                continue;
            }
            // 当前时间区间和上一个区间有重合的情况
            if (key <= last && value >= preTime1) {
                if (key < preTime1) {
                    timeIntervals[i - 2] = key;
                    preTime1 = key;
                }
                if (value > last) {
                    timeIntervals[i - 1] = value;
                    last = value;
                }
                continue;
            }
            timeIntervals[i] = key;
            timeIntervals[i + 1] = value;
            preTime1 = key;
            last = value;
            i = i + 2;
        }
        return timeIntervals;
    }

    private String formatTime(int time) {
        StringBuilder timeBuilder = new StringBuilder();
        // 1440 minutes, the end of the day, prints the valid_time_limit label instead of a clock
        // time.
        if (time == 24 * 60) {
            return getString(R.string.valid_time_limit);
        }
        // Other values print as zero-padded hours and minutes, e.g. 545 becomes 09:05.
        int hour = time / 60;
        int minute = time % 60;
        if (hour < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(hour);
        timeBuilder.append(":");
        if (minute < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minute);
        return timeBuilder.toString();
    }

    /**
     * Marks whole hours from start/60 up to end/60, end exclusive, so [60,240] marks hours 1, 2
     * and 3; a -1 slot gives 0 to 0 and marks nothing.
     */
    private void updateTimeBar(int[] timeIntervals) {
        int[] timeColorIndexes = new int[24];
        Arrays.fill(timeColorIndexes, -1);
        // 记录刻度颜色点
        for (int i = 0; i < timeIntervals.length; i = i + 2) {
            int start = timeIntervals[i] / 60;
            int end = timeIntervals[i + 1] / 60;
            for (int j = start; j < end; j++) {
                timeColorIndexes[j] = 1;
            }
        }
        int preBar = 0;
        timeBarStates.clear();
        // Marked hours become true; traced case by case, the marked hour before any unmarked hour
        // resets preBar to 0, so every unmarked hour ends up false.
        for (int i = 0; i < 24; i++) {
            if (timeColorIndexes[i] == 1 && i + 1 < 24 && timeColorIndexes[i + 1] != 1) {
                timeBarStates.add(true);
                preBar = 0;
            } else if (timeColorIndexes[i] == 1) {
                preBar = 1;
                timeBarStates.add(true);
            } else {
                timeBarStates.add(preBar == 1);
            }
        }

        daytimeBarAdapter.updateBars(gradientColors, timeBarStates, 0);
    }

    private int parseMinutes(String hhmm) {
        // Null or short input counts as minute 0.
        if (hhmm == null || hhmm.length() < 5) {
            return 0;
        }
        // Only the first five characters are used, so "08:30:00" is read as 08:30, i.e. 510
        // minutes.
        hhmm = hhmm.substring(0, 5);
        String[] split = hhmm.split(":");
        if (split.length != 2) {
            return 0;
        }
        String hh = split[0];
        String mm = split[1];
        return Integer.parseInt(hh) * 60 + Integer.parseInt(mm);
    }

    /**
     * Describes the onClick(View) method; built once in the static initializer and reused for
     * every click's join point.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        createPointcuts();
    }

    private static void createPointcuts() {
        Factory factory = new Factory("ShareContentActivity.java", ShareContentActivity.class);
        clickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareContentActivity",
                "android.view.View", "view", "", "void"), 824);
    }

    /**
     * Dispatches a click that passed the repeat filter by view id; the back ids close the page and
     * the title cancel opens the cancel dialog.
     */
    private static final void handleClick(ShareContentActivity shareContentActivity, View view,
        JoinPoint joinPoint) {
        if (view.getId() == R.id.iv_share_title_back || view.getId() == R.id.event_track_fl_left) {
            shareContentActivity.onBackPressed();
        } else if (view.getId() == R.id.tv_share_title_cancel) {
            shareContentActivity.cancelConfirmDialog.show();
        } else if (view.getId() == R.id.rl_basic_permission) {
            // A received share opens the picker straight from its stored list; otherwise the basic
            // list is fetched first and the picker opens when it arrives.
            if (shareContentActivity.shareType == 2) {
                shareContentActivity.openShareSelect();
            } else {
                shareContentActivity.loadPowerForItem(shareContentActivity.getString(R.string.basic_permission));
            }
        } else if (view.getId() == R.id.oiv_intelligent_notification) {
            shareContentActivity.toggleNotification();
        } else if (view.getId() == R.id.oiv_intelligent_application) {
            shareContentActivity.toggleApplication();
        } else if (view.getId() == R.id.rl_share_period) {
            // Opens the period editor with the current alarmSwitch; the result returns under
            // ACTIVITY_RESULT_ALARM_SWITCH.
            DoNotDisturbActivity.startForResult(shareContentActivity, view.getId(), shareContentActivity.alarmSwitch,
                shareContentActivity.getString(R.string.share_period), ACTIVITY_RESULT_ALARM_SWITCH);
        } else if (view.getId() == R.id.rl_unlimited_date) {
            shareContentActivity.setValidDate(1);
        } else if (view.getId() == R.id.rl_self_designed_date) {
            shareContentActivity.setValidDate(2);
        } else if (view.getId() == R.id.rl_self_designed_set_date) {
            shareContentActivity.onSetDateClick();
        } else if (view.getId() == R.id.tv_share_finish) {
            shareContentActivity.confirmShare();
        } else if (view.getId() == R.id.rl_account_share_channel_item) {
            shareContentActivity.openShareChannel();
        } else if (view.getId() == R.id.rl_account) {
            shareContentActivity.openAccountDetail();
        } else if (view.getId() == R.id.event_track_fl_right) {
            shareContentActivity.showMoreOptions();
        } else if (view.getId() == R.id.tv_cancel_share) {
            shareContentActivity.moreOptionDialog.dismiss();
            shareContentActivity.showCancelShareDialog();
        } else if (view.getId() == R.id.tv_apply_to_other) {
            shareContentActivity.moreOptionDialog.dismiss();
            shareContentActivity.openShareChannelSelect();
        } else if (view.getId() == R.id.tv_cancel) {
            shareContentActivity.moreOptionDialog.dismiss();
        }
    }

    /**
     * Finds the first View argument of the join point, with none meaning no action, then runs
     * handleClick unless SingleClickAspect reports a repeat within the window.
     */
    private static final void aroundClick(ShareContentActivity shareContentActivity, View view,
        JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] objects = proceedingJoinPoint.getArgs();
        View view2 = null;
        int i = 0;
        int length = objects.length;
        while (true) {
            if (i >= length) {
                break;
            }
            Object object = objects[i];
            if (object instanceof View) {
                view2 = (View) object;
                break;
            }
            i++;
        }
        if (view2 == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The window defaults to 1000 ms; a SingleClick annotation on the method replaces it and,
        // when forwarding is allowed, passes the declaring class to the check.
        long j = 1000L;
        Class<?> annotationClass = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                j = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    annotationClass = method.getDeclaringClass();
                }
            }
        }
        // onClick as declared here carries neither SingleClick nor IgnoreClick, so the default
        // 1000 ms window applies to every tap.
        if ((method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect
            .isFastDoubleClick(view2, j, annotationClass))) {
            try {
                handleClick(shareContentActivity, view, proceedingJoinPoint);
                return;
            } catch (Throwable th) {
                // Any throwable from the handler is rethrown as an IllegalStateException carrying
                // its stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        // A tap inside the window is dropped and only logged.
        Timber.d("isFastDoubleClick");
    }
}
