/*
 * Plays one video, passed in as a parcelable argument, in a MediaPlayer that renders to a
 * SurfaceView, and picks one of two layouts from the video type. The local layout has a single
 * control bar, a mute button and plays once; the remote layout has separate portrait and landscape
 * control sets, loops, and listens for connectivity changes. preparePlayer resets the player and
 * installs the prepared, seek-complete, error and completion listeners, and playState together
 * with seekWhenPrepared and isPaused decides whether a prepared player starts, pauses or seeks. A
 * main-looper Handler drives a 10 ms progress loop, a 3 s auto-hide of the controls and a delayed
 * loading indicator. The lifecycle sets the call order: getLayoutId loads the argument, bindView
 * finds views, onActivityCreated creates the player and handler, onResume prepares or resumes,
 * onPause pauses and onDestroy releases.
 */
package com.huawei.holosens.ui.discovery.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LocalVideoActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StatusBarTool;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

public class MediaVideoFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * Delay in ms before the loading indicator appears after a user seek; the seek-complete
     * callback cancels it, so quick seeks never show the spinner.
     */
    private static final int LOADING_SHOW_DELAY = 500;

    /**
     * Period in ms of the progress loop that moves the seek bar and the time labels.
     */
    private static final int PROGRESS_PLAY_DELAY = 10;

    /**
     * playState values: INIT is only the starting value, PLAYING and PAUSE decide what the
     * prepared and seek-complete callbacks do, and EXCEPTION is set on player errors and cleared
     * by recoverPlayback.
     */
    private static final int PLAY_STATE_INIT = 0;

    private static final int PLAY_STATE_PLAYING = 1;

    private static final int PLAY_STATE_PAUSE = 2;

    private static final int PLAY_STATE_EXCEPTION = 3;

    /**
     * videoType value that selects the local layout, one-shot playback and no network receiver;
     * every other type takes the remote path.
     */
    private static final int VIDEO_TYPE_LOCAL = 3;

    private View displayView, playControlView;

    private RelativeLayout playControlParent;

    private LinearLayout controlPortrait, controlLandscape;

    private LinearLayout loadingLayout;

    private ImageView audioButton, loadingIcon, pausePortraitIcon, pauseLandscapeIcon, pauseBgView, pauseLargeView,
        transitionCover;

    private TextView portraitTitle, titleLandscape, liveTimePortrait, playTimePortrait, durationPortrait,
        playTimeLandscape, durationLandscape;

    private SeekBar seekBar;

    /**
     * Bottom-aligned params for the remote seek bar, created in onActivityCreated and given new
     * margins for each orientation in toggleControls.
     */
    private RelativeLayout.LayoutParams controlLayoutParams;

    private RelativeLayout landscapeTitleLayout;

    private NetworkReceiver networkReceiver;

    /**
     * Real screen metrics including system bars, used to centre the local display vertically in
     * portrait.
     */
    private DisplayMetrics displayMetrics;

    private VideoBean videoBean;

    private Window window;

    private MediaPlayer mediaPlayer;

    private SurfaceView surfaceView;

    /**
     * Main-looper handler, null until onActivityCreated, so none of the timers may be posted
     * before that.
     */
    private Handler handler;

    /**
     * Built lazily and then reused, so removeCallbacks with this same reference cancels the
     * pending tick; it is still null before the first schedule.
     */
    private Runnable progressRunnable;

    private int playState = PLAY_STATE_INIT;

    /**
     * Changed only in onConfigurationChanged; starts as portrait.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Remote-only views shown in portrait and hidden in landscape by toggleControls; filled in
     * bindLandscapeViews, so empty for local videos.
     */
    private List<View> portraitViews = new ArrayList<>();

    /**
     * Remote-only views shown in landscape, the mirror of portraitViews.
     */
    private List<View> landscapeViews = new ArrayList<>();

    /**
     * Duration in ms reported by the prepared player; also the seek bar maximum, so seek bar
     * progress is in ms.
     */
    private int videoDuration;

    /**
     * Position in ms to seek to once the player is prepared; 0 means no seek. The prepared
     * callback consumes it and sets it back to 0.
     */
    private int seekWhenPrepared = 0;

    /**
     * Last connectivity state seen by NetworkReceiver; a change from false to true triggers
     * recoverPlayback.
     */
    private boolean networkConnected = true;

    private IntentFilter networkFilter;

    /**
     * True between onPause and onResume; a player that finishes preparing in that window is
     * started and at once paused instead of playing.
     */
    private boolean isPaused = false;

    private boolean audioMuted = false;

    /**
     * Receives true when the switch is made from portrait and false from landscape.
     */
    private Action1<Boolean> screenSwitchListener;

    /**
     * Posted 3 s after controls are shown; every show or hide removes it first, so at most one
     * auto-hide is pending.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Posted with LOADING_SHOW_DELAY when a drag ends; removed on seek completion or error.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Stores the bean under "data", the key getLayoutId reads it back from.
     */
    public static MediaVideoFragment newInstance(VideoBean videoBean) {
        Bundle args = new Bundle();
        args.putParcelable("data", videoBean);
        MediaVideoFragment fragment = new MediaVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-prepares the player at the seek bar position. Example: seek bar at 65000 ms gives
     * seekWhenPrepared 65000, the prepared callback seeks there, and the label shows
     * formatTime(65) = "01:05" right away. An error state becomes PLAYING so the seek-complete
     * callback restores the playing UI and the progress loop.
     */
    public void recoverPlayback() {
        seekWhenPrepared = seekBar.getProgress();
        Timber.i("recoveryMedia mSeekWhenPrepared %s", seekWhenPrepared);
        if (playState == PLAY_STATE_EXCEPTION) {
            playState = PLAY_STATE_PLAYING;
        }
        preparePlayer();
        // Only a positive position is restored; 0 lets the prepared callback start from the
        // player's current position.
        if (seekWhenPrepared > 0) {
            seekBar.setProgress(seekWhenPrepared);
            playTimePortrait.setText(formatTime(seekWhenPrepared / 1000));
        }
    }

    /**
     * Posts a single tick; each tick posts the next, forming a loop that ends on
     * removeCallbacks(progressRunnable), on player release, or when the fragment is being removed.
     */
    private void scheduleProgressUpdate() {
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    // Ends the loop without posting again once onDestroy has released the player
                    // or the fragment is being removed.
                    if (mediaPlayer == null || isRemoving()) {
                        return;
                    }

                    // Position in ms, matching the seek bar maximum set to the duration.
                    int position = mediaPlayer.getCurrentPosition();

                    // 更新进度条
                    seekBar.setProgress(position);

                    // 更新播放时间
                    playTimePortrait.setText(formatTime(position / 1000));
                    // The local layout has no landscape time label, so that field stays null
                    // there.
                    if (!isLocalVideo()) {
                        playTimeLandscape.setText(formatTime(position / 1000));
                    }

                    // 每 PROGRESS_PLAY_DELAY 毫秒更新一次进度条和播放时间
                    scheduleProgressUpdate();
                }
            };
        }

        handler.postDelayed(progressRunnable, PROGRESS_PLAY_DELAY);
    }

    /**
     * Formats whole seconds, showing hours only when nonzero: 3725 gives "01:02:05", 125 gives
     * "02:05", 7 gives "00:07".
     */
    private String formatTime(long totalSeconds) {
        long hours = totalSeconds / 3600; // 计算小时数
        long minutes = (totalSeconds % 3600) / 60; // 计算分钟数
        long seconds = totalSeconds % 60; //剩余的秒数
        // 判断hours是否大于0，如果是，则输出hh:mm:ss，否则输出mm:ss
        if (0 < hours) {
            return padTime(hours) + ":" + padTime(minutes) + ":" + padTime(seconds);
        } else if (0 < minutes) {
            return padTime(minutes) + ":" + padTime(seconds);
        } else {
            return "00:" + padTime(seconds);
        }
    }

    /**
     * progress is in ms. On API 26 and later SEEK_CLOSEST lands on the exact frame rather than the
     * nearest sync frame. The seek-complete listener then resumes playback. Does nothing once the
     * player is released.
     */
    public void seekMedia(int progress) {
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(progress);
            }
        }
    }

    public void setScreenSwitchListener(Action1<Boolean> action) {
        screenSwitchListener = action;
    }

    /**
     * Shows the controls for the current layout and orientation if they are hidden, and in every
     * case restarts the 3 s auto-hide timer, so each touch extends the time they stay visible.
     */
    public void toggleControls() {
        handler.removeCallbacks(hideControlsRunnable);
        if (isLocalVideo()) {
            if (playControlParent.getVisibility() == View.GONE) {
                playControlParent.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(hideControlsRunnable, 3 * 1000);
        } else {
            boolean isPortraitAndNotOpen = isPortrait() && controlPortrait.getVisibility() == View.GONE;
            boolean isLandScapeAndNotOpen = !isPortrait() && controlLandscape.getVisibility() == View.GONE;
            if (isPortraitAndNotOpen || isLandScapeAndNotOpen) {
                // Portrait shows portraitViews and hides landscapeViews; landscape does the
                // reverse.
                int visible = isPortrait() ? View.VISIBLE : View.GONE;
                int invisible = isPortrait() ? View.GONE : View.VISIBLE;
                for (View view : portraitViews) {
                    view.setVisibility(visible);
                }
                for (View view : landscapeViews) {
                    view.setVisibility(invisible);
                }
                // In portrait the seek bar sits inset on both sides just above the bottom; in
                // landscape it spans nearly the full width and is raised 66dp above the bottom,
                // over the landscape control row.
                if (isPortrait()) {
                    controlLayoutParams.setMargins(ResUtils.getDimensionPixelSize(R.dimen.dp_66), 0,
                        ResUtils.getDimensionPixelSize(R.dimen.dp_68), ResUtils.getDimensionPixelSize(R.dimen.dp_15));
                } else {
                    controlLayoutParams.setMargins(ResUtils.getDimensionPixelSize(R.dimen.dp_5), 0,
                        ResUtils.getDimensionPixelSize(R.dimen.dp_5), ResUtils.getDimensionPixelSize(R.dimen.dp_66));
                }
                seekBar.setLayoutParams(controlLayoutParams);
                seekBar.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(hideControlsRunnable, 3 * 1000);
        }
    }

    /**
     * Large pause overlay; only the local layout has a background image behind it.
     */
    private void setPauseIconVisible(boolean visible) {
        int bgVisible = visible ? View.VISIBLE : View.GONE;
        pauseLargeView.setVisibility(bgVisible);
        if (isLocalVideo()) {
            pauseBgView.setVisibility(bgVisible);
        }
    }

    /**
     * For local playback the hosting LocalVideoActivity is also asked to show its own controls;
     * the cast expects local videos to be hosted in that activity.
     */
    private void refreshControls() {
        toggleControls();
        if (isLocalVideo()) {
            LocalVideoActivity activity = (LocalVideoActivity) getActivity();
            if (activity != null) {
                activity.showControls();
            }
        }
    }

    /**
     * Needs a non-null mediaPlayer. isShowPauseBt false is passed by onPause and by the
     * prepared-while-paused case, so those lifecycle pauses do not show the large pause icon.
     */
    private void pauseMedia(boolean isShowPauseBt) {
        mediaPlayer.pause();
        playState = PLAY_STATE_PAUSE;
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pausePortraitIcon.setImageResource(R.mipmap.ic_pause);
        if (!isLocalVideo()) {
            pauseLandscapeIcon.setImageResource(R.mipmap.ic_pause);
        }
        if (isShowPauseBt) {
            setPauseIconVisible(true);
        }
        // Ends the progress loop so the seek bar stays at the paused position.
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Counterpart of pauseMedia: also hides the loading indicator and the remote transition cover,
     * and keeps the screen on while playing.
     */
    private void startPlayback() {
        mediaPlayer.start();
        playState = PLAY_STATE_PLAYING;
        loadingLayout.setVisibility(View.GONE);
        setPauseIconVisible(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pausePortraitIcon.setImageResource(R.mipmap.ic_playing);
        if (!isLocalVideo()) {
            pauseLandscapeIcon.setImageResource(R.mipmap.ic_playing);
            transitionCover.setVisibility(View.GONE);
        }
        // 移除已排队的进度更新，避免重复执行
        handler.removeCallbacks(progressRunnable);
        scheduleProgressUpdate();
    }

    private boolean isPortrait() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Zero-pads one-digit values: 5 gives "05", 12 gives "12"; negative values are returned
     * unpadded.
     */
    private String padTime(long value) {
        if (0 <= value && value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    /**
     * Loads videoBean, which every isLocalVideo call depends on, so this must run before any other
     * method that checks the type. Local videos get their own layout, all other types the remote
     * layout.
     */
    @Override
    public int getLayoutId() {
        videoBean = getArguments().getParcelable("data");
        return isLocalVideo() ? R.layout.fragment_local_video : R.layout.fragment_remote_media_video;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindView(View view) {
        // The local layout binds through bindPortraitViews and the remote one through
        // bindLandscapeViews; fields the chosen method does not find stay null, which is why
        // remote-only views are guarded by isLocalVideo checks throughout.
        if (isLocalVideo()) {
            bindPortraitViews(view);
        } else {
            bindLandscapeViews(view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        window = requireActivity().getWindow();
        if (!isLocalVideo()) {
            portraitTitle.setText(videoBean.getTitle());
            titleLandscape.setText(videoBean.getTitle());
            liveTimePortrait.setText(
                DateUtil.formatWithPattern(videoBean.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        }

        // Used as the seek bar layout params by toggleControls; the margins there are set on top
        // of this bottom alignment.
        controlLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayView.getLayoutParams();
        // The display box keeps 16:9 of the screen width: 1080 px wide gives 607 px high.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        if (isLocalVideo()) {
            // Centres the box in the real screen height: 2340 px high, 607 px box and an 80 px
            // status bar give (2340 - 607) / 2 - 80 = 786 px of top margin.
            layoutParams.topMargin =
                (displayMetrics.heightPixels - layoutParams.height) / 2 - StatusBarTool.getStatusBarHeight(context);
        }
        mediaPlayer = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        // The player can only render once a surface exists, so the display is attached when the
        // surface is created rather than here.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            }
        });

        initNetworkReceiver();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive after the fragment is detached, when its resources and
        // views are no longer usable.
        if (!isAdded()) {
            return;
        }
        orientation = newConfig.orientation;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayView.getLayoutParams();
        // Portrait returns to a 16:9 box from the width; the local layout drops centring, restores
        // the top margin and moves its controls below the display.
        if (isPortrait()) {
            layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isLocalVideo()) {
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin =
                    (displayMetrics.heightPixels - layoutParams.height) / 2 - StatusBarTool.getStatusBarHeight(context);
                RelativeLayout.LayoutParams localVideoControllerLayoutParams =
                    (RelativeLayout.LayoutParams) playControlParent.getLayoutParams();
                localVideoControllerLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                localVideoControllerLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_display);
                RelativeLayout.LayoutParams playControlViewParams =
                    (RelativeLayout.LayoutParams) playControlView.getLayoutParams();
                playControlViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams audioButtonParams =
                    (RelativeLayout.LayoutParams) audioButton.getLayoutParams();
                audioButtonParams.topMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_16);
            }
            seekBar.setThumb(context.getDrawable(R.drawable.shape_circle_white));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Landscape fills the height and derives width as 16:9 of it: 1080 px high gives 1920
            // px wide.
            layoutParams.width = getResources().getDisplayMetrics().heightPixels * 16 / 9;
            if (isLocalVideo()) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = 0;
                RelativeLayout.LayoutParams localVideoControllerLayoutParams =
                    (RelativeLayout.LayoutParams) playControlParent.getLayoutParams();
                localVideoControllerLayoutParams.removeRule(RelativeLayout.BELOW);
                localVideoControllerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                RelativeLayout.LayoutParams playControlViewParams =
                    (RelativeLayout.LayoutParams) playControlView.getLayoutParams();
                // The local control bar spans the display width less 32dp so it lines up with the
                // centred video.
                playControlViewParams.width = layoutParams.width - ResUtils.getDimensionPixelSize(R.dimen.dp_32);
                RelativeLayout.LayoutParams audioButtonParams =
                    (RelativeLayout.LayoutParams) audioButton.getLayoutParams();
                audioButtonParams.topMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_76);
            }
            seekBar.setThumb(context.getDrawable(R.drawable.shape_circle_white_big));
        }
        // Re-shows the controls laid out for the new orientation and restarts the auto-hide timer.
        refreshControls();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        // Back from a restart the player is still prepared, so it only seeks; a local video within
        // 100 ms of its end restarts from 0 instead. The seek-complete callback then starts
        // playback.
        if (MediaVideoActivity.isRestarted()) {
            int progress = seekBar.getProgress();
            if (isLocalVideo() && isNearEnd(progress)) {
                seekMedia(0);
            } else {
                seekMedia(seekBar.getProgress());
            }
            if (!isLocalVideo()) {
                transitionCover.setVisibility(View.GONE);
            }
            MediaVideoActivity.setRestarted(false);
        } else {
            // Fresh start: labels, playState and the seek bar are reset before preparing from the
            // beginning.
            setPauseIconVisible(false);
            pausePortraitIcon.setImageResource(R.mipmap.ic_playing);
            playTimePortrait.setText(R.string.init_play_start_time);
            if (!isLocalVideo()) {
                pauseLandscapeIcon.setImageResource(R.mipmap.ic_playing);
                playTimeLandscape.setText(R.string.init_play_start_time);
                durationPortrait.setText(R.string.init_play_duration_time);
                durationLandscape.setText(R.string.init_play_duration_time);
            }
            playState = PLAY_STATE_PLAYING;
            seekBar.setProgress(0);
            seekWhenPrepared = 0;
            preparePlayer();
        }
        refreshControls();

        // Only remote videos have a receiver; registration here is paired with unregistration in
        // onPause.
        if (!isLocalVideo()) {
            context.registerReceiver(networkReceiver, networkFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before pausing, so a player that finishes preparing while in the background stays
        // paused.
        isPaused = true;
        loadingLayout.setVisibility(View.GONE);
        pauseMedia(false);
        handler.removeCallbacks(hideControlsRunnable);

        if (!isLocalVideo()) {
            // The cover hides the surface while paused in the background; startPlayback and the
            // restart branch of onResume hide it again.
            transitionCover.setVisibility(View.VISIBLE);
            context.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the progress loop before the player is released; the tick also checks for a null
        // player.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Seek bar touches only keep the controls visible; returning false lets the SeekBar handle
        // the drag itself.
        if (v.getId() == R.id.seek_bar) {
            refreshControls();
            return false;
        }

        // A press on a control keeps the controls up and restarts the timer; a press anywhere else
        // toggles them for the current layout and orientation.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isControlView(v)) {
                refreshControls();
            } else {
                if (isLocalVideo()) {
                    if (playControlParent.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        refreshControls();
                    }
                } else if (!isLocalVideo() && isPortrait()) {
                    if (controlPortrait.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        refreshControls();
                    }
                } else if (!isLocalVideo() && !isPortrait()) {
                    if (controlLandscape.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        refreshControls();
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Pause and play act on release; INIT and EXCEPTION states ignore the tap.
            if (v.getId() == R.id.iv_pause_portrait
                || v.getId() == R.id.iv_pause_landscape
                || v.getId() == R.id.iv_pause_large) {
                if (playState == PLAY_STATE_PLAYING) {
                    pauseMedia(true);
                } else if (playState == PLAY_STATE_PAUSE) {
                    startPlayback();
                }
            } else if (v.getId() == R.id.iv_screen_switch_portrait
                || v.getId() == R.id.iv_screen_switch_landscape
                || v.getId() == R.id.tv_title_landscape) {
                if (screenSwitchListener != null) {
                    screenSwitchListener.call(isPortrait());
                }
            } else if (v.getId() == R.id.iv_bit_rate_landscape) {
                // Opens the bitrate picker with the landscape flag set.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_land", true);
                BitRatePickDialog dialog = BitRatePickDialog.newInstance(bundle);
                dialog.setChoiceCallback(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "");
            } else if (v.getId() == R.id.iv_audio) {
                // Mute toggles both channels between volume 0 and 1, and audioMuted records which
                // is current for the next tap.
                if (audioMuted) {
                    mediaPlayer.setVolume(1, 1);
                    audioButton.setImageResource(R.mipmap.ic_audio_open);
                    audioMuted = false;
                } else {
                    mediaPlayer.setVolume(0, 0);
                    audioButton.setImageResource(R.mipmap.ic_audio);
                    audioMuted = true;
                }
            }
        }
        // Every event reaching here is consumed, including after a pass through ACTION_DOWN.
        return true;
    }

    /**
     * Hides this fragment's controls and, for local playback, the host LocalVideoActivity's
     * controls too.
     */
    private void hideControls() {
        hideControlViews();
        if (isLocalVideo()) {
            LocalVideoActivity activity = (LocalVideoActivity) getActivity();
            if (activity != null) {
                activity.hideControls();
            }
        }
    }

    /**
     * Cancels the pending auto-hide, then hides only the controls for the current orientation,
     * together with the seek bar on the remote layout.
     */
    public void hideControlViews() {
        handler.removeCallbacks(hideControlsRunnable);
        if (isLocalVideo()) {
            if (playControlParent.getVisibility() == View.VISIBLE) {
                playControlParent.setVisibility(View.GONE);
                audioButton.setVisibility(View.GONE);
            }
        } else {
            boolean isPortraitAndNotOpen = isPortrait() && controlPortrait.getVisibility() == View.VISIBLE;
            boolean isLandScapeAndNotOpen = !isPortrait() && controlLandscape.getVisibility() == View.VISIBLE;
            if (isPortraitAndNotOpen || isLandScapeAndNotOpen) {
                if (isPortrait()) {
                    controlPortrait.setVisibility(View.GONE);
                } else if (!isLocalVideo()) {
                    controlLandscape.setVisibility(View.GONE);
                    landscapeTitleLayout.setVisibility(View.GONE);
                }
                seekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Within 100 ms of the end counts as finished: duration 60000 and progress 59950 give 50, so
     * true.
     */
    private boolean isNearEnd(int progress) {
        int endDiff = videoDuration - progress;
        return endDiff <= 100;
    }

    /**
     * Looks up the local layout's views and routes touches on its controls, surface and seek bar
     * to onTouch.
     */
    private void bindPortraitViews(View view) {
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading);
        liveTimePortrait = view.findViewById(R.id.tv_live_time_portrait);
        playTimePortrait = view.findViewById(R.id.tv_play_time_portrait);
        durationPortrait = view.findViewById(R.id.tv_duration_portrait);
        displayView = view.findViewById(R.id.rl_display);
        pauseLargeView = view.findViewById(R.id.iv_pause_large);
        pauseBgView = view.findViewById(R.id.iv_pause_bg);
        playControlView = view.findViewById(R.id.rl_play_control);
        playControlParent = view.findViewById(R.id.rl_play_control_parent);
        seekBar = view.findViewById(R.id.seek_bar);
        controlPortrait = view.findViewById(R.id.ll_play_control_portrait);
        surfaceView = view.findViewById(R.id.surface_view);
        audioButton = view.findViewById(R.id.iv_audio);
        pausePortraitIcon = view.findViewById(R.id.iv_pause_portrait);

        setTouchListener(view, R.id.iv_audio);
        setTouchListener(view, R.id.seek_bar);
        setTouchListener(view, R.id.surface_view);
        setTouchListener(view, R.id.iv_pause_portrait);
        setTouchListener(view, R.id.iv_screen_switch_portrait);
        setTouchListener(view, R.id.rl_play_control);
        setTouchListener(view, R.id.iv_pause_large);
    }

    /**
     * Looks up the remote layout's views, routes touches to onTouch, and fills the orientation
     * lists used by toggleControls.
     */
    private void bindLandscapeViews(View view) {
        portraitTitle = view.findViewById(R.id.tv_title_portrait);
        loadingLayout = view.findViewById(R.id.ll_loading);
        loadingIcon = view.findViewById(R.id.iv_loading);
        liveTimePortrait = view.findViewById(R.id.tv_live_time_portrait);
        playTimePortrait = view.findViewById(R.id.tv_play_time_portrait);
        playTimeLandscape = view.findViewById(R.id.tv_play_time_landscape);
        durationPortrait = view.findViewById(R.id.tv_duration_portrait);
        durationLandscape = view.findViewById(R.id.tv_duration_landscape);
        displayView = view.findViewById(R.id.rl_display);
        pauseLargeView = view.findViewById(R.id.iv_pause_large);
        seekBar = view.findViewById(R.id.seek_bar);
        titleLandscape = view.findViewById(R.id.tv_title_landscape);
        controlPortrait = view.findViewById(R.id.ll_play_control_portrait);
        controlLandscape = view.findViewById(R.id.ll_play_control_landscape);
        surfaceView = view.findViewById(R.id.surface_view);
        transitionCover = view.findViewById(R.id.iv_transition_cover);
        pausePortraitIcon = view.findViewById(R.id.iv_pause_portrait);
        pauseLandscapeIcon = view.findViewById(R.id.iv_pause_landscape);
        landscapeTitleLayout = view.findViewById(R.id.rl_title_landscape);

        setTouchListener(view, R.id.rl_title_landscape);
        setTouchListener(view, R.id.iv_bit_rate_landscape);
        setTouchListener(view, R.id.seek_bar);
        setTouchListener(view, R.id.surface_view);
        setTouchListener(view, R.id.tv_title_landscape);
        setTouchListener(view, R.id.iv_pause_portrait);
        setTouchListener(view, R.id.iv_pause_landscape);
        setTouchListener(view, R.id.iv_screen_switch_portrait);
        setTouchListener(view, R.id.iv_screen_switch_landscape);
        setTouchListener(view, R.id.rl_play_control);
        setTouchListener(view, R.id.iv_pause_large);

        portraitViews.add(portraitTitle);
        portraitViews.add(liveTimePortrait);
        portraitViews.add(controlPortrait);

        landscapeViews.add(landscapeTitleLayout);
        landscapeViews.add(controlLandscape);
    }

    /**
     * Touching these views keeps the controls up instead of toggling them; the surface, the
     * control container and the other touch targets toggle.
     */
    private boolean isControlView(View v) {
        return (isLocalVideo() && (v.getId() == R.id.iv_audio
            || v.getId() == R.id.iv_pause_large
            || v.getId() == R.id.iv_pause_portrait
            || v.getId() == R.id.iv_screen_switch_portrait))
            || (!isLocalVideo() && (v.getId() == R.id.iv_pause_portrait
            || v.getId() == R.id.iv_screen_switch_portrait
            || v.getId() == R.id.tv_title_landscape
            || v.getId() == R.id.iv_pause_landscape
            || v.getId() == R.id.iv_screen_switch_landscape
            || v.getId() == R.id.iv_pause_large));
    }

    public boolean isLocalVideo() {
        return videoBean.getVideoType() == VIDEO_TYPE_LOCAL;
    }

    /**
     * Remote only; the receiver is registered in onResume and unregistered in onPause.
     */
    private void initNetworkReceiver() {
        if (isLocalVideo()) {
            return;
        }
        networkReceiver = new NetworkReceiver();
        networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * reset returns the player to idle so a new data source can be set; listeners are installed on
     * every call, then prepareAsync runs the prepared callback later on the main thread. Any
     * exception from the setup puts the fragment in the EXCEPTION state.
     */
    private void preparePlayer() {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingIcon.setImageDrawable(new ProgressBar(context, loadingIcon));
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoBean.getPlayUrl());
            mediaPlayer.setLooping(!isLocalVideo()); // 只有远程视频循环播放
            mediaPlayer.setOnPreparedListener(mp -> {
                // Duration in ms sets both the labels and the seek bar maximum.
                videoDuration = mp.getDuration();
                Timber.d("onPrepared mVideoDuration %s", videoDuration);
                if (!isLocalVideo()) {
                    durationPortrait.setText(formatTime(videoDuration / 1000));
                    durationLandscape.setText(formatTime(videoDuration / 1000));
                } else {
                    // The local layout shows "/mm:ss" after its current-time label.
                    durationPortrait.setText(String.format(Locale.ROOT, "/%s", formatTime(videoDuration / 1000)));
                }
                seekBar.setMax(videoDuration);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Timber.d("onStartTrackingTouch %s", seekBar.getProgress());
                        // A playing video is paused while the user drags so the picture and the
                        // bar don't fight; playState stays PLAYING so seek-complete resumes it.
                        if (playState != PLAY_STATE_INIT && playState == PLAY_STATE_PLAYING) {
                            mediaPlayer.pause();
                            handler.removeCallbacks(progressRunnable);
                        }
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Timber.d("onStopTrackingTouch %s", seekBar.getProgress());
                        // Seeks on release; the loading indicator appears only if the seek takes
                        // longer than LOADING_SHOW_DELAY.
                        seekMedia(seekBar.getProgress());
                        handler.postDelayed(showLoadingRunnable, LOADING_SHOW_DELAY);
                    }
                });
                // Restores a saved position by seeking; the seek-complete callback then starts
                // playback.
                if (seekWhenPrepared > 0) {
                    seekBar.setProgress(seekWhenPrepared);
                    seekMedia(seekWhenPrepared);
                    seekWhenPrepared = 0;
                } else {
                    seekBar.setProgress(mp.getCurrentPosition());
                    // Preparation ended while the fragment was paused: start and pause at once,
                    // leaving the player paused with the cover shown until onResume.
                    if (isPaused) {
                        mediaPlayer.start();
                        loadingLayout.setVisibility(View.GONE);
                        pauseMedia(false);
                        if (!isLocalVideo()) {
                            transitionCover.setVisibility(View.VISIBLE);
                        }
                    } else {
                        startPlayback();
                    }
                }
            });
            // Starts playback after every seek, then either restores the playing UI or pauses
            // again by playState, so a seek made while paused shows the new frame and stays
            // paused.
            mediaPlayer.setOnSeekCompleteListener(mp -> {
                Timber.d("onSeekComplete mp.getCurrentPosition(), %s", mp.getCurrentPosition());
                mp.start();
                handler.removeCallbacks(showLoadingRunnable);
                loadingLayout.setVisibility(View.GONE);
                if (playState == PLAY_STATE_PLAYING) {
                    // 重新开始播放
                    handler.removeCallbacks(progressRunnable);
                    scheduleProgressUpdate();

                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    pausePortraitIcon.setImageResource(R.mipmap.ic_playing);
                    if (!isLocalVideo()) {
                        pauseLandscapeIcon.setImageResource(R.mipmap.ic_playing);
                    }
                } else if (playState == PLAY_STATE_PAUSE) {
                    pauseMedia(true);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Timber.e("MediaPlayer OnError, what: %s ,extra: %s", what, extra);
                playState = PLAY_STATE_EXCEPTION;
                handler.removeCallbacks(progressRunnable);
                handler.removeCallbacks(showLoadingRunnable);
                loadingLayout.setVisibility(View.GONE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return true;
            });
            // Remote videos loop and never complete; a local video stops at the start, paused,
            // with the pause icon shown.
            mediaPlayer.setOnCompletionListener(mp -> {
                if (isLocalVideo()) {
                    pauseMedia(true);
                    seekBar.setProgress(0);
                    playTimePortrait.setText(formatTime(0));
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Timber.e("Exception when initMediaPlayer.");
            playState = PLAY_STATE_EXCEPTION;
            loadingLayout.setVisibility(View.GONE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setTouchListener(View view, @IdRes int resId) {
        view.findViewById(resId).setOnTouchListener(this);
    }

    /**
     * Gets connectivity broadcasts only while registered, from onResume to onPause.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recovery runs only on a change from disconnected to available, not on every
            // broadcast.
            if (!networkConnected && NetWorkUtil.isNetworkAvailable()) {
                recoverPlayback();
            }
            if (NetWorkUtil.isNetworkAvailable()) {
                networkConnected = true;
            } else {
                // Each broadcast with no network shows the toast again.
                networkConnected = false;
                ToastUtils.showToastRes(MediaVideoFragment.this.context, R.string.internet_connect);
            }
        }
    }
}
