/*
 * Shows the channels of one device, or of a group, as a scrolling list of live video tiles. One
 * tile can be selected, which brings up a bottom bar for pause, mute, intercom and opening the
 * full live view. Channel data flows from the intent through the view models into
 * onChannelsLoaded, then to setItemsFromIds, then back through the items LiveData into the
 * adapter. Lifecycle callbacks, a connectivity receiver and several handler runnables share
 * networkType, allPaused and playingPageNos to decide when tiles connect or pause. A cellular-data
 * counter also runs whenever the connection is mobile.
 */
package com.huawei.holosens.ui.home.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.home.live.adapter.SwitchPlayViewAdapter;
import com.huawei.holosens.ui.home.live.adapter.SwitchViewHolder;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action0;

import timber.log.Timber;

/**
 * Registers itself with App as an SDK play-event listener under the key "SwitchPlayViewActivity"
 * in onResume and removes itself only in onDestroy. Play events are therefore still accepted while
 * the screen is paused.
 */
public class SwitchPlayViewActivity extends BaseActivity implements OnSdkPlayEventListener {
    /**
     * LocalStore key set to true once the user answers the mobile-data dialog with either button;
     * after that onMobileDataState no longer shows it.
     */
    private static final String PREF_CALL_DATA_DIALOG_SHOWED = "data_dialog_showed";
    /**
     * NETWORK_MOBILE (0) and NETWORK_WIFI (1) match ConnectivityManager.TYPE_MOBILE and TYPE_WIFI,
     * which matters because onNetworkChanged stores getType() straight into networkType.
     * NETWORK_NO is written when a refresh finds the network up, and NETWORK_NONE when it is lost.
     */
    private static final int NETWORK_NO = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_NONE = 2;
    /**
     * REQUEST_CODE_MIC is matched in onPermissionsGranted to retry the intercom.
     * REQUEST_CODE_DETAIL is matched in onActivityResult for the device detail screen.
     */
    private static final int REQUEST_CODE_MIC = 1001;
    private static final int REQUEST_CODE_DETAIL = 100;

    /**
     * Event-bus observers built once in initListeners. onResume attaches them with observeForever
     * and onPause removes them, so bus events reach this screen only while it is resumed.
     */
    public Observer<SwitchPlayItem> onlineItemObserver;
    public Observer<SwitchPlayGestureEvent> singleGestureObserver;
    public Observer<SwitchPlayGestureEvent> doubleGestureObserver;
    public Observer<Integer> privacyMaskObserver;
    public Observer<Integer> retryObserver;
    public Observer<Integer> playObserver;
    public Observer<String> channelNameObserver;
    /**
     * Time of the last accepted tile tap, used by onItemTap to drop repeated taps.
     */
    public long lastClickTime;
    /**
     * Each runnable is kept so its cancel method can remove it from the handler; null means
     * nothing of that kind is scheduled. startTrafficMonitor and scheduleInitData rely on that
     * null to avoid scheduling twice.
     */
    public Runnable trafficRunnable;
    public Runnable playDelayRunnable;
    public Runnable initDataRunnable;
    public Runnable networkDisconnectRunnable;
    public Device device;
    public String deviceId;
    public boolean accessProtocol;
    public String groupId;
    /**
     * Bytes received by the app's uid at the moment the traffic monitor started; getUsedDataText
     * subtracts it to get the data used since then.
     */
    public long trafficBaseline;
    /**
     * Page numbers whose tile is connecting or connected, kept up to date by onOnlineItemChanged.
     * It is a concurrent set, created in initViewModels.
     */
    public Set<Integer> playingPageNos;
    /**
     * True while at least one page is playing or connecting; updatePauseAllButton then offers
     * "pause all". When false the button offers "play all".
     */
    public boolean allPaused;
    public BroadcastReceiver networkReceiver;
    /**
     * When true, onPause leaves the videos running and onStop pauses them instead. It is set
     * through setSuspended and cleared in onResume and onPermissionsGranted.
     */
    public boolean isSuspended;
    /**
     * True between onResume and onPause; onIntercomEvent ends a call that connects while the
     * screen is not resumed.
     */
    public boolean isResumed;
    /**
     * switchViewMode is persisted under "switch_view" and chooses the tile layout and the top-bar
     * icon. groupMode comes from the intent's "type" extra and chooses between group and device
     * loading.
     */
    public boolean switchViewMode;
    public boolean groupMode;
    /**
     * Holds one of the NETWORK_* values or the last ConnectivityManager type seen. tryAutoRefresh,
     * startPlayDelayCheck and onMobileDataState read it as the previous state before it is
     * overwritten.
     */
    public int networkType;
    public TextView usedDataText;
    public TextView usedDataUnitText;
    public ImageView pauseAllIcon;
    public TextView pauseAllText;
    public TextView deviceNameText;
    /**
     * Created lazily by ensureBottomPopup. playIcon, playText, muteIcon, talkIcon, muteButton and
     * talkButton are assigned only when it is built, so they are null until the first
     * showBottomPopup.
     */
    public PopupWindow bottomPopup;
    public ImageView playIcon;
    public TextView playText;
    public ImageView muteIcon;
    public ImageView talkIcon;
    public LinearLayout muteButton;
    public LinearLayout talkButton;
    public FrameLayout callElement;
    public ImageView callAnimView;
    public RecyclerView channelRecycler;
    public SmartRefreshLayout refreshLayout;
    public LoadingView loadingView;
    public LinearLayout retryElement;
    public View emptyView;
    public SnapshotTakingViewModel snapshotViewModel;
    public MultiViewViewModel multiViewModel;
    public SwitchPlayViewAdapter adapter;
    /**
     * Both dialogs are created on first show and reused afterwards; the dismiss helpers accept a
     * dialog that was never created.
     */
    public TipDialog exitDialog;
    public TipDialog continueDialog;

