/*
 * Adds, drags and removes overlay views through one enum instance that holds the system
 * WindowManager and a map from each added view to the layout params it was added with.
 * addFloatView creates the map lazily and registers a view once. FloatingOnTouchListener later
 * changes those same params objects and calls updateViewLayout, so it only moves views that
 * addFloatView registered. The rest of the class decides whether to prompt for overlay and
 * start-up permissions from the device list, a build check and LocalStore flags, and shows dialogs
 * whose choices write those flags back.
 */
package com.huawei.holosens.ui.common;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DeviceTypeUtil;
import com.huawei.holosens.utils.StartUpPermissionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * floating window helper
 *
 */

public enum FloatWindowHelper {
    /**
     * instance
     */
    INSTANCE;

    /**
     * Fetched once from the application context when the enum is first used. Every add, move and
     * remove goes through it, and the null guards make those calls do nothing without it.
     */
    public WindowManager windowManager;
    /**
     * Null until the first addFloatView call. Each value is the same object handed to
     * WindowManager, so changing its x or y and calling updateViewLayout moves that window.
     */
    public Map<View, WindowManager.LayoutParams> viewParams;

    FloatWindowHelper() {
        // The enum constant is built on first access to INSTANCE, so App.getContext() must already
        // return a context by then.
        windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * add floating window
     *
     * @param view floating window view
     */
    public void addFloatView(View view) {
        if (null == windowManager) {
            return;
        }

        if (viewParams == null) {
            viewParams = new HashMap<>();
        }

        // Duplicate adds are ignored because a second WindowManager.addView for a view that is
        // already attached would fail.
        if (!viewParams.containsKey(view)) {
            WindowManager.LayoutParams layoutParams = createLayoutParams();
            viewParams.put(view, layoutParams);
            windowManager.addView(view, layoutParams);
        }
    }

    /**
     * remove all floating window
     */
    public void removeAllFloatViews() {
        if (null == windowManager || viewParams == null) {
            return;
        }

        // Clearing happens after the loop, since changing the map while iterating its key set
        // would throw ConcurrentModificationException.
        for (View view : viewParams.keySet()) {
            windowManager.removeView(view);
        }
        viewParams.clear();
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays. Older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the drag
        // listener's clamp at zero relies on.
        params.gravity = Gravity.START | Gravity.TOP;
        // The window never takes focus, so key input stays with the app underneath. Touches
        // outside its bounds pass through to windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Returns true only if the list holds that device model and no value is stored under the key.
     * Any stored value, true or false, turns the prompt off for good.
     */
    public final boolean shouldRequestOverlayPermission(List<Device> deviceList) {
        return DeviceTypeUtil.containsIpcE51W(deviceList)
                && !LocalStore.INSTANCE.contains("no_longer_float_requested");
    }

    /**
     * Prompts at most once, because showStartUpPermissionDialog stores this key before showing the
     * dialog. The brand check is applied last.
     */
    public final boolean shouldRequestStartUpPermission(List<Device> deviceList) {
        return DeviceTypeUtil.containsIpcE51W(deviceList)
                && !LocalStore.INSTANCE.contains("requested_start_up_permission")
                && AppUtils.isHuaweiBrand();
    }

    public final boolean isNoLongerFloatRequested() {
        return LocalStore.INSTANCE.getBoolean("no_longer_float_requested", false);
    }

    /**
     * Request overlay permission
     */
    public void requestOverlayPermission(Context context) {
        // Opens the system overlay settings page for this package. A Service context needs
        // FLAG_ACTIVITY_NEW_TASK because it has no task to start the activity in.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Check overlay permission exist or not. If not, show the permission dialog.
     *
     * @param context        context
     * @param existDeviceIds initial exist e51w id
     */
    public void checkOverlayPermission(Activity context, List<Device> existDeviceIds) {
        // Checked in order: the user opted out, permission is already granted, then build type and
        // device list. Only when all three pass is the dialog shown.
        if (isNoLongerFloatRequested()) {
            return;
        }
        if (Settings.canDrawOverlays(context)) {
            return;
        }

        if (AppUtils.isOfficialBuild() && shouldRequestOverlayPermission(existDeviceIds)) {
            showOverlayPermissionDialog(context);
        }
    }

    /**
     * Check start up permission on some devices. If not, show the permission dialog.
     *
     * @param hostActivity   host activity
     * @param existDeviceIds initial exist e51w id
     */
    public void checkStartUpPermission(Activity hostActivity, List<Device> existDeviceIds) {
        if (!AppUtils.isOfficialBuild()) {
            return;
        }

        // show the dialog after a short delay
        boolean shouldRequest = shouldRequestStartUpPermission(existDeviceIds);
        if (shouldRequest) {
            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // looper thread. The activity is checked again after the one-second delay because it
            // may have finished by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hostActivity == null || hostActivity.isFinishing()) {
                        return;
                    }
                    showStartUpPermissionDialog(hostActivity);
                }
            }, 1000);
        }
    }

    public final void showOverlayPermissionDialog(Activity context) {
        final TipDialog tipDialog = new TipDialog(context);
        // The checkbox stores its state as soon as it is toggled, whichever button closes the
        // dialog.
        tipDialog.setTitle(context.getString(R.string.str_floating_permission_title))
                .setMessage(context.getString(R.string.str_floating_permission_content))
                .setCheckBoxText(context.getString(R.string.str_floating_permission_no_longer_show))
                .setCheckBoxVisible(true)
                .setHideButtons(false)
                .setOnCheckedListener(isChecked -> LocalStore.INSTANCE.putBoolean("no_longer_float_requested", isChecked))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                        requestOverlayPermission(context);
                    }

                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }
                });
        tipDialog.show();
    }

    public final void showStartUpPermissionDialog(Activity context) {
        StartUpPermissionDialog dialog = new StartUpPermissionDialog(context);
        dialog.setListener(new StartUpPermissionDialog.OnStartUpClickListener() {
            @Override
            public void onSettingClick() {
                dialog.dismiss();
                StartUpPermissionUtil.jumpToStartUpSettings(context);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }
        });
        // Stored before the dialog is shown, so closing it without choosing still counts as asked.
        LocalStore.INSTANCE.putBoolean("requested_start_up_permission", true);
        dialog.show();
    }

    /**
     * 通过触摸事件移动view
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates from the previous event. Deltas are measured from these.
         */
        public int lastRawX;
        public int lastRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches on views not registered through addFloatView pass straight to the view
            // without moving anything.
            if (viewParams.containsKey(view)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.lastRawX = (int) event.getRawX();
                        this.lastRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        // Example: last point (100, 200), new point (130, 190) gives deltas 30 and
                        // -10. The window then moves right 30 px and up 10 px.
                        int deltaX = rawX - this.lastRawX;
                        int deltaY = rawY - this.lastRawY;
                        this.lastRawX = rawX;
                        this.lastRawY = rawY;

                        WindowManager.LayoutParams layoutParams = viewParams.get(view);
                        if (layoutParams == null) {
                            break;
                        }
                        // The compound assignment moves the window first, then negative positions
                        // are pinned to zero. Example: x 10 with delta -25 gives -15, stored as 0.
                        int newLeft = layoutParams.x += deltaX;
                        int newTop = layoutParams.y += deltaY;
                        if (newLeft < 0) {
                            layoutParams.x = 0;
                        }
                        if (newTop < 0) {
                            layoutParams.y = 0;
                        }
                        windowManager.updateViewLayout(view, layoutParams);
                        break;
                    default:
                        break;
                }
            }
            // Returns the view's own handling of the event, so clicks on the view keep working
            // while it can be dragged.
            return view.onTouchEvent(event);
        }

    }

    /**
     * 移除特定floatView
     *
     * @param view floatView
     */
    public void removeFloatView(View view) {
        if (windowManager == null) {
            return;
        }
        if (viewParams != null) {
            // The map entry goes first, then the view leaves the window. The window call still
            // runs when the map is null.
            viewParams.remove(view);
        }
        windowManager.removeView(view);
    }
}
