/*
 * Drives one tile of a multi-view live grid: it binds a play item to the tile's views, turns
 * connection states from the player helper and player events into on-screen layouts, and starts
 * video once a surface exists. Player helper callbacks, updateState and bind all feed
 * notifyConnectState, which stores the state on the play item and picks a show method; most of
 * those methods reset the tile, cancel the buffering timer, call applyStatus and post the item on
 * the switch_view_online bus. Shared state is the play item, the current helper, the volatile
 * surface fields and a main-thread Handler running the buffering timer. bind must run before any
 * click, connect or event handling, since those read playItem without checking it.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.live.bean.MultiViewStatusBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.ui.home.live.player.IPlayerHelper;
import com.huawei.holosens.ui.home.live.player.OnConnectStateChangeListener;
import com.huawei.holosens.ui.home.live.player.SwitchLivePlayerHelper;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.ui.widget.SwitchViewOutlineProvider;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ThreadUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

/**
 * 多画面宫格播放ViewHolder.
 */
public class SwitchViewHolder extends PlayBaseViewHolder implements OnConnectStateChangeListener {
    /**
     * Animated spinner drawn into loadingImage; resetView stops its animation whenever the tile is
     * reset.
     */
    public final ProgressBar loadingDrawable;

    /**
     * Frame drawable that refreshSelection sets as the tile background only while the bound item
     * is selected.
     */
    public final Drawable maskBackground;

    public RelativeLayout playChannelLayout;

    public TextView nameText;

    public RelativeLayout containerLayout;

    public Context context;

    /**
     * Item currently bound by bind; every state change is stored on it so a recycled holder can
     * replay it.
     */
    public SwitchPlayItem playItem;

    public RoundedImageView sceneImage;

    public TextView offlineText;

    public ImageView loadingImage;

    public View coverView;

    public LinearLayout stopLayout;

    /**
     * Volatile because resetView clears it on the UI thread while the startPlaying worker polls
     * it; ensureSurfaceView always inserts it at child index 0 of containerLayout.
     */
    public volatile SurfaceView surfaceView;

    public TextView stateText;

    /**
     * Replaced on every bind, so callbacks from a helper of an earlier binding fail the identity
     * check in onConnectStateChanged.
     */
    public SwitchLivePlayerHelper playerHelper;

    /**
     * No-arg Handler, so it runs on the looper of the thread that built the holder; the buffering
     * timer is posted here.
     */
    public final Handler handler = new Handler();

    /**
     * Set and cleared by the surface callbacks on the UI thread and read by the background wait
     * loop in startPlaying.
     */
    public volatile boolean surfaceReady;

    public LinearLayout privacyMaskLayout;

    public LinearLayout connectFailLayout;

    public TextView uncoverButton;

    public TextView connectFailText;

    public ImageView privacyMaskImage;

    /**
     * Only one buffering timer is live at a time: showBuffering removes the previous one before
     * creating a new one.
     */
    public Runnable bufferTimer;

    /**
     * Percentage shown in the buffering text; notifyConnectState sets a base per connecting state
     * and the timer raises it in steps of 5.
     */
    public int bufferProgress;

    public SwitchViewHolder(@NonNull View itemView) {
        super(itemView);
        playChannelLayout = itemView.findViewById(R.id.layout_play_channel);
        nameText = itemView.findViewById(R.id.tv_surface_name);
        containerLayout = itemView.findViewById(R.id.rl_container);
        context = itemView.getContext();
        sceneImage = itemView.findViewById(R.id.iv_scene);
        offlineText = itemView.findViewById(R.id.tv_multi_view_abnormal_status);
        loadingImage = itemView.findViewById(R.id.iv_loading);
        coverView = itemView.findViewById(R.id.view_cover);
        stopLayout = itemView.findViewById(R.id.ll_stop_element);
        loadingDrawable = new ProgressBar(context, loadingImage);
        loadingImage.setImageDrawable(loadingDrawable);
        stateText = itemView.findViewById(R.id.tv_link_state);
        maskBackground = ContextCompat.getDrawable(context, R.drawable.bg_frame);
        privacyMaskLayout = itemView.findViewById(R.id.ll_privacy_mask_layout);
        connectFailLayout = itemView.findViewById(R.id.ll_connect_fail_layout);
        connectFailText = itemView.findViewById(R.id.tv_connect_fail_covering);
        privacyMaskImage = itemView.findViewById(R.id.iv_privacy_mask);
        uncoverButton = itemView.findViewById(R.id.btn_mask_uncover);
        // All three click handlers post the bound item's page number on a bus key and rely on bind
        // having set playItem.
        uncoverButton.setOnClickListener(this::onUncoverClick);
        itemView.findViewById(R.id.btn_connect_fail_retry).setOnClickListener(this::onRetryClick);
        itemView.findViewById(R.id.iv_stop).setOnClickListener(this::onStopClick);
    }