    /**
     * Opens the screen in device mode ("type" false) for one device, clearing any copy of this
     * activity above it in the task.
     */
    public static void startWithDevice(Context context, String deviceId, boolean accessProtocol) {
        Intent intent = new Intent(context, SwitchPlayViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("access_protocol", accessProtocol);
        intent.putExtra("type", false);
        context.startActivity(intent);
    }

    /**
     * Device mode as above, but also carries a group id, which later builds the play items through
     * setItemsFromIds only if groupMode is true.
     */
    public static void startWithDeviceAndGroup(Context context, String deviceId, boolean protocol, String groupId) {
        Intent intent = new Intent(context, SwitchPlayViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("access_protocol", protocol);
        intent.putExtra("group_id", groupId);
        intent.putExtra("type", false);
        context.startActivity(intent);
    }

    /**
     * Device mode for a result. The new-task flag is left off because a result cannot be delivered
     * to a caller in another task; the caller gets "is_device_deleted" back through
     * handleDeviceDeleted.
     */
    public static void startForResult(Activity activity, String deviceId, boolean accessProtocol, int code) {
        Intent intent = new Intent(activity, SwitchPlayViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("access_protocol", accessProtocol);
        intent.putExtra("type", false);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Group mode: "type" true makes refreshVideos load through loadDeviceInfo(groupId), and no
     * device id is passed.
     */
    public static void startForGroup(Context context, String groupId) {
        Intent intent = new Intent(context, SwitchPlayViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("group_id", groupId);
        intent.putExtra("type", true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The setup order matters. Views must be bound before initRefresh and initAdapter use
        // them, and the adapter must exist before setupScrollListener attaches to it.
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is shown, so live video is not interrupted by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_switch_play_view);
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, R.string.video_spot_preview, this);
        parseIntent(getIntent());
        // With neither a device id nor a group id, checkDataError has already called finish(), so
        // no view model, view or observer is set up.
        if (checkDataError()) {
            return;
        }
        initViewModels();
        initViews();
        initRefresh();
        initAdapter();
        initListeners();
        setupScrollListener();
        observeViewModels();
    }

    /**
     * Both view models come from ViewModelProvider scoped to this activity, so they survive
     * configuration changes while the fields here are rebuilt.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void initViewModels() {
        multiViewModel = new ViewModelProvider(this, new PlayViewModelFactory()).get(MultiViewViewModel.class);
        snapshotViewModel = new ViewModelProvider(this, new SnapshotTakingViewModelFactory()).get(SnapshotTakingViewModel.class);
        // A concurrent set backed by ConcurrentHashMap, so additions and removals from observer
        // callbacks do not corrupt it.
        playingPageNos = Collections.newSetFromMap(new ConcurrentHashMap<>());
    }

    /**
     * The adapter is built with the persisted layout mode; later mode changes go through
     * switchSingleMode instead of a new adapter.
     */
    public final void initAdapter() {
        adapter = new SwitchPlayViewAdapter(switchViewMode);
        channelRecycler.setAdapter(adapter);
    }

    /**
     * The observers are only created here; they start receiving events in onResume.
     */
    public final void initListeners() {
        onlineItemObserver = this::onOnlineItemChanged;
        privacyMaskObserver = this::onPrivacyMaskSwitch;
        retryObserver = this::onRetryPlay;
        playObserver = this::onResumePlay;
        singleGestureObserver = this::onSingleGesture;
        doubleGestureObserver = this::onDoubleGesture;
    }

    /**
     * Called for each tile status update from the "switch_view_online" bus. It keeps
     * playingPageNos in step and forwards the item to the view model if it is the selected one, so
     * the bottom bar refreshes.
     */
    private void onOnlineItemChanged(SwitchPlayItem item) {
        if (item == null) {
            return;
        }

        // A tile that is neither connected nor connecting leaves the playing set. Adding a page
        // that is already present has no effect, because it is a set.
        if (!item.isConnectSuccess() && !item.isConnecting()) {
            playingPageNos.remove(item.getPageNo());
        } else {
            playingPageNos.add(item.getPageNo());
        }
        // The flag is refreshed without an action. For example, removing the last playing page
        // empties the set, so allPaused becomes false and the button switches to "play all".
        setAllPaused(!ArrayUtil.isEmpty(playingPageNos), false);
        if (multiViewModel.isSelectedPage(item)) {
            multiViewModel.postSelectedItem(item);
        }
    }

    /**
     * Shows a loading dialog, scrolls to the page and then asks the view model to close that
     * channel's privacy mask. onPrivacyMaskResult dismisses the loading dialog when the answer
     * arrives.
     */
    private void onPrivacyMaskSwitch(Integer pageNo) {
        showLoadingDialog(false);
        smoothScrollTo(pageNo, () -> multiViewModel.closeChannelPage(pageNo));
    }

    /**
     * Scrolls the page into view first, because stopOrPauseItem acts only on pages inside the
     * adapter's visible range.
     */
    private void onRetryPlay(Integer pageNo) {
        smoothScrollTo(pageNo, () -> stopOrPauseItem(pageNo, 4));
    }

    /**
     * Selects the page before changing its state, so the bottom bar and highlight follow the tile
     * being resumed.
     */
    private void onResumePlay(Integer pageNo) {
        Timber.d("[MultiView] receive play gesture event:playNo=" + pageNo + ";gesture=resume");
        smoothScrollTo(pageNo, () -> {
            switchToItem(pageNo);
            stopOrPauseItem(pageNo, 3);
        });
    }

    /**
     * Events without a target are dropped; otherwise the single-tap gesture behaves like a direct
     * tile tap.
     */
    private void onSingleGesture(SwitchPlayGestureEvent event) {
        if (event.getTarget() == null) {
            return;
        }
        Timber.d("[MultiView] receive play gesture event:playNo=" + event.getTarget().getPageNo() + ";gesture="
                + event.getGesture());
        onItemTap(event.getTarget());
    }

    /**
     * A double tap opens the full live view for the tapped tile.
     */
    private void onDoubleGesture(SwitchPlayGestureEvent event) {
        if (event.getTarget() == null) {
            return;
        }
        Timber.d("[MultiView] receive play gesture event:playNo=" + event.getTarget().getPageNo() + ";gesture="
                + event.getGesture());
        jumpToLive(event.getTarget());
    }

    /**
     * A tap on the selected tile deselects it: its state goes to 0, the bottom bar closes, any
     * call or listening stops and the selection is cleared. A tap on any other tile selects that
     * tile instead.
     */
    public final void onItemTap(SwitchPlayItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore taps that follow each other within 500 ms
        if (currentTimeMillis - lastClickTime < 500L) {
            return;
        }
        lastClickTime = currentTimeMillis;

        int pageNo = item.getPageNo();
        if (pageNo == multiViewModel.getSelectedPageNo()) {
            setItemState(pageNo, 0);
            dismissBottomPopup();
            stopCallIfNeeded();
            multiViewModel.clearSelectedItem();
        } else {
            switchToItem(pageNo);
        }
    }

    /**
     * Pull-to-refresh pauses the visible tiles with mode 3 and drops the selection before
     * refreshVideos(true, false) reloads the channel list from the server.
     */
    private void onRefresh(RefreshLayout layout) {
        Timber.d("[MultiView] onRefresh");
        pauseAllVideos(3);
        multiViewModel.clearSelectedItem();
        refreshVideos(true, false);
    }

    /**
     * Has three outcomes. With no network it shows the retry view and arms the receiver. With a
     * network and existing items, and refreshContent false, it only reconnects the tiles.
     * Otherwise it reloads device or group data. isLoading only chooses between the loading view
     * and the channel view shown first.
     */
    public final void refreshVideos(boolean refreshContent, boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            showChannelView(!multiViewModel.isItemsEmpty());
        }

        // While offline the receiver is registered after 1000 ms on the handler, so a later
        // CONNECTIVITY_ACTION broadcast drives the recovery.
        if (!NetWorkUtil.isNetworkAvailable()) {
            Timber.d("[MultiView-network] network is unavailable.");
            networkType = NETWORK_NONE;
            updateNetworkState(false, true, !multiViewModel.isItemsEmpty());
            handler.postDelayed(() -> registerNetworkReceiver(), 1000L);
            return;
        }

        Timber.d("[MultiView-network] network is available, start to refresh.");
        // tryAutoRefresh must run before networkType is overwritten, because it compares the
        // previous type with the current Wi-Fi state.
        boolean autoRefresh = tryAutoRefresh();
        networkType = NETWORK_NO;
        // Content already loaded: the tiles reconnect without a server request. autoRefresh true,
        // after a move from mobile or no network to Wi-Fi, resets every tile's status instead of
        // only replaying the visible ones.
        if (!refreshContent && !multiViewModel.isItemsEmpty()) {
            connectAllVideos(autoRefresh);
            showChannelView(true);
            registerNetworkReceiver();
            return;
        }

        // A pending wait-for-network init task is cancelled because this call performs the load
        // itself. The selection and popup are cleared because the item list will be replaced.
        cancelInitDataTask();
        snapshotViewModel.loadSwitchState();
        multiViewModel.clearSelectedItem();
        dismissBottomPopup();

        if (groupMode) {
            multiViewModel.loadDeviceInfo(groupId);
        } else {
            // The second argument is the inverse of the access_protocol extra, which defaults to
            // true.
            multiViewModel.loadDevChannelInfo(deviceId, !accessProtocol);
        }
    }

    /**
     * Returns true only on a change from mobile or no network to a live Wi-Fi connection, and
     * records NETWORK_WIFI. For example, networkType 0 (mobile) with Wi-Fi now connected gives
     * true. A previous value of NETWORK_NO or NETWORK_WIFI always gives false.
     */
    public final boolean tryAutoRefresh() {
        if ((networkType == NETWORK_MOBILE || networkType == NETWORK_NONE) // pre internet status.
                && NetWorkUtil.isNetworkAvailable() // now internet status.
                && NetWorkUtil.isWifiConnected()) {
            networkType = NETWORK_WIFI;
            return true;
        }
        return false;
    }

    /**
     * forceRefresh resets all item statuses; otherwise only the currently visible tiles are told
     * to play.
     */
    public final void connectAllVideos(boolean forceRefresh) {
        Timber.d("[MultiView] connectAllVideo, clearPausedStatus = %s", forceRefresh);
        if (forceRefresh) {
            adapter.resetItemStatus(false);
        } else {
            adapter.playVisibleItems(true);
        }
    }

    /**
     * Before pausing, an active call is ended and its overlay swapped back for the bottom bar, and
     * listening is switched off. Mode 1 resets every item's status; any other mode pauses only the
     * visible tiles with that mode.
     */
    public final void pauseAllVideos(int type) {
        Timber.d("[MultiView] pauseAllVideo, pauseMode = %s", type);
        if (multiViewModel.isCalling2()) {
            stopCallIfNeeded();
            setCallElementVisible(false);
            showBottomPopup();
        }

        if (multiViewModel.isListening2()) {
            multiViewModel.applyCallState(false);
        }

        if (type == 1) {
            adapter.resetItemStatus(true);
        } else {
            adapter.pauseVisibleItems(type);
        }
    }

    /**
     * On public cloud the channel info may be fetched first through jumpToLiveOrFetch. Elsewhere
     * JumpLiveBroadUtil refreshes the channel by parent device id, channel id and the GB28181
     * flag.
     */
    public final void jumpToLive(SwitchPlayItem switchPlayItem) {
        if (AppUtils.isPublicCloud()) {
            jumpToLiveOrFetch(switchPlayItem);
            return;
        }

        String deviceChannelId = switchPlayItem.getDeviceChannelId();
        JumpLiveBroadUtil util = new JumpLiveBroadUtil(deviceChannelId, currentActivity, 0);
        util.refreshChannelInfo(
                switchPlayItem.getChannel().getParentDeviceId(),
                switchPlayItem.getChannel().getChannelId(),
                switchPlayItem.getChannel().isGB28181()
        );
    }

    /**
     * GB28181 channels open the live view at once. Others fetch fresh channel info first, and
     * onHoloChannelInfoResult opens the view from the callback.
     */
    public final void jumpToLiveOrFetch(SwitchPlayItem switchPlayItem) {
        if (!AppUtils.isPublicCloud()) {
            return;
        }

        if (switchPlayItem.getChannel().isGB28181()) {
            jumpToLiveBroadcast(switchPlayItem);
            return;
        }

        String parentDeviceId = switchPlayItem.getChannel().getParentDeviceId();
        String channelId = switchPlayItem.getChannel().getChannelId();
        Api.Imp.getHoloChannelInfo(parentDeviceId, channelId).subscribe(
                data -> onHoloChannelInfoResult(parentDeviceId, channelId, switchPlayItem, data)
        );
    }

    /**
     * A non-success code only shows a toast when ErrorUtil allows it, and the live view is not
     * opened. On success the live view opens even if the channel is not found in the local
     * database.
     */
    private void onHoloChannelInfoResult(String parentDeviceId, String channelId, SwitchPlayItem item,
            ResponseData<HoloChannelInfo> data) {
        if (data.getCode() != ResponseData.SUCCESS_CODE) {
            ErrorUtil util = ErrorUtil.INSTANCE;
            if (util.shouldShowError(data.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, util.getErrorMessage(data.getCode()));
            }
            return;
        }

        HoloChannelInfo channelInfo = data.getData();
        // The stored channel is updated with the server's name and storage-card status and then
        // put on the item, so the live view receives current data.
        Channel channel = AppDatabase.getInstance().channelDao().getByParentAndChannelId(parentDeviceId, channelId);
        if (channel != null) {
            channel.setChannelName(channelInfo.getChannelName());
            channel.setStorageCardStatus(channelInfo.getStorageCardStatus());
            // For an IPC parent the device name is set to the channel name, so both names show the
            // same text.
            if (DeviceType.isIpc(channel.getParentDeviceType())) {
                channel.setParentDeviceName(channel.getChannelName());
            }
            item.setChannel(channel);
        }
        jumpToLiveBroadcast(item);
    }

    /**
     * The new mode is persisted before the switch so it is restored in parseIntent next time.
     * Visible tiles are paused before the layout changes.
     */
    public final void toggleSwitchView() {
        switchViewMode = !switchViewMode;
        LocalStore.INSTANCE.putBoolean("switch_view", switchViewMode);
        getTopBarLayout().setRightButtonRes(switchViewMode ? R.drawable.ic_ico_nomal_largal : R.drawable.ic_ico_nomal_small_2);
        showLoading();
        adapter.pauseVisibleItems(3);
        // The layout switch waits 200 ms after the pause, then keeps the selected page in the new
        // layout and shows the list again.
        handler.postDelayed(() -> {
            adapter.switchSingleMode(switchViewMode, multiViewModel.getSelectedPageNo());
            showChannelView(true);
        }, 200L);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void toggleMute() {
        // muteButton is enabled only by onCurrentItemChanged for a connected item, so a disabled
        // button means there is nothing to toggle.
        if (!muteButton.isEnabled()) {
            return;
        }

        SwitchPlayItem switchPlayItem = multiViewModel.getCurrentItem();
        if (switchPlayItem == null) {
            return;
        }

        if (!switchPlayItem.isConnectSuccess()) {
            ToastUtils.showToastRes(currentActivity, R.string.wait_connect);
            return;
        }

        // Flips the listening state of the selected item; the bottom-bar icon changes when the
        // view model posts the updated item.
        multiViewModel.setListening(!switchPlayItem.isListening());
    }

    /**
     * With no selected item the user is asked to wait for the connection. A pageNo below 0 means
     * no valid page.
     */
    public final void togglePause() {
        SwitchPlayItem item = this.multiViewModel.getCurrentItem();
        if (item == null) {
            ToastUtils.showToastRes(currentActivity, R.string.wait_connect);
            return;
        }

        int pageNo = item.getPageNo();
        if (pageNo < 0) {
            return;
        }

        // An idle item is cleared of its paused flag and restarted through stopOrPauseItem with
        // state 2 after scrolling into view. A connecting or connected item is paused with mode 1
        // and any call on it ends.
        if (!item.isConnecting() && !item.isConnectSuccess()) {
            item.setPaused(false);
            this.smoothScrollTo(pageNo, () -> stopOrPauseItem(pageNo, 2));
        } else {
            Timber.d("Multi-view: switchPauseVideo");
            pauseVideo(pageNo, 1);
            stopCallIfNeeded();
        }
    }

    /**
     * Updates the flag and the button, and acts only when needAction is true. Then true connects
     * every tile, after warning if only cellular data is available, and false resets every tile
     * through pauseAllVideos(1).
     */
    public final void setAllPaused(boolean status, boolean needAction) {
        allPaused = status;
        updatePauseAllButton();
        if (needAction) {
            if (allPaused) {
                if (isCellularOnly()) {
                    ToastUtils.showToastRes(this, R.string.playing_with_cellular_data);
                }
                connectAllVideos(true);
            } else {
                pauseAllVideos(1);
            }
        }
    }

    /**
     * True for any live connection that is not Wi-Fi, not only cellular; false when offline.
     */
    public final boolean isCellularOnly() {
        return NetWorkUtil.isNetworkAvailable() && !NetWorkUtil.isWifiConnected();
    }

    /**
     * Ends listening and an active call on the selected item. Listening is checked first so that
     * both stop when both are on, and the call end is announced with a toast.
     */
    public final void stopCallIfNeeded() {
        SwitchPlayItem switchPlayItem = multiViewModel.getCurrentItem();
        if (switchPlayItem == null) {
            return;
        }

        if (switchPlayItem.isListening()) {
            multiViewModel.applyCallState(false);
        }

        if (switchPlayItem.isCalling()) {
            setCallElementVisible(false);
            ToastUtils.showToastIfNotEmpty(currentActivity, ResUtils.getString(R.string.call_talk_has_closed));
            multiViewModel.endCall();
        }
    }

    /**
     * Works as a toggle: an active call ends and the bottom bar returns. Otherwise the item must
     * have the "talk" ability and be connected before reconnectSelected is asked to start the
     * intercom, with a loading dialog shown.
     */
    public final void startIntercom() {
        if (!talkButton.isEnabled()) {
            return;
        }

        SwitchPlayItem item = multiViewModel.getCurrentItem();
        if (item == null) {
            FileUtil.logUnexpectedError(1);
            return;
        }

        if (item.isCalling()) {
            multiViewModel.endCall();
            ToastUtils.showToastIfNotEmpty(SwitchPlayViewActivity.this, ResUtils.getString(R.string.call_talk_has_closed));
            showBottomPopup();
            setCallElementVisible(false);
        } else {
            if (!supportsTalk(item)) {
                ToastUtils.showToastIfNotEmpty(SwitchPlayViewActivity.this, ResUtils.getString(R.string.device_not_support));
                return;
            }

            if (!item.isConnectSuccess()) {
                ToastUtils.showToastIfNotEmpty(SwitchPlayViewActivity.this, ResUtils.getString(R.string.please_op_after_connected));
                return;
            }

            showLoadingWithMessage(false, getString(R.string.starting_intercom));
            multiViewModel.reconnectSelected();
        }
    }

    /**
     * Talk support is a substring test on the channel's ability string, so any ability text
     * containing "talk" counts. A missing item, channel or ability string means not supported.
     */
    public final boolean supportsTalk(SwitchPlayItem item) {
        if (item == null || item.getChannel() == null || item.getChannel().getChannelAbility() == null) {
            return false;
        }

        return item.getChannel().getChannelAbility().contains("talk");
    }

    /**
     * The guards skip a repeat request so the frame animation is not restarted. A VISIBLE request
     * on an INVISIBLE element still passes through. The loading dialog is dismissed only when the
     * visibility actually changes.
     */
    public final void setCallElementVisible(boolean visible) {
        if (callElement.getVisibility() == View.VISIBLE && visible) {
            return;
        }

        if (callElement.getVisibility() == View.GONE && !visible) {
            return;
        }

        callElement.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ((AnimationDrawable) callAnimView.getBackground()).start();
        } else {
            ((AnimationDrawable) callAnimView.getBackground()).stop();
        }

        dismissLoading();
    }

    public final void setItemState(int pageNo, int state) {
        adapter.updateItemStatus(pageNo, state);
    }

    /**
     * Acts only when the page is on screen: it re-shows the bottom bar if the selected page is
     * visible too, and leaves already connected tiles alone. For an idle tile it refreshes the
     * device's snapshot switch and sets the requested state.
     */
    public final void stopOrPauseItem(int pageNo, int state) {
        Pair<Integer, Integer> visibleRange = adapter.getVisibleRange();
        int first = visibleRange.first;
        int last = visibleRange.second;
        if (first < 0 || last < 0) {
            return;
        }

        if (pageNo >= first && pageNo <= last) {
            if (multiViewModel.getSelectedPageNo() >= first && multiViewModel.getSelectedPageNo() <= last) {
                showBottomPopup();
            }
            SwitchViewHolder holder = adapter.getSwitchViewHolder(pageNo);
            if (holder == null) {
                return;
            }
            if (holder.getPlayItem().isConnectSuccess()) {
                return;
            }
            requestDeviceInfo(holder.getPlayItem().getDeviceChannelId());
            setItemState(pageNo, state);
        }
    }

    /**
     * Skipped on public cloud. deviceChannelId is "parent/channel" as built in onChannelsLoaded,
     * so "D1/5" updates the snapshot switch of device "D1"; a value without "/" shows a data-error
     * toast.
     */
    public final void requestDeviceInfo(String deviceChannelId) {
        if (AppUtils.isPublicCloud()) {
            return;
        }

        if (TextUtils.isEmpty(deviceChannelId) || !deviceChannelId.contains("/")) {
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }

        String deviceId = deviceChannelId.split("/")[0];
        snapshotViewModel.updateSnapshotSwitch(deviceId);
    }

    /**
     * The scroll runs from the handler. The callback waits 100 ms on the RecyclerView so the
     * scroll has started before the visible range is read again; a null callback only scrolls.
     */
    public final void smoothScrollTo(int pageNo, Action0 callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Timber.d("[MultiView] smoothScrollToPosition, position = %d", pageNo);
                channelRecycler.smoothScrollToPosition(pageNo);
                if (callback != null) {
                    channelRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.call();
                        }
                    }, 100L);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every bus observer attached in onResume is detached here, because observeForever is not
        // tied to the lifecycle.
        if (onlineItemObserver != null) {
            LiveEventBus.get("switch_view_online", SwitchPlayItem.class).removeObserver(onlineItemObserver);
        }

        if (singleGestureObserver != null) {
            LiveEventBus.get("play_gesture_event_single", SwitchPlayGestureEvent.class).removeObserver(singleGestureObserver);
        }

        if (doubleGestureObserver != null) {
            LiveEventBus.get("play_gesture_event_double", SwitchPlayGestureEvent.class).removeObserver(doubleGestureObserver);
        }

        if (privacyMaskObserver != null) {
            LiveEventBus.get("privacy_masking_switch", Integer.class).removeObserver(privacyMaskObserver);
        }

        if (retryObserver != null) {
            LiveEventBus.get("multi_view_retry", Integer.class).removeObserver(retryObserver);
        }

        if (playObserver != null) {
            LiveEventBus.get("multi_view_play", Integer.class).removeObserver(playObserver);
        }

        isResumed = false;
        // The connectivity receiver exists only while resumed; refreshVideos and onChannelsLoaded
        // register it again.
        unregisterNetworkReceiver();
        // A suspended screen keeps its videos running here, and onStop pauses them instead.
        if (isSuspended) {
            return;
        }
        pauseAllVideos(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops collecting channel renames started in onStop, then applies the names and states
        // gathered while the screen was covered.
        unobserveChannelName();
        refreshDeviceName();
        restoreItemStates();

        if (onlineItemObserver != null) {
            LiveEventBus.get("switch_view_online", SwitchPlayItem.class).observeForever(onlineItemObserver);
        }
        if (singleGestureObserver != null) {
            LiveEventBus.get("play_gesture_event_single", SwitchPlayGestureEvent.class).observeForever(singleGestureObserver);
        }
        if (doubleGestureObserver != null) {
            LiveEventBus.get("play_gesture_event_double", SwitchPlayGestureEvent.class).observeForever(doubleGestureObserver);
        }
        if (privacyMaskObserver != null) {
            LiveEventBus.get("privacy_masking_switch", Integer.class).observeForever(privacyMaskObserver);
        }
        if (retryObserver != null) {
            LiveEventBus.get("multi_view_retry", Integer.class).observeForever(retryObserver);
        }
        if (playObserver != null) {
            LiveEventBus.get("multi_view_play", Integer.class).observeForever(playObserver);
        }

        // Re-adding the listener under the same key each resume; App.deleteSdkPlayEventListener
        // with that key removes it in onDestroy.
        App.getInstance().addOnSdkPlayEventListener("SwitchPlayViewActivity", this);
        isSuspended = false;
        isResumed = true;
        // Posted so the refresh runs after the current resume work. An empty adapter shows the
        // loading view, while existing tiles only reconnect because refreshContent is false.
        channelRecycler.post(new Runnable() {
            @Override
            public void run() {
                boolean isEmpty = adapter.getItemCount() == 0;
                refreshVideos(false, isEmpty);
            }
        });
    }

    /**
     * Pages the view model has marked for recheck, through markNeedRecheckName, get state 5 so
     * their tiles refresh; an empty or null list leaves everything unchanged.
     */
    public final void restoreItemStates() {
        List<Integer> pageNos = multiViewModel.getNeedRecheckPageNos();
        if (ArrayUtil.isEmpty(pageNos)) {
            return;
        }

        for (Integer pageNo : pageNos) {
            adapter.updateItemStatus(pageNo, 5);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Warns about cellular usage when returning to the screen with tiles still playing on a
        // non-Wi-Fi connection.
        if (NetWorkUtil.isNetworkAvailable() && !NetWorkUtil.isWifiConnected() && playingPageNos.size() > 0) {
            ToastUtils.showToastRes(this, R.string.playing_with_cellular_data);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Completes the pause that onPause skipped for a suspended screen.
        if (isSuspended) {
            pauseAllVideos(3);
        }
        // While another activity is on top, channel renames are collected so onResume can refresh
        // the affected tiles.
        if (ActivityManager.getInstance().getTopActivity() != SwitchPlayViewActivity.this) {
            observeChannelName();
        }
    }

    @Override
    public void onDestroy() {
        // The popup window is dismissed before the window goes away, because a showing popup would
        // outlive its anchor.
        if (bottomPopup != null && bottomPopup.isShowing()) {
            bottomPopup.dismiss();
            bottomPopup = null;
        }

        // All pending handler tasks are removed so none runs against a destroyed activity. The
        // rename observer is removed because it was attached with observeForever.
        cancelTrafficTask();
        cancelPlayDelay();
        cancelInitDataTask();
        cancelNetworkDisconnect();
        unobserveChannelName();
        App.getInstance().deleteSdkPlayEventListener("SwitchPlayViewActivity", this);
        super.onDestroy();
    }

    @Override
    public void onPlayEvent(int what, int arg1, int arg2, String obj) {
        // SDK callbacks are re-sent as a handler Message carrying what, arg1, arg2 and obj.
        // onHandler receives them as eventType, playerId, arg2 and the string object.
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int eventType, int playerId, int arg2, Object obj) {
        // Event type 6 goes only to the intercom handler; every other type goes to the visible
        // tiles.
        PlayEvent event = new PlayEvent(playerId, eventType, arg2, (String) obj);
        if (event.getEventType() == 6) {
            onIntercomEvent(event);
            return;
        }

        dispatchPlayEvent(event);
    }

    public final void onIntercomEvent(PlayEvent event) {
        // Only events from the player id that onMtsResult stored as the selected item's callerId
        // are handled; everything else is ignored.
        if (multiViewModel.getCurrentItem() == null
                || event.getPlayerId() != multiViewModel.getCurrentItem().getCallerId()) {
            return;
        }

        switch (event.getEventState()) {
            case 1:
                // State 1 while the screen is not resumed ends the call at once instead of showing
                // the call overlay over a hidden screen.
                if (!isResumed) {
                    stopCallIfNeeded();
                    dismissLoading();
                    return;
                }
                // State 1 on a resumed screen enables the call and swaps the bottom bar for the
                // call overlay, whose animation also dismisses the loading dialog.
                multiViewModel.setCallEnabled(true);
                dismissBottomPopup();
                setCallElementVisible(true);
                break;
            case 2:
                // States 2, 3, 4 and any other value all dismiss loading and end the call locally.
                // They differ in the toast and in whether the view model is told stopCall or
                // setCallEnabled(false).
                dismissLoading();
                stopCallIfNeeded();
                ToastUtils.showToastRes(currentActivity, R.string.intercom_state_failed);
                multiViewModel.setCallEnabled(false);
                break;
            case 3:
                dismissLoading();
                stopCallIfNeeded();
                ToastUtils.showToastRes(currentActivity, R.string.intercom_state_broken);
                multiViewModel.stopCall();
                break;
            case 4:
                dismissLoading();
                stopCallIfNeeded();
                multiViewModel.stopCall();
                break;
            default:
                dismissLoading();
                stopCallIfNeeded();
                ToastUtils.showToastRes(currentActivity, R.string.has_calling);
                multiViewModel.setCallEnabled(false);
                break;
        }
    }

    public final void dispatchPlayEvent(PlayEvent event) {
        // Each visible holder receives the event and filters it by its own player id. A negative
        // range means no tiles are laid out, so nothing is dispatched.
        Pair<Integer, Integer> visibleRange = adapter.getVisibleRange();
        int first = visibleRange.first;
        int last = visibleRange.second;
        if (first < 0 || last < 0) {
            return;
        }

        for (int i = first; i <= last; i++) {
            SwitchViewHolder holder = adapter.getSwitchViewHolder(i);
            // The first missing holder ends the loop, so later positions in the range do not
            // receive this event.
            if (holder == null) {
                return;
            }

            holder.onPlayEvent(event);
            if (event.getEventType() == 10) { // poor network report
                SwitchPlayItem playItem = holder.getPlayItem();
                if (playItem != null && event.getPlayerId() == playItem.getPlayerId()) {
                    Timber.d("[event report] receive a report of poor network");
                    // Only a tile at resolution level 0 is changed. Setting it to -1 means a
                    // second poor-network report for the same tile changes nothing.
                    if (playItem.getResolutionLevel() == 0) {
                        playItem.setResolutionLevel(-1);
                        multiViewModel.mutePlayer(playItem);
                    }
                }
            }
        }
    }

    public final void switchToItem(int pageNo) {
        Timber.d("[MultiView] switchToNewPlayItem, newIndex = %d", pageNo);
        // selectPage returning false, for a page that cannot be selected, leaves the current
        // selection and any call untouched.
        if (!multiViewModel.selectPage(pageNo)) {
            return;
        }

        stopCallIfNeeded();
        // selectPage posts the new item, so getSelectedPageNo still reads the previous page here.
        setItemState(multiViewModel.getSelectedPageNo(), 0);
        setItemState(pageNo, 1);
        showBottomPopup();
    }

    /**
     * Removes a pending Wi-Fi wait loop, including one that has re-posted itself, and clears the
     * field.
     */
    public final void cancelPlayDelay() {
        if (playDelayRunnable != null) {
            handler.removeCallbacks(playDelayRunnable);
            playDelayRunnable = null;
        }
    }

    /**
     * At most one receiver is registered at a time; the non-null field is the guard, and
     * unregisterNetworkReceiver clears it.
     */
    public final void registerNetworkReceiver() {
        if (networkReceiver != null) {
            return;
        }

        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    return;
                }

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager == null) {
                    Timber.e("Multi-view connect to the internet failed");
                    return;
                }

                NetworkInfo info = manager.getActiveNetworkInfo();
                // A null or unconnected active network is not handled at once but after the delay
                // in scheduleNetworkDisconnect.
                if (isNetworkUnavailable(info)) {
                    Timber.d("[MultiView-network] network is disconnected.");
                    scheduleNetworkDisconnect();
                } else {
                    Timber.d("[MultiView-network] network is connected.");
                    onNetworkChanged(info);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and nothing is unregistered
     * twice.
     */
    public final void unregisterNetworkReceiver() {
        BroadcastReceiver receiver = networkReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            networkReceiver = null;
        }
    }

    public final boolean isNetworkUnavailable(NetworkInfo info) {
        return info == null || !info.isConnected();
    }

    /**
     * Other pending network tasks are cancelled and the disconnect is re-checked after 2000 ms, so
     * a short drop followed by reconnection causes no UI change.
     */
    public final void scheduleNetworkDisconnect() {
        cancelPlayDelay();
        cancelInitDataTask();
        cancelNetworkDisconnect();
        networkDisconnectRunnable = () -> onNetworkDisconnected();
        handler.postDelayed(networkDisconnectRunnable, 2000L);
    }

    /**
     * Runs 2 s after a disconnect broadcast; a network that has come back in the meantime makes it
     * a no-op. Otherwise it shows the retry view, records NETWORK_NONE and pauses the tiles.
     */
    private void onNetworkDisconnected() {
        if (NetWorkUtil.isNetworkAvailable()) {
            Timber.d("[MultiView-network] ignore disconnect task as that network is available");
            return;
        }
        Timber.d("[MultiView-network] disconnected to the internet");
        updateNetworkState(false, true, !multiViewModel.isItemsEmpty());
        networkType = NETWORK_NONE;
        pauseAllVideos(3);
        dismissBottomPopup();
    }

    public final void onNetworkChanged(NetworkInfo networkInfo) {
        // The content check comes first because it decides between a full reload and reconnecting
        // the existing tiles.
        boolean hasContent = !multiViewModel.isItemsEmpty();
        updateNetworkState(true, networkInfo.getType() == ConnectivityManager.TYPE_WIFI, hasContent);
        cancelPlayDelay();
        cancelInitDataTask();
        cancelNetworkDisconnect();
        // On any non-mobile network the data counter and the mobile-data dialog are dropped.
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            cancelTrafficTask();
            dismissContinueDialog();
        }

        // No items yet: loading is shown and scheduleInitData waits for a usable network before
        // reloading.
        if (!hasContent) {
            Timber.d("[MultiView-network] network is connected but no data, start to refresh.");
            showLoading();
            scheduleInitData();
            return;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            startPlayDelayCheck();
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            onMobileDataState();
        } else {
            Timber.d("Unexpected internet status reached");
        }

        // Written last because startPlayDelayCheck and onMobileDataState above must see the
        // previous type; for example, a move from Wi-Fi (1) to mobile pauses every tile.
        networkType = networkInfo.getType();
    }

    /**
     * Offline shows the retry view and closes the popup and dialogs. Online shows either the tiles
     * or the empty state, and the second flag always decides the data-counter row.
     */
    public final void updateNetworkState(boolean networkAvailable, boolean wifiAvailable, boolean hasContent) {
        if (!networkAvailable) {
            showInternetRetry();
            dismissBottomPopup();
            dismissAllDialogs();
        } else {
            if (hasContent) {
                showChannelView(true);
            } else {
                showEmptyState();
                dismissBottomPopup();
            }
        }
        setUsedDataVisible(wifiAvailable);
    }

    /**
     * true, passed when on Wi-Fi, hides the used-data row and gives the refresh layout an 8 dp top
     * margin. false shows the row with no margin.
     */
    public final void setUsedDataVisible(boolean visible) {
        findViewById(R.id.ll_used_data_element).setVisibility(visible ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
        if (visible) {
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_8), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * Marks all as playing at once, then polls every 200 ms until Wi-Fi is up and connects every
     * tile. Nothing is scheduled when networkType is NETWORK_NO, because refreshVideos has just
     * handled that connection.
     */
    public final void startPlayDelayCheck() {
        setAllPaused(true, false);
        if (networkType == NETWORK_NO) {
            return;
        }

        playDelayRunnable = new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtil.isNetworkAvailable() && NetWorkUtil.isWifiConnected()) {
                    connectAllVideos(true);
                    // Removes any copy of this runnable still queued, so the poll stops after
                    // connecting.
                    handler.removeCallbacks(this);
                    return;
                }
                handler.postDelayed(this, 200L);
            }
        };

        handler.postDelayed(playDelayRunnable, 200L);
    }

    /**
     * On mobile data the button shows "play all". Tiles are reset only when coming from Wi-Fi or
     * no network, the traffic counter starts, and the confirmation dialog appears until answered
     * once.
     */
    public final void onMobileDataState() {
        setAllPaused(false, false);
        boolean isShowed = LocalStore.INSTANCE.getBoolean(PREF_CALL_DATA_DIALOG_SHOWED, false);
        if (networkType == NETWORK_WIFI || networkType == NETWORK_NONE) {
            pauseAllVideos(1);
        }
        startTrafficMonitor();
        if (isShowed) {
            return;
        }

        showContinueDialog();
    }

    public final void cancelInitDataTask() {
        if (initDataRunnable != null) {
            handler.removeCallbacks(initDataRunnable);
            initDataRunnable = null;
        }
    }

    public final void cancelNetworkDisconnect() {
        if (networkDisconnectRunnable != null) {
            handler.removeCallbacks(networkDisconnectRunnable);
            networkDisconnectRunnable = null;
        }
    }

    /**
     * The runnable is built once and reused, so repeated calls only post it again. It stops
     * without action when items have appeared, and otherwise polls every 200 ms until the network
     * is available and then reloads with the loading view.
     */
    public final void scheduleInitData() {
        if (initDataRunnable == null) {
            initDataRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!multiViewModel.isItemsEmpty()) {
                        return;
                    }
                    Timber.d("[MultiView-network] wait network available to init data, now %s available.",
                            NetWorkUtil.isNetworkAvailable() ? "is" : "is not");
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        handler.postDelayed(this, 200L);
                        return;
                    }
                    refreshVideos(true, true);
                    handler.removeCallbacks(this);
                }
            };
        }
        handler.postDelayed(initDataRunnable, 200L);
    }

    /**
     * The observer is created once and attached with observeForever. Each non-empty channel id is
     * marked for recheck, which restoreItemStates consumes on resume.
     */
    public final void observeChannelName() {
        if (channelNameObserver == null) {
            channelNameObserver = new Observer<String>() {
                @Override
                public void onChanged(String channelId) {
                    if (TextUtils.isEmpty(channelId)) {
                        return;
                    }
                    multiViewModel.markNeedRecheckName(channelId);
                }
            };
        }

        LiveEventBus.get("modify_channel_name", String.class).observeForever(channelNameObserver);
    }

    public final void unobserveChannelName() {
        if (channelNameObserver != null) {
            LiveEventBus.get("modify_channel_name", String.class).removeObserver(channelNameObserver);
            channelNameObserver = null;
        }
    }

    /**
     * The popup is anchored to the top bar view only to reach its window; the gravity places it at
     * the bottom centre of the screen.
     */
    public final void showBottomPopup() {
        ensureBottomPopup();
        if (bottomPopup.isShowing()) {
            return;
        }
        bottomPopup.showAtLocation(getTopBarLayout(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public final void ensureBottomPopup() {
        if (bottomPopup == null) {
            bottomPopup = createBottomPopup();
        }
    }

    /**
     * Hides the loading, retry and empty views and shows the list. The top-bar mode button appears
     * only when hasChannel is true.
     */
    public final void showChannelView(boolean hasChannel) {
        stopLoading();
        setRightButton(hasChannel);
        retryElement.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        channelRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Ends any running pull-to-refresh before hiding the list, so the header does not stay
     * expanded behind the retry view.
     */
    public final void showInternetRetry() {
        stopLoading();
        setRightButton(false);
        refreshLayout.finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        channelRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        retryElement.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the refresh layout visible over the empty view, so pull-to-refresh still works with no
     * channels.
     */
    public final void showEmptyState() {
        stopLoading();
        setRightButton(false);
        channelRecycler.setVisibility(View.GONE);
        retryElement.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The icon shows the current layout mode; -1 clears the right button.
     */
    public final void setRightButton(boolean hasButton) {
        if (hasButton) {
            getTopBarLayout().setRightButtonRes(switchViewMode ? R.drawable.ic_ico_nomal_largal : R.drawable.ic_ico_nomal_small_2);
        } else {
            getTopBarLayout().setRightButtonRes(-1);
        }
    }

    /**
     * Ends any pull-to-refresh and hides every content view, so only the loading indicator
     * remains.
     */
    public final void showLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        channelRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        retryElement.setVisibility(View.GONE);
        loadingView.showLoading(this, null, -1L);
    }

    public final void stopLoading() {
        loadingView.hide();
    }

    /**
     * Reuses the dialog once created; a second call while it is showing does nothing.
     */
    public final void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = createExitDialog();
        }
        if (exitDialog.isShowing()) {
            return;
        }
        exitDialog.show();
    }

    /**
     * Either button, with the "no prompt" box ticked, stores false under
     * "multi_view_switch_dialog", which stops onSwitchViewClick from asking again. Only the
     * positive button switches the layout.
     */
    public final TipDialog createExitDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog.setMessage(getString(R.string.switch_view_continue_switch_message))
                .setPositiveText(getString(R.string.continue_switch))
                .setPositiveColor(R.color.customer_blue_1)
                .setNegativeText(getString(R.string.cancel))
                .setCheckBoxVisible(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        if (dialog.isNoPromptChecked()) {
                            LocalStore.INSTANCE.putBoolean("multi_view_switch_dialog", false);
                        }
                        dismissExitDialog();
                    }

                    @Override
                    public void onPositiveClick() {
                        if (dialog.isNoPromptChecked()) {
                            LocalStore.INSTANCE.putBoolean("multi_view_switch_dialog", false);
                        }
                        dismissExitDialog();
                        toggleSwitchView();
                    }
                });

        return dialog;
    }

    /**
     * Shown by onMobileDataState until the user has answered it once.
     */
    public final void showContinueDialog() {
        if (continueDialog == null) {
            continueDialog = createContinueDialog();
        }
        if (continueDialog.isShowing()) {
            return;
        }
        continueDialog.show();
    }

    /**
     * Both buttons store PREF_CALL_DATA_DIALOG_SHOWED so the dialog is not shown again. The
     * positive one also connects every tile through setAllPaused(true, true).
     */
    public final TipDialog createContinueDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog
                .setMessage(getString(R.string.switch_view_continue_use_mobile))
                .setPositiveText(getString(R.string.all_play))
                .setPositiveColor(R.color.customer_blue_1)
                .setNegativeText(getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dismissContinueDialog();
                        LocalStore.INSTANCE.putBoolean(PREF_CALL_DATA_DIALOG_SHOWED, true);
                    }

                    @Override
                    public void onPositiveClick() {
                        dismissContinueDialog();
                        setAllPaused(true, true);
                        LocalStore.INSTANCE.putBoolean(PREF_CALL_DATA_DIALOG_SHOWED, true);
                    }
                });

        return dialog;
    }

    public final PopupWindow createBottomPopup() {
        View root = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_switch_play_view_button, null);
        root.measure(0, 0);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The width is the screen width minus the layout's start padding on both sides, and the
        // height is a fixed 60 dp.
        PopupWindow bottomPopup = new PopupWindow(root,
                dm.widthPixels - root.getPaddingStart() * 2,
                (int) this.getResources().getDimension(R.dimen.dp_60));
        // Touches outside do not dismiss the popup, and input-method settings keep the keyboard
        // hidden while it shows.
        bottomPopup.setOutsideTouchable(false);
        bottomPopup.setTouchable(true);
        bottomPopup.setBackgroundDrawable(null);
        bottomPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        bottomPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bottomPopup.setAnimationStyle(R.style.bottomPopWindowAnimStyle);

        // The bottom-bar views are bound only here; onCurrentItemChanged and
        // updateTalkButtonVisibility check for null before using them.
        root.findViewById(R.id.ll_live_btn).setOnClickListener(v -> {
            SwitchPlayItem item = multiViewModel.getCurrentItem();
            if (item != null) {
                jumpToLive(item);
            }
        });
        playIcon = root.findViewById(R.id.iv_play_icon);
        playText = root.findViewById(R.id.switch_view_tv_play);
        root.findViewById(R.id.ll_pause_btn).setOnClickListener(v -> togglePause());
        muteIcon = root.findViewById(R.id.iv_mute_icon);
        muteButton = root.findViewById(R.id.ll_mute_btn);
        root.findViewById(R.id.ll_mute_btn).setOnClickListener(v -> toggleMute());
        talkIcon = root.findViewById(R.id.iv_talk_icon);
        talkButton = root.findViewById(R.id.ll_talk_btn);
        root.findViewById(R.id.ll_talk_btn).setOnClickListener(v -> startIntercom());

        return bottomPopup;
    }

    /**
     * Closes both tip dialogs; either may never have been created.
     */
    public final void dismissAllDialogs() {
        dismissContinueDialog();
        dismissExitDialog();
    }

    public final void dismissBottomPopup() {
        if (bottomPopup != null && bottomPopup.isShowing()) {
            bottomPopup.dismiss();
        }
    }

    public final void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    public final void dismissContinueDialog() {
        if (continueDialog != null && continueDialog.isShowing()) {
            continueDialog.dismiss();
        }
    }

    /**
     * Asks before switching only when the prompt has not been turned off, the current mode is
     * switchViewMode true and there are more than 6 items. For example, 8 items in that mode show
     * the dialog, while 6 switch directly.
     */
    public final void onSwitchViewClick() {
        if (LocalStore.INSTANCE.getBoolean("multi_view_switch_dialog", true) && switchViewMode && multiViewModel.getSwitchPlayItems().size() > 6) {
            showExitDialog();
        } else {
            toggleSwitchView();
        }
    }

    /**
     * allPaused true, meaning something plays, offers "pause all"; false offers "play all".
     */
    public final void updatePauseAllButton() {
        if (allPaused) {
            setImageDrawableSafe(pauseAllIcon, ResUtils.getDrawable(R.drawable.ic_button_message_pause_all));
            pauseAllText.setText(R.string.all_pause);
        } else {
            setImageDrawableSafe(pauseAllIcon, ResUtils.getDrawable(R.drawable.ic_button_message_play_all));
            pauseAllText.setText(R.string.all_play);
        }
    }

    /**
     * Only a tile whose holder is currently bound can be paused; an off-screen page is ignored.
     */
    public final void pauseVideo(int pageNo, int pauseMode) {
        SwitchViewHolder holder = adapter.getSwitchViewHolder(pageNo);
        if (holder == null) {
            return;
        }
        Timber.d("Multi-view: pauseVideo");
        holder.pause(pauseMode);
    }

    /**
     * Starts at most once: a running monitor keeps its original baseline. Each run re-posts itself
     * first, every 3000 ms, and updates the text only while the connection is non-Wi-Fi.
     */
    public final void startTrafficMonitor() {
        if (trafficRunnable != null) {
            return;
        }

        trafficBaseline = TrafficStats.getUidRxBytes(AppUtils.getAppUid());
        trafficRunnable = new Runnable() {
            @Override
            public void run() {
                // Re-posting before the network check keeps the loop alive on Wi-Fi or offline, so
                // counting resumes when mobile data returns.
                handler.postDelayed(this, 3000L);
                if (!NetWorkUtil.isNetworkAvailable() || NetWorkUtil.isWifiConnected()) {
                    return;
                }
                usedDataText.setText(getUsedDataText());
            }
        };

        handler.post(trafficRunnable);
    }

    /**
     * Converts received bytes since the baseline to MB and switches to GB above 1024 MB, setting
     * the unit label as it goes. For example, 1,610,612,736 bytes gives 1536 MB, which becomes 1.5
     * GB.
     */
    public final String getUsedDataText() {
        long current = TrafficStats.getUidRxBytes(AppUtils.getAppUid());
        double used = (current - trafficBaseline) / 1024.0 / 1024.0;
        if (used > 1024) {
            used = used / 1024;
            usedDataUnitText.setText(R.string.data_unit_gb);
        } else {
            usedDataUnitText.setText(R.string.data_unit_mb);
        }

        // Rounding goes through the decimal string with two places, HALF_UP. doubleValue then
        // drops trailing zeros, so 1.50 is shown as "1.5" and 5 MB as "5.0".
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(used));
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return String.valueOf(bigDecimal.doubleValue());
    }

    public final void cancelTrafficTask() {
        if (trafficRunnable != null) {
            handler.removeCallbacks(trafficRunnable);
            trafficRunnable = null;
        }
    }

    public final void setupScrollListener() {
        // The adapter forwards its RecyclerView scroll callbacks here. Idle checks re-show the
        // bottom bar, and every scroll step checks whether the selected tile has left the screen.
        adapter.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onScrollIdle(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrolledCheck();
            }
        });
    }

    /**
     * 0 is RecyclerView.SCROLL_STATE_IDLE. When scrolling stops with the selected tile on screen
     * and no call active, the bottom bar returns and the listening state is re-applied.
     */
    public final void onScrollIdle(int newState) {
        if (newState != 0) {
            return;
        }

        Pair<Integer, Integer> visibleRange = adapter.getVisibleRange();
        int first = visibleRange.first;
        int last = visibleRange.second;
        if (first < 0 || last < 0) {
            return;
        }

        int currentIndex = multiViewModel.getSelectedPageNo();
        if (!multiViewModel.isCalling2() && currentIndex >= first && currentIndex <= last) {
            showBottomPopup();
            toggleListen();
        }
    }

    /**
     * Re-applies the selected item's own listening flag, restoring audio after the bar comes back.
     */
    public final void toggleListen() {
        SwitchPlayItem item = multiViewModel.getCurrentItem();
        if (item == null) {
            return;
        }
        multiViewModel.applyCallState(item.isListening());
    }

    /**
     * Acts only when a page is selected and it has moved outside the visible range; then the bar
     * and call overlay close and any call or listening stops.
     */
    public final void onScrolledCheck() {
        Pair<Integer, Integer> visibleRange = adapter.getVisibleRange();
        int first = visibleRange.first;
        int last = visibleRange.second;
        if (first < 0 || last < 0) {
            return;
        }

        int selectedIndex = multiViewModel.getSelectedPageNo();
        if (selectedIndex < 0) {
            return;
        }

        if (selectedIndex >= first && selectedIndex <= last) {
            return;
        }

        dismissBottomPopup();
        setCallElementVisible(false);
        stopCallIfNeeded();
    }

    /**
     * Device mode result. A failure or missing device or channel list shows the empty state and
     * ends the refresh as failed; otherwise the Device is rebuilt and the channels are saved to
     * the database before the items are built.
     */
    public final void onDevChannelResult(ResponseData<DevChannelBean> devChannelBean) {
        if (devChannelBean.isFailed()) {
            showEmptyState();
            showErrorToastIfNeed(devChannelBean);
            refreshLayout.finishRefresh(false);
            return;
        }

        if (devChannelBean.getData() == null || devChannelBean.getData().getDevInfo() == null
                || devChannelBean.getData().getChannelListResult() == null) {
            showEmptyState();
            ToastUtils.showToastRes(this, R.string.data_error);
            refreshLayout.finishRefresh(false);
            return;
        }

        refreshLayout.finishRefresh(true);
        updateDeviceInfo(devChannelBean.getData().getDevInfo(), devChannelBean.getData().getChannelListResult().getChannels());
        onChannelsLoaded(devChannelBean.getData().getChannelListResult().getChannels(), true);
    }

    /**
     * Counts channels whose state is exactly "ONLINE"; ownType is taken from the last channel in
     * the list, and 0 when the list is empty.
     */
    public final void updateDeviceInfo(DevInfoBean devInfoBean, List<Channel> channelList) {
        int onlineCount = 0;
        int ownType = 0;
        for (Channel channel : channelList) {
            if ("ONLINE".equals(channel.getChannelState())) {
                onlineCount += 1;
            }
            ownType = channel.getOwnType();
        }
        device = BeanTransformUtil.devInfoBeanToDevice(devInfoBean, ownType, onlineCount, channelList.size());
    }

    /**
     * Group mode result. The channels are not written to the database here, unlike the device
     * path.
     */
    public final void onChannelListResult(ResponseData<ChannelListResult> channelList) {
        if (channelList.isFailed()) {
            showEmptyState();
            showErrorToastIfNeed(channelList);
            refreshLayout.finishRefresh(false);
            return;
        }

        if (channelList.getData() == null) {
            showEmptyState();
            ToastUtils.showToastRes(this, R.string.data_error);
            refreshLayout.finishRefresh(false);
            return;
        }

        refreshLayout.finishRefresh(true);
        onChannelsLoaded(channelList.getData().getChannels(), false);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void onCurrentItemChanged(SwitchPlayItem switchPlayItem) {
        // Exits while the popup has not been built, because its icons and buttons do not exist
        // yet.
        if (bottomPopup == null || switchPlayItem == null) {
            return;
        }

        Timber.d("Multi-view Current Item Changed: Update bottom bar");
        updateTalkButtonVisibility();
        // The checks run in order connecting, connected, privacy mask, other. Only a connected
        // item enables mute and talk, and the mute icon reflects its listening state.
        if (switchPlayItem.isConnecting()) {
            setImageDrawableSafe(playIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_pause_able));
            playText.setText(getString(R.string.switch_view_pause));
            setImageDrawableSafe(muteIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_slience_unable));
            muteButton.setEnabled(false);
            setImageDrawableSafe(talkIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_intercom_unable));
            talkButton.setEnabled(false);
        } else if (switchPlayItem.isConnectSuccess()) {
            setImageDrawableSafe(playIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_pause_able));
            playText.setText(getString(R.string.switch_view_pause));
            if (switchPlayItem.isListening()) {
                setImageDrawableSafe(muteIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_voice_able));
            } else {
                setImageDrawableSafe(muteIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_slience_able));
            }
            muteButton.setEnabled(true);
            setImageDrawableSafe(talkIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_intercom_able));
            talkButton.setEnabled(true);
        } else if (switchPlayItem.isPrivacyMask()) {
            setImageDrawableSafe(playIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_play_able));
            playText.setText(getString(R.string.switch_view_play));
            setImageDrawableSafe(muteIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_slience_unable));
            muteButton.setEnabled(false);
            setImageDrawableSafe(talkIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_intercom_unable));
            talkButton.setEnabled(false);
        } else {
            setImageDrawableSafe(playIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_play_able));
            playText.setText(getString(R.string.switch_view_play));
            setImageDrawableSafe(muteIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_slience_unable));
            muteButton.setEnabled(false);
            setImageDrawableSafe(talkIcon, getDrawable(R.drawable.ic_icon_24px_video_icon_intercom_unable));
            talkButton.setEnabled(false);

            // An item that is neither connecting, connected nor masked cannot carry a call, so a
            // call still open on it is ended.
            if (switchPlayItem.isCalling()) {
                stopCallIfNeeded();
            }
        }
    }

    public final void updateTalkButtonVisibility() {
        if (talkButton == null) {
            return;
        }

        // Hides the talk button unless the selected channel's ability string contains "talk", the
        // same rule as supportsTalk.
        Channel channel = multiViewModel.getCurrentItem().getChannel();
        if (channel == null || TextUtils.isEmpty(channel.getChannelAbility())
                || !channel.getChannelAbility().contains("talk")) {
            talkButton.setVisibility(View.GONE);
        } else {
            talkButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null views, before the popup exists, or a null drawable are skipped instead of set.
     */
    public final void setImageDrawableSafe(ImageView imageView, Drawable drawable) {
        if (imageView == null || drawable == null) {
            return;
        }
        imageView.setImageDrawable(drawable);
    }

    public final void onMtsResult(ResponseData<MtsJvmpListBean> jvmpListBean) {
        if (jvmpListBean.isFailed()) {
            showErrorToastIfNeed(jvmpListBean);
            dismissLoading();
            return;
        }

        // The player id returned by PlayUtil.startCall, from the serialised response and the
        // item's channel number, is stored as callerId in every case. onIntercomEvent matches
        // incoming events against it.
        SwitchPlayItem item = multiViewModel.getCurrentItem();
        if (item == null) {
            ToastUtils.showToastRes(currentActivity, R.string.intercom_state_failed);
            dismissLoading();
            return;
        }

        int channelNum = item.getChannelNum();
        int playerId = PlayUtil.startCall(new Gson().toJson(jvmpListBean), channelNum, "SwitchPlayViewActivity");
        if (playerId <= 0) {
            ToastUtils.showToastRes(currentActivity, R.string.intercom_state_failed);
        }

        item.setCallerId(playerId);
    }

    /**
     * The screen needs a device id or a group id. With neither it shows a data-error toast, calls
     * finish() and returns true so onCreate stops early.
     */
    public final boolean checkDataError() {
        if (!TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(groupId)) {
            return false;
        }

        ToastUtils.showToastRes(SwitchPlayViewActivity.this, R.string.data_error);
        this.finish();
        return true;
    }

    public final void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        pauseAllIcon = findViewById(R.id.iv_pause_all_icon);
        pauseAllText = findViewById(R.id.tv_pause_all);
        loadingView = findViewById(R.id.lv_multi_view_loading_view);
        channelRecycler = findViewById(R.id.gv_channel_view);
        usedDataText = findViewById(R.id.tv_used_data);
        usedDataUnitText = findViewById(R.id.tv_used_data_unit);
        retryElement = findViewById(R.id.ll_internet_retry_element);
        emptyView = findViewById(R.id.rl_empty);
        callElement = findViewById(R.id.fl_call_element);
        callAnimView = findViewById(R.id.iv_portrait_call_anim);
        deviceNameText = findViewById(R.id.tv_device_name);
        // These four views send clicks to onClick, which dispatches on the view id.
        findViewById(R.id.rl_pause_all_element).setOnClickListener(this);
        findViewById(R.id.rl_device_detail_element).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        findViewById(R.id.iv_portrait_call_close).setOnClickListener(this);
    }

    /**
     * "type" true means group mode. access_protocol defaults to true when absent, and the layout
     * mode defaults to true when nothing is stored.
     */
    public final void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        groupMode = intent.getBooleanExtra("type", false);
        switchViewMode = LocalStore.INSTANCE.getBoolean("switch_view", true);
        deviceId = getIntent().getStringExtra("device_id");
        accessProtocol = getIntent().getBooleanExtra("access_protocol", true);
        groupId = getIntent().getStringExtra("group_id");
    }

    /**
     * Pulling down runs onRefresh, which forces a full reload of the channel list.
     */
    public final void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * These observers are bound to this activity's lifecycle, unlike the bus observers. Both
     * snapshot results share one handler.
     */
    public final void observeViewModels() {
        multiViewModel.getSwitchPlayItemsLiveData().observe(this, this::onPlayItemListChanged);
        multiViewModel.getCurrentItemLiveData().observe(this, this::onCurrentItemChanged);
        multiViewModel.getPrivacyMaskLiveData().observe(this, this::onPrivacyMaskResult);
        snapshotViewModel.getStateResult().observe(this, this::onSnapshotSwitchResult);
        snapshotViewModel.getSwitchResult().observe(this, this::onSnapshotSwitchResult);
        multiViewModel.getDevChannelLiveData().observe(this, this::onDevChannelResult);
        multiViewModel.getChannelListLiveData().observe(this, this::onChannelListResult);
        multiViewModel.getMtsJvmpListLiveData().observe(this, this::onMtsResult);
    }

    /**
     * The header is updated before the empty check, so its count also shows 0. The adapter is told
     * whether the connection is anything other than Wi-Fi.
     */
    public final void onPlayItemListChanged(List<SwitchPlayItem> playItemList) {
        Timber.d("set playItemList");
        updateDeviceHeader(playItemList.size());
        if (ArrayUtil.isEmpty(playItemList)) {
            showEmptyState();
            return;
        }

        boolean hasInternet = NetWorkUtil.isNetworkAvailable();
        boolean hasWifi = NetWorkUtil.isWifiConnected();
        updateNetworkState(hasInternet, hasWifi, !playItemList.isEmpty());
        adapter.setItems(playItemList, !hasInternet || !hasWifi);
    }

    /**
     * On success the mask is marked closed in the view model and the selected tile is restarted
     * with state 4 if it is visible and not yet connected.
     */
    public final void onPrivacyMaskResult(ResponseData<PrivacyMaskBean> result) {
        dismissLoading();
        if (result.isFailed()) {
            showErrorToastIfNeed(result);
            return;
        }

        ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.close_success));
        multiViewModel.closePrivacyMask();
        SwitchPlayItem item = multiViewModel.getSelectedItem();
        if (item == null) {
            return;
        }
        stopOrPauseItem(item.getPageNo(), 4);
    }

    /**
     * Group mode hides the device header entirely. In device mode it stays hidden of content until
     * updateDeviceInfo has built the device.
     */
    public final void updateDeviceHeader(int channelCount) {
        RelativeLayout detailElement = findViewById(R.id.rl_device_detail_element);
        TextView channelCountText = findViewById(R.id.tv_device_count);
        TextView detailText = findViewById(R.id.tv_device_detail);
        ImageView deviceIcon = findViewById(R.id.iv_device_icon);
        if (groupMode) {
            detailElement.setVisibility(View.GONE);
            return;
        }

        detailElement.setVisibility(View.VISIBLE);
        if (device == null) {
            return;
        }
        deviceNameText.setText(device.getDeviceName());
        channelCountText.setText(StringUtils.format(R.string.multi_view_device_count, channelCount));

        detailText.measure(0, 0);
        channelCountText.measure(0, 0);
        // The name gets the screen width minus 32 dp, 24 dp and 24 dp of spacing, minus the detail
        // text, the count text and 20 dp. For example, at 1080 px and 3x density, 1080 − 240 =
        // 840, and with 120 and 150 px texts plus 60 px the limit is 510 px.
        int deviceHeaderMaxWidth = ScreenUtils.getScreenWidth()
                - getResources().getDimensionPixelOffset(R.dimen.dp_32)
                - getResources().getDimensionPixelOffset(R.dimen.dp_24)
                - getResources().getDimensionPixelOffset(R.dimen.dp_24);
        deviceHeaderMaxWidth -= detailText.getMeasuredWidth()
                + (channelCountText.getMeasuredWidth() + getResources().getDimensionPixelOffset(R.dimen.dp_20));
        deviceNameText.setMaxWidth(deviceHeaderMaxWidth);
        deviceIcon.setImageResource(device.isOnline() ? R.drawable.ic_icon_32px_device_icon_nvr_ivs_n :
                R.drawable.icon_nvr_device_offline);
    }

    /**
     * The snapshot preference is stored in the database for every outcome: the server's value on
     * success, false on any failure. A known errorCode picks the IVM message first, then the
     * general code decides whether a toast appears.
     */
    public final void onSnapshotSwitchResult(ResponseData<SnapshotSwitchStateBean> snapshotSwitch) {
        PreferenceDao preferenceDao = AppDatabase.getInstance().preferenceDao();
        if (snapshotSwitch.getCode() == ResponseData.SUCCESS_CODE) {
            boolean isOpen = snapshotSwitch.getData().isOn();
            preferenceDao.insertPreference(new Preference("snapshot_taking_switch", isOpen));
            return;
        }

        ErrorUtil util = ErrorUtil.INSTANCE;
        if (util.isKnownErrorCode(snapshotSwitch.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, util.getIvmErrorMessage(snapshotSwitch.getErrorCode()));
            preferenceDao.insertPreference(new Preference("snapshot_taking_switch", false));
            return;
        }
        if (util.shouldShowError(snapshotSwitch.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, util.getErrorMessage(snapshotSwitch.getCode()));
            preferenceDao.insertPreference(new Preference("snapshot_taking_switch", false));
            return;
        }
        Timber.d("Unexpected case reached");
        preferenceDao.insertPreference(new Preference("snapshot_taking_switch", false));
    }

    /**
     * Unallocated channels are dropped and the rest get "parent/channel" ids. An empty input or
     * result clears the items with empty ids; otherwise the ids build the play items and the
     * network receiver is armed.
     */
    public final void onChannelsLoaded(List<Channel> channels, boolean recordToDb) {
        if (ArrayUtil.isEmpty(channels)) {
            showEmptyState();
            multiViewModel.setItemsFromIds("", false, "");
            refreshLayout.finishRefresh(false);
            return;
        }

        List<Channel> allocatedChannelList = new ArrayList<>();
        for (Channel channel : channels) {
            // filter no allocated channel
            if (channel.isUnAllocated()) {
                continue;
            }
            // This id format is what requestDeviceInfo splits on "/" and what jumpToLiveBroadcast
            // matches against.
            channel.setDeviceChannelId(channel.getParentDeviceId() + "/" + channel.getChannelId());
            allocatedChannelList.add(channel);
        }

        // Only the device path passes true, so the group path never writes channels to the
        // database.
        if (recordToDb) {
            SqlUtil.saveChannels(allocatedChannelList);
        }

        String channelIds = BaseActivity.joinChannelIds(allocatedChannelList);
        if (TextUtils.isEmpty(channelIds)) {
            getTopBarLayout().setRightButtonRes(-1);
            multiViewModel.setItemsFromIds("", false, "");
            refreshLayout.finishRefresh(false);
            return;
        }

        multiViewModel.setItemsFromIds(channelIds, groupMode, groupId);
        refreshLayout.finishRefresh(true);
        registerNetworkReceiver();
    }

    public final void refreshDeviceName() {
        if (device == null) {
            return;
        }
        // Re-reads the device from the local database so a rename made on another screen shows
        // here on resume; an empty or unchanged name leaves the header alone.
        Device device1 = SqlUtil.getDevice(device.getDeviceId());
        if (device1 == null) {
            return;
        }
        String deviceName = device1.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        if (TextUtils.equals(deviceName, device.getDeviceName())) {
            return;
        }

        device.setDeviceName(deviceName);
        deviceNameText.setText(deviceName);
    }

    /**
     * When the detail screen reports the device deleted, that result is passed on to this screen's
     * caller and the screen closes, since its device no longer exists.
     */
    public final void handleDeviceDeleted(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK && data.getBooleanExtra("is_device_deleted", false)) {
            Intent result = new Intent();
            result.putExtra("is_device_deleted", true);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL) {
            handleDeviceDeleted(resultCode, data);
        }
    }

    /**
     * Once the microphone permission is granted, suspension is cleared and the intercom is started
     * again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        if (requestCode == REQUEST_CODE_MIC) {
            isSuspended = false;
            startIntercom();
        }
    }

    /**
     * The right top-bar button toggles the layout. The header opens device details for a result.
     * Pause-all flips the state with action. Retry refreshes without reloading existing content.
     * The call close button ends the call and restores listening.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.event_track_fl_right) {
            onSwitchViewClick();
        } else if (view.getId() == R.id.rl_device_detail_element) {
            if (device == null) {
                ToastUtils.showToastRes(this, R.string.data_error);
                return;
            }
            DeviceDetailActivity.startForResultWithCardCheck(currentActivity, BeanTransformUtil.deviceToDevBean(device), REQUEST_CODE_DETAIL, true);
        } else if (view.getId() == R.id.rl_pause_all_element) {
            setAllPaused(!allPaused, true);
        } else if (view.getId() == R.id.tv_retry) {
            refreshVideos(false, true);
        } else if (view.getId() == R.id.iv_portrait_call_close) {
            multiViewModel.endCall();
            multiViewModel.applyListeningState();
            ToastUtils.showToastIfNotEmpty(this, ResUtils.getString(R.string.call_talk_has_closed));
            showBottomPopup();
            setCallElementVisible(false);
        } else {
            Timber.d("Unexpected position clicked");
        }
    }

    /**
     * Passes at most 100 channels to the live view, as a window around the chosen one. An item not
     * found in the list is treated as index 0.
     */
    public final void jumpToLiveBroadcast(SwitchPlayItem item) {
        List<Channel> currentChannelList = adapter.getChannels();
        List<Channel> finalChannelList = new ArrayList<>();
        int size = currentChannelList.size();
        if (size > 100) { // Limit to 100 channels if exceeding 100
            int index = 0;
            for (int i = 0; i < size; i++) {
                Channel info = currentChannelList.get(i);
                if (TextUtils.equals(item.getDeviceChannelId(), info.getDeviceChannelId())) {
                    index = i;
                    break;
                }
            }

            Channel[] tempLives = new Channel[100];
            // For example, with 250 channels: index 10 takes 0–99, index 220 (at or above 200)
            // takes 150–249, and index 120 takes 71–170, i.e. index − 49 to index + 50.
            if (index < 50) {
                System.arraycopy(currentChannelList.toArray(new Channel[0]), 0, tempLives, 0, 100);
            } else if (index >= size - 50) {
                System.arraycopy(currentChannelList.toArray(new Channel[0]), size - 100, tempLives, 0, 100);
            } else {
                System.arraycopy(currentChannelList.toArray(new Channel[0]), index - 49, tempLives, 0, 100);
            }
            finalChannelList.addAll(Arrays.asList(tempLives));
        } else {
            finalChannelList = currentChannelList;
        }

        JumpLiveBroadUtil.openLiveBroad(currentActivity, item.getDeviceChannelId(), finalChannelList);
    }

    // Accessors for the click listeners SwitchPlayViewActivity$11 to $14.
    static MultiViewViewModel getMultiViewModel(SwitchPlayViewActivity activity) {
        return activity.multiViewModel;
    }

    static void jumpToLiveFromActivity(SwitchPlayViewActivity activity, SwitchPlayItem item) {
        activity.jumpToLive(item);
    }

    static void togglePauseFromActivity(SwitchPlayViewActivity activity) {
        activity.togglePause();
    }

    static void toggleMuteFromActivity(SwitchPlayViewActivity activity) {
        activity.toggleMute();
    }

    static void startIntercomFromActivity(SwitchPlayViewActivity activity) {
        activity.startIntercom();
    }

    /**
     * Sets the flag that moves the video pause from onPause to onStop; onResume and
     * onPermissionsGranted clear it again.
     */
    static void setSuspended(SwitchPlayViewActivity activity, boolean suspended) {
        activity.isSuspended = suspended;
    }
}
