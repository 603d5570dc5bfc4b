/*
 * Drives one playback tile in a list: it binds a PlayItem, builds a PlaybackPlayerHelper for it,
 * and turns player events and connect-state codes into visible UI (scene image, connecting or
 * buffering spinner, caching percentage, retry panel, recording badge). onPlayEvent and
 * onConnectFailed are the entry points; they update the PlayItem, call updateConnectState to pick
 * which overlays show, and mirror the code into the helper with setConnectStatus. When a stream
 * starts, a SurfaceView is created and two background threads wait for its surface, then post
 * actions to the main thread that attach it to the player and fade out the scene image.
 * bindPlayItem must run before any other call, since nearly every method dereferences playItem and
 * playbackHelper; release disconnects the player and removes the surface.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayBackProgress;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.player.IPlayerHelper;
import com.huawei.holosens.ui.home.live.player.OnConnectStateChangeListener;
import com.huawei.holosens.ui.home.live.player.PlaybackPlayerHelper;
import com.huawei.holosens.ui.home.live.util.PlayConnectManager;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

import com.huawei.holosens.ui.home.live.player.PlayerCallbackDispatcher;

/**
 * Holds the views of one tile and listens for connect-state changes from its helper; view updates
 * here run on the main thread, while the two helper threads only poll, join and then post back to
 * it.
 */
public class PlaybackViewHolder extends PlayBaseViewHolder implements OnConnectStateChangeListener {
    private final Context context;

    private final ImageView sceneImage;
    private final View channelFrame;
    private final View noNetLayout;

    private final LinearLayout recordLayout;
    private final ImageView recordPointImage;
    private final TextView recordTimeText;
    private final LinearLayout connectStateLayout;
    private final ImageView loadingImage;
    private final TextView linkStateText;

    private final TextView infoText;
    private final TextView retryButton;
    private final TextView extraText;
    private final TextView connectStateExtraText;
    private final RelativeLayout layoutPlayChannel;
    private final RelativeLayout svContainer;
    /**
     * Recreated on every bindPlayItem; null until the first bind.
     */
    private PlaybackPlayerHelper playbackHelper;
    private PlayItem playItem;
    /**
     * Active one-second ticker for the recording clock, or null when stopped.
     */
    private Subscription recordTimer;
    /**
     * Current player surface; null until state 1 creates it and again after clearSurfaceView,
     * which every deferred action checks before using it.
     */
    private SurfaceView surfaceView;

    /**
     * Written by the SurfaceHolder callback on the main thread and polled by surfaceThread, so it
     * is volatile to make the change visible across threads.
     */
    private volatile boolean surfaceCreated;
    /**
     * Polls surfaceCreated; listenThread joins it, so the end of this thread is the signal that
     * the surface is ready.
     */
    private Thread surfaceThread;
    private Thread listenThread;

