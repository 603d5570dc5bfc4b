/*
 * Runs a one-touch video call that is opened from an alarm push message or from an alarm id. It
 * fetches stream details and connects the video, then starts a two-way talk session once playback
 * reports state 7 and the microphone permission is held. onPlayEvent turns player and talk
 * callbacks into messages on handler, and onHandler acts on them. Timeout, screen, touch and
 * network-change messages use the same handler and go through onHandler too. PTZ control is leased
 * with a token: it is fetched on demand, a heartbeat runs while a direction is held, and the token
 * is released when control closes. The close buttons, the background timeout, network changes and
 * player failures all end the call through onBackPressed, which reports the call, stops audio and
 * video and finishes the screen.
 */
package com.huawei.holosens.ui.home.call;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.live.PtzMoveBean;
import com.huawei.holosens.data.model.live.PtzStopBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.OnSdkPlayEventListener;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.home.live.player.PlayGestureDispatcher;
import com.huawei.holosens.ui.widget.CircleImageView;
import com.huawei.holosens.utils.AppFrontBackHelper;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.AudioManagerUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.NotificationUtils;
import com.huawei.holosens.live.play.util.SceneUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.dratelor.jvplay.Jni;
import com.dratelor.jvplay.PlayUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 一键通话
 */
public class CallLiveActivity extends BaseActivity implements OnSdkPlayEventListener {

    /**
     * Handle returned by PlayUtil.connect in loadChannelInfo. It stays -1 until then, and
     * onHandler matches play events against it.
     */
    public int playHandle = -1;

    /**
     * 开启对讲的handle
     */
    public int audioHandle = -1;

    /**
     * Filled by initIntentData, either from the push message or by splitting the alarm id.
     * deviceId and channelId address every stream, PTZ and heartbeat request, and alarmId keys the
     * call report sent from onBackPressed.
     */
    public String alarmId;
    public String deviceName;
    public PushMessageBean pushMessage2;
    public String deviceId;
    public int channelId;

    public TextView timeText;
    public TextView talkTimeText;
    /**
     * Seconds counted since playback first reached state 7. It is incremented only on the UI
     * thread and sent as the call duration when the call is reported.
     */
    public int elapsedSeconds = 0;
    /**
     * Created once by startElapsedTimer. It is cancelled both in onBackPressed and in
     * releaseResources, so either closing path stops the ticks.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;
    public String defaultText = "";
    /**
     * Wall-clock time taken in initIntentData and sent with the call report as the start of the
     * call.
     */
    public String startTime;
    /**
     * True from playback state 7 until a failure, timeout or network change. While it is false,
     * onClickBody lets only the close buttons through. onResume reattaches the surface only when
     * it is true.
     */
    public boolean playing;
    /**
     * Makes onResume fetch channel info and connect only on the first resume. Later resumes just
     * reattach the video.
     */
    public boolean firstResume = true;

    public TextView portraitTitle, talkTitle, landTitle;

    /**
     * Size of every PTZ move. mPTZTouch gives it a sign and places it on the horizontal or
     * vertical axis to pick the direction.
     */
    public int ptzStep = 120;
    /**
     * Token from requestPtzToken, passed with every move and stop command. It is set to empty once
     * any release response arrives.
     */
    public String controlToken;

    public RelativeLayout playFuncLayout;
    public ImageView hornIcon, micIcon, talkMicIcon, talkHornIcon, ptzBackground,
        landTalkIcon, landHornIcon, landMicIcon, landLeftButton
    ;
    public ImageView ptzIcon;
    public RelativeLayout landFuncLayout;
    /**
     * Shows the stored scene picture for this device and channel when SceneUtil reports one.
     * Otherwise it is hidden.
     */
    public CircleImageView devAvatar;
    public View landFuncView;
    public View talkFuncLayout;
    public View landTopView;
    public View funcLayout;
    public ImageView landPtzCloseIcon;
    public ImageView landPtzImage;
    public View ptzLayout;

    public FrameLayout landPtzLayout;
    public RelativeLayout playContainer;

    /**
     * 云台菜单是否显示
     */
    public boolean ptzShown;

    /**
     * Only its orientation is used. onCreate sets it to portrait, and onConfigurationChanged
     * compares and updates it so the layout is rebuilt only on a real rotation.
     */
    public Configuration lastConfig = new Configuration();

    /**
     * Set while the microphone permission dialog is showing. The pause and resume that the dialog
     * causes then skip the backgrounding logic.
     */
    public boolean permissionRequesting = false;

    /**
     * 网络广播接收类
     */
    public NetChangeReceiver mNetReceiver;

    /**
     * Screen on/off receiver. It is non-null exactly while it is registered, which keeps start and
     * stop from registering or unregistering twice.
     */
    public BroadcastReceiver screenReceiver;

    /**
     * Obtained and disabled in initIntentData, and re-enabled in onDestroy.
     */
    public KeyguardManager.KeyguardLock keyguardLock;
    /**
     * 当前IP
     */
    public String oldIp;
    /**
     * 当前连接WiFi名称
     */
    public String oldSsid;

    /**
     * 过滤器
     */
    public IntentFilter netFilter;

    /**
     * Overlay that showTalkMode makes visible together with the talk controls.
     */
    public View audioMaskView;

    /**
     * Shows connection progress. loadChannelInfo and onHandler set its state, and
     * applyOrientationLayout reattaches the video only when it reports idle.
     */
    public ConnectView connectView;

    public RelativeLayout playLayout;

    /**
     * Surface whose holder PlayUtil.showWithHolder draws into. Touches on it are fed to
     * gestureDispatcher.
     */
    public SurfaceView surfaceView;

    /**
     * 后台标识
     */
    public volatile boolean paused = false;

    public boolean active = true;

    /**
     * 手势分发
     */
    public PlayGestureDispatcher gestureDispatcher = new PlayGestureDispatcher(
            new PlayGestureDispatcher.OnGestureListener() {
                @Override
                public void onGesture(int operation, final int arg1, final Point arg2,
                              Point arg3) {
                    Timber.e("onGesture: gesture = " + operation + "; distance = " + arg1 + "; vector = "
                        + arg2 + "; middle = " + arg3);

                    // Gesture 7 in landscape toggles the landscape controls. Showing them also
                    // restarts the 5000 ms countdown, after which WHAT_ON_SCREEN_TOUCH hides them
                    // again. In portrait the gesture does nothing.
                    if (operation == 7 && isLandscape()) {
                        if (landFuncLayout.getVisibility() == View.VISIBLE) {
                            landFuncLayout.setVisibility(View.GONE);
                        } else {
                            landFuncLayout.setVisibility(View.VISIBLE);
                            landTopView.setVisibility(View.VISIBLE);
                            handler.removeMessages(WHAT_ON_SCREEN_TOUCH);
                            handler.sendEmptyMessageDelayed(WHAT_ON_SCREEN_TOUCH, 5000);
                        }
                    }
                }

            });