    private void onUncoverClick(View view) {
        LiveEventBus.get("privacy_masking_switch").post(playItem.getPageNo());
    }

    private void onRetryClick(View view) {
        LiveEventBus.get("multi_view_retry").post(playItem.getPageNo());
    }

    private void onStopClick(View view) {
        LiveEventBus.get("multi_view_play").post(playItem.getPageNo());
    }

    /**
     * Does nothing until an item is bound; creates a helper lazily if none exists, then asks it to
     * connect.
     */
    public void connect() {
        if (playItem == null) {
            return;
        }
        if (playerHelper == null) {
            playerHelper = new SwitchLivePlayerHelper(playItem, sceneImage, playChannelLayout, this);
        }
        Timber.d("Multi-view CONNECT ITEM pageNo: %s", playItem.getPageNo());
        playerHelper.connectPlayer();
    }

    @Override
    public void setItemSize(int width, int height) {
        // Writes into the existing layout params in place; skipped when the layout is absent.
        if (playChannelLayout != null) {
            playChannelLayout.getLayoutParams().width = width;
            playChannelLayout.getLayoutParams().height = height;
        }
    }

    public final SurfaceView createSurfaceView() {
        SurfaceView surface = new SurfaceView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        surface.setLayoutParams(params);
        // Clips the video surface to a rounded outline with a radius of 10.
        surface.setOutlineProvider(new SwitchViewOutlineProvider(10f));
        surface.setClipToOutline(true);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // The worker started by startPlaying waits for this flag before attaching the
                // player to the surface.
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
        return surface;
    }

    /**
     * Sets the item's player id to -1 before disconnecting, so events still arriving for the old
     * id no longer match in onPlayEvent.
     */
    public final void releasePlayer() {
        int playerId = playItem.getPlayerId();
        playItem.setPlayerId(-1);
        PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
    }

    public SwitchPlayItem getPlayItem() {
        return playItem;
    }

