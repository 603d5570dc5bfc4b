/*
 * Applies a requested screen orientation to an activity, then watches the orientation sensor so it
 * can hand orientation back to the user. requestOrientation records the current display rotation
 * in degrees, sets the requested orientation and starts listening. onOrientationChanged releases
 * the lock, by switching to SCREEN_ORIENTATION_FULL_USER and stopping listening, once auto-rotate
 * is on and the device is held near a right angle other than the recorded one. After release nulls
 * the activity, requestOrientation and the sensor callback return early.
 */
package com.huawei.holosens.ui.home.live.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

public class ScreenOrientationHelper extends OrientationEventListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientation {
    }

    public Activity activity;
    public int lastOrientation;

    /**
     * rate is the sensor delay passed to OrientationEventListener; the listener stays off until
     * requestOrientation enables it.
     */
    public ScreenOrientationHelper(Activity activity, int rate) {
        super(activity, rate);
        this.activity = activity;
    }

    public final boolean isActivityUnavailable() {
        return activity == null || activity.isFinishing();
    }

    public final void updateLastOrientation() {
        if (isActivityUnavailable()) {
            return;
        }

        // Get the current device rotation in degree
        // availableRotation has ROTATION_0=0, ROTATION_90=1, ROTATION_180=2, ROTATION_270=3
        lastOrientation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation() * 90;
    }

    /**
     * 切换屏幕方向
     *
     * @param requestedOrientation 屏幕方向
     */
    public void requestOrientation(@ScreenOrientation int requestedOrientation) {
        if (isActivityUnavailable()) {
            return;
        }

        updateLastOrientation();
        activity.setRequestedOrientation(requestedOrientation);
        enable();
    }

    public void release() {
        activity = null;
        disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // 忽略平角
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        // 销毁了
        if (isActivityUnavailable()) {
            return;
        }

        // 非自动旋转的不处理
        try {
            if (Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the setting is missing, the error is logged and handling goes on as if
            // auto-rotate were on.
            Timber.e("exception happened: %s", e.getMessage());
        }

        int curOrientation = 0;
        // Only angles within 10 degrees of a right angle count; sensor angles near 90 are compared
        // as 270 and near 270 as 90 against lastOrientation, so a device held at 92 degrees gives
        // 270, which differs from a recorded 90 and releases the lock.
        if (orientation > 350 || orientation < 10) {
            curOrientation = 0;
        } else if (orientation > 170 && orientation < 190) {
            curOrientation = 180;
        } else if (orientation > 80 && orientation < 100) {
            curOrientation = 270;
        } else if (orientation > 260 && orientation < 280) {
            curOrientation = 90;
        } else {
            return;
        }

        if (curOrientation != lastOrientation) {
            Timber.d("mLastOrientation = %d, orientation = %d, adjust screen orientation.", lastOrientation,
                    curOrientation);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            // Listening stops after one release, and lastOrientation is not updated here.
            disable();
        }
    }
}
