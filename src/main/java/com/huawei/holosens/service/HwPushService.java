/*
 * Receives push messages, parses each JSON payload into a PushMessageBean and routes it by alarm
 * type: one-touch calls, device share created or cancelled, and electric bike alarms. If overlay
 * permission is granted, each route shows a float view through FloatWindowHelper. Otherwise it
 * sends a local broadcast; share and bike broadcasts are sent only while the app is in the
 * foreground. The click listener classes call back into closeAlarmCall, removeView, hangupCalling,
 * onTouchCallUpdate and readCallMessage. CallUtils.keyguardFlag is the shared flag marking a call
 * as in progress. On each start command the service fetches the push token and uploads it.
 */
package com.huawei.holosens.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.Utils;

import timber.log.Timber;

public class HwPushService extends HmsMessageService {
  /**
   * Handler created with the service, used by the show methods to remove float views after a
   * delay.
   */
  private final Handler mHandler = new Handler();
  /**
   * Set in onCreate. removeView checks it for null, but the show methods use it directly.
   */
  private FloatWindowHelper mFloatWindowHelper;
  private LocalBroadcastManager mLocalBroadcastManager;
  private MsgSoundUtil mSoundUtil;
  private Vibrator mVibrator;
  private GestureDetector mGestureDetector;
  /**
   * Share float view, inflated once by initShareContentView and reused for every share notice. It
   * is package-visible so CloseShareClickListener can remove it.
   */
  View mContentView;

  private void alarmCall() {
    // Started by showFloatingNotificationView and stopped by closeAlarmCall.
    CallSoundUtil.playCallSound(this, AudioManager.STREAM_MUSIC,
        -1);
  }

  /**
   * Every caller shown passes null, so normally only the sound is stopped and the call flag
   * cleared.
   */
  final void closeAlarmCall(AnimationDrawable animationDrawable) {
    if (animationDrawable != null) {
      animationDrawable.stop();
    }
    CallSoundUtil.stopSound();
    CallUtils.keyguardFlag = false;
  }