    /**
     * 处理属于当前播放项的播放事件.
     *
     * @param playerEvent playerEvent
     */
    public void onPlayEvent(PlayEvent playerEvent) {
        // Ignores null events, events without a positive player id and events for a player other
        // than the bound one; only event type 0 is acted on.
        if (playerEvent == null || playerEvent.getPlayerId() <= 0) {
            return;
        }

        if (playItem.getPlayerId() != playerEvent.getPlayerId()) {
            return;
        }

        if (playerEvent.getEventType() != 0) {
            return;
        }
        // A paused helper wins over any event state: the player is released and the tile moves to
        // state 38 with the pause text.
        if (playerHelper != null && playerHelper.isPausedState()) {
            releasePlayer();
            updateState(38, AppUtils.getStringById(R.string.video_pause));
            return;
        }
        // Every failing case releases the player before updating state; case 7 is the only path
        // that creates the surface and starts playback.
        switch (playerEvent.getEventState()) {
            case 1:
                updateState(33, "");
                break;
            case 2:
                releasePlayer();
                updateState(36, AppUtils.getStringById(R.string.connect_failed));
                break;
            case 3:
                releasePlayer();
                updateState(36, AppUtils.getStringById(R.string.connect_limit));
                break;
            case 4:
                releasePlayer();
                updateState(36, AppUtils.getStringById(R.string.connect_broken));
                break;
            case 5:
                updateState(34, "");
                break;
            case 6:
                releasePlayer();
                updateState(36, AppUtils.getStringById(R.string.decode_fail));
                break;
            case 7:
                ensureSurfaceView();
                startPlaying();
                break;
            case 9:
                releasePlayer();
                updateState(37, AppUtils.getStringById(R.string.disconnected));
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * These four are the states that showBuffering animates; bind skips replaying them and the
     * buffering timer keeps running while the item stays in one of them.
     */
    public final boolean isConnectingState() {
        return playItem.getConnectState() == 16
                || playItem.getConnectState() == 32
                || playItem.getConnectState() == 33
                || playItem.getConnectState() == 34;
    }

    /**
     * Central dispatcher: stores the state and its text on the item first, then picks the view.
     * The four connecting states set a starting percentage (16 to 0, 32 to 30, 33 to 60, 34 to 90)
     * before showBuffering; any unlisted state resets the tile and hides both overlay layouts.
     */
    public final void notifyConnectState(int connectState, String connectStateStr) {
        Timber.d("[MultiView] notifyConnectState, "
                        + "connectState = %d, channelName = %s, caller = %s",
                connectState, playItem.getChannel().getChannelName(), ThreadUtil.getCallerInfo());
        playItem.setConnectState(connectState);
        playItem.setConnectStateStr(connectStateStr);
        if (connectState == 16) {
            bufferProgress = 0;
            showBuffering(connectState);
            // Posted rather than called directly, so the preview loads after pending UI work on
            // the image view.
            sceneImage.post(this::loadScenePreview);
        } else if (connectState == 32) {
            bufferProgress = 30;
            showBuffering(connectState);
        } else if (connectState == 33) {
            bufferProgress = 60;
            showBuffering(connectState);
        } else if (connectState == 34) {
            bufferProgress = 90;
            showBuffering(connectState);
        } else if (connectState == 35) {
            showConnected(connectStateStr);
        } else if (connectState == 36) {
            showErrorState(true);
        } else if (connectState == 37) {
            showDisconnected(connectStateStr);
        } else if (connectState == 41) {
            showErrorState(false);
        } else if (connectState == 38) {
            showPaused(connectStateStr);
        } else if (connectState == 40) {
            showNoNetwork(connectStateStr);
        } else if (connectState == 49) {
            showChannelState(connectStateStr);
        } else {
            resetView();
            privacyMaskLayout.setVisibility(View.GONE);
            connectFailLayout.setVisibility(View.GONE);
            Timber.d("unknown condition");
        }
    }

    public void pause(int pauseType) {
        if (playerHelper != null) {
            Timber.d("Multi-view PAUSE ITEM pageNo: %s", playItem.getPageNo());
            // pauseType 1 is passed to the helper as true and any other value as false; nothing
            // happens when no helper exists.
            playerHelper.pauseVideo(pauseType == 1);
            resetView();
        }
    }

    /**
     * Safe to call repeatedly; the field is kept, so showBuffering can still remove the same
     * runnable later.
     */
    public final void cancelBufferTimer() {
        if (bufferTimer != null) {
            handler.removeCallbacks(bufferTimer);
        }
    }

    /**
     * 重置界面.
     */
    public final void resetView() {
        // Removing index 0 relies on ensureSurfaceView having inserted the surface at that index;
        // clearing the field also ends the startPlaying wait loop.
        if (surfaceView != null) {
            Timber.d("Multi-view Remove SurfaceView :%s", playItem.getPageNo());
            containerLayout.removeViewAt(0);
            surfaceView = null;
        }
        loadingImage.setVisibility(View.GONE);
        loadingDrawable.stopAnimation();
        sceneImage.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        // Reloads the cached snapshot so the tile shows a still image in place of the removed
        // surface.
        loadScenePreview();
    }

    /**
     * showBuffering.
     *
     * @param connectState connectState
     */
    public final void showBuffering(int connectState) {
        // 清空老的定时器
        if (bufferTimer != null) {
            handler.removeCallbacks(bufferTimer);
        }
        // 显示缓冲状态
        String multiViewStateText =
                StringUtils.format(AppUtils.getStringById(R.string.multi_view_buffering), bufferProgress);
        // Shows the buffering layout at once with the current percentage; the timer below then
        // refreshes only the state text.
        applyStatus(new MultiViewStatusBean(true, true, false, true, false), multiViewStateText);
        // 更新buffering状态
        bufferTimer =
                new Runnable() {
                    @Override
                    public void run() {
                        // The timer stops silently once the helper is absent or finished, without
                        // re-posting itself.
                        if (playerHelper != null && !playerHelper.isFinished()) {
                        } else {
                            // Finish了直接退出
                            return;
                        }
                        // 不再加载态了，需要重新设置连接态
                        if (!isConnectingState()) {
                            // The item left the connecting states, so the stored state is replayed
                            // through notifyConnectState to draw the final layout and the loop
                            // ends.
                            handler.removeCallbacks(this);
                            notifyConnectState(playItem.getConnectState(), playItem.getConnectStateStr());
                            return;
                        } else {
                            // 仍旧处于加载态下, 继续下一轮
                            handler.postDelayed(this, 500);
                        }
                        // 更新百分比
                        boolean shouldUpdateFirstState =
                                connectState == 16 && bufferProgress < 25;
                        boolean shouldUpdateSecondState =
                                connectState == 32 && bufferProgress < 55;
                        boolean shouldUpdateThirdState =
                                connectState == 33 && bufferProgress < 85;
                        boolean shouldUpdateFourthState =
                                connectState == 34 && bufferProgress < 95;
                        if (shouldUpdateFirstState) {
                            bufferProgress += 5;
                        } else if (shouldUpdateSecondState) {
                            bufferProgress += 5;
                        } else if (shouldUpdateThirdState) {
                            bufferProgress += 5;
                        } else if (shouldUpdateFourthState) {
                            bufferProgress += 5;
                        }
                        String state =
                                StringUtils.format(
                                        AppUtils.getStringById(R.string.multi_view_buffering), bufferProgress);
                        stateText.setText(state);
                    }
                };

        // First run is immediate; the bus post announces the item's new state to listeners of
        // switch_view_online.
        handler.post(bufferTimer);
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    /**
     * Shows the failure layout with the given text, hiding the spinner, labels, stop controls and
     * privacy mask.
     */
    public final void showFailState(String content) {
        sceneImage.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        offlineText.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        stopLayout.setVisibility(View.GONE);
        privacyMaskLayout.setVisibility(View.GONE);
        connectFailLayout.setVisibility(View.VISIBLE);
        connectFailText.setText(content);
    }

    /**
     * showErrorState.
     *
     * @param connectFail 是否连接失败
     */
    public final void showErrorState(boolean connectFail) {
        // connectFail true marks the item failed with the load_failed text; false marks it offline
        // with the device_offlone text.
        resetView();
        cancelBufferTimer();
        if (connectFail) {
            playItem.setConnectFail();
            showFailState(AppUtils.getStringById(R.string.load_failed));
        } else {
            playItem.setConnectOffline();
            showFailState(AppUtils.getStringById(R.string.device_offlone));
        }
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    public final void showConnected(String content) {
        playItem.setConnectSuccess();
        cancelBufferTimer();
        // All status flags are false, so the scene image, spinner and labels are hidden and the
        // live surface is what remains visible.
        applyStatus(new MultiViewStatusBean(false, false, false, false, false), content);
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    public final void showDisconnected(String content) {
        resetView();
        cancelBufferTimer();
        playItem.setDisconnected();
        applyStatus(new MultiViewStatusBean(true, false, false, true, false), content);
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    /**
     * The two overlay layouts are always hidden here; content is written only into whichever of
     * the offline or state labels the bean makes visible.
     */
    public final void applyStatus(MultiViewStatusBean statusBean, String content) {
        sceneImage.setVisibility(statusBean.isSceneVisible() ? View.VISIBLE : View.GONE);
        coverView.setVisibility(statusBean.isSceneVisible() ? View.VISIBLE : View.GONE);
        loadingImage.setVisibility(statusBean.isLoadingVisible() ? View.VISIBLE : View.GONE);
        offlineText.setVisibility(statusBean.isOfflineTagVisible() ? View.VISIBLE : View.GONE);
        if (statusBean.isOfflineTagVisible()) {
            offlineText.setText(content);
        }
        stateText.setVisibility(statusBean.isStateVisible() ? View.VISIBLE : View.GONE);
        stopLayout.setVisibility(statusBean.isStopVisible() ? View.VISIBLE : View.GONE);
        connectFailLayout.setVisibility(View.GONE);
        privacyMaskLayout.setVisibility(View.GONE);

        if (statusBean.isStateVisible()) {
            stateText.setText(content);
        }
    }

    public final void showNoNetwork(String content) {
        resetView();
        cancelBufferTimer();
        playItem.setConnectNoNet();
        // Each of these show methods follows the same order: reset the tile, cancel buffering,
        // store the item state, lay out, then post the item on the bus.
        applyStatus(new MultiViewStatusBean(false, false, false, true, false), content);
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    public final void showPaused(String content) {
        resetView();
        cancelBufferTimer();
        playItem.setPauseState();
        applyStatus(new MultiViewStatusBean(true, false, false, false, true), content);
        // resetView already loaded the preview; this posts one more load after the layout change.
        sceneImage.post(this::loadScenePreview);
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    public final void showChannelState(String content) {
        resetView();
        cancelBufferTimer();
        // An online channel reaching this state is shown with the privacy mask; any other channel
        // state is treated as a failed, offline tile.
        if ("ONLINE".equals(playItem.getChannel().getChannelState())) {
            playItem.setPrivacyMask();
            showPrivacyMask();
        } else {
            playItem.setConnectFail();
            applyStatus(new MultiViewStatusBean(true, false, true, false, false),
                    ResUtils.getString(R.string.device_offlone));
        }
        LiveEventBus.get("switch_view_online").post(playItem);
    }

    /**
     * Show privacy mask.
     */
    public final void showPrivacyMask() {
        // Puts a default image in the scene view; loadScenePreview keeps it because it returns
        // early for an online channel whose mask mode is OPEN.
        sceneImage.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        sceneImage.setImageResource(R.mipmap.picture_video_default_big_timeline_normal);
        sceneImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadingImage.setVisibility(View.GONE);
        offlineText.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        privacyMaskLayout.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.GONE);
        connectFailLayout.setVisibility(View.GONE);
        // Channels that are not shared get the uncover button, which posts privacy_masking_switch;
        // shared channels only see the mask image.
        if (!playItem.getChannel().isSharedChannel()) {
            privacyMaskImage.setVisibility(View.GONE);
            uncoverButton.setVisibility(View.VISIBLE);
        } else {
            privacyMaskImage.setVisibility(View.VISIBLE);
            uncoverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates at most one surface per reset; the helper is bound to the new surface only when one
     * exists.
     */
    public final void ensureSurfaceView() {
        if (surfaceView == null) {
            // 创建SurfaceView并添加到界面
            Timber.d("Multi-view Create SurfaceView :%s", playItem.getPageNo());
            surfaceView = createSurfaceView();
            containerLayout.addView(surfaceView, 0);
            if (playerHelper != null) {
                playerHelper.bindViews(surfaceView, playChannelLayout);
            }
        }
    }

    public final void loadScenePreview() {
        // The snapshot path is built from the channel's parent device id and channel id, the same
        // pair startPlaying passes to saveSceneSnapshot.
        String path = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT,
                playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId());
        String maskMode = playItem.getChannel().getMaskMode();
        // An online channel with mask mode OPEN keeps its current image, so the privacy mask
        // picture is not replaced by a snapshot.
        if (StringUtils.isNotEmpty(maskMode)
                && "OPEN".equals(maskMode)
                && "ONLINE".equals(playItem.getChannel().getChannelState())) {
            return;
        }
        File file = FileUtil.toSafeFile(path);
        // With no cached snapshot file the default portrait is shown instead.
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            sceneImage.setImageBitmap(bitmap);
        } else {
            sceneImage.setImageResource(R.mipmap.ic_default_portrait);
        }
        sceneImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 需要时从数据库刷新通道名称.
     */
    public void refreshChannelName() {
        if (playItem == null) {
            return;
        }

        Channel channel = playItem.getChannel();
        if (channel == null) {
            return;
        }

        // Runs the database lookup only while the item is flagged; the flag is cleared even when
        // the lookup finds no name, so it runs once per flag.
        if (playItem.needRecheckName()) {
            Channel channelFromDb = SqlUtil.getChannel(playItem.getDeviceChannelId());
            if (channelFromDb != null && !TextUtils.isEmpty(channelFromDb.getChannelName())) {
                channel.setChannelName(channelFromDb.getChannelName());
            }
            playItem.setNeedRecheckName(false);
            nameText.setText(channel.getChannelName());
        }
    }

    /**
     * Updates this tile first, then forwards the same state to the helper so both hold matching
     * states.
     */
    public final void updateState(int connectState, String connectStateStr) {
        notifyConnectState(connectState, connectStateStr);
        if (playerHelper == null) {
            return;
        }
        playerHelper.applyConnectState(connectState);
    }

    @Override
    public void onConnectStatusMessage(int connectState, String connectStateStr) {
    }

    @Override
    public void onConnectStateChanged(IPlayerHelper playerHelper, int connectState, String connectStateStr) {
        // Identity check drops callbacks from any helper other than the current one, such as one
        // replaced by a later bind.
        if (playerHelper != this.playerHelper) {
            Timber.d("[MultiView] onConnectStateChange ignored, state : %s, str : %s", connectState, connectStateStr);
            return;
        }
        Timber.d("[MultiView] onConnectStateChange, state : %s, str : %s", connectState, connectStateStr);
        notifyConnectState(connectState, connectStateStr);
    }

    public final void startPlaying() {
        // 上报接收数据时间
        LiveEventBus.get("play_delay_report")
                .post(new PlayDelayReportBean().setReceiveDataTime(System.currentTimeMillis()));
        // State 35 routes through notifyConnectState to showConnected, which stops the buffering
        // timer before the video appears.
        updateState(35, "");
        // Audio is switched only for the selected tile, using the item's listening flag.
        if (playItem.isSelected()) {
            // 当前播放通道是选中的通道
            PlayUtil.switchAudio(playItem.getPlayerId(), playItem.isListening());
        }

        // 等待SurfaceView创建后绑定画面并开始播放
        ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
            @Override
            public void run() {
                // 等待SurfaceView创建过程
                while (!surfaceReady && !isActivityFinishing() && surfaceView != null) {
                    Timber.d("wait SurfaceView to create");
                    SystemClock.sleep(50);
                }
                if (isActivityFinishing()) {
                    return;
                } else {
                    Timber.d("SurfaceView has create");
                }
                // Reads the volatile field once so a concurrent resetView cannot null it between
                // the check and the posts.
                SurfaceView surface = surfaceView;
                if (surface == null) {
                    return;
                }
                // Attaching runs on the UI thread at once; the snapshot request follows 500 ms
                // later on the same surface.
                surface.post(() -> {
                    attachSurface();
                });
                surface.postDelayed(() -> {
                    startPlayRequest();
                }, 500);
            }

            // Returns false for contexts that are not an Activity, so the wait then ends only when
            // the surface is ready or removed.
            public final boolean isActivityFinishing() {
                if (context instanceof Activity) {
                    return ((Activity) context).isFinishing();
                }
                return false;
            }

            private void attachSurface() {
                // Rechecked because the surface may have been removed between posting and running
                // this.
                if (surfaceView == null) {
                    return;
                }
                PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
                // Binds the player's output to the surface holder, then passes 0 as the display
                // ratio.
                PlayUtil.showWithRatio(playItem.getPlayerId(), 0);
                // 上报播放时间
                LiveEventBus.get("play_delay_report")
                        .post(new PlayDelayReportBean().setPlayTime(System.currentTimeMillis()));
            }

            // Saves a snapshot under the parent device id and channel id, which loadScenePreview
            // later reads from the same path.
            private void startPlayRequest() {
                PlayUtil.saveSceneSnapshot(playItem.getPlayerId(), playItem.getChannel().getParentDeviceId(),
                        playItem.getChannel().getChannelId());
            }
        });
    }

    /**
     * 绑定播放项.
     *
     * @param playItem     playItem
     * @param selectedItem 为true时使用大号名称字体
     */
    public void bind(SwitchPlayItem playItem, boolean selectedItem) {
        // Each bind creates a new helper, so callbacks from the previous one are ignored from here
        // on.
        this.playItem = playItem;
        this.playerHelper = new SwitchLivePlayerHelper(playItem, sceneImage, playChannelLayout, this);
        refreshSelection();
        refreshChannelName();

        Channel channel = playItem.getChannel();
        // Falls back to an empty name when the item carries no channel; selected tiles use 14 sp
        // text and others 10 sp.
        nameText.setText(channel == null ? "" : channel.getChannelName());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedItem ? 14 : 10);
        offlineText.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        sceneImage.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        connectFailLayout.setVisibility(View.GONE);
        privacyMaskLayout.setVisibility(View.GONE);
        privacyMaskImage.setVisibility(View.GONE);
        uncoverButton.setVisibility(View.GONE);
        stopLayout.setVisibility(View.GONE);

        // Normalises a paused item through setPauseState before its state is read below.
        if (playItem.isPaused()) {
            playItem.setPauseState();
        }

        // Stored non-connecting states are replayed to restore the layout; connecting states keep
        // the neutral layout set above.
        if (!isConnectingState()) {
            notifyConnectState(playItem.getConnectState(), playItem.getConnectStateStr());
        }

        sceneImage.post(this::loadScenePreview);
    }

    public void refreshSelection() {
        if (playChannelLayout == null) {
            return;
        }
        // Clears the background when no item is bound or the bound item is not selected.
        playChannelLayout.setBackground(playItem != null && playItem.isSelected() ? maskBackground : null);
    }
}
