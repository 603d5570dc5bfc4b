/*
 * Entry screen opened from an alarm notification: it reads the alarm details from the launching
 * intent, then sends the user on based on the stored guide, token and fingerprint state, passing
 * the alarm fields to the next screen. onCreate fixes the order: the extras are parsed before
 * routing because every navigation method copies alarmType, alarmId, deviceName and alarmTime into
 * its outgoing intent. After routing, handleAlarmIntent still runs, since finish() does not stop
 * the current method; it can hand the alarm to an existing MainActivity instead.
 */
package com.huawei.holosens.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.GuideActivity;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.login.activity.FingerActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * 类的介绍：启动页（单击告警通知启动）
 */
public class SplashPushActivity extends BaseActivity {
  public String alarmType;
  public String alarmId;
  public String deviceName;
  public String alarmTime;
  public String enterpriseId;

  /**
   * Get title bar layout id.
   *
   * @return integer
   **/
  @Override
  public int getTitleBarLayoutId() {
    return -1;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A launch without an intent cannot carry alarm data, so the screen closes and the whole app
    // process is killed rather than left half-started.
    if (getIntent() == null) {
      ToastUtils.showToastRes(this, R.string.boot_param_error);
      finish();
      Process.killProcess(Process.myPid());
      return;
    }
    setupFullscreenWindow();
    parseIntentExtras();
    routeByLoginState();
    handleAlarmIntent();
  }

  public final void parseIntentExtras() {
    // Missing extras just leave the fields null; only an exception while reading the intent shows
    // the data error and closes the screen, and onCreate still goes on to routing afterwards.
    try {
      Intent intent = getIntent();
      alarmType = intent.getStringExtra("alarm_type");
      alarmId = intent.getStringExtra("alarm_id");
      deviceName = intent.getStringExtra("device_name");
      alarmTime = intent.getStringExtra("alarm_time");
      enterpriseId = intent.getStringExtra("enterprise_id");
    } catch (Exception e) {
      ToastUtils.showToastRes(this, R.string.data_error);
      Timber.e("exception happened: %s", e.getMessage());
      finish();
    }
  }

  public void navigateToHome() {
    LocalStore.INSTANCE.putBoolean("logout", false);
    Intent intent;
    // The fingerprint screen is used only when "finger_on" is stored, the device is secured and a
    // fingerprint is enrolled; a missing "finger_check_count" counts as 4, so only a stored count
    // of 0 or less sends the user to account login instead.
    if (LocalStore.INSTANCE.contains("finger_on")
        && FingerUtil.getInstance().isDeviceSecure()
        && FingerUtil.getInstance().hasEnrolledFingerprint()) {
      if (LocalStore.INSTANCE.getInt("finger_check_count", 4) <= 0) {
        HwAccountLoginActivity.startLoginWithTaskFlag(this, false);
        finish();
        return;
      }
      intent = new Intent(this, FingerActivity.class);
    } else {
      intent = new Intent(this, MainActivity.class);
    }
    // The device name goes out under the key "alarm_device_name", and enterpriseId is not passed
    // on here.
    intent.putExtra("alarm_id", alarmId);
    intent.putExtra("alarm_type", alarmType);
    intent.putExtra("alarm_device_name", deviceName);
    intent.putExtra("alarm_time", alarmTime);
    startActivity(intent);
    finish();
  }

  public final void navigateToVerifyLogin() {
    VerifyCodeLoginActivity.startLoginForAlarm(this, alarmId, alarmType, deviceName, alarmTime);
  }

  /**
   * 根据引导页和登录状态进入不同页面
   */
  public final void routeByLoginState() {
    if (!LocalStore.INSTANCE.getBoolean("guide_page", false)) {
      Intent intent1 = new Intent(this, GuideActivity.class);
      intent1.putExtra("alarm_id", alarmId);
      intent1.putExtra("alarm_type", alarmType);
      intent1.putExtra("alarm_device_name", deviceName);
      intent1.putExtra("alarm_time", alarmTime);
      startActivity(intent1);
      finish();
    } else {
      if (TextUtils.isEmpty(LocalStore.INSTANCE.getString("tiken"))) {
        // 进入验证码登录页
        navigateToVerifyLogin();
      } else {
        // On Vivo devices home is opened at once, skipping the network check and the time-zone
        // sync.
        if (AppUtils.isVivoBrand()) {
          navigateToHome();
        } else {
          boolean isNetworkAvailable = NetWorkUtil.isNetworkAvailable();
          boolean isMainActivityMissing = ActivityManager.getInstance().getActivity(MainActivity.class) == null;
          // 网络可用且MainActivity不存在时跳转首页
          if (isNetworkAvailable && isMainActivityMissing) {
            Api.Imp.syncTimeZone();
            navigateToHome();
          } else if (!isNetworkAvailable) {
            ToastUtils.showToastIfNotEmpty(this, getResources().getString(R.string.error_no_net));
            navigateToVerifyLogin();
          }
        }
      }
    }
  }

  public final void handleAlarmIntent() {
    if (TextUtils.equals(alarmType, getString(R.string.alarm_one_touch_call_alarm))) {
      Activity activity = ActivityManager.getInstance().getTopActivity();
      if (activity != null) {
        Timber.d(activity.getClass().getName());
        // Two checks are needed because "CallLiveActivity" does not contain "CallActivity"; when a
        // call screen is already on top, a one-touch call alarm just closes this screen.
        if (activity.getClass().getName().contains("CallActivity")
            || activity.getClass().getName().contains("CallLiveActivity")) {
          finish();
          return;
        }
      }
    }
    if (ActivityManager.getInstance().getActivity(MainActivity.class) != null) {
      Intent intent = new Intent(this, MainActivity.class);
      AlarmTypeUtil.setAlarmIntentTarget(
              intent,
              this,
              alarmId,
              alarmType,
              deviceName,
              alarmTime,
              enterpriseId);
      // The target is started only if AlarmTypeUtil set a component on the intent; otherwise this
      // screen stays open.
      if (intent.getComponent() != null) {
        startActivity(intent);
        finish();
      }
    } else {
      ActivityManager.getInstance().finishActivitiesExcept(true, this, false);
    }
  }
}