  private void getHuaWeiToken() {
    Timber.d("getHuaWeiTk:");
    // The HMS getToken call is synchronous, so the fetch runs on a pool thread.
    ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
      @Override
      public void run() {
        try {
          String appId = AGConnectServicesConfig.fromContext(getApplicationContext())
              .getString("client/app_id");
          String tokenScope = "HCM";
          String token = HmsInstanceId.getInstance(getApplicationContext()).getToken(appId,
              tokenScope);
          updateToken(token);
        } catch (ApiException e) {
          Timber.e("get token failed, %s", e.getMessage());
          // An empty token is ignored by updateToken, so a failed fetch uploads nothing.
          updateToken("");
        }
      }
    });
  }

  /**
   * Rebuilds the text as phrase + count + device unit. The count is the text from five characters
   * past the last share phrase up to the last unit string. For example, with the phrase at index
   * 10 and the unit at 17, substring(15, 17) gives the two characters in between. If either string
   * is missing, or they are out of order, substring throws.
   */
  private String getShareContentText(String contentText, boolean isCreateShare) {
    String shareToYou = isCreateShare ? getString(R.string.shared_to_you)
        : getString(R.string.canceled_shared_to_you);
    int startPos = contentText.lastIndexOf(shareToYou);
    int startPos2 = contentText.lastIndexOf(getString(R.string.num_of_device));
    String desNum = contentText.substring(startPos + 5, startPos2);
    String contentStr = "" + shareToYou + desNum + getString(R.string.num_of_device);
    return contentStr;
  }

  private String getShareNickNameText(String contentText, boolean isCreateShare) {
    String shareToYou = isCreateShare ? getString(R.string.shared_to_you)
        : getString(R.string.canceled_shared_to_you);
    int startPos = contentText.lastIndexOf(shareToYou);
    // Everything before the last share phrase is taken as the nickname. If the phrase is absent,
    // lastIndexOf gives -1 and substring throws.
    String nikeName = contentText.substring(0, startPos);
    return nikeName;
  }

  private void handleEleBikePush(final PushMessageBean msg) {
    if (StringUtils.isEmptyString(msg.getContent())) {
      return;
    }
    onEleBikeAlarm(msg);
  }

  private void handleShareAlarmTypePush(final PushMessageBean msg, boolean isCreateShare) {
    // Share notices are dropped while the app is in the background, and also when the content is
    // empty, since both texts are parsed from it.
    if (!Utils.isAppInForeground()) {
      return;
    }

    if (StringUtils.isEmptyString(msg.getContent())) {
      return;
    }
    onShareAlarm(msg, isCreateShare);
  }

  final void hangupCalling(PushMessageBean msg) {
    // Subscribes with no handlers, so the result and any error are ignored. The flag is cleared
    // right after sending, not after a reply.
    Api.Imp.setIntercomState(msg.getDeviceId()).subscribe();
    CallUtils.keyguardFlag = false;
  }

  private View initContentView(PushMessageBean msg) {
    //加载自定义视图
    LayoutInflater inflater = LayoutInflater.from(this);
    View rootView = inflater.inflate(R.layout.dialog_notification_call, null);
    //获取子视图
    TextView contentTv = rootView.findViewById(R.id.call_notification_title);
    // Assumes the title's layout params support margins. The end margin of 16 is in pixels.
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentTv.getLayoutParams();
    mlp.setMarginEnd(16);
    contentTv.setLayoutParams(mlp);
    contentTv.setText(msg.getDeviceName());
    ImageView cameraOpenBtn = rootView.findViewById(R.id.notification_call_open);
    ImageView cameraCloseBtn = rootView.findViewById(R.id.notification_call_close);
    //整个布局 点击跳转
    rootView.setOnClickListener(new AcceptCallClickListener(this, msg, rootView));
    //摄像头开按钮
    cameraOpenBtn.setOnClickListener(new ConnectCallClickListener(this, msg, rootView));
    //摄像头关按钮
    cameraCloseBtn.setOnClickListener(new RejectCallClickListener(this, rootView, msg));

    return rootView;
  }

  private View initEleBikeContentView(PushMessageBean msg) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View contentView = inflater.inflate(R.layout.dialog_notification_bike_alarm, null);
    TextView contentTv = contentView.findViewById(R.id.notification_content);
    LinearLayout cancelBtn = contentView.findViewById(R.id.cancel_alarm);
    // distanceY in onScroll is the previous y minus the current y. A single scroll step moving
    // more than 50 px upward therefore dismisses the bike alert.
    final GestureDetector gestureDetector = new GestureDetector(this,
        new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX,
          float dY) {
        if (dY > 50) {
          removeView(contentView);
          return true;
        }
        return super.onScroll(e1, e2, dX, dY);
      }
    });
    contentView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
      }
    });
    contentTv.setText(msg.getDeviceName());
    contentView.setOnClickListener(new NotificationContentClickListener(this, msg, contentView));
    // Cancel hands off to CancelAlarmClickListener, which removes this view only after a
    // successful server reply.
    cancelBtn.setOnClickListener(new CancelAlarmClickListener(this, msg, contentView));
    return contentView;
  }

  /**
   * Does nothing if the view already exists, so the same view and listener are kept for later
   * notices.
   */
  private void initShareContentView() {
    //加载自定义视图
    if (mContentView != null) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(this);
    mContentView = inflater.inflate(R.layout.dialog_notification_share, null);
    mContentView.setOnClickListener(new CloseShareClickListener(this));
  }

  /**
   * Returns true for an empty time, or when now minus the alarm time is at most duration seconds.
   * With duration 20, a call stamped 15 s ago gives 15000 <= 20000, so true. One stamped 25 s ago
   * gives false. A time in the future gives a negative gap and also counts as active.
   */
  private boolean isNotificationActive(String alarmTime, int duration) {
    if (TextUtils.isEmpty(alarmTime)) {
      return true;
    }
    //呼叫时间
    long callingTime = DateUtil.parseToMillis(alarmTime, "yyyy-MM-dd'T'HH:mm:ssZ");
    //当前时间
    long curTime = System.currentTimeMillis();
    //相差的时间
    long timeDiff = curTime - callingTime;

    Timber.d("呼叫时间 : %s, 当前时间 : %s, 延迟 : %s 秒, duration : %s", DateUtil.formatMillis(callingTime),
        DateUtil.formatMillis(curTime), timeDiff / 1000f, 20000);
    return timeDiff <= duration * 1000;
  }

  private void onEleBikeAlarm(final PushMessageBean msg) {
    // Without overlay permission the alarm becomes a broadcast, and only while the app is in the
    // foreground. Otherwise it is dropped.
    if (Settings.canDrawOverlays(HwPushService.this)) {
      Timber.d("have floating window permission");
      Utils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          showEleBikeFloatingView(msg);
        }
      });
    } else {
      Timber.d("No floating window permission");
      if (Utils.isAppInForeground()) {
        Intent intent = new Intent("lift_electric_alarm");
        intent.putExtra("push_msg", msg);
        mLocalBroadcastManager.sendBroadcast(intent);
      }
    }
  }

  private void onShareAlarm(final PushMessageBean msg, boolean isCreateShare) {
    // Share notices more than 2 seconds past their alarm time are ignored.
    if (!isNotificationActive(msg.getAlarmTime(), 2)) {
      return;
    }

    if (Settings.canDrawOverlays(HwPushService.this)) {
      //存在悬浮窗权限，显示悬浮view
      Timber.d("have floating window permission");
      Utils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          showShareFloatingNotificationView(msg, isCreateShare);
        }
      });
    } else {
      //无悬浮窗权限，抛出广播
      Timber.d("No floating window permission");
      if (Utils.isAppInForeground()) {
        Intent intent;
        if (isCreateShare) {
          // The action is the same resource string that matched the alarm type in
          // onMessageReceived.
          intent = new Intent(getString(R.string.alarm_en_device_sharing_create));
        } else {
          intent = new Intent(getString(R.string.alarm_en_device_sharing_cancel));
        }
        intent.putExtra("push_msg", msg);
        mLocalBroadcastManager.sendBroadcast(intent);
      }
    }
  }

  private void onTouchCall(final PushMessageBean msg) {
    // A call is already in progress: the new call's device is sent an intercom state request. The
    // flag is set back to true because hangupCalling clears it.
    if (CallUtils.keyguardFlag) {
      hangupCalling(msg);
      CallUtils.keyguardFlag = true;
      return;
    }
    // Marked as in progress before the checks. The branches that decline or expire the call clear
    // it again.
    CallUtils.keyguardFlag = true;
    if (CallUtils.isKeyguardLocked()) {
      // On a locked screen the call screen opens directly and no float view is shown.
      CallActivity.startFromPush(HwPushService.this, msg, true);
      return;
    }
    Activity currentActivity = ActivityManager.getInstance().getTopActivity();

    if (currentActivity != null) {
      String activityName = currentActivity.getClass().getName();
      Timber.d("activity name : %s", activityName);
      // If a call screen is already on top, the new call is declined through hangupCalling.
      if (activityName.contains("CallActivity") || activityName.contains("CallLiveActivity")
          || activityName.contains("CallLockActivity")) {
        hangupCalling(msg);
        return;
      }
    } else {
      // With no tracked top activity the flag is cleared, and the code still goes on to show the
      // call below.
      CallUtils.keyguardFlag = false;
    }

    //获取消息时间与当前时间的差值, 判断是否处于响应时间以内
    String callingTimeStr = msg.getAlarmTime();
    // Calls are shown only within 20 seconds of their alarm time. Older ones just clear the flag.
    if (isNotificationActive(callingTimeStr, 20)) {
      if (Settings.canDrawOverlays(HwPushService.this)) {
        //存在悬浮窗权限，显示悬浮view
        Timber.d("have floating window permission");
        Utils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            showFloatingNotificationView(msg);
          }
        });
      } else {
        //无悬浮窗权限，抛出广播
        Timber.d("No floating window permission");
        // Unlike the share and bike broadcasts, this one is sent regardless of whether the app is
        // in the foreground.
        Intent intent = new Intent("com.huawei.holosens.action.call_action");
        intent.putExtra("push_msg", msg);
        mLocalBroadcastManager.sendBroadcast(intent);
      }
    } else {
      CallUtils.keyguardFlag = false;
    }
  }

  final void onTouchCallUpdate(PushMessageBean msg, String callingState, String answerTime,
      int callingDuration) {
    // Fire-and-forget report. The listeners pass CONNECTED or REJECTED, the current time and a
    // duration of 0.
    Api.Imp.reportOneTouchCall(msg.getAlarmId(), callingState, answerTime, callingDuration)
        .subscribe();
  }

  final void readCallMessage(String alarmId) {
    // Marks one message as read by wrapping its id in a one-element array.
    Api.Imp.updateReadStatus(new String[]{alarmId}, true, "system_msg_v2").subscribe();
  }

  final void removeView(View contentView) {
    // Skips null views, views no longer shown, and calls made before onCreate. Because of the
    // isShown check, a timer removal after a click removal does nothing.
    if (contentView != null && contentView.isShown() && mFloatWindowHelper != null) {
      mFloatWindowHelper.removeFloatView(contentView);
    }
  }

  /**
   * Requires mContentView to be inflated. showShareFloatingNotificationView ensures this before
   * calling.
   */
  private void setNotificationText(PushMessageBean msg, boolean isCreateShare) {
    TextView titleTv = mContentView.findViewById(R.id.share_notification_title);
    TextView nickNametv = mContentView.findViewById(R.id.tv_share_notification_nickname);
    TextView contentTv = mContentView.findViewById(R.id.tv_share_notification_content);
    TextView timeTv = mContentView.findViewById(R.id.tv_share_notification_time);
    String title = isCreateShare ? getString(R.string.view_menu_device_share)
        : getString(R.string.cancel_device_share);
    titleTv.setText(title);
    String nickNameText = getShareNickNameText(msg.getContent(), isCreateShare);
    String contentText = getShareContentText(msg.getContent(), isCreateShare);
    setShareNotificationText(nickNametv, contentTv, nickNameText, contentText);
    timeTv.setText(msg.getAlarmTime());
  }

  private void setShareNotificationText(TextView nickNameTv, TextView contentTv,
      String nickNameText, String contentText) {
    nickNameTv.setText(nickNameText);
    contentTv.setText(contentText);
    // measure(0, 0) measures with an unspecified spec, giving the content text's natural width.
    contentTv.measure(0, 0);
    // The width left for the nickname is screen width − dp_32 − (content width + dp_20). For
    // example, 1080 − 96 − (400 + 60) = 524 px. A very wide content text makes the result
    // negative.
    int maxWidth =
        ScreenUtils.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.dp_32)
            - (contentTv.getMeasuredWidth() + getResources()
            .getDimensionPixelOffset(R.dimen.dp_20));
    nickNameTv.setMaxWidth(maxWidth);
  }

  private void showEleBikeFloatingView(final PushMessageBean msg) {
    // This local shadows the field, so each bike alarm gets its own view, unlike the shared share
    // view.
    final View mContentView = initEleBikeContentView(msg);
    Utils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Each bike alert is removed 5 seconds after it is added, unless a swipe, a tap or a
        // successful cancel removes it first.
        mFloatWindowHelper.addFloatView(mContentView);
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            removeView(mContentView);
          }
        }, 5000);
      }
    });
  }

  private void showFloatingNotificationView(final PushMessageBean msg) {
    // Already on the main thread through onTouchCall, so the view is added right away and the ring
    // starts together with it.
    final View mContentView = initContentView(msg);
    mFloatWindowHelper.addFloatView(mContentView);
    alarmCall();
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        closeAlarmCall(null);
        removeView(mContentView);
      }
    }, DateUtil.getRemainingTimeout(msg.getAlarmTime()));
  }

  private void showShareFloatingNotificationView(PushMessageBean msg, boolean isCreateShare) {
    if (mContentView == null) {
      initShareContentView();
    }
    // Text is set before posting, so the reused view shows the latest notice. The view is removed
    // 2 seconds after it is added.
    setNotificationText(msg, isCreateShare);
    Utils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        mFloatWindowHelper.addFloatView(mContentView);
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            removeView(mContentView);
          }
        }, 2000);
      }
    });
  }

  private void updateToken(String token) {
    // Null or empty tokens are never uploaded.
    if (TextUtils.isEmpty(token)) {
      return;
    }
    Api.Imp.uploadPushToken(token).subscribe();
  }

  public Intent getPaddingIntent(PushMessageBean msg) {
    Intent intent = new Intent();
    // 报警消息
    if (!TextUtils.isEmpty(AlarmTypeSource.INSTANCE.getAlarmClassification(msg.getAlarmType()))) {
      Class<?> targetClass = AppUtils.getAlarmDetailActivityClass();
      intent.setComponent(new ComponentName(this, targetClass));
      intent.putExtra("push_from_app", true);
      // 报警消息的type
      intent.putExtra("alarm_type", msg.getAlarmType());
      intent.putExtra("title", msg.computeTitle());
      // 报警的ID
      intent.putExtra("alarm_id", msg.getAlarmId());
      intent.putExtra("enterprise_id", msg.getAlarmEnterpriseId());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    } else {
      if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
        intent.setComponent(new ComponentName(this, MainActivity.class));
      } else {
        intent.setComponent(new ComponentName(this, VerifyCodeLoginActivity.class));
      }
    }
    return intent;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    mSoundUtil = new MsgSoundUtil(this);
    // Singleton helper. Setting it here lets removeView and the show methods use it for the life
    // of the service.
    mFloatWindowHelper = FloatWindowHelper.INSTANCE;
    mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both fields are set in onCreate, which runs before onDestroy.
    mVibrator.cancel();
    mSoundUtil.release();
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    // 判断消息是否为空
    Timber.i("onMessageReceived: %s", message.getData());
    FileUtil.logPushMessage(message.getData());
    // An empty payload is logged to file but not parsed.
    if (TextUtils.isEmpty(message.getData())) {
      return;
    }

    PushMessageBean msg = new Gson().fromJson(message.getData(), PushMessageBean.class);
    if (msg == null) {
      return;
    }
    // Routes by alarm type. The share types match resource strings, and unknown types are only
    // logged.
    if (msg.getAlarmType().equals("one_touch_call")) {
      onTouchCall(msg);
    } else if (getString(R.string.alarm_en_device_sharing_create).equals(msg.getAlarmType())) {
      handleShareAlarmTypePush(msg, true);
    } else if (getString(R.string.alarm_en_device_sharing_cancel).equals(msg.getAlarmType())) {
      handleShareAlarmTypePush(msg, false);
    } else if ("lift_electric_alarm".equals(msg.getAlarmType())) {
      handleEleBikePush(msg);
    } else {
      Timber.i("onMessageReceived: do nothing");
    }
  }

  @Override
  public void onNewToken(String s) {
    Timber.i("onNewToken token.");
    updateToken(s);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    //此服务启动后，获取服务端发送的Token
    getHuaWeiToken();
    return super.onStartCommand(intent, flags, startId);
  }
}
