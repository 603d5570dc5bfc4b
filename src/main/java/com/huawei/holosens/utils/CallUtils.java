/*
 * Holds process-wide call flags and offers helpers that read the keyguard state and let a window
 * show and wake the screen over the lock screen.
 */
package com.huawei.holosens.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.holosens.App;

/**
 * 呼叫工具类
 */
public class CallUtils {

  /**
   * Volatile so a value set on one thread is seen by others.
   */
  public static volatile boolean isCalling;

  /**
   * Set while a call screen was shown over the lock screen.
   */
  public static volatile boolean keyguardFlag;

  /**
   * 判断keyguardFlag是否为true
   */
  public static boolean isKeyguardLocked() {
    // Reads the system keyguard state rather than keyguardFlag; the result is true while input is
    // restricted by the lock screen.
    KeyguardManager kgm = (KeyguardManager) App.getContext()
        .getSystemService(Context.KEYGUARD_SERVICE);
    return kgm.inKeyguardRestrictedInputMode();
  }

  /**
   * 控制语音介入界面可以再锁屏界面显示
   */
  public static void setShowOnLockScreen(Window window) {
    // All four flags are added in one call: dismiss the keyguard, show over the lock screen, turn
    // the screen on and keep it on.
    int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

    flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    window.addFlags(flags);
  }
}
