/*
 * Runs the app's main tabbed screen. onCreate builds a ViewPager2 with a build-specific fragment
 * adapter and tab strategy, and it creates view models whose LiveData results drive tab badges,
 * protocol URLs, questionnaires and app upgrades. For a logged-in user it also starts push
 * delivery chosen by device brand. Once a network is available, initSnapshotTaking gathers startup
 * prompts (privacy, push permission, NVR collapse, snapshot switch, fingerprint) into alertAdapter
 * and shows them one page at a time in bottomDialog; advanceAlertQueue walks that queue and hands
 * off to checkAppUpgrade after the last entry. Push JSON arriving through OnBizPushPush becomes a
 * call window, a local broadcast, a floating alarm card or a system notification, depending on
 * type, lock state, overlay permission and foreground state.
 */
package com.huawei.holosens.ui.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.common.PushMsgHelper;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.service.HwPushService;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageViewModel;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageViewModelFactory;
import com.huawei.holosens.ui.common.DownloadFileService;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.common.ViewPagerOnTabSelectedListener;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireSurveyDialog;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireViewModel;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireViewModelFactory;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.ui.message.MessageFragmentBase;
import com.huawei.holosens.ui.message.data.AlarmReadStatusBean;
import com.huawei.holosens.ui.message.data.MessageViewModel;
import com.huawei.holosens.ui.message.data.MessageViewModelFactory;
import com.huawei.holosens.main.fragment.my.settings.SafeSettingsActivity;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModel;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModelFactory;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.ui.mine.settings.multichannel.MultiChannelActivity;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.mine.share.BottomDialog;
import com.huawei.holosens.ui.widget.FingerCheckDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.Installation;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.Utils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.networktrack.NetworkTrack;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaowei.push.BizPush;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

import timber.log.Timber;

public class MainActivity extends BaseActivity {
    /**
     * Last successful app-version result. checkAppUpgrade reuses it instead of asking again, and
     * observeDownloadPath reads its checksum.
     */
    private AppVersionBean appVersionBean;
    private AboutViewModel aboutViewModel;
    private LoginViewModel loginViewModel;
    private MessageViewModel messageViewModel;
    private CloudStorageViewModel cloudStorageViewModel;
    private QuestionnaireViewModel questionnaireViewModel;
    private SnapshotTakingViewModel snapshotTakingViewModel;
    private HomeViewModel homeViewModel;
    /**
     * Set in initPushByBrand only on the BizPush path. The fingerprint callbacks fetch it lazily
     * when it is still null.
     */
    private Vibrator vibrator;
    private MsgSoundUtil msgSoundUtil;
    /**
     * dialogRecyclerView, bottomDialog and alertAdapter together form the startup prompt queue
     * built in initBottomDialog; each prompt is one page of the horizontal list.
     */
    private RecyclerView dialogRecyclerView;
    private BottomDialog bottomDialog;
    private MultiAlertViewAdapter alertAdapter;

    private NetworkTrack networkTrack;
    private FingerCheckDialog fingerCheckDialog;
    /**
     * Replaced on every startFingerListening call, so cancelFingerAndContinue cancels the
     * authentication that is currently running.
     */
    private CancellationSignal fingerCancelSignal;
    /**
     * Failed fingerprint attempts in the current prompt. Five failures end the prompt, and
     * resetFingerVerification sets the count back to zero.
     */
    private int fingerRetryCount = 0;
    private DownloadHelper downloadHelper;
    private NotificationManager notificationManager;
    private Intent pushServiceIntent;
    /**
     * Records which push path initPushByBrand took. onDestroy uses it to tear down the same path,
     * and notifyAlarm uses it to decide whether to post the extra delayed handler message.
     */
    private boolean useHwPush = false;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private FragmentManager fragmentManager;
    private TabConfigStrategy tabConfigStrategy;
    private FragmentStateAdapter mainFragmentAdapter;

    private int hiddenCounter = 0;
    /**
     * Holds an unread-status result that arrived before the message fragment existed, for that
     * fragment to pick up through getAlarmReadStatus and then clearAlarmReadStatus.
     */
    private ResponseData<AlarmReadStatusBean> alarmReadStatus;
    private FloatWindowHelper floatWindowHelper;
    CampaignInfoBean campaignInfoBean;
    /**
     * Tab shown when the tab strip attaches while no user is logged in.
     */
    private int mainFragmentPage;