    /**
     * Looks up every child view once; loadingImage gets a ProgressBar drawable bound to itself,
     * and the retry button gets a listener that reconnects through this holder's helper.
     */
    public PlaybackViewHolder(@NonNull View itemView) {
        super(itemView);
        layoutPlayChannel = itemView.findViewById(R.id.layout_play_channel);
        svContainer = itemView.findViewById(R.id.rl_sv_container);
        context = itemView.getContext();
        sceneImage = itemView.findViewById(R.id.iv_scene);
        channelFrame = itemView.findViewById(R.id.play_channel_frame);

        noNetLayout = itemView.findViewById(R.id.ll_no_net_layout);
        connectStateLayout = itemView.findViewById(R.id.layout_connect_state);
        itemView.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(this));
        loadingImage = itemView.findViewById(R.id.iv_loading);
        loadingImage.setImageDrawable(new ProgressBar(context, loadingImage));
        linkStateText = itemView.findViewById(R.id.tv_link_state);
        recordLayout = itemView.findViewById(R.id.layout_record);
        recordPointImage = itemView.findViewById(R.id.iv_record_point);
        recordTimeText = itemView.findViewById(R.id.tv_record_time);
        infoText = itemView.findViewById(R.id.tv_info);
        retryButton = itemView.findViewById(R.id.btn_retry);
        extraText = itemView.findViewById(R.id.tv_extra);
        connectStateExtraText = itemView.findViewById(R.id.connect_state_extra_info);
    }

    /**
     * connect state callback
     *
     * @param helper player helper
     * @param what   connect state
     * @param msg    state message
     */
    @Override
    public void onConnectStateChanged(IPlayerHelper helper, int what, String msg) {
        // Hands the state to PlayerCallbackDispatcher together with this holder, which routes it
        // back to the callbacks of this class.
        PlayerCallbackDispatcher.dispatch(this, helper, what, msg);
    }

    @Override
    public void onConnectStatusMessage(int playerId, String msg) {
        // Despite the parameter name, the int is a connect-state code and goes straight to
        // updateConnectState.
        updateConnectState(playerId, msg);
    }

    /**
     * Marks the item failed and disconnects it. With isTryReconnect the tile shows state 38 (scene
     * image kept, no retry panel); otherwise state 37 with the network-invalid message and a retry
     * button.
     */
    public void onConnectFailed(boolean isTryReconnect) {
        // Read the id before it is reset to -1 so the disconnect below still reaches the player
        // that failed.
        int playerId = playItem.getPlayerId();
        playItem.setPlayerId(-1);
        playItem.setConnectFail();
        playItem.fixBeginTime(false);
        if (isTryReconnect) {
            updateConnectState(38, "");
            playbackHelper.setConnectStatus(38);
        } else {
            updateConnectState(37, context.getResources().getString(R.string.network_invalid));
            playbackHelper.setConnectStatus(37);
        }
        PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
    }

    /**
     * update connect state
     *
     * @param playerId  connect status code
     * @param stateInfo stateMsg
     */
    private void updateConnectState(int playerId, String stateInfo) {
        // Records the code on the item first so the item reflects the last state passed here, then
        // picks the overlays. Codes that clear the surface (48, 36, 37, 41, 32, 16, 40, 39) make
        // the next state-1 event build a new SurfaceView; 38, 33, 35, 34 and 53 keep the current
        // one.
        playItem.setConnectStatus(playerId);
        switch (playerId) {
            case 48:
                clearSurfaceView();
                sceneImage.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                showRetryLayout(View.VISIBLE, stateInfo, context.getResources().getString(R.string.retry), View.GONE, "");
                break;
            // Failure codes: surface removed, scene image hidden, retry panel shows stateInfo with
            // no extra hint line.
            case 36:
            case 37:
            case 41:
                clearSurfaceView();
                sceneImage.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                showRetryLayout(View.VISIBLE, stateInfo, context.getResources().getString(R.string.retry), View.GONE, "");
                showConnectState(View.GONE, null, false);
                break;
            case 38:
                // Scene image is reshown and reloaded at the current channel size after layout via
                // sizeSyncTask; no retry panel appears.
                sceneImage.setVisibility(View.VISIBLE);
                sceneImage.post(sizeSyncTask);
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                break;
            // Surface removed and the spinner shown with the connecting text.
            case 32:
                clearSurfaceView();
                sceneImage.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, context.getResources().getString(R.string.connecting), true);
                break;
            case 33:
                sceneImage.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, context.getResources().getString(R.string.buffering1), true);
                break;
            // Only hides overlays; the scene image is left as is and is faded later by
            // tvlEnableAction.
            case 35:
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                break;
            case 34:
                sceneImage.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, context.getResources().getString(R.string.buffering2), true);
                break;
            case 16:
                clearSurfaceView();
                sceneImage.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, context.getResources().getString(R.string.prepare), true);
                break;
            // Like the failure group, but also shows the extra line with the check-network tip.
            case 40:
                clearSurfaceView();
                sceneImage.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                showRetryLayout(View.VISIBLE, stateInfo, context.getResources().getString(R.string.retry), View.VISIBLE, context.getString(R.string.check_network_tips));
                break;
            // Shows stateInfo in the state layout without a spinner and without a retry button;
            // state 8 uses it for the completion message.
            case 39:
                clearSurfaceView();
                sceneImage.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, stateInfo, false);
                break;
            // stateInfo here is the "percent,bitrate" text from a progress event, parsed by
            // showCachingState.
            case 53:
                sceneImage.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
                showCachingState(stateInfo);
                break;
            // Unlisted codes are logged and leave the views unchanged, though the code is already
            // stored on the item.
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * handle a play event of the bound player
     *
     * @param eventType play event
     */
    public void onPlayEvent(PlayEvent eventType) {
        if (eventType == null) {
            return;
        }
        // Events for any other player id, including events that arrive after the id was reset to
        // -1, are dropped.
        if (playItem.getPlayerId() != eventType.getPlayerId()) {
            return;
        }

        // Type 15 carries caching progress as JSON; an unparsable payload is ignored.
        if (eventType.getEventType() == 15) {
            PlayBackProgress progress = PlayBackProgress.parse(eventType.getJsonData());
            if (progress == null) {
                return;
            }
            updateConnectState(53, progress.getProperties());
            return;
        }

        // Apart from progress, only type 0 events are state changes; other types are ignored.
        if (eventType.getEventType() != 0) {
            return;
        }

        int stateCode = eventType.getEventState();
        switch (stateCode) {
            // Connected: mark success, apply the item's listening flag to audio, then start the
            // thread that waits for the surface before fading the scene image.
            case 7:
                playItem.setConnectSuccess();
                updateConnectState(35, "");
                playbackHelper.setConnectStatus(35);
                PlayUtil.switchAudio(playItem.getPlayerId(), playItem.isListening());
                startSurfaceListener();
                break;

            // These states share one path: mark failed, forget the id, show the network-error text
            // plus buildErrorText's detail, and disconnect the old id.
            case 2:
            case 4:
            case 6: {
                playItem.setConnectFail();
                int playerId = playItem.getPlayerId();
                playItem.setPlayerId(-1);
                playItem.fixBeginTime(false);
                updateConnectState(36, ResUtils.getString(R.string.network_error_please_wait) + buildErrorText(eventType));
                playbackHelper.setConnectStatus(36);
                PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
                break;
            }
            // Same teardown as above, but with the connection-limit message.
            case 3: {
                playItem.setConnectFail();
                int playerId = playItem.getPlayerId();
                playItem.setPlayerId(-1);
                playItem.fixBeginTime(false);
                updateConnectState(36, ResUtils.getString(R.string.connect_limit) + buildErrorText(eventType));
                playbackHelper.setConnectStatus(36);
                PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
                break;
            }
            case 5:
                updateConnectState(34, "");
                playbackHelper.setConnectStatus(34);
                break;

            // Stream started: apply the item's speed, create and attach a SurfaceView only if none
            // exists, bind touch handling to it, and start the thread that waits for its surface.
            case 1:
                updateConnectState(33, "");
                playbackHelper.setConnectStatus(33);
                PlayUtil.changePlaySpeed(playItem.getPlayerId(), playItem.getSpeed());
                if (surfaceView == null) {
                    surfaceView = createSurfaceView();
                    svContainer.addView(surfaceView);
                    playbackHelper.bindTouchListener(surfaceView, layoutPlayChannel);
                }
                startCreateSurfaceThread();
                break;

            // A paused helper gets state 38, keeping the scene image without an error; otherwise
            // state 37 shows the disconnected message and a retry button.
            case 9: {
                playItem.setConnectFail();
                playItem.setPlayerId(-1);
                playItem.fixBeginTime(false);
                if (playbackHelper.isPaused()) {
                    updateConnectState(38, "");
                    playbackHelper.setConnectStatus(38);
                } else {
                    updateConnectState(37, context.getResources().getString(R.string.disconnected) + buildErrorText(eventType));
                    playbackHelper.setConnectStatus(37);
                }
                break;
            }
            // End of stream. If switching is still allowed and the item is not in state 35,
            // switching is disabled first so this branch runs at most once, and the current stream
            // is posted on the switch_rate_bit bus channel. Otherwise the completion message is
            // shown, the helper gets status 54, playback-over is posted and the player is
            // disconnected.
            case 8: {
                playItem.setConnectFail();
                int playerId = playItem.getPlayerId();
                playItem.setPlayerId(-1);
                playItem.fixBeginTime(false);
                // ask once for a stream switch instead of ending playback
                if (playItem.canSwitch() && playItem.getConnectStatus() != 35) {
                    playItem.disableSwitch();
                    LiveEventBus.get("switch_rate_bit", Integer.class).post(playItem.getStream());
                } else {
                    updateConnectState(39, ResUtils.getString(R.string.record_play_complete));
                    playbackHelper.setConnectStatus(54);
                    LiveEventBus.get("hps_connection_playback_over", Boolean.class).post(true);
                    PlayConnectManager.INSTANCE.disconnectPlayer(playerId);
                }
                break;
            }
            // Maps to state 48, which shows the time-limit message with a retry button and clears
            // the surface.
            case 10:
                playItem.setPlayerId(-1);
                playItem.setConnectFail();
                updateConnectState(48, context.getResources().getString(R.string.str_call_live_time_limit_context));
                playbackHelper.setConnectStatus(48);
                break;

            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Must be called before any other method. Posting sizeSyncTask defers the scene-image load
     * until the view has been laid out, and the task reads the size to load at from the channel's
     * layout params.
     */
    public void bindPlayItem(PlayItem playItem) {
        this.playItem = playItem;
        playbackHelper = new PlaybackPlayerHelper(playItem, svContainer, context, this);
        // Applies the recording badge at once, hiding it when the new item is not recording.
        updateRecordingState();
        sceneImage.setVisibility(View.VISIBLE);
        sceneImage.post(sizeSyncTask);
    }

    public PlaybackPlayerHelper getPlaybackHelper() {
        return playbackHelper;
    }

    /**
     * Reattaches the surface and sets the display ratio: 0 when the item is filled, 1 otherwise.
     * Does nothing before a surface exists or before a bind.
     */
    public void updatePlayerFill() {
        if (playItem == null || surfaceView == null) {
            return;
        }

        if (playItem.isFilled()) {
            PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
            PlayUtil.showWithRatio(playItem.getPlayerId(), 0);
        } else {
            PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
            PlayUtil.showWithRatio(playItem.getPlayerId(), 1);
        }
    }

    /**
     * Assumes bindPlayItem ran. Stops both waiting threads, disconnects the current player id
     * before resetting it to -1, removes the surface and hides all overlays, then reports state 37
     * to the helper.
     */
    public void release() {
        if (surfaceThread != null) {
            surfaceThread.interrupt();
        }

        if (listenThread != null) {
            listenThread.interrupt();
        }
        PlayConnectManager.INSTANCE.disconnectPlayer(playItem.getPlayerId());
        playItem.setPlayerId(-1);
        playItem.setConnectFail();
        clearSurfaceView();
        noNetLayout.setVisibility(View.GONE);
        connectStateLayout.setVisibility(View.GONE);
        sceneImage.setVisibility(View.GONE);
        linkStateText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        playbackHelper.setConnectStatus(37);
    }

    /**
     * Removing the views drops the surface; nulling the field makes pending actions return early
     * and makes the next state-1 event build a new one.
     */
    private void clearSurfaceView() {
        svContainer.removeAllViews();
        surfaceView = null;
    }

    /**
     * Writes the size into the channel's existing layout params, which sizeSyncTask later reads.
     * If a surface exists, zoom and display are re-applied after 100 ms; the delayed task checks
     * surfaceView again because it may have been cleared meanwhile.
     */
    @Override
    public void setItemSize(int itemW, int itemH) {
        if (layoutPlayChannel != null) {
            layoutPlayChannel.getLayoutParams().width = itemW;
            layoutPlayChannel.getLayoutParams().height = itemH;
        }
        if (playbackHelper != null && surfaceView != null) {
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (surfaceView == null) {
                        return;
                    }
                    playbackHelper.resetZoom();
                    PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
                    PlayUtil.showWithRatio(playItem.getPlayerId(), playItem.isFilled() ? 0 : 1);
                }
            }, 100);
        }
    }

    /**
     * The callback only flips surfaceCreated, which startCreateSurfaceThread polls; surfaceChanged
     * is ignored. The view fills its container.
     */
    private SurfaceView createSurfaceView() {
        SurfaceView sv = new SurfaceView(context);
        sv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                surfaceCreated = true;
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                surfaceCreated = false;
            }
        });
        sv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return sv;
    }

    /**
     * load the scene image at the channel's size
     */
    private final Runnable sizeSyncTask = new Runnable() {
        @Override
        public void run() {
            // Posted from bindPlayItem and state 38; it reads the channel size from the layout
            // params at run time, so it uses the latest size given by setItemSize.
            if (playItem == null || layoutPlayChannel == null || sceneImage == null) {
                return;
            }
            loadChannelImage(playItem, layoutPlayChannel.getLayoutParams().width,
                    layoutPlayChannel.getLayoutParams().height, sceneImage);
        }
    };

    /**
     * recording or not recording
     */
    public void updateRecordingState() {
        // Returns early when the badge is already visible so repeated calls neither restart the
        // blink nor reset the clock.
        if (playItem.isRecording()) {
            if (recordLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            channelFrame.setBackgroundResource(R.drawable.shape_play_item_recording);
            // Pulses the frame's opacity from 0.1 to 1 over 1000 ms, reversing, forever, until
            // setAnimation(null) in the other branch.
            Animation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            channelFrame.setAnimation(animation);
            animation.start();

            recordLayout.setVisibility(View.VISIBLE);
            startRecordTimer();
        } else {
            recordLayout.setVisibility(View.GONE);
            stopRecordTimer();
            channelFrame.setBackground(null);
            channelFrame.setAnimation(null);
        }
    }

    /**
     * start RecordTimer
     */
    private void startRecordTimer() {
        Timber.d("startRecordTimer ");
        // Stopping any earlier ticker first keeps at most one subscription alive.
        stopRecordTimer();
        // interval(0, 1, SECONDS) emits 0, 1, 2, ... starting at once, and each tick is handled on
        // the main thread.
        recordTimer = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Odd ticks show the dot and even ticks hide it, so it blinks on a two-second
                // cycle; tick 75 shows the dot and passes 75 seconds to DateUtil.formatSeconds. A
                // negative value appears only if the count wraps past Integer.MAX_VALUE, and then
                // the dot is hidden.
                int time = aLong.intValue();
                if (time < 0) {
                    recordPointImage.setVisibility(View.INVISIBLE);
                } else if (time % 2 == 1) {
                    recordPointImage.setVisibility(View.VISIBLE);
                } else {
                    recordPointImage.setVisibility(View.INVISIBLE);
                }
                recordTimeText.setText(DateUtil.formatSeconds(time));
            }
        });
    }

    /**
     * stop recordTimer
     */
    private void stopRecordTimer() {
        // With no timer running only the text is reset, to the mmss string resource.
        if (recordTimer != null) {
            recordTimer.unsubscribe();
            recordTimer = null;
        }
        recordTimeText.setText(R.string.mmss);
    }

    /**
     * retry UI
     *
     * @param visibility    visibility
     * @param infoString    infoString
     * @param retryString   retryString
     * @param extraText     extraText
     * @param extraTextInfo extraTextInfo
     */
    private void showRetryLayout(int visibility, String infoString, String retryString, int extraText, String extraTextInfo) {
        // The int parameter extraText shadows the field, hence the this. prefix on the views. Only
        // VISIBLE shows the panel; any other value hides it.
        if (visibility != View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            this.infoText.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            this.infoText.setText(infoString);
            this.retryButton.setText(retryString);
            if (extraText != View.VISIBLE) {
                this.extraText.setVisibility(View.GONE);
            } else {
                this.extraText.setVisibility(View.VISIBLE);
                this.extraText.setText(extraTextInfo);
            }
        }
    }

    /**
     * showCachingState
     *
     * @param percent cached percent and bit rate, comma separated
     */
    private void showCachingState(String percent) {
        // Overwrites the code 53 just stored with 35. Expects "percent,bitrate": "45,2500" gives
        // speed 2500 / 1000 = 2.5, shown as "2.5" in the bit-rate string, and 45 fills the caching
        // pattern, followed by a literal percent sign from "%%". Input that does not split into
        // exactly two parts, or a percent of exactly "100", hides the state instead; a non-numeric
        // bit rate makes Long.parseLong throw.
        playItem.setConnectStatus(35);
        String[] split = percent.split(",");
        if (split.length != 2 || "100".equals(split[0])) {
            hideCachingState();
            return;
        }
        long param = Long.parseLong(split[1]);
        double speed = param * 1.0 / 1000;
        String bitRate = StringUtils.getString(R.string.playback_caching_bit_rate, StringUtils.format("%.1f", speed));
        String cacheRate = StringUtils.format(ResUtils.getString(R.string.playback_caching) + "%%", split[0]);
        showConnectStateInfo(View.VISIBLE, cacheRate, bitRate, true);
        // Flags the item while caching text is visible; hideCachingState clears the flag.
        playItem.setLoadingVideoProgress(true);
    }

    /**
     * Hides the whole connect-state layout, not only the caching lines, and clears the loading
     * flag.
     */
    public void hideCachingState() {
        showConnectState(View.GONE, null, false);
        playItem.setLoadingVideoProgress(false);
    }

    /**
     * show connect state
     *
     * @param visibility visibility
     * @param stateInfo  stateInfo
     * @param isSetImage isSetImage
     */
    private void showConnectState(int visibility, String stateInfo, boolean isSetImage) {
        // Passes an empty extra so the extra-info line is hidden.
        showConnectStateInfo(visibility, stateInfo, "", isSetImage);
    }

    /**
     * show connect state info
     *
     * @param visibility visibility
     * @param stateInfo  stateInfo
     * @param stateExtra stateExtra
     * @param isSetImage isSetImage
     */
    private void showConnectStateInfo(int visibility, String stateInfo, String stateExtra, boolean isSetImage) {
        // Non-VISIBLE hides the whole layout and leaves its children untouched.
        if (visibility != View.VISIBLE) {
            connectStateLayout.setVisibility(View.GONE);
        } else {
            connectStateLayout.setVisibility(View.VISIBLE);
            if (isSetImage) {
                // A fresh ProgressBar drawable is set only when the spinner was hidden, so a
                // spinner already showing is not replaced on every state change.
                if (loadingImage.getVisibility() != View.VISIBLE) {
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingImage.setImageDrawable(new ProgressBar(context, loadingImage));
                }
            } else {
                // Without a spinner the drawable is dropped too.
                loadingImage.setVisibility(View.GONE);
                loadingImage.setImageDrawable(null);
            }
            linkStateText.setVisibility(visibility);
            linkStateText.setText(stateInfo);
            // Empty or null extra hides the extra line.
            if (TextUtils.isEmpty(stateExtra)) {
                connectStateExtraText.setVisibility(View.GONE);
            } else {
                connectStateExtraText.setVisibility(View.VISIBLE);
                connectStateExtraText.setText(stateExtra);
            }
        }
    }

    /**
     * hides the scene image and applies the tvl setting once the surface is ready
     */
    private final Action0 tvlEnableAction = new Action0() {
        @Override
        public void call() {
            // Runs on the main thread 100 ms after surfaceThread ends. Returns if the surface was
            // cleared or no item is bound, otherwise fades out the scene image through
            // hideWithFade and applies the item's tvl setting to the player.
            if (surfaceView == null) {
                return;
            }
            if (playItem == null) {
                return;
            }
            playItem.fixBeginTime(false);
            hideWithFade(sceneImage);
            PlayUtil.enableTlvOverlay(playItem.getPlayerId(), playItem.isTvlEnable());
        }
    };

    /**
     * attaches the created surface to the player
     */
    private final Action0 surfaceReadyAction = new Action0() {
        @Override
        public void call() {
            // Runs on the main thread once the surface exists; returns if the surface was cleared
            // meanwhile, otherwise resets zoom and attaches the holder with ratio 0 for filled
            // items and 1 otherwise.
            if (surfaceView == null) {
                return;
            }
            if (playItem == null) {
                return;
            }
            playItem.fixBeginTime(false);
            playbackHelper.resetZoom();
            PlayUtil.showWithHolder(playItem.getPlayerId(), surfaceView.getHolder());
            PlayUtil.showWithRatio(playItem.getPlayerId(), playItem.isFilled() ? 0 : 1);
        }
    };

    /**
     * start listen surfaceThread
     */
    private void startSurfaceListener() {
        // Interrupting the previous listener ends its join with InterruptedException, so it
        // schedules nothing.
        if (listenThread != null) {
            listenThread.interrupt();
        }
        listenThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // If state 7 arrives before any state-1 event has created a surfaceThread, this
                // returns without scheduling the fade.
                if (surfaceThread == null) {
                    return;
                }
                try {
                    // Blocks until the surface thread finishes, either because the surface exists
                    // or because it was interrupted; in both cases the fade is then scheduled 100
                    // ms later on the main thread.
                    surfaceThread.join();
                    Scheduler scheduler = AndroidSchedulers.mainThread();
                    scheduler.createWorker().schedule(tvlEnableAction, 100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        });

        listenThread.setName("listen-surface-created-thread");
        listenThread.setPriority(Thread.NORM_PRIORITY + 4);
        listenThread.start();
    }

    /**
     * start create surfaceThread
     */
    private void startCreateSurfaceThread() {
        // Interrupting an older poller makes it return on its next check without posting
        // surfaceReadyAction.
        if (surfaceThread != null) {
            surfaceThread.interrupt();
        }
        surfaceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 10 ms; SystemClock.sleep swallows InterruptedException but sets the
                // interrupt flag again, so the check above still sees an interrupt that arrives
                // during a sleep.
                while (!surfaceCreated) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    SystemClock.sleep(10);
                }
                Scheduler scheduler = AndroidSchedulers.mainThread();
                scheduler.createWorker().schedule(surfaceReadyAction);
            }
        });
        surfaceThread.setName("create-surface-thread");
        surfaceThread.setPriority(Thread.MAX_PRIORITY);
        surfaceThread.start();
    }
}