    /**
     * Mirrors the mute state last passed to PlayUtil.switchIntercomMute. toggleMic flips it
     * together with all three mic icons.
     */
    public boolean micMuted = false;

    @Override
    public void onPlayEvent(int type, int what, int arg2, String info) {
        // Packs the callback into one handler message: type becomes the message code, the handle
        // becomes arg1 and the state becomes arg2. onHandler then sees these events in the same
        // queue as the timeout, screen and network messages.
        handler.sendMessage(handler.obtainMessage(type, what, arg2, info));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only the talk permission request is handled here. A grant starts the talk session that
        // playback state 7 could not start without the permission.
        if (requestCode == PERMISSION_REQUEST_RECORD_AUDIO_CALL) {
            startTalkSession();
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    public final void releaseResourcesForCall() {
        // Reports the call as connected, with its start time and the seconds counted so far. The
        // result is subscribed to but never inspected, so a failed report does not delay closing.
        Api.Imp.reportOneTouchCall(alarmId, "CONNECTED", startTime, elapsedSeconds).subscribe();
    }

    @Override
    public void onBackPressed() {
        // The report goes out first with the current count. Then the speaker is restored and the
        // video's audio is switched off. The talk session is stopped only if a handle other than
        // -1 was obtained. Finally the video is disconnected and the timer cancelled before the
        // screen finishes.
        releaseResourcesForCall();
        AudioManagerUtil.setSpeakerPhoneOn(this, true);
        PlayUtil.switchAudio(playHandle, false);
        if (-1 != audioHandle) {
            // 关闭对讲
            PlayUtil.stopCall(audioHandle);

        }
        // 断开视频
        PlayUtil.disconnect(playHandle);
        if (timer != null) {
            timer.cancel();
        }
        ToastUtils.showToastRes(this, R.string.str_one_touch_call_closed);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each click builds a join point from the static part made in createPointcuts. It is
        // handed, with the SingleClickAspect instance, to onClick_aroundBody0, which decides
        // whether onClickBody runs.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        onClick_aroundBody0(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Configuration changes that keep the orientation, such as a size or keyboard change,
        // return here without touching the layout.
        if (lastConfig.orientation == newConfig.orientation) {
            return;
        }

        // applyOrientationLayout reads the orientation from the current resources rather than from
        // newConfig. The record is updated afterwards so the next rotation is compared against
        // this one.
        applyOrientationLayout();
        lastConfig.orientation = newConfig.orientation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made to show over the lock screen before the layout is inflated.
        CallUtils.setShowOnLockScreen(getWindow());
        StatusBarUtil.setStatusBarTranslucent(this);
        CallUtils.keyguardFlag = false;
        setContentView(R.layout.activity_call_live);
        // Screen on and off are watched for the whole life of the screen. releaseResources removes
        // the receiver.
        startScreenObserver();
        // initIntentData must run before bindViews. bindViews writes deviceName into the three
        // titles, and loadSceneImage uses deviceId and channelId.
        initIntentData();
        bindViews();
        NotificationUtils.INSTANCE.cancelOneTouchCallNotifications(this);
        // The recorded orientation starts as portrait, which matches the 16:9 portrait sizing that
        // bindViews gives the player, so the first switch to landscape counts as a change.
        lastConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResources removes both receivers and cancels the timer. The keyguard disabled in
        // initIntentData is then restored.
        releaseResources();
        keyguardLock.reenableKeyguard();
    }

    /**
     * Screen off and on reach onHandler as WHAT_ON_SCREEN_OFF and WHAT_ON_SCREEN_ON.
     */
    public final void startScreenObserver() {
        // A second call while a receiver is registered does nothing, so the same receiver is never
        // registered twice.
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    handler.sendEmptyMessage(WHAT_ON_SCREEN_OFF);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    handler.sendEmptyMessage(WHAT_ON_SCREEN_ON);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    public final void stopScreenObserver() {
        // Clearing the field after unregistering makes a second stop a no-op and lets a later
        // start register again.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    public final void releaseResources() {
        // mNetReceiver is created and registered by registerNetReceiver from onResume.
        unregisterReceiver(mNetReceiver);
        stopScreenObserver();
        // A screen destroyed without the back path still stops its call timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onHandler(int type, int what, int arg2, Object info) {
        Timber.e("what:" + type + ", arg2:" + arg2);
        switch (type) {
            case CALLBACK_PLAY:
                // Play events whose handle is not playHandle are ignored.
                if (what == playHandle) {
                    // States 2 and 6 end the call and mark the connect view failed; states 4, 9
                    // and 10 end it without that mark. onBackPressed calls finish, so the lines
                    // after it only update a closing screen.
                    if (arg2 == 2 || arg2 == 6) {
                        onBackPressed();
                        connectView.setConnectState(36, R.string.connect_failed);
                        playing = false;
                    } else if (arg2 == 4 || arg2 == 9) {
                        onBackPressed();
                        playing = false;
                    } else if (arg2 == 10) {
                        playing = false;
                        onBackPressed();
                    } else if (arg2 == 1) {
                        // For state 1, the connect view is updated while the app is in the
                        // foreground. In the background the connection is dropped at once.
                        if (AppFrontBackHelper.isAppForeground(this)) {
                            connectView.setConnectState(33, 0);
                        } else {
                            PlayUtil.disconnect(playHandle);
                        }
                    } else if (arg2 == 7) {
                        // On state 7 the timer starts (a repeat leaves it running), the view goes
                        // to state 35 and the surface is attached. If no positive talk handle is
                        // held yet, then 500 ms later the talk session starts or the microphone
                        // permission is requested.
                        startElapsedTimer();
                        connectView.setConnectState(35, 0);
                        playing = true;
                        PlayUtil.showWithHolder(playHandle, surfaceView.getHolder());
                        if (audioHandle <= 0) {
                            handler.postDelayed(() -> {
                                if (hasRecordPermission()) {
                                    startTalkSession();
                                } else {
                                    requestRecordPermission();
                                }
                            }, 500);
                        }
                    } else {
                        Timber.d("other eventState : %s", arg2);
                    }
                }
                break;
            case CALLBACK_TALK:
                // On talk state 1 the loading ends and the video's audio is switched on with its
                // volume raised to 2.0. The voice volume is set to 1.0 on the handle carried in
                // the message. States 2 to 4 only end the loading.
                if (arg2 == 1) {
                    dismissLoading();
                    Timber.e("开启对讲成功");
                    PlayUtil.switchAudio(playHandle, true);
                    // 提高放音量
                    Jni.holosensPlayerAdjustAudioVolume(playHandle,
                            2.0F);
                    Jni.holosensPlayerAdjustVoiceVolume(what,
                            1.0F);
                } else if (arg2 == 2 || arg2 == 3 || arg2 == 4) {
                    dismissLoading();
                } else {
                    Timber.d("unknown condition");
                }
                break;
            case WHAT_ON_SCREEN_TOUCH:
                // Auto-hide applies only in landscape. With the PTZ pad visible, only the top bar
                // is hidden so the pad stays usable; otherwise the whole landscape control layer
                // is hidden.
                if (!isLandscape()) {
                    break;
                }
                if (landPtzLayout.getVisibility() == View.VISIBLE) {
                    landTopView.setVisibility(View.GONE);
                } else {
                    landFuncLayout.setVisibility(View.GONE);
                }
                break;
            // Screen off and on are only logged.
            case WHAT_ON_SCREEN_OFF:
                Timber.e("WHAT_ON_SCREEN_OFF ");
                break;
            case WHAT_ON_SCREEN_ON:
                Timber.e("WHAT_ON_SCREEN_ON ");
                break;
            // Both the 30 second background timeout and a confirmed network change end the call.
            case WHAT_ON_BACK_TIMEOUT:
            case WHAT_ON_NET_CHANGE:
                playing = false;
                onBackPressed();
                break;
            // Fires 3 minutes after PTZ control opened or after the last arrow release. It closes
            // control, releases the token and shows a toast.
            case WHAT_ON_PTZ_TIMEOUT:
                stopPtzControl();
                ToastUtils.showToastIfNotEmpty(this, getString(R.string.str_dismiss_ptz_after_3_minutes));
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    public final void stopPtzControl() {
        // The pending 3 minute timeout is removed first, so it cannot fire again after control is
        // closed by hand.
        handler.removeMessages(WHAT_ON_PTZ_TIMEOUT);
        if (isLandscape()) {
            landPtzLayout.setVisibility(View.GONE);
            landPtzCloseIcon.setVisibility(View.GONE);
            landTopView.setVisibility(View.VISIBLE);

            landFuncView.setVisibility(View.VISIBLE);
        } else {
            ptzIcon.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.GONE);
            funcLayout.setVisibility(View.VISIBLE);
        }
        ptzShown = false;
        // The token release is sent even when ptzShown was already false.
        releasePtzToken();
    }

    public final void startTalkSession() {
        // Requests fresh stream details for the one channel, with the same body as
        // loadChannelInfo. The whole response is passed as JSON to PlayUtil.startCall under the
        // same listener tag that onResume registers.
        showLoading(true);
        List<MtsJvmpRequestBean> requestBeans = new ArrayList<>();
        MtsJvmpRequestBean requestBean = new MtsJvmpRequestBean(deviceId, String.valueOf(channelId), 1);
        requestBeans.add(requestBean);

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        requestParamMap.put("channels", JSON.toJSON(requestBeans));
        param.putAll(requestParamMap);
        Map<String, String> headers = new HashMap<>();
        // Bearer token read from LocalStore on every call, so a refreshed token is used without
        // restarting the screen.
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);
        Api.Imp.getLivestreamJvmp(param, false)
            .subscribe(mtsJvmpBeanResponseData -> {
                // The talk callback dismisses the loading only once a session was started, so
                // every other way out dismisses it here.
                if (paused) {
                    dismissLoading();
                    return;
                }
                if (mtsJvmpBeanResponseData.isSuccess()) {
                    Gson gson = new Gson();
                    audioHandle = PlayUtil.startCall(gson.toJson(mtsJvmpBeanResponseData),
                        channelId,
                        "CallLiveActivity.");
                    // A handle of zero or below counts as failure: the loading ends and a toast
                    // shows. A positive handle waits for the talk callback in onHandler.
                    if (audioHandle <= 0) {
                        dismissLoading();
                        ToastUtils.showToastRes(currentActivity, R.string.intercom_state_failed);
                    }
                } else {
                    dismissLoading();
                    if (ErrorUtil.INSTANCE.shouldShowError(mtsJvmpBeanResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(
                            currentActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(mtsJvmpBeanResponseData.getCode())
                        );
                    }
                }
            });
    }

    @Override
    public void onPause() {
        // While the permission dialog is up, the activity is paused but the call must go on, so
        // only the base class runs.
        if (permissionRequesting) {
            super.onPause();
            return;
        }

        // The call now ends 30000 ms later unless onResume removes this message first. The video
        // stops drawing, and the listener registered in onResume is removed.
        paused = true;
        handler.sendEmptyMessageDelayed(WHAT_ON_BACK_TIMEOUT, LIVE_BACK_TIMEOUT);

        PlayUtil.hide(playHandle);
        super.onPause();
        App.getInstance().deleteSdkPlayEventListener("CallLiveActivity.", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background timeout is cancelled on every resume, including the one after a
        // permission dialog.
        handler.removeMessages(WHAT_ON_BACK_TIMEOUT);
        // Coming back from the permission dialog only clears the flag. The listener and the net
        // receiver were never removed by onPause in that case.
        if (permissionRequesting) {
            permissionRequesting = false;
            return;
        }

        paused = false;
        App.getInstance().addOnSdkPlayEventListener("CallLiveActivity.", this);

        // The stream is fetched and connected only once. Later resumes just reattach the surface.
        if (firstResume) {
            firstResume = false;
            loadChannelInfo();
        }

        // An active call's video is reattached to the surface holder 500 ms after resuming, on the
        // UI thread.
        if (playing) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayUtil.showWithHolder(playHandle, surfaceView.getHolder());
                        }
                    });
                }
            }, 500);
        }
        // Takes a new IP and SSID baseline and registers the network receiver on each full resume.
        registerNetReceiver();
    }

    /**
     * 适配横竖屏展示
     */
    public final void applyOrientationLayout() {
        try {
            // Landscape goes full screen, draws into the display cutout on API 28 and up, and
            // hides the navigation bar. The player is sized 16:9 from the screen height: a 1080
            // pixel height gives 1080 * 16 / 9 = 1920 by 1080.
            if (isLandscape()) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                getWindow().setAttributes(attrs);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (NavigationBarTools.hasNavigationBar(this)) {
                    NavigationBarTools.setNavigationBarVisible(this, false);
                }
                int screenHeight = ScreenUtils.getScreenHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenHeight * 16 / 9, screenHeight);
                playContainer.setLayoutParams(params);
                connectView.setLayoutParams(params);
                // hidePtzControls swaps the portrait controls for the landscape layer. The PTZ pad
                // is then brought back if ptzShown says control was open before the rotation.
                hidePtzControls();
                if (ptzShown) {
                    landFuncView.setVisibility(View.GONE);
                    landPtzLayout.setVisibility(View.VISIBLE);
                    landPtzCloseIcon.setVisibility(View.VISIBLE);
                } else {
                    landFuncView.setVisibility(View.VISIBLE);
                    landPtzLayout.setVisibility(View.GONE);
                    landPtzCloseIcon.setVisibility(View.GONE);
                }
                // The landscape controls hide themselves after 5000 ms through
                // WHAT_ON_SCREEN_TOUCH.
                handler.sendEmptyMessageDelayed(WHAT_ON_SCREEN_TOUCH, 5000);
            } else {
                // Portrait undoes each landscape window change and sizes the player 16:9 from the
                // width. A 1080 pixel width gives 1080 * 9 / 16 = 607 pixels high after integer
                // division.
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attrs.layoutInDisplayCutoutMode = attrs.layoutInDisplayCutoutMode
                            & (~WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                }
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (NavigationBarTools.hasNavigationBar(this)) {
                    NavigationBarTools.setNavigationBarVisible(this, true);
                }
                int screenWidth = ScreenUtils.getScreenWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
                playContainer.setLayoutParams(params);
                connectView.setLayoutParams(params);
                showPortraitLayout();
                if (ptzShown) {
                    ptzIcon.setVisibility(View.GONE);
                    ptzLayout.setVisibility(View.VISIBLE);
                    funcLayout.setVisibility(View.GONE);
                } else {
                    ptzIcon.setVisibility(View.VISIBLE);
                    ptzLayout.setVisibility(View.GONE);
                    funcLayout.setVisibility(View.VISIBLE);
                }
                // Auto-hide is landscape only, so any pending hide is dropped.
                handler.removeMessages(WHAT_ON_SCREEN_TOUCH);
            }

            // 100 ms later the video is reattached to the resized surface, but only if the connect
            // view reports idle.
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (connectView.isIdle()) {
                        PlayUtil.showWithHolder(playHandle, surfaceView.getHolder());
                    }
                }
            }, 100);

        } catch (Exception e) {
            // Any exception during the switch is logged and swallowed, which leaves the layout as
            // far as it got.
            Timber.e(e);
        }
    }

    /**
     * 播放事件回调
     */
    private static final int CALLBACK_PLAY = 0;

    /**
     * 对讲事件回调
     */
    private static final int CALLBACK_TALK = 6;

    /**
     * 断开后台链接，自动挂断
     */
    private static final int WHAT_ON_BACK_TIMEOUT = 1000;

    /**
     * These message codes share onHandler's switch with CALLBACK_PLAY (0), CALLBACK_TALK (6) and
     * WHAT_ON_SCREEN_TOUCH, so every value must differ from the others.
     */
    private static final int WHAT_ON_NET_CHANGE = 1001;

    /**
     * 控制云台自动隐藏
     */
    private static final int WHAT_ON_PTZ_TIMEOUT = 1002;

    /**
     * Sent by the screen receiver from startScreenObserver.
     */
    private static final int WHAT_ON_SCREEN_OFF = 4624;

    private static final int WHAT_ON_SCREEN_ON = 4625;

    /**
     * 30 * 1000 = 30000 ms: how long the screen may stay in the background before onHandler ends
     * the call.
     */
    private static final long LIVE_BACK_TIMEOUT = 30 * 1000;

    /**
     * Request code that onPermissionsGranted checks before starting the talk session.
     */
    private static final int PERMISSION_REQUEST_RECORD_AUDIO_CALL = 9999;

    /**
     * 开始计时
     */
    public final void startElapsedTimer() {
        // The Timer thread only posts the increment to the UI thread, so elapsedSeconds and the
        // text are changed only there. The first tick runs at once, so the display reads 1
        // immediately. A repeated state 7 keeps the timer already running.
        if (timer != null) {
            return;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timeText.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds++;
                        showElapsedTime(elapsedSeconds);
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 绑定UI
     */
    public final void bindViews() {
        funcLayout = findView(R.id.call_live_func_layout);
        talkFuncLayout = findView(R.id.call_live_talk_func_layout);

        playContainer = findView(R.id.call_play_layout);
        // Before any rotation the player takes the full width and 9/16 of it as height, the same
        // ratio applyOrientationLayout uses for portrait.
        playContainer.getLayoutParams().height = ScreenUtils.getScreenWidth() * 9 / 16;
        playFuncLayout = findView(R.id.play_func_layout);
        landFuncLayout = findView(R.id.call_live_land_func);
        landFuncView = findView(R.id.call_land_func_layout);
        landLeftButton = findView(R.id.land_left_btn);

        timeText = findView(R.id.call_live_time);
        talkTimeText = findView(R.id.call_talk_live_time);
        connectView = findView(R.id.connectview);
        audioMaskView = findView(R.id.rl_audio_mask);

        hornIcon = findView(R.id.call_live_horn);
        micIcon = findView(R.id.call_live_mic);

        talkMicIcon = findView(R.id.call_live_talk_mic);

        devAvatar = findView(R.id.dev_sense);
        landMicIcon = findView(R.id.call_live_land_mic);
        landHornIcon = findView(R.id.call_live_land_horn);
        landTalkIcon = findView(R.id.call_live_land_talk);
        landPtzCloseIcon = findView(R.id.iv_land_ptz_close);
        landTopView = findView(R.id.rl_land_top);
        portraitTitle = findView(R.id.tv_portrait_title);
        talkTitle = findView(R.id.tv_talk_title);
        landTitle = findView(R.id.tv_land_title);
        // The same device name goes on the portrait, talk and landscape titles, so the title stays
        // right in every mode.
        portraitTitle.setText(deviceName);
        landTitle.setText(deviceName);
        talkTitle.setText(deviceName);

        // Every button below is routed to onClick and so through the fast-click check. Their
        // actions are chosen in onClickBody.
        findViewById(R.id.call_live_fullscreen).setOnClickListener(this);
        findViewById(R.id.call_live_mic).setOnClickListener(this);
        findViewById(R.id.call_live_horn).setOnClickListener(this);
        findViewById(R.id.call_live_talk).setOnClickListener(this);
        findViewById(R.id.call_close).setOnClickListener(this);
        findViewById(R.id.btn_close_ptz_e).setOnClickListener(this);
        findViewById(R.id.iv_land_ptz_close).setOnClickListener(this);
        findViewById(R.id.iv_land_ptz).setOnClickListener(this);

        findViewById(R.id.call_talk_close).setOnClickListener(this);
        findViewById(R.id.call_live_talk_horn).setOnClickListener(this);
        findViewById(R.id.call_live_talk_mic).setOnClickListener(this);

        findViewById(R.id.call_land_close).setOnClickListener(this);
        findViewById(R.id.call_live_land_talk).setOnClickListener(this);
        findViewById(R.id.call_live_land_horn).setOnClickListener(this);
        findViewById(R.id.call_live_land_mic).setOnClickListener(this);
        landLeftButton.setOnClickListener(this);
        landMicIcon.setOnClickListener(this);
        landHornIcon.setOnClickListener(this);
        landTalkIcon.setOnClickListener(this);

        loadSceneImage();
        bindPtzViews();

        // bindPlayViews looks up the play container and the connect view by the same ids used
        // above, so they end up as the same views.
        bindPlayViews();
    }

    public final void bindPlayViews() {
        playLayout = findViewById(R.id.call_play_layout);
        surfaceView = (SurfaceView) findViewById(R.id.call_live_surface);

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDispatcher.onTouchEvent(event);
                // Returning true keeps the whole touch stream on the surface, so the dispatcher
                // sees every event of a gesture.
                return true;
            }
        });

        connectView = findViewById(R.id.connectview);
    }

    public final void bindPtzViews() {
        ptzLayout = findView(R.id.call_live_ptz_layout);
        landPtzLayout = findView(R.id.layout_call_land_ptz);

        ptzIcon = findView(R.id.call_live_ptz);
        ptzBackground = findView(R.id.iv_ptz_bg);
        landPtzImage = findView(R.id.land_ptz_img);

        talkHornIcon = findView(R.id.call_live_talk_horn);

        // The portrait and landscape arrow pads share mPTZTouch, which tells them apart by view
        // id.
        findViewById(R.id.call_live_ptz).setOnClickListener(this);
        findViewById(R.id.ic_call_ptz_left).setOnTouchListener(mPTZTouch);
        findViewById(R.id.ic_call_ptz_right).setOnTouchListener(mPTZTouch);
        findViewById(R.id.ic_call_ptz_top).setOnTouchListener(mPTZTouch);
        findViewById(R.id.ic_call_ptz_bottom).setOnTouchListener(mPTZTouch);

        findViewById(R.id.ic_call_ptz_land_top).setOnTouchListener(mPTZTouch);
        findViewById(R.id.ic_call_ptz_land_bottom).setOnTouchListener(mPTZTouch);
        findViewById(R.id.ic_call_ptz_land_left).setOnTouchListener(mPTZTouch);
        findViewById(R.id.ic_call_ptz_land_right).setOnTouchListener(mPTZTouch);
    }

    public final void showPortraitLayout() {
        playFuncLayout.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        funcLayout.setVisibility(View.VISIBLE);
        // The PTZ icon shown here is hidden again by applyOrientationLayout when ptzShown is set.
        ptzIcon.setVisibility(View.VISIBLE);

        landFuncLayout.setVisibility(View.GONE);
    }

    public final void showTalkMode() {
        // Talk mode hides the video area and the portrait controls and shows the talk controls.
        // The elapsed time then lands in talkTimeText, because showElapsedTime writes to whichever
        // time view is visible.
        ToastUtils.showToastRes(this, R.string.str_call_live_change_talk);
        talkFuncLayout.setVisibility(View.VISIBLE);
        audioMaskView.setVisibility(View.VISIBLE);
        portraitTitle.setVisibility(View.GONE);

        timeText.setVisibility(View.GONE);
        playContainer.setVisibility(View.GONE);
        funcLayout.setVisibility(View.GONE);
    }

    public final void loadSceneImage() {
        if (SceneUtil.hasScene(deviceId, String.valueOf(channelId))) {
            devAvatar.setVisibility(View.VISIBLE);
            // For device id "d1" and channel 2, the file is SCENE_PATH followed by "d1_2.jpg".
            String virtualImagePath = AppConsts.SCENE_PATH + deviceId + "_" + channelId + ".jpg";
            File f = FileUtil.toSafeFile(virtualImagePath);
            if (f != null && f.exists()) {
                // Both Glide caches are skipped, so a rewritten file at the same path is read
                // again. If the file is missing, the avatar stays visible without a new image.
                Glide.with(this)
                    .load(f)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(devAvatar);
            }
        } else {
            devAvatar.setVisibility(View.GONE);
        }
    }

    /**
     * True while an arrow is held. ptzRepeatTask posts itself again only while it is set.
     */
    public boolean ptzRepeating;

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Asks the server to release PTZ control for this device and channel. The local token is
     * cleared on any response, success or failure, and a failure may also show a toast.
     */
    public final void releasePtzToken() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        requestParamMap.put("device_id", deviceId);
        requestParamMap.put("channel_id", channelId);
        param.putAll(requestParamMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);
        Api.Imp.releasePtzControlToken(param).subscribe(
            responseData -> {
                controlToken = "";
                if (responseData.isSuccess()) {
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            });
    }

    public final void requestPtzToken() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        requestParamMap.put("device_id", deviceId);
        requestParamMap.put("channel_id", channelId);
        param.putAll(requestParamMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);
        // Only a successful response opens the PTZ controls. It stores the token and arms the
        // timeout of 60 * 1000 * 3 = 180000 ms. A failure keeps the controls closed.
        Api.Imp.getPtzControlToken(param).subscribe(responseData -> {
            if (responseData.isSuccess()) {
                showPtzControls();
                controlToken = responseData.getData().getControl_token();
                handler.sendEmptyMessageDelayed(WHAT_ON_PTZ_TIMEOUT, 60 * 1000 * 3);
            } else {
                if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Sends a PTZ heartbeat for this user, device and channel, with an empty body and the shared
     * auth headers. ptzRepeatTask calls it every 400 ms while an arrow is held, and the result is
     * ignored.
     */
    public final void reportCallOpened() {
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        param.putAll(requestParamMap);
        Map<String, Object> headers = HeaderUtil.getAuthHeaders();
        param.putAllHeader(headers);
        Api.Imp.sendPtzHeartbeat(param,
            LocalStore.INSTANCE.getString("user_id"), deviceId, String.valueOf(channelId))
            .subscribe();
    }

    public final void loadChannelInfo() {
        // Fetches stream details and connects the video, passing the whole response as JSON. The
        // loading ends as soon as any response arrives.
        showLoading(true);
        List<MtsJvmpRequestBean> requestBeans = new ArrayList<>();
        MtsJvmpRequestBean requestBean = new MtsJvmpRequestBean(deviceId, String.valueOf(channelId), 1);
        requestBeans.add(requestBean);

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        requestParamMap.put("channels", JSON.toJSON(requestBeans));
        param.putAll(requestParamMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);
        Api.Imp.getLivestreamJvmp(param, false)
            .subscribe(mtsJvmpBeanResponseData -> {
                dismissLoading();
                // A response that arrives while paused is dropped. firstResume is already false by
                // then, so onResume does not request it again.
                if (paused) {
                    return;
                }
                String deviceInfoJson;
                if (mtsJvmpBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    Gson gson = new Gson();
                    deviceInfoJson = gson.toJson(mtsJvmpBeanResponseData);
                    playHandle = PlayUtil.connect(deviceInfoJson, 0, 1, "CallLiveActivity.");
                    // A handle of zero or below puts the connect view in failed state 36.
                    // Otherwise it shows state 32, and later states come back through onPlayEvent.
                    if (playHandle <= 0) {
                        connectView.setConnectState(36, 0);
                    } else {
                        connectView.setConnectState(32, 0);
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(mtsJvmpBeanResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(
                            currentActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(mtsJvmpBeanResponseData.getCode())
                        );
                    }
                }
            });
    }

    public final void initIntentData() {
        KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled so the call UI can be used without unlocking first; onDestroy
        // enables it again.
        keyguardLock = manager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
        // A push message takes priority. Without one, the alarm_id and alarm_device_name extras
        // are read instead.
        pushMessage2 = (PushMessageBean) getIntent().getSerializableExtra("push_msg");
        try {
            if (pushMessage2 != null) {
                deviceId = pushMessage2.getDeviceId();
                // If the channel id does not parse, the catch leaves channelId at 0 with deviceId
                // already set, while alarmId and deviceName stay null.
                channelId = Integer.parseInt(pushMessage2.getChannelId());
                alarmId = pushMessage2.getAlarmId();
                deviceName = pushMessage2.getDeviceName();
            } else {
                alarmId = getIntent().getStringExtra("alarm_id");
                deviceName = getIntent().getStringExtra("alarm_device_name");
                if (!TextUtils.isEmpty(alarmId)) {
                    // An alarm id such as "abc_2" splits into ["abc", "2"]. Index 0 gives deviceId
                    // and index 1 gives channelId, with "" and 0 passed as the defaults. An empty
                    // or null alarm id leaves both unset.
                    String[] split = alarmId
                        .split("_");
                    deviceId = ArrayUtil
                        .getArrayOrDefault(split, 0, "");
                    channelId = StringUtils
                        .getIntOrDefault(split, 1, 0);
                }
            }
        } catch (NumberFormatException e) {
            Timber.w("data parse error");
        }
        // The start time and the speakerphone are set even when parsing failed.
        startTime = DateUtil.getCurrentDateTime();
        AudioManagerUtil.setSpeakerPhoneOn(this, true);
    }

    /**
     * 设置ptz控制
     */
    public View.OnTouchListener mPTZTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Timber.d("action = %s", event.getAction());
            // ACTION_DOWN maps the pressed arrow to a (horizontal, vertical) pair. With ptzStep at
            // 120: bottom gives (0, -120), top (0, 120), left (120, 0) and right (-120, 0). An
            // unknown view sends (0, 0). Both pad images are updated whichever pad was pressed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int horizontal;
                int vertical;
                if (v.getId() == R.id.ic_call_ptz_bottom || v.getId() == R.id.ic_call_ptz_land_bottom) {
                    vertical = -ptzStep;
                    ptzBackground.setImageResource(R.mipmap.window_video_yuntai_down);
                    landPtzImage.setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_down);
                    horizontal = 0;
                } else if (v.getId() == R.id.ic_call_ptz_land_left || v.getId() == R.id.ic_call_ptz_left) {
                    horizontal = ptzStep;
                    ptzBackground.setImageResource(R.mipmap.window_video_yuntai_left);
                    landPtzImage.setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_left);
                    vertical = 0;
                } else if (v.getId() == R.id.ic_call_ptz_land_right || v.getId() == R.id.ic_call_ptz_right) {
                    horizontal = -ptzStep;
                    ptzBackground.setImageResource(R.mipmap.window_video_yuntai_right);
                    landPtzImage.setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_right);
                    vertical = 0;
                } else if (v.getId() == R.id.ic_call_ptz_land_top || v.getId() == R.id.ic_call_ptz_top) {
                    vertical = ptzStep;
                    ptzBackground.setImageResource(R.mipmap.window_video_yuntai_top);
                    landPtzImage.setImageResource(R.mipmap.window_video_yuntai_horizontal_screen_top);
                    horizontal = 0;
                } else {
                    Timber.d("unknown condition");
                    horizontal = 0;
                    vertical = 0;
                }
                // The move command is sent once per press and the heartbeat starts at once.
                // Holding the arrow repeats only the heartbeat, not the move.
                sendPtzMove(horizontal, vertical, 0);
                startPtzRepeat();
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ptzBackground.setImageDrawable(null);
                landPtzImage.setImageDrawable(null);
                // On release, or a cancel when the touch is taken away, the move is stopped, the
                // heartbeat halts, and the 3 minute PTZ countdown restarts from zero.
                sendPtzStop();
                stopPtzRepeat();
                handler.removeMessages(WHAT_ON_PTZ_TIMEOUT);
                handler.sendEmptyMessageDelayed(WHAT_ON_PTZ_TIMEOUT, 60 * 1000 * 3);
            }
            // Returning true keeps the arrow receiving the later ACTION_UP or ACTION_CANCEL for
            // this press.
            return true;
        }
    };

    public void startPtzRepeat() {
        // post runs the first heartbeat right away on the UI looper, and ptzRepeatTask then
        // repeats it.
        ptzRepeating = true;
        uiHandler.post(ptzRepeatTask);
    }

    public void stopPtzRepeat() {
        // Clearing the flag as well as removing callbacks stops a run that is already executing
        // from posting itself again.
        ptzRepeating = false;
        uiHandler.removeCallbacks(ptzRepeatTask);
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    public Handler uiHandler = new Handler();

    /**
     * 按住方向键时每400ms发送一次心跳
     */
    public Runnable ptzRepeatTask = new Runnable() {
        @Override
        public void run() {
            // Holding an arrow for one second sends heartbeats at about 0, 400 and 800 ms, and the
            // release then stops the next one.
            if (ptzRepeating) {
                reportCallOpened();
                uiHandler.postDelayed(ptzRepeatTask, 400);
            }
        }
    };

    public void sendPtzMove(int arg1, int arg2, int arg3) {
        // The channel and the three values go into the body as method ptz_move_start, sent with
        // controlToken. mPTZTouch always passes 0 as the third value.
        PtzMoveBean ptzMoveBean = new PtzMoveBean(channelId, arg1, arg2, arg3);

        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        requestParamMap.put("method", "ptz_move_start");
        requestParamMap.put("param", JSON.toJSON(ptzMoveBean));
        param.putAll(requestParamMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);
        Api.Imp.sendControlCommand(param, deviceId, String.valueOf(channelId), controlToken).subscribe((ResponseData<Bean> r) -> {
            if (r.isSuccess()) {
            } else {
                if (ErrorUtil.INSTANCE.shouldShowError(r.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(r.getCode()));
                    // Codes 22010 and 22011 close PTZ control, but only when shouldShowError also
                    // accepts the code, and only after its toast.
                    if (r.getCode() == 22010
                        || r.getCode() == 22011) {
                        stopPtzControl();
                    }
                }
            }
        });
    }

    public void sendPtzStop() {
        // The stop command uses method ptz_move_stop for this channel with the same token. A
        // failure only shows a toast.
        PtzStopBean stopBean = new PtzStopBean(channelId);
        BaseRequestParam param = new BaseRequestParam();
        Map<String, Object> requestParamMap = new LinkedHashMap<>();
        requestParamMap.put("method", "ptz_move_stop");
        requestParamMap.put("param", JSON.toJSON(stopBean));
        param.putAll(requestParamMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        param.putAllHeader(headers);
        Api.Imp.sendControlCommand(param, deviceId, String.valueOf(channelId), controlToken).subscribe(r -> {
            if (r.isSuccess()) {
            } else {
                if (ErrorUtil.INSTANCE.shouldShowError(r.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(r.getCode()));
                }
            }
        });
    }

    public final void showPtzControls() {
        // ptzShown is set before the views change, so applyOrientationLayout can rebuild the same
        // state after a rotation.
        ptzShown = true;
        if (isLandscape()) {
            landFuncView.setVisibility(View.GONE);
            landPtzLayout.setVisibility(View.VISIBLE);
            landPtzCloseIcon.setVisibility(View.VISIBLE);
        } else {
            ptzIcon.setVisibility(View.GONE);
            ptzLayout.setVisibility(View.VISIBLE);
            funcLayout.setVisibility(View.GONE);
        }
    }

    public final void hidePtzControls() {
        // Shows the landscape control layer and hides the portrait controls, the time and the
        // landscape PTZ pad. applyOrientationLayout calls it on every switch to landscape.
        playFuncLayout.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        funcLayout.setVisibility(View.GONE);
        landFuncLayout.setVisibility(View.VISIBLE);
        landPtzLayout.setVisibility(View.GONE);
    }

    public final void showElapsedTime(int time) {
        Timber.d("time:%s", time);
        // timeText takes priority. If neither time view is visible, the count still advances but
        // nothing shows.
        if (timeText.getVisibility() == View.VISIBLE) {
            timeText.setText(DateUtil.formatElapsedTime(time));
        } else if (talkTimeText.getVisibility() == View.VISIBLE) {
            talkTimeText.setText(DateUtil.formatElapsedTime(time));
        }
    }

    public final void registerNetReceiver() {
        // The IP and SSID read here are the baseline that NetChangeReceiver compares each
        // broadcast against.
        oldSsid = NetWorkUtil.getWifiSsid();
        oldIp = NetWorkUtil.getIpAddress();
        if (netFilter == null) {
            netFilter = new IntentFilter();
            netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        if (mNetReceiver == null) {
            mNetReceiver = new NetChangeReceiver();
        }
        // Only broadcasters holding the named permission reach the receiver, and the null
        // scheduler makes onReceive run on the main thread.
        registerReceiver(mNetReceiver, netFilter, "com.huawei.holosens.permissions.HOLOSENS_BROADCAST", null);
    }

    public final boolean hasRecordPermission() {
        return hasPermissions
            (Manifest.permission.RECORD_AUDIO);
    }

    public final void requestRecordPermission() {
        // The flag is set only when a dialog will actually be requested, so onPause and onResume
        // skip their backgrounding work only while it is showing.
        if (!hasRecordPermission()) {
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            permissionRequesting = true;
            requestPermissionsSafely(permissions, PERMISSION_REQUEST_RECORD_AUDIO_CALL);
        }
    }

    public class NetChangeReceiver extends BroadcastReceiver {

        private NetChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.e("onReceive: mOldIp=" + oldIp + ", mOldSSid:" + oldSsid);
            Timber.e("onReceive: nowIp=" + NetWorkUtil.getIpAddress() + ", nowSSid:" + NetWorkUtil.getWifiSsid());
            // Without coarse location, the SSID cannot be compared, so any connectivity broadcast
            // ends the call at once. The sticky one delivered on registration is no change: it goes
            // to the comparison below with the IP and SSID just read.
            if (!isInitialStickyBroadcast() && !hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ToastUtils.showToastRes(currentActivity, R.string.str_call_live_net_change_disconnect);
                onBackPressed();
                return;
            }
            // Unchanged IP and SSID cancel a pending network hang-up. For example, a drop and a
            // reconnect to the same network within 5 s keeps the call going.
            if (oldIp.equals(NetWorkUtil.getIpAddress()) && oldSsid.equals(NetWorkUtil.getWifiSsid())) {
                Timber.e("onReceive remove 22222");
                handler.removeMessages(WHAT_ON_NET_CHANGE);
                return;
            }

            Timber.e("onReceive 3333");
            // A different address or network ends the call 5000 ms later, unless a later broadcast
            // finds the original values again and removes the message.
            handler.sendEmptyMessageDelayed(WHAT_ON_NET_CHANGE, 5000);
        }
    }

    public final void toggleMic() {
        // The portrait, talk and landscape mic icons always change together, so every mode shows
        // the same mute state.
        if (micMuted) {
            micMuted = false;
            micIcon.setImageResource(R.mipmap.ic_call_live_mic_default);
            talkMicIcon.setImageResource(R.mipmap.ic_call_live_mic_default);
            landMicIcon.setImageResource(R.mipmap.ic_call_live_land_mic_default);
        } else {
            micMuted = true;
            micIcon.setImageResource(R.mipmap.ic_call_live_mic_disable);
            talkMicIcon.setImageResource(R.mipmap.ic_call_live_mic_disable);
            landMicIcon.setImageResource(R.mipmap.ic_call_live_land_mic_disable);
        }
        // The new state goes to the talk handle. The click path calls this only when audioHandle
        // is 0 or more.
        PlayUtil.switchIntercomMute(audioHandle, micMuted);
    }

    public void toggleSpeaker() {
        // The icons show the state after the switch: if the speaker is on now, they take the
        // disabled look and the speaker is turned off.
        boolean isSpeakerphoneOn = AudioManagerUtil.isSpeakerphoneOn2(CallLiveActivity.this);
        if (isSpeakerphoneOn) {
            hornIcon.setImageResource(R.mipmap.ic_call_live_horn_disable);
            talkHornIcon.setImageResource(R.mipmap.ic_call_live_horn_disable);
            landHornIcon.setImageResource(R.mipmap.ic_call_live_land_horn_disable);
        } else {
            hornIcon.setImageResource(R.mipmap.ic_call_live_horn_default);
            talkHornIcon.setImageResource(R.mipmap.ic_call_live_horn_default);
            landHornIcon.setImageResource(R.mipmap.ic_call_live_land_horn_default);
        }
        AudioManagerUtil.setSpeakerPhoneOn(CallLiveActivity.this, !isSpeakerphoneOn);
    }

    /**
     * Message code for the landscape auto-hide. Touches, clicks and switches to landscape send it
     * 5000 ms ahead.
     */
    static final int WHAT_ON_SCREEN_TOUCH = 4357;

    public static JoinPoint.StaticPart onClickJoinPoint;

    static {
        // The static part is built once for the class and reused for every click's join point.
        createPointcuts();
    }

    public static void createPointcuts() {
        Factory factory = new Factory("CallLiveActivity.java", CallLiveActivity.class);
        // The static part describes the public onClick(View) of this class. SingleClickAspect
        // reads the method's annotations through it.
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.call.CallLiveActivity", "android.view.View", "v", "", "void"), 481);
    }

    public static final void onClick_aroundBody0(CallLiveActivity activity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View among the arguments is the clicked view. Without one, nothing runs.
        View view = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // The default interval is 1000 ms. A @SingleClick on the method replaces it with its
            // value, and when isForwardAllowed is set the declaring class is passed to the
            // fast-click check.
            long clickInterval = 1000;
            Class declaringClass = null;
            if (method == null || !method.isAnnotationPresent(SingleClick.class)) {
            } else {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    clickInterval = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        declaringClass = method.getDeclaringClass();
                    }
                }
            }
            // The body runs when the method is unknown, carries @IgnoreClick, or the click is not
            // a fast double click. Otherwise the click is only logged.
            if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(view, clickInterval, declaringClass)) {
                try {
                    activity.onClickBody(v, proceedingJoinPoint);
                    return;
                } catch (Throwable e) {
                    // Any failure in the body is rethrown unchecked, with its stack trace text as
                    // the message.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
            Timber.d("isFastDoubleClick");
        }
    }

    public final void onClickBody(View view, JoinPoint aop) {
        super.onClick(view);
        // The close buttons end the call at any time. call_land_close first asks for portrait.
        if (view.getId() == R.id.call_close || view.getId() == R.id.call_talk_close) {
            onBackPressed();
        } else if (view.getId() == R.id.call_land_close) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            onBackPressed();
        } else if (playing) {
            // 播放失败不允许做别的操作
            handler.removeMessages(WHAT_ON_SCREEN_TOUCH);
            // Any other click restarts the 5000 ms landscape auto-hide before its action runs.
            handler.sendEmptyMessageDelayed(WHAT_ON_SCREEN_TOUCH, 5000);
            switch (view.getId()) {
                case R.id.btn_close_ptz_e:
                case R.id.iv_land_ptz_close:
                    stopPtzControl();
                    return;
                case R.id.call_land_close:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    onBackPressed();
                    return;
                case R.id.call_live_fullscreen:
                    // The rotation comes back through onConfigurationChanged, which lays out the
                    // landscape screen.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return;
                case R.id.call_live_horn:
                case R.id.call_live_land_horn:
                case R.id.call_live_talk_horn:
                    toggleSpeaker();
                    return;
                case R.id.call_live_land_mic:
                case R.id.call_live_mic:
                case R.id.call_live_talk_mic:
                    // Without the permission, a mic press asks for it. With it, muting toggles
                    // only once audioHandle is 0 or more; otherwise nothing happens.
                    if (!hasRecordPermission()) {
                        requestRecordPermission();
                        return;
                    } else if (audioHandle >= 0) {
                        toggleMic();
                        return;
                    } else {
                        return;
                    }
                case R.id.call_live_land_talk:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // 横屏切换到竖屏需要一段时间
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTalkMode();
                        }
                    }, 1000);
                    return;
                case R.id.call_live_ptz:
                case R.id.iv_land_ptz:
                    // The PTZ controls appear only after the token request succeeds.
                    requestPtzToken();
                    return;
                case R.id.call_live_talk:
                    showTalkMode();
                    return;
                case R.id.land_left_btn:
                    // Returns to portrait without ending the call.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                default:
                    Timber.d("unknown condition");
                    return;
            }
        }
    }

}