    /**
     * Bridges platform fingerprint callbacks to this activity: an error ends the prompt, a
     * rejected finger counts a retry, and a match turns the feature on; help messages are ignored.
     */
    private FingerprintManager.AuthenticationCallback fingerAuthCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            resetFingerVerification();
        }

        @Override
        public void onAuthenticationFailed() {
            onFingerAuthFailed();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            onFingerAuthSucceeded();
        }
    };

    /**
     * The main screen shows no title bar of its own: each tab's fragment holds its own.
     */
    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deletes the stored filter conditions of both alarm lists on each creation, except in
        // builds where AppUtils.isNotHolosensApp holds.
        clearAlarmTables();
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_main);
        downloadHelper = new DownloadHelper(this);
        downloadHelper.setListener(new DownloadHelper.Listener() {
            @Override
            public void onFileReady(String file) {
                fetchDownloadPath(file);
            }
        });
        // initViewPager runs before initViewModels because observeAlarmReadStatus writes to
        // tabConfigStrategy, which initTabs creates. initBottomDialog runs before
        // initNetworkMonitor because initSnapshotTaking's results add entries to alertAdapter and
        // show bottomDialog.
        initViewPager();
        initViewModels();
        initBottomDialog();
        if (AppUtils.isLoggedIn()) {
            // Alarm extras come from startMessageActivity, restartForAlarm or a notification
            // intent; nullToEmpty turns absent extras into empty strings before they are passed
            // on.
            String alarmType = StringUtils.nullToEmpty(getIntent().getStringExtra("alarm_type"));
            String alarmId = StringUtils.nullToEmpty(getIntent().getStringExtra("alarm_id"));
            String deviceName = StringUtils.nullToEmpty(getIntent().getStringExtra("alarm_device_name"));
            String occurTime = StringUtils.nullToEmpty(getIntent().getStringExtra("alarm_time"));
            String enterpriseId = StringUtils.nullToEmpty(getIntent().getStringExtra("enterprise_id"));
            // A fresh intent aimed at this class is handed to AlarmTypeUtil.setAlarmIntentTarget,
            // and its component afterwards tells whether the alarm belongs on another screen.
            Intent intent = new Intent(currentActivity, MainActivity.class);
            AlarmTypeUtil.setAlarmIntentTarget(intent, currentActivity, alarmId, alarmType, deviceName, occurTime, enterpriseId);
            initPushByBrand();
            // If the component now names some other activity, that screen is opened for the alarm.
            // Otherwise the user stays here and questionnaire campaigns are loaded, which feed
            // showQuestionnaireIfNeeded.
            if (intent.getComponent() != null && !TextUtils.equals(intent.getComponent().getClassName(),
                    getString(R.string.main_activity_path))) {
                startActivity(intent);
            } else {
                questionnaireViewModel.loadCampaigns();
            }
            LocalStore store = LocalStore.INSTANCE;
            // On the first login the stored agreement versions are sent through logoutDevice. Its
            // result reaches refreshLoginState, which calls fetchProtocol, so both branches end by
            // refreshing the protocol URLs through saveProtocolUrls.
            if (store.getBoolean("is_first_login", true)) {
                loginViewModel.logoutDevice(store.getIntValue("privacy_agreement_version"),
                        store.getIntValue("user_agreement_version"));
                store.putBoolean("is_first_login", false);
            } else {
                loginViewModel.fetchProtocol();
            }
            // Pending downloads are checked off the main thread; a positive result comes back
            // through handler to onHandler.
            startDownloadTaskLoader();
            Api.Imp.updateErrorCodes();
            Api.Imp.uploadEventTrackTime();
            fetchCloudStorageProtocol();
            store.putBoolean("data_dialog_showed", false);
        }
        // Page used when the user is not logged in. It defaults to 3, and restartToLogin passes 4.
        mainFragmentPage = getIntent().getIntExtra("MAIN_FRAGMENT_PAGE", 3);
        // The switch-fragment listener and the network monitor are set up whether or not a user is
        // logged in.
        observeSwitchFragmentEvent();
        initNetworkMonitor();
        // TO_LOGIN is set only by restartToLogin, which pairs it with page 4.
        if (getIntent().getBooleanExtra("TO_LOGIN", false)) {
            HwAccountLoginActivity.startLoginWithTaskFlag(this, true);
        }
    }

    /**
     * Relaunches this activity on a given page. Other activities are closed through
     * ActivityManager, the new instance is started with MAIN_FRAGMENT_PAGE, and then the top
     * activity is finished. onCreate reads the page back, and the tab attach listener uses it when
     * no user is logged in.
     */
    public static void restartWithFragmentPage(Activity activity, int page) {
        LocalStore.INSTANCE.putBoolean("floating_dialog_showed", false);
        ActivityManager.getInstance().finishActivitiesExcept(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("MAIN_FRAGMENT_PAGE", page);
        activity.startActivity(intent);
        ActivityManager.getInstance().getTopActivity().finish();
    }

    /**
     * Same relaunch as restartWithFragmentPage but without a page extra, so onCreate falls back to
     * page 3.
     */
    public static void restartMainActivity(Activity activity) {
        LocalStore.INSTANCE.putBoolean("floating_dialog_showed", false);
        ActivityManager.getInstance().finishActivitiesExcept(true, activity, false);
        activity.startActivity(new Intent(activity, MainActivity.class));
        ActivityManager.getInstance().getTopActivity().finish();
    }

    /**
     * Relaunches for an alarm without closing other activities first; CLEAR_TOP with NEW_TASK
     * brings this activity to the front of its task. Before starting, it stores 4 under
     * finger_check_count and clears the logout flag.
     */
    public static void restartForAlarm(Activity activity, String id, String type) {
        LocalStore store = LocalStore.INSTANCE;
        store.putBoolean("floating_dialog_showed", false);
        store.putInt("finger_check_count", 4);
        store.putBoolean("logout", false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alarm_id", id);
        intent.putExtra("alarm_type", type);
        activity.startActivity(intent);
        ActivityManager.getInstance().getTopActivity().finish();
    }

    /**
     * Relaunches with the alarm id, type, device name and time that onCreate hands to
     * AlarmTypeUtil.setAlarmIntentTarget. No enterprise id is passed, so that value arrives in
     * onCreate as an empty string.
     */
    public static void startMessageActivity(Activity activity, String id, String type, String deviceName,
                                            String occurTime) {
        LocalStore.INSTANCE.putBoolean("floating_dialog_showed", false);
        ActivityManager.getInstance().finishActivitiesExcept(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("alarm_id", id);
        intent.putExtra("alarm_type", type);
        intent.putExtra("alarm_device_name", deviceName);
        intent.putExtra("alarm_time", occurTime);
        activity.startActivity(intent);
        ActivityManager.getInstance().getTopActivity().finish();
    }

    /**
     * Marks the user as logged out and relaunches on page 4 with TO_LOGIN, so the new instance
     * opens the login screen at once. Unlike the other helpers, it finishes the given activity
     * rather than the top one.
     */
    public static void restartToLogin(Activity activity) {
        LocalStore store = LocalStore.INSTANCE;
        store.putBoolean("floating_dialog_showed", false);
        store.putBoolean("logout", true);
        ActivityManager.getInstance().finishActivitiesExcept(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("TO_LOGIN", true);
        intent.putExtra("MAIN_FRAGMENT_PAGE", 4);
        activity.startActivity(intent);
        activity.finish();
    }

    private void clearAlarmTables() {
        if (AppUtils.isNotHolosensApp()) {
            return;
        }
        AppDatabase.getInstance().filterConditionDao().deleteByTag("device_alarm");
        AppDatabase.getInstance().filterConditionDao().deleteByTag("system_alarm");
    }

    /**
     * Each ViewModel is scoped to this activity through ViewModelProvider, so it survives
     * configuration changes and any caller using this activity as owner gets the same instance.
     * The cloud storage and snapshot view models are created later, and only under conditions.
     */
    private void initViewModels() {
        aboutViewModel = new ViewModelProvider(this, new AboutViewModelFactory()).get(AboutViewModel.class);
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        messageViewModel = new ViewModelProvider(this, new MessageViewModelFactory()).get(MessageViewModel.class);
        questionnaireViewModel = new ViewModelProvider(this, new QuestionnaireViewModelFactory()).get(QuestionnaireViewModel.class);
        homeViewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);

        observeEnterpriseList();
        observeAppVersion();
        observeDownloadPath();
        observeLoginStates();
        observeQuestionnaire();
        observeAlarmReadStatus();
        initCloudStorage();
        initDownloadHelper();
    }

    /**
     * Purchases are queried only for a logged-in user in the official build whose account passes
     * the AppUtils account check; in every other case cloudStorageViewModel stays null.
     */
    private void initCloudStorage() {
        if (!AppUtils.isOfficialBuild()) {
            return;
        }
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        if (AppUtils.isHuaweiAccount()) {
            cloudStorageViewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
            cloudStorageViewModel.queryPurchases(currentActivity);
        }
    }

    /**
     * Snapshot and agreement prompts need the network. initSnapshotTaking therefore runs now if a
     * connection exists, and otherwise on the first NETWORK_STATE event that reports Wi-Fi or
     * mobile data.
     */
    private void initNetworkMonitor() {
        if (NetWorkUtil.isNetworkConnected()) {
            initSnapshotTaking();
        }
        LiveEventBus.get("NETWORK_STATE", NSMessage.class).observe(this, new Observer<NSMessage>() {
            @Override
            public void onChanged(NSMessage nsMessage) {
                // The null check limits initSnapshotTaking to one successful run. While no user is
                // logged in it returns before creating the view model, so later network events try
                // again.
                if ((nsMessage.isWifiConnected() || nsMessage.isMobileConnected()) && snapshotTakingViewModel == null) {
                    initSnapshotTaking();
                }
            }
        });
        // The tracker is unregistered in onDestroy.
        networkTrack = new NetworkTrack(this);
        networkTrack.register();
    }

    @SuppressWarnings("all")
    public void initPushByBrand() {
        // Locale.ROOT keeps the lower-casing independent of the device language, so the brand
        // comparison gives the same result in every locale.
        String lowerString = Build.BRAND.toLowerCase(Locale.ROOT);
        switch (lowerString) {
            case "huawei":
            case "honor":
                // The two listed brand values use the HwPushService background service. Every
                // other brand uses BizPush and needs the vibrator and the sound helper created
                // here.
                useHwPush = true;
                pushServiceIntent = new Intent(this, HwPushService.class);
                startService(pushServiceIntent);
                break;
            default:
                useHwPush = false;
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                msgSoundUtil = new MsgSoundUtil(this);
                initBizPush();
                break;
        }
    }

    /**
     * Both strategies fill in each tab as TabLayoutMediator creates it. The enterprise strategy is
     * a TabConfigStrategy subclass, so the field can hold either one while the mediator receives
     * the concrete type.
     */
    private void initTabs() {
        tabLayout = findViewById(R.id.tabLayout);
        TabLayoutMediator mediator;
        if (AppUtils.isOfficialBuild()) {
            tabConfigStrategy = new TabConfigStrategy(this);
            mediator = new TabLayoutMediator(tabLayout, viewPager, tabConfigStrategy);
        } else {
            tabConfigStrategy = new EnterpriseTabConfigStrategy(this);
            mediator = new TabLayoutMediator(tabLayout, viewPager, (EnterpriseTabConfigStrategy) tabConfigStrategy);
        }

        // attach builds the tabs from the adapter, which is why initViewPager sets the adapter
        // before calling initTabs.
        mediator.attach();
        setupTabListeners();
        floatWindowHelper = FloatWindowHelper.INSTANCE;
    }

    /**
     * Only the first MessageFragmentBase found decides; when none is attached, the back press is
     * not intercepted.
     */
    private boolean shouldInterceptBack() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MessageFragmentBase) {
                return ((MessageFragmentBase) fragment).shouldInterceptBack();
            }
        }
        return false;
    }

    /**
     * Passing null stops only the ringtone. Clearing keyguardFlag lets handleOneTouchCall present
     * the next call instead of ending it.
     */
    private void stopCallAlert(AnimationDrawable rocketAnimation) {
        if (rocketAnimation != null) {
            rocketAnimation.stop();
        }
        CallSoundUtil.stopSound();
        CallUtils.keyguardFlag = false;
    }

    /**
     * The action string comes from the same resources that OnBizPushPush compares push types
     * against. Receivers registered with localBroadcastManager get the push bean under push_msg.
     */
    private void sendDeviceSharingBroadcast(PushMessageBean pushMessageBean, boolean isCreate) {
        Intent intent;
        if (isCreate) {
            intent = new Intent(ResUtils.getResString(R.string.alarm_en_device_sharing_create));
        } else {
            intent = new Intent(ResUtils.getResString(R.string.alarm_en_device_sharing_cancel));
        }
        intent.putExtra("push_msg", pushMessageBean);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Compares each successful, non-empty enterprise list with the copy stored under
     * enterprise_invite_list and shows the discover badge when they differ. Only the enterprise
     * tab strategy has that badge, so in the official build the result changes nothing.
     */
    private void observeEnterpriseList() {
        homeViewModel.getEnterpriseList().observe(this, new Observer<ResponseData<List<EnterpriseBean.EnterpriseListBean>>>() {
            @Override
            public void onChanged(ResponseData<List<EnterpriseBean.EnterpriseListBean>> listResponseData) {
                if (listResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                    return;
                }
                if (listResponseData.isDataNull() || listResponseData.getData() == null) {
                    return;
                }
                EnterpriseBean bean = new EnterpriseBean();
                bean.setEnterpriseList(listResponseData.getData());
                boolean isUnChanged = isEnterpriseListUnchanged(bean);
                TabConfigStrategy tabConfigStrategy = getTabConfigStrategy();
                if (tabConfigStrategy instanceof EnterpriseTabConfigStrategy) {
                    ((EnterpriseTabConfigStrategy) tabConfigStrategy).setDiscoverBadgeVisible(!isUnChanged);
                }
            }
        });
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Drops the cached unread status that observeAlarmReadStatus kept while the message fragment
     * did not exist.
     */
    public void clearAlarmReadStatus() {
        alarmReadStatus = null;
    }

    public ResponseData<AlarmReadStatusBean> getAlarmReadStatus() {
        return alarmReadStatus;
    }

    public TabConfigStrategy getTabConfigStrategy() {
        return tabConfigStrategy;
    }

    public void switchToPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Called by DownloadHelper's onFileReady listener set in onCreate; the returned path arrives
     * in observeDownloadPath.
     */
    private void fetchDownloadPath(String asyncKey) {
        aboutViewModel.requestDownloadPath(asyncKey, 3600);
    }

    /**
     * Sets the cloud-storage protocol URL to the entry with the highest version. A missing body or
     * an empty protocol list leaves the URL unchanged.
     */
    private void fetchCloudStorageProtocol() {
        if (AppUtils.isNotHolosensApp()) {
            return;
        }
        Api.Imp.getCloudStorageProtocols().subscribe(new Action1<ResponseData<ProtocolBean>>() {
            @Override
            public void call(ResponseData<ProtocolBean> response) {
                if (response.isDataNull() || ArrayUtil.isCollectionEmpty(response.getData().getProtocols())) {
                    return;
                }
                List<PrivacyBean> protocols = response.getData().getProtocols();
                // 按版本号从高到低排序
                Collections.sort(protocols, new Comparator<PrivacyBean>() {
                    @Override
                    public int compare(PrivacyBean first, PrivacyBean second) {
                        // Subtracting first from second puts higher versions first. For versions 3
                        // and 5, compare(3, 5) gives 5 - 3 = 2, so 5 sorts ahead. A null entry
                        // compares as equal to its partner.
                        if (first != null && second != null) {
                            return second.getVersionValue() - first.getVersionValue();
                        }
                        return 0;
                    }
                });
                // After sorting, index 0 holds the newest version. The sort reorders the
                // response's own list in place.
                if (protocols.get(0) != null) {
                    Url.setCloudStorageProtocol(protocols.get(0).getUrl());
                }
            }
        });
    }

    /**
     * Static so that it can be passed as a method reference to the protocol LiveData. It stores
     * each agreement URL in Url and, for types 1 and 2, the version that updatePrivacyDialogState
     * and logoutDevice later read; other types are ignored.
     */
    private static void saveProtocolUrls(ResponseData<ProtocolBean> response) {
        if (response.getData() != null) {
            for (PrivacyBean privacyBean : response.getData().getProtocols()) {
                if (privacyBean.getUrlType() == 1) {
                    // 用户协议URL
                    String agreementUrl = privacyBean.getUrl();
                    Url.setUserAgreement(agreementUrl);
                    LocalStore.INSTANCE.putInt("user_agreement_version", privacyBean.getVersionValue());
                } else if (privacyBean.getUrlType() == 2) {
                    // 隐私保护声明URL
                    String privacyUrl = privacyBean.getUrl();
                    Url.setPrivacyAgreement(privacyUrl);
                    LocalStore.INSTANCE.putInt("privacy_agreement_version", privacyBean.getVersionValue());
                } else if (privacyBean.getUrlType() == 3) {
                    // 左侧Tab的FAQ URL
                    String leftFaqUrl = privacyBean.getUrl();
                    Url.setMenuLeftFaq(leftFaqUrl);
                }
            }
        }
    }

    /**
     * Runs checkPendingDownloadTask on a named worker thread so the task lookup does not block
     * onCreate.
     */
    private void startDownloadTaskLoader() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkPendingDownloadTask();
            }
        }, "load-download-task").start();
    }

    private void checkPendingDownloadTask() {
        DownloadTaskWrap.INSTANCE.checkHasTasks(new Action1<Boolean>() {
            @Override
            public void call(Boolean hasTask) {
                Timber.d("has task : %s", hasTask);
                if (hasTask) {
                    // what 1 with arg1 1 is the pair that onHandler matches to show the
                    // resume-download dialog; sending it through handler hands the work from the
                    // worker thread to onHandler.
                    handler.sendMessage(Message.obtain(handler, 1, 1, 0));
                }
            }
        });
    }

    @Override
    public void onHandler(int type, int data1, int data2, Object obj) {
        super.onHandler(type, data1, data2, obj);
        Timber.d(type + ", " + data1 + ", " + data2 + ", " + obj);
        if (type == 1 && data1 == 1) {
            boolean noMoreShow = LocalStore.INSTANCE.getBoolean("no_more_show_download_task", false);
            if (noMoreShow) {
                return;
            }
            TipDialog dialog = new TipDialog(this);
            dialog.setMessage(getString(R.string.download_continue_query))
                    .setCheckBoxText(getString(R.string.str_floating_permission_no_longer_show))
                    .setCheckBoxVisible(true)
                    .setHideButtons(false)
                    .setNegativeText(getString(R.string.cancel))
                    .setPositiveText(getString(R.string.goon))
                    .setOnCheckedListener(new TipDialog.OnCheckedListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            LocalStore.INSTANCE.putBoolean("no_more_show_download_task", checked);
                        }
                    })
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            // Cancel pauses the current download. Continue marks every stored task
                            // ready and starts DownloadService to run them.
                            DownloadTaskWrap.INSTANCE.pauseCurrentDownload();
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            DownloadTaskWrap.INSTANCE.markAllReadyToDownload();
                            DownloadService.startDownloadService(currentActivity);
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    private void observeQuestionnaire() {
        // Campaign results from loadCampaigns in onCreate go to showQuestionnaireIfNeeded.
        questionnaireViewModel.getCampaignLiveData().observe(this, this::showQuestionnaireIfNeeded);
    }

    private void observeAlarmReadStatus() {
        messageViewModel.getUnreadStatusLiveData().observe(this, new Observer<ResponseData<AlarmReadStatusBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmReadStatusBean> alarmReadStatusBeanResponseData) {
                // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id,
                // so this lookup succeeds only when that page's item id is R.id.tab_application.
                // When the fragment does not exist yet, the result is cached in alarmReadStatus.
                MessageFragmentBase fragment =
                        (MessageFragmentBase) getSupportFragmentManager().findFragmentByTag("f" + R.id.tab_application);
                if (fragment != null) {
                    fragment.updateAlarmReadStatus(alarmReadStatusBeanResponseData);
                } else {
                    alarmReadStatus = alarmReadStatusBeanResponseData;
                }

                // The message tab badge shows only for a successful, non-empty response that
                // reports an unread alarm; a null or failed response hides it.
                boolean visible = alarmReadStatusBeanResponseData != null
                        && alarmReadStatusBeanResponseData.isSuccess()
                        && alarmReadStatusBeanResponseData.isDataNotNull()
                        && alarmReadStatusBeanResponseData.getData().hasUnreadAlarm();
                tabConfigStrategy.setMessageUnreadVisible(visible);
            }
        });
    }

    /**
     * Shows the first campaign only when the response succeeded with data, the campaign list is
     * non-empty and first_show_activity_dialog is still true. This method does not clear that
     * flag.
     */
    private void showQuestionnaireIfNeeded(ResponseData<CampaignInfoBean> response) {
        if (response.getCode() != ResponseData.SUCCESS_CODE) {
            return;
        }
        if (response.getData() == null) {
            return;
        }
        campaignInfoBean = response.getData();
        if (campaignInfoBean.getCampaigns().size() <= 0) {
            return;
        }
        boolean isFirst = LocalStore.INSTANCE.getBoolean("first_show_activity_dialog", true);
        if (!isFirst) {
            return;
        }
        QuestionnaireSurveyDialog dialog = new QuestionnaireSurveyDialog(currentActivity, campaignInfoBean.getCampaigns().get(0));
        dialog.show();
    }

    private void observeAppVersion() {
        aboutViewModel.getAppVersionLiveData().observe(this, this::handleAppVersionResult);
    }

    /**
     * A successful version result is cached and passed to DownloadHelper. A failure posts
     * app_upgrade_logic_finish so that listeners waiting for the upgrade check can continue.
     */
    private void handleAppVersionResult(ResponseData<AppVersionBean> response) {
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            appVersionBean = response.getData();
            downloadHelper.checkUpdate(appVersionBean);
        } else {
            notifyUpgradeLogicFinished();
        }
    }

    private void observeDownloadPath() {
        aboutViewModel.getDownloadPathLiveData().observe(this, new Observer<ResponseData<DownloadPathBean>>() {
            @Override
            public void onChanged(ResponseData<DownloadPathBean> response) {
                // Errors may show a toast, and both errors and empty data post the
                // upgrade-finished event. A usable URL starts DownloadFileService with the
                // checksum from appVersionBean, which handleAppVersionResult or checkAppUpgrade
                // must have set first.
                if (response.hasError()) {
                    showErrorToastIfNeed(response);
                    notifyUpgradeLogicFinished();
                    return;
                }
                if (response.getData() == null) {
                    notifyUpgradeLogicFinished();
                    return;
                }
                DownloadFileService.start(currentActivity, response.getData().getUrl(),
                        appVersionBean.getChecksum());
            }
        });
    }

    private void notifyUpgradeLogicFinished() {
        LiveEventBus.get("app_upgrade_logic_finish", Boolean.class).post(true);
    }

    /**
     * Logout results trigger a protocol fetch, and protocol results are saved by saveProtocolUrls,
     * so a logoutDevice call ends in refreshed agreement URLs and versions.
     */
    private void observeLoginStates() {
        loginViewModel.getLogoutData().observe(this, this::refreshLoginState);
        loginViewModel.getProtocolData().observe(this, MainActivity::saveProtocolUrls);
    }

    /**
     * The response is not inspected; any logout result, successful or not, refreshes the
     * protocols.
     */
    private void refreshLoginState(ResponseData<?> response) {
        loginViewModel.fetchProtocol();
    }

    /**
     * Paired with unregisterObserver in onDestroy.
     */
    private void initDownloadHelper() {
        downloadHelper.registerObserver();
    }

    /**
     * Logged-out users get nothing here. In the enterprise build, users who are not role managers
     * see only the agreement, push and fingerprint prompts; everyone else also gets the snapshot
     * switch check and the NVR tip.
     */
    public void initSnapshotTaking() {
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        snapshotTakingViewModel = new ViewModelProvider(this, new SnapshotTakingViewModelFactory())
                .get(SnapshotTakingViewModel.class);
        if (!AppUtils.isOfficialBuild() && !AppUtils.isEnterpriseRoleManager()) {
            loadAgreementAndShowDialogs();
        } else {
            loadSnapshotSwitchState();
        }
    }

    public void loadSnapshotSwitchState() {
        // zip waits for both the snapshot switch state and the agreement version, then builds the
        // prompt queue in one place. observeOn delivers the final step to the main thread, where
        // the dialog is shown or, with an empty queue, the upgrade check starts.
        Observable.zip(snapshotTakingViewModel.fetchSwitchState(), loginViewModel.getAgreementVersion(),
                new Func2<ResponseData<SnapshotSwitchStateBean>, ResponseData<AgreedAgreementVersion>, Object>() {
                    @Override
                    public Object call(ResponseData<SnapshotSwitchStateBean> switchStateBeanResponseData,
                                       ResponseData<AgreedAgreementVersion> agreementVersionResponseData) {
                        // A failed agreement request adds no privacy prompt, but the push, NVR and
                        // fingerprint checks still run.
                        if (agreementVersionResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                            updatePrivacyDialogState(agreementVersionResponseData);
                        } else {
                            Timber.d("unknown condition");
                        }
                        showPushNotificationTip();
                        showNvrCollapseTip();
                        // The switch state is written to the preference table. The snapshot prompt
                        // is queued only when the switch is off and the user has not ticked the
                        // no-prompt box, which initBottomDialog's listener stores.
                        if (switchStateBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                            boolean snapshotSwitchOpened = switchStateBeanResponseData.getData().isOn();
                            // is_personal_snapshot_opened is written only in the official build.
                            if (AppUtils.isOfficialBuild()) {
                                LocalStore.INSTANCE.putBoolean("is_personal_snapshot_opened", snapshotSwitchOpened);
                            }
                            PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
                            preferenceDao.insertPreference(new Preference("snapshot_taking_switch", snapshotSwitchOpened));
                            boolean notTip = preferenceDao.getBoolean("snapshot_taking_dialog_not_tip");
                            if (!snapshotSwitchOpened && !notTip) {
                                String title = currentActivity.getString(R.string.open_snapshot_title);
                                String content = AppUtils.isOfficialBuild() ? currentActivity.getString(R.string.open_snapshot_permission_personal) :
                                        currentActivity.getString(R.string.open_snapshot_permission_enterprise);
                                String negativeText = currentActivity.getString(R.string.finger_no);
                                String positiveText = currentActivity.getString(R.string.finger_yes);
                                String tip = currentActivity.getString(R.string.no_prompt);
                                alertAdapter.addConfiguration(new MultiAlertViewConfiguration.Builder()
                                        .setPriority(2)
                                        .setType(R.mipmap.icon_camera)
                                        .setTitle(negativeText)
                                        .setMessage(positiveText)
                                        .setConfirmText(title)
                                        .setCancelText(content)
                                        .setSubtitle(tip)
                                        .setCancelable(true)
                                        .build());
                            }
                        }
                        // The fingerprint check runs last, after the other prompts have been
                        // queued.
                        checkFingerPrompt();
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // With no prompts queued, the dialog stays hidden and checkAppUpgrade runs
                // straight away. Otherwise the upgrade check waits until advanceAlertQueue passes
                // the last prompt.
                if (alertAdapter.getItemCount() > 0) {
                    bottomDialog.show();
                } else {
                    checkAppUpgrade();
                }
            }
        });
    }

    /**
     * Queues the fingerprint prompt only when the hardware can authenticate and there is no
     * finger_on key. When no FINGER_FIRST key exists yet, it records FINGER_STATUS and prompts;
     * otherwise it prompts only when checkFingerStatusChanged reports a change.
     */
    private void checkFingerPrompt() {
        FingerUtil instance = FingerUtil.getInstance();
        if (!instance.isFingerprintAuthAvailable()) {
            return;
        }

        if (LocalStore.INSTANCE.contains("finger_on")) {
            return;
        }
        if (!LocalStore.INSTANCE.contains("FINGER_FIRST")) {
            LocalStore.INSTANCE.putBoolean("FINGER_STATUS", true);
            showFingerPrompt();
        } else if (checkFingerStatusChanged()) {
            showFingerPrompt();
        }
    }

    /**
     * Reuses the cached version result when present. Otherwise it requests one, and the answer
     * arrives in handleAppVersionResult, which runs the same checkUpdate.
     */
    private void checkAppUpgrade() {
        if (appVersionBean != null) {
            downloadHelper.checkUpdate(appVersionBean);
        } else {
            aboutViewModel.requestAppVersion();
        }
    }

    /**
     * Agreement-only path of initSnapshotTaking: it queues the privacy, push and fingerprint
     * prompts, then shows the dialog or, when nothing is queued, starts the upgrade check.
     */
    public void loadAgreementAndShowDialogs() {
        loginViewModel.getAgreementVersion().subscribe(new Action1<ResponseData<AgreedAgreementVersion>>() {
            @Override
            public void call(ResponseData<AgreedAgreementVersion> agreedAgreementVersionResponseData) {
                if (agreedAgreementVersionResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    updatePrivacyDialogState(agreedAgreementVersionResponseData);
                } else {
                    Timber.d("unknown condition");
                }
                showPushNotificationTip();
                checkFingerPrompt();
                if (alertAdapter.getItemCount() > 0) {
                    bottomDialog.show();
                } else {
                    checkAppUpgrade();
                }
            }
        });
    }

    /**
     * 更新隐私政策的状态值：
     * 1. 如果首次，则需要显示隐私政策
     * 2. 当用户点击不同意，则下次进入APP后仍显示
     * 3. 判断是否同意隐私声明和用户协议的版本值
     * 4. 显示提示框
     */
    private void updatePrivacyDialogState(ResponseData<AgreedAgreementVersion> response) {
        if (LocalStore.INSTANCE.getBoolean("first_show_permission_dialog", true)) {
            Timber.d("previously not showed");
            LocalStore.INSTANCE.putBoolean("display_privacy_dialog", true);
        } else if (LocalStore.INSTANCE.getBoolean("display_privacy_dialog", false)) {
            Timber.d("previously disagreed");
        } else if (response.getData().getAgreementVersion() != null && response.getData().getStatementVersion() != null) {
            boolean isNotChanged = LocalStore.INSTANCE.getIntValue("user_agreement_version") == response.getData().getAgreementVersion()
                    && LocalStore.INSTANCE.getIntValue("privacy_agreement_version") == response.getData().getStatementVersion();
            if (isNotChanged) {
                LocalStore.INSTANCE.putBoolean("display_privacy_dialog", false);
            } else {
                LocalStore.INSTANCE.putBoolean("display_privacy_dialog", true);
            }
        } else {
            LocalStore.INSTANCE.putBoolean("display_privacy_dialog", true);
        }
        // Runs in every branch, so a flag still true from an earlier refusal queues the prompt
        // again.
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        // The privacy prompt has priority 5 and is queued only for a logged-in user;
        // handleAlertPositiveAction and handleAlertNegativeAction recognise it by that priority.
        if (LocalStore.INSTANCE.getBoolean("display_privacy_dialog", false)) {
            if (!AppUtils.isLoggedIn()) {
                return;
            }
            String title = currentActivity.getString(R.string.privacy_title);
            String content = currentActivity.getString(R.string.give_up_and_exit);
            String btnText = currentActivity.getString(R.string.go_on_use);
            alertAdapter.addConfiguration(new MultiAlertViewConfiguration.Builder()
                    .setPriority(5)
                    .setType(-1)
                    .setTitle(content)
                    .setMessage(btnText)
                    .setConfirmText(title)
                    .setCancelText("")
                    .build());
        }

    }

    /**
     * Two lists count as unchanged only when they have the same length and the same enterprise id
     * at each index, so a reordering counts as a change; stored ids [a, b] against new ids [b, a]
     * fail at index 0. If reading or parsing the stored JSON throws, the old list is taken as
     * empty, which makes any non-empty new list a change.
     */
    private boolean isEnterpriseListUnchanged(EnterpriseBean bean) {
        List<EnterpriseBean.EnterpriseListBean> newEnterpriseList = bean.getEnterpriseList();
        List<EnterpriseBean.EnterpriseListBean> oldEnterpriseList;
        try {
            String oldJson = LocalStore.INSTANCE.getString("enterprise_invite_list");
            EnterpriseBean oldBean = new Gson().fromJson(oldJson, EnterpriseBean.class);
            oldEnterpriseList = oldBean.getEnterpriseList();
        } catch (Exception e) {
            Timber.d("converting enterprise invite list error");
            oldEnterpriseList = new ArrayList<>();
        }
        if (oldEnterpriseList.size() != newEnterpriseList.size()) {
            return false;
        }
        for (int i = 0; i < oldEnterpriseList.size(); ++i) {
            if (!newEnterpriseList.get(i).getEnterpriseId().equals(oldEnterpriseList.get(i).getEnterpriseId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        // Download cancellation is lifted before super.onResume and set again in onStop, so
        // DownloadHelper is marked active only between these two callbacks.
        downloadHelper.setCancelled(false);
        super.onResume();
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        // Each resume refreshes data for a logged-in user. In builds where
        // AppUtils.isNotHolosensApp holds it requests the enterprise list for
        // observeEnterpriseList, and it always fetches the unread alarm status for the message
        // badge.
        if (AppUtils.isNotHolosensApp()) {
            homeViewModel.requestEnterpriseList();
        }
        messageViewModel.fetchUnreadStatus();
    }

    @Override
    public void onStop() {
        Timber.d("onStop");
        downloadHelper.setCancelled(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down what onCreate started: the network tracker, the DownloadHelper observer, the
        // file and download services, and whichever push path initPushByBrand chose.
        if (networkTrack != null) {
            networkTrack.unregister();
        }
        downloadHelper.unregisterObserver();
        DownloadFileService.stop(currentActivity);
        if (useHwPush) {
            stopPushService();
        } else {
            // The result of BizPush.stop is only logged. vibrator and msgSoundUtil can be null
            // here if initPushByBrand never ran, because it runs only for a logged-in user.
            Timber.d("onDestroy: push.stop.res=%s", BizPush.stop());
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (msgSoundUtil != null) {
                msgSoundUtil.release();
            }
        }
        DownloadService.stopDownloadService(this);
    }

    @SingleClick
    public void onAdClick(View view) {
        // A logged-in user with at least one stored channel opens the cloud storage summary. For a
        // logged-in user with no channels the click does nothing, and a logged-out user is sent to
        // login.
        if (AppUtils.isLoggedIn()) {
            if (!ArrayUtil.isCollectionEmpty(AppDatabase.getInstance().channelDao().getAllChannels())) {
                CloudStorageSummaryActivity.startSummaryPage(currentActivity, true);
            }
        } else {
            HwAccountLoginActivity.startLogin(this);
        }
    }

    private void initBottomDialog() {
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_list_home, null);
        bottomDialog = new BottomDialog(currentActivity, view, false, false);
        // User drags are refused so the user cannot swipe between prompts; only the programmatic
        // scrolls in scrollAlertListTo move the list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        dialogRecyclerView = view.findViewById(R.id.rv_dialogs);
        dialogRecyclerView.setLayoutManager(linearLayoutManager);
        alertAdapter = new MultiAlertViewAdapter(currentActivity);
        // Starts with no configurations; advanceAlertQueue uses the same call to empty the queue.
        alertAdapter.setConfigurations(null);
        alertAdapter.setOnBtnClickListener(new MultiAlertViewAdapter.OnBtnClickListener() {
            @Override
            public void onPromptCheckedChanged(boolean isChecked) {
                // The no-prompt checkbox belongs to the snapshot prompt, and its stored value is
                // read in loadSnapshotSwitchState.
                AppDatabase.getInstance().preferenceDao().insertPreference(new Preference("snapshot_taking_dialog_not_tip",
                        isChecked));
            }

            @Override
            public void onPositiveClick(MultiAlertViewConfiguration configuration, int position) {
                // Button presses are routed by the configuration's priority, which identifies the
                // kind of prompt, together with its position in the queue.
                handleAlertPositiveAction(configuration.getPriority(), position);
            }

            @Override
            public void onNegativeClick(MultiAlertViewConfiguration configuration, int position) {
                handleAlertNegativeAction(configuration.getPriority(), position);
            }
        });
        dialogRecyclerView.setAdapter(alertAdapter);
    }

    public void showPushNotificationTip() {
        // Queued only while system notifications are off for this app and the prompt has never
        // been answered; either button writes push_notification_shown.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isOpened || LocalStore.INSTANCE.contains("push_notification_shown")) {
            return;
        }
        String title = currentActivity.getString(R.string.push_tip_title);
        String alert = currentActivity.getString(R.string.push_tip_alter);
        String negativeText = currentActivity.getString(R.string.finger_no);
        String positiveText = currentActivity.getString(R.string.finger_yes);
        alertAdapter.addConfiguration(new MultiAlertViewConfiguration.Builder()
                .setPriority(4)
                .setType(R.mipmap.img_inform_pic)
                .setTitle(negativeText)
                .setMessage(positiveText)
                .setConfirmText(title)
                .setCancelText(alert)
                .build());
    }

    private void handleAlertPositiveAction(int priority, int position) {
        // isLast decides whether the next prompt is scrolled into view, or the queue ends and the
        // upgrade check starts.
        boolean isLast = position == alertAdapter.getItemCount() - 1;
        switch (priority) {
            case 1: // 指纹
                // Accepting the fingerprint prompt does not advance the queue here. The queue
                // advances when the check dialog finishes, through cancelFingerAndContinue.
                LocalStore.INSTANCE.putBoolean("FINGER_FIRST", true);
                showFingerCheckDialog();
                startFingerListening();
                break;
            case 2: // 抓拍
                startActivity(new Intent(this, SafeSettingsActivity.class));
                advanceAlertQueue(isLast, position);
                break;
            case 3: // NVR 折叠
                LocalStore.INSTANCE.putBoolean("should_show_collapse_tip", false);
                advanceAlertQueue(isLast, position);
                break;
            case 5: // 隐私协议
                // Accepting the privacy prompt clears both flags so it is not shown again and
                // stores the agreement time. It then reports the stored versions through
                // logoutDevice, whose result makes refreshLoginState fetch the protocols.
                LocalStore.INSTANCE.putBoolean("first_show_permission_dialog", false);
                long currentTime = System.currentTimeMillis();
                LocalStore.INSTANCE.putLong("protocol_agree_time", currentTime);
                String formatted = DateUtil.formatNow("yyyy-MM-dd");
                Timber.d("protocol track agree date: %s", formatted);
                LocalStore.INSTANCE.putBoolean("display_privacy_dialog", false);
                loginViewModel.logoutDevice(LocalStore.INSTANCE.getIntValue("privacy_agreement_version"),
                        LocalStore.INSTANCE.getIntValue("user_agreement_version"));
                advanceAlertQueue(isLast, position);
                break;
            case 4: // 推送通知
                LocalStore.INSTANCE.putBoolean("push_notification_shown", true);
                // Opens the system application details page for this package, where notifications
                // can be switched on.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                advanceAlertQueue(isLast, position);
                break;
            default:
                Timber.e("unknow operation");
                break;
        }
    }

    private void handleAlertNegativeAction(int priority, int position) {
        boolean isLast = position == alertAdapter.getItemCount() - 1;
        // Declining mirrors handleAlertPositiveAction without opening the fingerprint dialog or
        // the snapshot settings screen. Here it is the NVR prompt's negative button that opens
        // MultiChannelActivity.
        switch (priority) {
            case 1: // 指纹
                LocalStore.INSTANCE.putBoolean("FINGER_FIRST", true);
                advanceAlertQueue(isLast, position);
                break;
            case 2: // 抓拍
                advanceAlertQueue(isLast, position);
                break;
            case 3: // NVR 折叠
                LocalStore.INSTANCE.putBoolean("should_show_collapse_tip", false);
                MultiChannelActivity.start(currentActivity);
                advanceAlertQueue(isLast, position);
                break;
            case 5: // 隐私协议
                // 当用户选择“不同意”事，设置标志位，下次继续显示隐私政策。
                LocalStore.INSTANCE.putBoolean("display_privacy_dialog", true);
                // Declining the privacy prompt does not advance the queue; applyDisplayMode passes
                // page 4 to accountManager.logoutToPage instead.
                applyDisplayMode();
                break;
            case 4: // 推送通知
                LocalStore.INSTANCE.putBoolean("push_notification_shown", true);
                advanceAlertQueue(isLast, position);
                break;
            default:
                Timber.e("unknow operation");
                break;
        }
    }

    public void showFingerCheckDialog() {
        // The dialog is created once and then reused. Positive and negative both close it and move
        // on to the next prompt; any other result string restarts fingerprint listening.
        if (fingerCheckDialog == null) {
            fingerCheckDialog = new FingerCheckDialog(currentActivity);
            fingerCheckDialog.setClickListener(new Action1<String>() {
                @Override
                public void call(String s) {
                    if ("positive".equals(s)) {
                        fingerCheckDialog.dismiss();
                        cancelFingerAndContinue();
                    } else if ("negative".equals(s)) {
                        fingerCheckDialog.dismiss();
                        cancelFingerAndContinue();
                    } else {
                        startFingerListening();
                    }
                }
            });
        }
        fingerCheckDialog.show();
    }

    private void startFingerListening() {
        // Each attempt needs a fresh CancellationSignal because a cancelled signal stays
        // cancelled. Results come back through fingerAuthCallback.
        fingerCancelSignal = new CancellationSignal();
        FingerUtil instance = FingerUtil.getInstance();
        instance.authenticate(null, fingerCancelSignal, 0, fingerAuthCallback, null);
    }

    /**
     * Returns true only when the device is secure and FINGER_STATUS is absent. In that case it
     * also stores FINGER_STATUS, so the next call returns false.
     */
    private boolean checkFingerStatusChanged() {
        FingerUtil instance = FingerUtil.getInstance();
        boolean isDeviceSecure = instance.isDeviceSecure();
        boolean isFingerStatusExists = LocalStore.INSTANCE.contains("FINGER_STATUS");
        boolean result = isDeviceSecure && !isFingerStatusExists;
        if (result) {
            LocalStore.INSTANCE.putBoolean("FINGER_STATUS", isDeviceSecure);
        }
        return result;
    }

    private void applyDisplayMode() {
        // Page 4 is the same page that restartToLogin requests.
        accountManager.logoutToPage(4);
    }

    private void showFingerPrompt() {
        String title = currentActivity.getString(R.string.open_finger_message);
        String alert = currentActivity.getString(R.string.finger_content);
        String negativeText = currentActivity.getString(R.string.finger_no);
        String positiveText = currentActivity.getString(R.string.finger_yes);
        alertAdapter.addConfiguration(new MultiAlertViewConfiguration.Builder()
                .setPriority(1)
                .setType(R.mipmap.icon_finger_touched)
                .setTitle(negativeText)
                .setMessage(positiveText)
                .setConfirmText(title)
                .setCancelText(alert)
                .build());
    }

    public void showNvrCollapseTip() {
        // Queued only in the official build while AppUtils.shouldShowCollapseTip holds; either
        // button writes should_show_collapse_tip as false.
        if (!AppUtils.isOfficialBuild() || !AppUtils.shouldShowCollapseTip()) {
            return;
        }
        String title = currentActivity.getString(R.string.nvr_collapse_title);
        String alert = currentActivity.getString(R.string.nvr_collapse_message);
        String gotoSetting = currentActivity.getString(R.string.go_to_config);
        String knowIt = currentActivity.getString(R.string.I_know);
        alertAdapter.addConfiguration(new MultiAlertViewConfiguration.Builder()
                .setPriority(3)
                .setType(R.mipmap.icon_nvr_collapse)
                .setTitle(gotoSetting)
                .setMessage(knowIt)
                .setConfirmText(title)
                .setCancelText(alert)
                .build());
    }

    /**
     * Example: with three prompts, a press on position 1 scrolls to position 2. A press on
     * position 2 is the last one, so the queue is emptied, the dialog is dismissed and
     * checkAppUpgrade runs.
     */
    private void advanceAlertQueue(boolean isLast, int position) {
        if (!isLast) {
            RecyclerView.LayoutManager layoutManager = dialogRecyclerView.getLayoutManager();
            // initBottomDialog sets a LinearLayoutManager, so the cast holds; requireNonNull fails
            // at once if no layout manager is set.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) Objects.requireNonNull(layoutManager);
            scrollAlertListTo(linearLayoutManager, dialogRecyclerView, position + 1);
        } else {
            alertAdapter.setConfigurations(null);
            bottomDialog.dismiss();
            checkAppUpgrade();
        }
    }

    private void scrollAlertListTo(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        // A target at or before the first visible item, or past the last visible one, uses plain
        // scrollToPosition, which brings the item just into view.
        if (position <= firstPos) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastPos) {
            // A partly visible target is laid out again with its start edge aligned to the list's
            // start edge.
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Starts BizPush from the stored push_url. Push stays unstarted when the part after "//" is
     * empty, when it does not split into exactly a host and a port, or when the clock is past the
     * fixed certificate expiry.
     */
    private void initBizPush() {
        String devId = Installation.getInstallationId(this);
        devId += "dratelor";
        String logPath = AppConsts.LOG_PATH_EXT;
        FileUtil.ensureDirExists(logPath);
        String url = LocalStore.INSTANCE.getString("push_url");
        String ip = StringUtils.getSplitPart(url, "//", 1);
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        String[] ipSegment = ip.split(":");
        if (ipSegment.length != 2) {
            return;
        }
        String host = ipSegment[0];
        String portStr = ipSegment[1];
        int port = Integer.parseInt(portStr);
        long nowMillis = System.currentTimeMillis();
        long certExpired = DateUtil.parseToMillis("2041-11-28 07:34:23", "yyyy-MM-dd HH:mm:ss");
        if (nowMillis > certExpired) {
            return;
        }
        // The CA certificate is read from the raw resource and handed to BizPush as text;
        // try-with-resources closes the stream even when reading fails.
        try (InputStream is = getResources().openRawResource(R.raw.cacert)) {
            String cert = readStreamAsString(is);
            BizPush.stop();
            String appName = "holoapp";
            String oldToken = LocalStore.INSTANCE.getString("tiken");
            String token;
            // The token prefix depends on the build: official builds put TIKEN:IV: before the
            // stored tiken value, and other builds put ETIKEN:IV:.
            if (AppUtils.isOfficialBuild()) {
                token = "TIKEN:IV:" + oldToken;
            } else {
                token = "ETIKEN:IV:" + oldToken;
            }
            int pushRes = BizPush.start(16, 0, devId, logPath, this, host, port, appName, token, cert);
            Timber.d("BizPush initialization result %d", pushRes);
        } catch (IOException e) {
            Timber.e("Init Biz Push : IOException occurred while read cert file.");
        }
    }

    /**
     * Appends the platform line separator after every line, so non-empty output ends with one. On
     * an IOException, the text read up to that point is returned.
     */
    private static String readStreamAsString(InputStream inputStream) {
        StringBuffer sb = new StringBuffer("");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(System.lineSeparator());
            }
        } catch (IOException e) {
            Timber.e("get String - IOException occurred");
        }
        return sb.toString();
    }

    private void initViewPager() {
        // The adapter is chosen by build, and user swiping is off, so pages change only through
        // tabs and setCurrentItem. An offscreen limit of 4 keeps up to four pages on each side
        // alive, which lets the tag lookups find fragments of tabs not on screen.
        mainFragmentAdapter = AppUtils.isOfficialBuild() ? new MainFragmentAdapter(this)
                : new EnterpriseMainFragmentAdapter(this);
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.pager);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(mainFragmentAdapter);
        viewPager.setOffscreenPageLimit(4);
        // initTabs must follow setAdapter, because TabLayoutMediator.attach needs the ViewPager2
        // adapter to be set already.
        initTabs();
        floatWindowHelper = FloatWindowHelper.INSTANCE;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the message fragment only on tab 1 and only when that fragment asks to
        // intercept it; otherwise handleBackPress handles it.
        if (tabLayout.getSelectedTabPosition() == 1 && shouldInterceptBack()) {
            handleMessageBack();
        } else {
            handleBackPress();
        }
    }

    private void handleMessageBack() {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MessageFragmentBase) {
                ((MessageFragmentBase) fragment).onBackPressed();
                break;
            }
        }
    }

    private void observeSwitchFragmentEvent() {
        // Any screen can post a tab index on main_activity_switch_fragment; a null index or one
        // with no matching tab is ignored.
        LiveEventBus.get("main_activity_switch_fragment", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                if (index == null) {
                    return;
                }
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    private void setupTabListeners() {
        // Clearing first stops repeated calls from adding a second listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager, createTabSwitchAction(),
                createHomeTabRefreshAction(), createMessageTabAction()));
        // When the tab strip attaches to the window, a logged-in user starts on page 0. A
        // logged-out user jumps without animation to mainFragmentPage.
        tabLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (AppUtils.isLoggedIn()) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(mainFragmentPage, false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private Action1<Integer> createTabSwitchAction() {
        // Enterprise build only. On tab 0 the home fragment's add button is updated; on any other
        // tab the home tab icon, if it exists, is disabled and deselected.
        return new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                if (AppUtils.isOfficialBuild()) {
                    return;
                }
                if (index == 0) {
                    EnterpriseHomeFragment fragment = findEnterpriseHomeFragment();
                    if (fragment != null) {
                        fragment.updateTabAddButton(true);
                    }
                } else {
                    if (tabConfigStrategy instanceof EnterpriseTabConfigStrategy) {
                        ImageView homeIcon = ((EnterpriseTabConfigStrategy) tabConfigStrategy).getHomeIcon();
                        if (homeIcon == null) {
                            return;
                        }
                        homeIcon.setEnabled(false);
                        homeIcon.setSelected(false);
                    }
                }
            }
        };
    }

    private Action1<Integer> createHomeTabRefreshAction() {
        // Acts only in builds where AppUtils.isNotHolosensApp holds and only for tab 0, where it
        // scrolls the enterprise home fragment back to the top.
        return new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                if (!AppUtils.isNotHolosensApp()) {
                    return;
                }
                if (index != 0) {
                    return;
                }
                EnterpriseHomeFragment fragment = findEnterpriseHomeFragment();
                if (fragment == null) {
                    return;
                }
                fragment.scrollToTopIfScrolled();
            }
        };
    }

    private Action1<Integer> createMessageTabAction() {
        // For tab 1, passes the selection to the first MessageFragmentBase found.
        return new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                if (index != 1) {
                    return;
                }
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MessageFragmentBase) {
                        ((MessageFragmentBase) fragment).onTabSelected();
                        return;
                    }
                }
            }
        };
    }

    private EnterpriseHomeFragment findEnterpriseHomeFragment() {
        // Matches the tag f0, which ViewPager2 gives the page with item id 0, and also checks the
        // type, so a different fragment on that page gives null.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (TextUtils.equals(fragment.getTag(), "f0")
                    && fragment instanceof EnterpriseHomeFragment) {
                return (EnterpriseHomeFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Registration callback for BizPush. The id is not used, and the token is passed to
     * registerPushNotification.
     */
    public void OnBizPushReg(int id, String token) {
        registerPushNotification(token);
    }

    private void registerPushNotification(String token) {
        // An empty token is not uploaded, and the server response is only logged.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Api.Imp.uploadPushToken(token).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> response) {
                Timber.d("push notification registration finished");
            }
        });
    }

    public void OnBizPushPush(String json) {
        // Parses the push JSON and writes the raw text to the push log, then routes by alarm type.
        // One-touch calls, device sharing created or cancelled, and lift electric alarms each get
        // their own handler, and every other type becomes a notification. Exceptions thrown while
        // routing are logged and dropped.
        PushMessageBean pushMessageBean = new Gson().fromJson(json, PushMessageBean.class);
        FileUtil.logPushMessage(json);
        try {
            Timber.d("on biz push %s", json);
            String pushType = pushMessageBean.getAlarmType();
            if ("one_touch_call".equals(pushType)) {
                handleOneTouchCall(pushMessageBean);
            } else if (getString(R.string.alarm_en_device_sharing_create).equals(pushType)) {
                handleDeviceSharing(pushMessageBean, true);
            } else if (getString(R.string.alarm_en_device_sharing_cancel).equals(pushType)) {
                handleDeviceSharing(pushMessageBean, false);
            } else if ("lift_electric_alarm".equals(pushType)) {
                handleLiftElectricAlarm(pushMessageBean);
            } else {
                notifyAlarmAndVibrate(pushMessageBean);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void markSystemMessageRead(String alarmId) {
        // Marks this one alarm id as read in the system_msg_v2 category; the result is not
        // observed.
        String[] iDs = new String[]{alarmId};
        Api.Imp.updateReadStatus(iDs, true, "system_msg_v2").subscribe();
    }

    private void playCallRingtone() {
        CallSoundUtil.playCallSound(this, 3, -1);
    }

    private void reportAlarmHandled(PushMessageBean push, String masterPath, String alertType, final int delay) {
        Api.Imp.reportOneTouchCall(push.getAlarmId(), masterPath, alertType, delay).subscribe();
    }

    private void endCallOnDevice(PushMessageBean push) {
        // Tells the device to end the intercom and clears keyguardFlag so that the next call is
        // presented.
        Api.Imp.setIntercomState(push.getDeviceId()).subscribe();
        CallUtils.keyguardFlag = false;
    }

    private void handleDeviceSharing(PushMessageBean pushBean, boolean isCreate) {
        // In the foreground the change goes out as a local broadcast; in the background it becomes
        // a system notification.
        if (Utils.isAppInForeground()) {
            sendDeviceSharingBroadcast(pushBean, isCreate);
        } else {
            notifyAlarmAndVibrate(pushBean);
        }
    }

    private void cancelFingerAndContinue() {
        // Cancels the running fingerprint authentication and advances the prompt queue from the
        // position findPositionByType(1) returns, ending the queue if that is the last entry.
        FingerUtil.getInstance().cancelAuthentication(fingerCancelSignal);
        int index = alertAdapter.findPositionByType(1);
        boolean isLast = index == alertAdapter.getItemCount() - 1;
        advanceAlertQueue(isLast, index);
    }

    private void resetFingerVerification() {
        // Shows the failure state, moves past the fingerprint prompt and resets the retry count
        // for the next prompt.
        fingerCheckDialog.showFailState();
        cancelFingerAndContinue();
        fingerRetryCount = 0;
    }

    private void onFingerAuthFailed() {
        // Each rejected finger shakes the dialog, vibrates for 80 ms and shows the attempts left.
        // After the third failure that is 5 - 3 = 2; the fifth failure reaches 0 and ends the
        // prompt through resetFingerVerification.
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.finger_anim);
        fingerCheckDialog.getLayoutContainer().startAnimation(animation);
        // vibrator is fetched here when null because initPushByBrand sets it only on the BizPush
        // path.
        if (vibrator == null) {
            vibrator = (Vibrator) currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(80);
        ++fingerRetryCount;
        int index = 5 - fingerRetryCount;
        fingerCheckDialog.showTryAgainHint(index);
        Timber.d("retry : %s ", fingerRetryCount);
        if (fingerRetryCount >= 5) {
            resetFingerVerification();
        }
    }

    private void onFingerAuthSucceeded() {
        fingerCheckDialog.dismiss();
        if (vibrator == null) {
            vibrator = (Vibrator) currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(80);
        cancelFingerAndContinue();
        // Writing finger_on makes checkFingerPrompt skip the fingerprint prompt from then on.
        LocalStore.INSTANCE.putBoolean("finger_on", true);
    }

    private boolean isAlarmWithinTimeWindow(String alarmTimeStr, int duration) {
        // An empty alarm time counts as inside the window. Otherwise the age is now minus the
        // parsed time: with duration 20, an alarm 15 s old gives 15000 <= 20000 and passes, while
        // one 25 s old fails.
        if (TextUtils.isEmpty(alarmTimeStr)) {
            return true;
        }
        long alarmMillis = DateUtil.parseToMillis(alarmTimeStr, "yyyy-MM-dd'T'HH:mm:ssZ");
        long currentTimeMillis = System.currentTimeMillis();
        long delay = currentTimeMillis - alarmMillis;
        String alarmTimeStrPretty = DateUtil.formatMillis(alarmMillis);
        String currentTimeStr = DateUtil.formatMillis(currentTimeMillis);
        Timber.d("呼叫时间 : %s, 当前时间 : %s, 延迟 : %s 秒, duration : %s", alarmTimeStrPretty, currentTimeStr, delay / 1000.0f,
                20000);
        return delay <= duration * 1000;
    }

    private void handleLiftElectricAlarm(PushMessageBean pushMessageBean) {
        // In the foreground the alarm becomes a floating alert; in the background it becomes a
        // system notification.
        if (Utils.isAppInForeground()) {
            showFloatingPushAlert(pushMessageBean);
        } else {
            notifyAlarmAndVibrate(pushMessageBean);
        }
    }

    private void showFloatingPushAlert(PushMessageBean pushMessageBean) {
        // With overlay permission, the floating card is shown on the UI thread. Without it, a
        // foreground app gets a lift_electric_alarm local broadcast and a background app gets a
        // notification.
        if (Settings.canDrawOverlays(this)) {
            Timber.d("have floating window permission");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBikeAlarmWindow(pushMessageBean);
                }
            });
        } else {
            Timber.d("No floating window permission");
            if (Utils.isAppInForeground()) {
                Intent intent = new Intent("lift_electric_alarm");
                intent.putExtra("push_msg", pushMessageBean);
                localBroadcastManager.sendBroadcast(intent);
            } else {
                notifyAlarmAndVibrate(pushMessageBean);
            }
        }
    }

    private void showBikeAlarmWindow(PushMessageBean pushMessageBean) {
        // Inflates the lift alarm card and adds it through floatWindowHelper on the UI thread.
        View view = createBikeAlarmView(pushMessageBean);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissFloatWindow(view);
                floatWindowHelper.addFloatView(view);
            }
        });
    }

    private void dismissFloatWindow(View view) {
        // Removes the window only when the view is currently shown and the helper exists; in every
        // other case it does nothing.
        if (view != null && view.isShown()) {
            if (floatWindowHelper != null) {
                floatWindowHelper.removeFloatView(view);
            }
        }
    }

    private View createBikeAlarmView(final PushMessageBean pushMessageBean) {
        // Builds the floating lift alarm card. An upward scroll of more than 50 px closes it; a
        // tap on the cancel area closes it and marks the alarm read; a tap on the card also opens
        // the alarm's screen through buildAlarmIntent.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_notification_bike_alarm, null);
        TextView textView = view.findViewById(R.id.notification_content);
        String deviceName = pushMessageBean.getDeviceName();
        textView.setText(deviceName);
        LinearLayout linearLayout = view.findViewById(R.id.cancel_alarm);
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Example: a scroll step with distanceY 60 passes the 50 px threshold and closes
                // the card, while a step of 30 does not.
                if (distanceY > 50.0f) {
                    // 处理上滑事件（DistanceY的正负表示上下）
                    dismissFloatWindow(view);
                    return true;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("view click");
                dismissFloatWindow(view);
                markSystemMessageRead(pushMessageBean.getAlarmId());
                startActivity(buildAlarmIntent(pushMessageBean));
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("cancel alarm click");
                dismissFloatWindow(view);
                markSystemMessageRead(pushMessageBean.getAlarmId());
            }
        });
        return view;
    }

    private void handleOneTouchCall(PushMessageBean pushMessageBean) {
        // If keyguardFlag is already set, a call is in progress, so the new push ends the call on
        // the device; endCallOnDevice clears the flag and the next line sets it again. Otherwise a
        // locked screen opens CallActivity directly, and an unlocked one shows the call card only
        // within 20 s of the alarm time.
        if (CallUtils.keyguardFlag) {
            // 结束呼叫
            endCallOnDevice(pushMessageBean);
            CallUtils.keyguardFlag = true;
        } else {
            // The flag is set before the UI branch and cleared again when this alarm falls outside
            // the time window and nothing is shown.
            CallUtils.keyguardFlag = true;
            boolean isLocked = CallUtils.isKeyguardLocked();
            if (isLocked) {
                CallActivity.startFromPush(this, pushMessageBean, true);
            } else {
                // 已解锁：Dialog提示，20s有效期
                boolean isWithinTimeWindow = isAlarmWithinTimeWindow(pushMessageBean.getAlarmTime(), 20);
                // Inside the window, overlay permission shows the call card on the UI thread.
                // Without it, a foreground app gets a call_action local broadcast and a background
                // app gets a notification.
                if (isWithinTimeWindow) {
                    if (Settings.canDrawOverlays(this)) {
                        Timber.d("have floating window permission");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCallFloatWindow(pushMessageBean);
                            }
                        });
                    } else {
                        Timber.d("No floating window permission");
                        if (Utils.isAppInForeground()) {
                            Intent intent = new Intent("com.huawei.holosens.action.call_action");
                            intent.putExtra("push_msg", pushMessageBean);
                            localBroadcastManager.sendBroadcast(intent);
                        } else {
                            notifyAlarmAndVibrate(pushMessageBean);
                        }
                    }
                } else {
                    // The alarm is too old to ring, so the flag is cleared and the next call is
                    // not treated as one in progress.
                    CallUtils.keyguardFlag = false;
                }
            }
        }
    }

    public void stopPushService() {
        // Stops the service only when initPushByBrand started it.
        if (pushServiceIntent != null) {
            stopService(pushServiceIntent);
        }
    }

    private void notifyAlarmAndVibrate(PushMessageBean pushMessageBean) {
        // Records push_shock_last_time when the mapped type is empty or known to MessageUtil and
        // more than 1000 ms have passed since the last record; pushes 400 ms apart keep the first
        // timestamp. The notification is posted in either case.
        String alarmType = AlarmTypeUtil.mapAlarmType(pushMessageBean.getAlarmType(), MainActivity.this);
        if (TextUtils.isEmpty(alarmType) || MessageUtil.findAlarmType(alarmType) != null) {
            long lastPushShockTime = LocalStore.INSTANCE.getLong("push_shock_last_time", 0L);
            if (System.currentTimeMillis() - lastPushShockTime > 1000L) {
                LocalStore.INSTANCE.putLong("push_shock_last_time", System.currentTimeMillis());
            }
        }
        notifyAlarm(pushMessageBean);
    }

    private void notifyAlarm(PushMessageBean pushMessageBean) {
        // Nothing is posted when currentActivity is null. The notification id is the hash of the
        // alarm id, so a second push for the same alarm replaces the first. On the HwPushService
        // path, the bean is also sent to handler 350 ms later with that same hash as what.
        if (currentActivity == null) {
            return;
        }
        createAlarmNotificationChannel();
        Notification notification = buildPushNotification(pushMessageBean);
        notificationManager.notify(pushMessageBean.getAlarmId().hashCode(), notification);
        if (useHwPush) {
            Message message = Message.obtain();
            message.what = pushMessageBean.getAlarmId().hashCode();
            message.obj = pushMessageBean;
            handler.sendMessageDelayed(message, 350L);
        }
    }

    private Intent createAlarmIntent(PushMessageBean pushMessageBean) {
        // Intent for call pushes: it opens the alarm detail activity that AppUtils returns, with
        // the alarm fields as extras.
        Class<?> alarmClass = AppUtils.getAlarmDetailActivityClass();
        Intent intent = new Intent(currentActivity, alarmClass);
        intent.putExtra("alarm_id", pushMessageBean.getAlarmId());
        intent.putExtra("alarm_type", pushMessageBean.getAlarmType());
        intent.putExtra("device_name", pushMessageBean.getDeviceName());
        intent.putExtra("alarm_time", pushMessageBean.getAlarmTime());
        return intent;
    }

    /**
     * Opens the screen the alarm belongs to; an alarm of no known classification opens the main
     * screen.
     */
    private Intent buildAlarmIntent(PushMessageBean pushMessageBean) {
        Intent intent = new Intent(currentActivity, MainActivity.class);
        AlarmTypeUtil.setAlarmIntentTarget(intent, currentActivity, pushMessageBean.getAlarmId(),
                pushMessageBean.getAlarmType(), pushMessageBean.getDeviceName(), pushMessageBean.getAlarmTime(),
                pushMessageBean.getAlarmEnterpriseId());
        return intent;
    }

    private PendingIntent createPendingIntent(Intent intent) {
        // The request code is the current time cut to an int, so each notification gets its own
        // PendingIntent instead of updating one shared with an earlier notification.
        return PendingIntent.getActivity(currentActivity, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification buildPushNotification(PushMessageBean pushMessageBean) {
        // Channel id "1" matches createAlarmNotificationChannel. PushMsgHelper supplies the icon,
        // title and text; call pushes open the detail screen, other pushes go through
        // buildAlarmIntent, and auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(currentActivity, "1");
        PushMsgHelper pushMsgHelper = PushMsgHelper.createPushMsgHelper(pushMessageBean);
        Intent intent;
        if (pushMsgHelper instanceof PushMsgHelper.CallPushMsgHelper) {
            intent = createAlarmIntent(pushMessageBean);
        } else {
            intent = buildAlarmIntent(pushMessageBean);
        }
        PendingIntent pendingIntent = createPendingIntent(intent);
        builder.setSmallIcon(pushMsgHelper.getSmallIconResId())
                .setContentTitle(pushMsgHelper.getContentTitle())
                .setContentText(pushMsgHelper.getContentText())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setBubbleMetadata(null)
                .setContentIntent(pendingIntent)
                .setTicker(pushMessageBean.getContent());
        return builder.build();
    }

    private void createAlarmNotificationChannel() {
        // Notification channels exist only from Android O, so on older versions only the manager
        // is fetched. Creating a channel again with the same id on later pushes does not add a
        // second channel.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String channelName = currentActivity.getResources().getString(R.string.alarm);
        String channelId = "1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notificationChannel.setAllowBubbles(false);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    View createCallFloatView(PushMessageBean pushMessageBean) {
        // Builds the incoming call card. Tapping the card or the pick-up button stops the
        // ringtone, closes the card and opens CallActivity; the hang-up button also ends the call
        // on the device and marks the alarm read.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_notification_call, null);
        TextView textView = view.findViewById(R.id.call_notification_title);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // setMarginEnd takes pixels, so this margin is 16 px, not 16 dp.
        layoutParams.setMarginEnd(16);
        textView.setLayoutParams(layoutParams);
        textView.setText(pushMessageBean.getDeviceName());
        ImageView picUp = view.findViewById(R.id.notification_call_open);
        ImageView return_home = view.findViewById(R.id.notification_call_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("view click");
                stopCallAlert(null);
                dismissFloatWindow(view);
                CallActivity.startFromPush(MainActivity.this, pushMessageBean, true);
            }
        });

        picUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCallAlert(null);
                dismissFloatWindow(view);
                CallActivity.startFromPush(MainActivity.this, pushMessageBean, true);
            }
        });

        // 处理挂断
        return_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCallAlert(null);
                endCallOnDevice(pushMessageBean);
                dismissFloatWindow(view);
                markSystemMessageRead(pushMessageBean.getAlarmId());
            }
        });
        return view;
    }

    private void showCallFloatWindow(PushMessageBean pushMessageBean) {
        // Adds the card and then starts the ringtone on the UI thread; the ringtone stops through
        // stopCallAlert when one of the card's buttons is pressed.
        View view = createCallFloatView(pushMessageBean);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatWindowHelper.addFloatView(view);
                // 呼叫中播放声音
                playCallRingtone();
            }
        });
    }
}
