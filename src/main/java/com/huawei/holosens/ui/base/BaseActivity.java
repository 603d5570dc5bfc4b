/*
 * Base for the app's screens. onCreate sets up the shared state: a main-looper handler that passes
 * every message to onHandler, an account manager, a local broadcast manager and an entry on the
 * ActivityManager stack. When getTitleBarLayoutId is not -1, it also inflates the bar into a
 * vertical root so that setContentView adds content below the bar. The loading methods all go
 * through showLoadingInternal, dismissLoadingWithListener and dismissLoadingNow, which share
 * loadingDialog, loadingStart and the one delayedTask posted on handler. The permission callbacks
 * keep a stored set of denied permissions, which requestPermissionsSafely reads.
 */
package com.huawei.holosens.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.holosens.R;
import com.huawei.holosens.common.BroadcastActionConst;
import com.huawei.holosens.common.BundleKey;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.common.ResponseErrorToast;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AccountManager;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.PermissionHelper;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Activity base of the current version: wraps each screen's layout under a title bar, keeps a
 * loading dialog shown for at least 500 ms with a timeout, forwards handler messages to
 * onHandler, requests permissions with a denied-permission record and shows error toasts.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, ResponseErrorToast {
    /**
     * 该页面等待的正常加载动画时间
     */
    private static final long DURATION_WAIT = 500;

    /**
     * Both are set to this activity in onCreate.
     */
    public BaseActivity currentActivity;
    public BaseActivity mActivity;
    /**
     * Created on the main looper in onCreate, and commonHandler is the same object. Every loading
     * task is posted here, and onDestroy clears them.
     */
    public Handler handler;
    public Handler commonHandler;
    public AccountManager accountManager;
    public LocalBroadcastManager localBroadcastManager;
    public Dialog permissionDialog;
    public LoadingDialog loadingDialog;
    /**
     * The one pending loading task, either the timeout close or the wait-out close. Each new post
     * first removes the previous task, so at most one is queued.
     */
    public Runnable delayedTask;
    /**
     * Wall-clock time of the last show. dismissLoadingWithListener measures the 500 ms minimum
     * from here.
     */
    public long loadingStart;
    /**
     * This same reference object is pushed on the ActivityManager stack in onCreate and removed in
     * onDestroy. Being weak, it does not keep a destroyed screen reachable.
     */
    private final WeakReference<Activity> activityReference = new WeakReference<>(this);

    /** The title bar and, below it, the screen's content view; null for a screen without a bar. */
    private LinearLayout titleBarRoot;
    /**
     * The number of views the bar layout added to the root. Views at this index and after are the
     * content that setContentView replaces.
     */
    private int titleBarChildCount;

    /**
     * A call pushed while the app is in front without overlay permission: the screen in front
     * shows it on the call screen.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The push payload arrives as a serializable extra under BundleKey.PUSH_MSG.
            PushMessageBean bean = (PushMessageBean) intent.getSerializableExtra(BundleKey.PUSH_MSG);
            CallActivity.startFromPush(BaseActivity.this, bean, false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        mActivity = this;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Each message sent to handler reaches onHandler with its what, arg1, arg2 and
                // obj.
                onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        };
        commonHandler = handler;
        accountManager = new AccountManager(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        ActivityManager.getInstance().pushActivity(activityReference);
        int titleBarLayoutId = getTitleBarLayoutId();
        // With -1, titleBarRoot stays null and setContentView falls through to the platform's own.
        if (titleBarLayoutId != -1) {
            titleBarRoot = new LinearLayout(this);
            titleBarRoot.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(titleBarLayoutId, titleBarRoot, true);
            // Counted right after inflation, before any content is added.
            titleBarChildCount = titleBarRoot.getChildCount();
            // Calls super directly, because this class's override would add the root inside
            // itself.
            super.setContentView(titleBarRoot);
            // The bar's left and right areas reach the screen's onClick, which handles their ids.
            View bar = titleBarRoot.findViewById(R.id.topbar);
            // Click forwarding is set up only when the topbar view is a TopBarLayout.
            if (bar instanceof TopBarLayout) {
                ((TopBarLayout) bar).setListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front and paired with the unregister in onPause,
        // so only the resumed screen opens the call screen.
        localBroadcastManager.registerReceiver(callReceiver, new IntentFilter(BroadcastActionConst.CALL_ACTION));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring the registration in onResume.
        localBroadcastManager.unregisterReceiver(callReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissPermissionDialog();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        // Removes the timeout and wait-out tasks so none of them runs on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        accountManager.release();
        // Removes the same reference that onCreate pushed.
        ActivityManager.getInstance().activityStack.remove(activityReference);
        super.onDestroy();
    }

    /**
     * The layout put above each screen's content; -1 shows the content alone.
     *
     * @return layout id
     */
    public int getTitleBarLayoutId() {
        // Every screen gets this bar by default; a subclass returns -1 to have none.
        return R.layout.base_title_bar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the view's own root layout params are dropped. The
        // weighted LinearLayout params set in the View overload size it instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * A screen with a title bar gets its content below the bar, which onCreate has already put up,
     * so that a screen may set up its title bar before its content view.
     */
    @Override
    public void setContentView(View view) {
        if (titleBarRoot == null) {
            super.setContentView(view);
            return;
        }
        // Removes earlier content so that a second call replaces it instead of stacking a second
        // view.
        while (titleBarRoot.getChildCount() > titleBarChildCount) {
            titleBarRoot.removeViewAt(titleBarChildCount);
        }
        // A height of 0 with weight 1 makes the content fill the space the bar leaves.
        titleBarRoot.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TopBarLayout getTopBarLayout() {
        // Returns null on a screen without a bar.
        return findViewById(R.id.topbar);
    }

    public TopBarLayout getTopBarView() {
        return getTopBarLayout();
    }

    public TopBarLayout getTitleView() {
        return getTopBarLayout();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with a ClassCastException where the caller assigns the
        // result.
        return (T) findViewById(id);
    }

    public <T extends View> T $(int id) {
        return findView(id);
    }

    public View findTypedView(int id) {
        return findViewById(id);
    }

    /**
     * Clicks on the title bar reach here; its left area (left_btn in the other version's bar)
     * closes the screen.
     */
    @Override
    public void onClick(View v) {
        // These are the left-area ids of either title bar layout; other ids are left to
        // subclasses.
        if (v.getId() == R.id.event_track_fl_left || v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }

    /**
     * Messages sent through {@link #handler} arrive here.
     */
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // By default it only logs; subclasses override it to act on their messages.
        Timber.d("onHandler");
    }

    /**
     * Back on a top-level screen sends the task to the background instead of closing it.
     */
    public void handleBackPress() {
        // With true, the task moves back even when this activity is not the task's root.
        moveTaskToBack(true);
    }

    public void setupFullscreenWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void enableErrorToasts() {
        Timber.d("registerRequestErrorListener");
    }

    public void registerErrorToast() {
        enableErrorToasts();
    }

    // ---- loading dialog ----

    public final void cancelDelayedDismiss() {
        // Removes only the latest task; any earlier task was already removed when this one
        // replaced it.
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    /**
     * A dialog that is not transparent and closes itself after 20 seconds unless dismissed
     * earlier.
     */
    public void showLoading(boolean cancelable) {
        // Default timeout is 20 seconds.
        showLoadingForDuration(cancelable, false, 20 * 1000L);
    }

    public void loading(boolean cancelable) {
        showLoading(cancelable);
    }

    public void loading(boolean cancelable, boolean transparent, long delayTime) {
        showLoadingForDuration(cancelable, transparent, delayTime);
    }

    public void showLoadingWithMessage(boolean cancelable, String message) {
        showLoading(cancelable);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoading(cancelable);
    }

    public void showLoadingWithTimeout(long delayTime, @Nullable LoadingDialog.DialogListener dialogListener) {
        // The dialog is neither cancelable nor transparent; dialogListener runs only when the
        // timeout closes it.
        showLoadingInternal(false, false, delayTime, dialogListener);
    }

    public void showLoadingForDuration(boolean cancelable, boolean transparent, long delayTime) {
        showLoadingInternal(cancelable, transparent, delayTime, null);
    }

    /**
     * Shows the loading dialog; after timeout ms it is hidden and onTimeout runs.
     */
    public void showLoadingFull(boolean cancelable, long timeout, long unused, String message,
                                @Nullable Runnable onTimeout) {
        // onTimeout is wrapped as the listener's onRetry. A normal dismissLoading cancels the
        // timeout task and passes no listener, so onTimeout runs only when the timeout fires.
        showLoadingInternal(cancelable, false, timeout, onTimeout == null ? null : new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                onTimeout.run();
            }
        });
    }

    /**
     * A dialog is created once and reused, so its transparent and cancelable settings come from
     * the first call; a second call while it is showing is ignored.
     */
    public void showLoadingInternal(boolean cancelable, boolean transparent, long delayTime,
                                    @Nullable LoadingDialog.DialogListener dialogListener) {
        // Created lazily, with its settings taken from the call that creates it. dismissLoadingNow
        // sets it to null, so the next show after a dismiss builds a new dialog with the new
        // settings.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, transparent);
            loadingDialog.setCancelable(cancelable);
        }
        // A dialog that is already showing keeps its first timeout, and a finishing screen gets no
        // dialog.
        if (loadingDialog.isShowing() || isFinishing()) {
            return;
        }
        // The start point for the 500 ms minimum.
        loadingStart = System.currentTimeMillis();
        loadingDialog.show();
        // Drops any earlier timeout or wait task before posting this show's timeout.
        cancelDelayedDismiss();
        // The timeout also respects the minimum: with a delayTime of 200, the task finds 200 < 500
        // and reposts itself for the remaining 300 ms.
        delayedTask = () -> dismissLoadingWithListener(dialogListener);
        // 超时后自动关闭加载框
        handler.postDelayed(delayedTask, delayTime);
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void dismissLoading() {
        // The cast selects the DialogListener overload, since a bare null would match the Runnable
        // one too.
        dismissLoadingWithListener((LoadingDialog.DialogListener) null);
    }

    public void dismissLoading(@Nullable LoadingDialog.DialogListener dialogListener) {
        dismissLoadingWithListener(dialogListener);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void dismissLoadingWithListener(@Nullable Runnable then) {
        // then is wrapped as onRetry, the callback that dismissLoadingNow runs after closing.
        dismissLoadingWithListener(then == null ? null : new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                then.run();
            }
        });
    }

    public void hideLoadingThen(@Nullable Runnable then) {
        dismissLoadingWithListener(then);
    }

    public void hideLoadingThen(@Nullable LoadingDialog.DialogListener dialogListener) {
        dismissLoadingWithListener(dialogListener);
    }

    /**
     * The dialog stays up at least DURATION_WAIT; the listener runs once it is gone.
     */
    public void dismissLoadingWithListener(@Nullable LoadingDialog.DialogListener dialogListener) {
        // Example: shown at 0 ms and dismissed at 120 ms, the dialog waits 380 ms more; dismissed
        // at 700 ms, it closes at once.
        long time = System.currentTimeMillis() - loadingStart;
        if (time >= DURATION_WAIT) {
            dismissLoadingNow(dialogListener);
        } else {
            // Removes the pending timeout, so the wait-out task is the only one left queued.
            cancelDelayedDismiss();
            // 不足500ms时，等足后再移除
            delayedTask = () -> dismissLoadingNow(dialogListener);
            handler.postDelayed(delayedTask, DURATION_WAIT - time);
        }
    }

    /**
     * Keeps the dialog up for delay ms more, then closes it and runs then.
     */
    public void dismissLoadingAfter(long delay, @Nullable Runnable then) {
        // Unlike dismissLoadingWithListener, this waits the full delay no matter how long the
        // dialog has shown.
        cancelDelayedDismiss();
        delayedTask = () -> dismissLoadingNow(then == null ? null : new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                then.run();
            }
        });
        handler.postDelayed(delayedTask, delay);
    }

    public void dismissLoadingDelayed(@Nullable LoadingDialog.DialogListener dialogListener, long delay) {
        // Replaces any pending timeout, so only this delayed close remains.
        cancelDelayedDismiss();
        delayedTask = () -> dismissLoadingNow(dialogListener);
        handler.postDelayed(delayedTask, delay);
    }

    private void dismissLoadingNow(@Nullable LoadingDialog.DialogListener dialogListener) {
        // Needed on the direct path from dismissLoadingWithListener, where the timeout task is
        // still queued.
        cancelDelayedDismiss();
        // With no dialog, the listener does not run either.
        if (loadingDialog == null) {
            Timber.i("mLoading == null");
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Set to null so the next show builds a fresh dialog.
        loadingDialog = null;
        if (dialogListener != null) {
            // onRetry serves as the after-close callback on every dismiss path.
            dialogListener.onRetry();
        }
    }

    // ---- toasts and errors ----

    @SuppressLint("ResourceType")
    public final void showToastRes(@StringRes int resId) {
        // Ids of 0 or below are skipped, so passing 0 shows no toast.
        if (resId > 0) {
            ToastUtils.showToastRes(this, resId);
        }
    }

    @Override
    public void showErrorToastIfNeed(ResponseData<?> responseData) {
        // With an empty fallback, an error response that matches no known code shows nothing,
        // since showToastIfNotEmpty skips empty text.
        showErrorWithFallback(responseData, "");
    }

    /**
     * A response that the account manager handles (a session ended elsewhere) shows its dialog
     * only. Otherwise a known IVM error code shows its text, then a known numeric code, and any
     * other error response shows the fallback text.
     */
    public void showErrorWithFallback(ResponseData<?> responseData, String defaultNetworkError) {
        if (responseData == null) {
            ToastUtils.showToastIfNotEmpty(this, defaultNetworkError);
        } else if (accountManager.handleResponseError(responseData)) {
            Timber.d("handled by account manager");
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.httpErrorMessages.containsKey(responseData.getCode())
                && ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        } else if (responseData.hasError()) {
            Timber.w("unhandled error response %s", responseData.toString());
            ToastUtils.showToastIfNotEmpty(this, defaultNetworkError);
        }
    }

    // ---- keyboard ----

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void focusAndShowKeyboard(EditText editText) {
        showSoftInputFromWindow(this, editText);
    }

    public static void focusAndShowInput(Activity activity, EditText editText) {
        showSoftInputFromWindow(activity, editText);
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Focusability is set first so that requestFocus can succeed on a view that was not
        // focusable. editText must not be null.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * The channels' "deviceId/channelId" ids joined with commas, each followed by one.
     */
    public static String joinChannelIds(List<Channel> channels) {
        // Example: channels with ids d1/1 and d1/2 give "d1/1,d1/2,", and an empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (Channel channel : channels) {
            ids.append(channel.getDeviceChannelId()).append(",");
        }
        return ids.toString();
    }

    public static boolean isAppAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable();
    }

    // ---- permissions ----

    public boolean hasPermissions(@NonNull @Size(min = 1) String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * Permanently denied means the system no longer shows a rationale and the permission was
     * already recorded as denied.
     */
    private boolean isPermanentlyDenied(@NonNull String... perms) {
        // The set is read from PermissionHelper's store and updated by the result callbacks below.
        HashSet<String> permset = PermissionHelper.getDeniedPermissions();
        for (String perm : perms) {
            // Before any request, the rationale flag is also false; the stored set is what
            // separates "never asked" from "denied with don't ask again".
            if (!shouldShowRequestPermissionRationale(perm) && permset.contains(perm)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissionsSafely(@NonNull String[] permissions, int requestCode) {
        // Drops a second tap that follows quickly, so two requests do not stack.
        if (XClickUtil.isFastDoubleClick()) {
            return;
        }
        // Only the system settings can grant the permission now, so no request is made.
        if (isPermanentlyDenied(permissions)) {
            PermissionHelper.showSettingsDialog(this, permissions);
            return;
        }
        // The tip dialog stays up during the system prompt and is closed in
        // onRequestPermissionsResult.
        permissionDialog = PermissionHelper.showRequestTipDialog(this, permissions);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionDialog != null) {
            dismissPermissionDialog();
        }
        // EasyPermissions routes the results to onPermissionsGranted and onPermissionsDenied
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Granted permissions leave the denied set, so a later revoke is treated as new.
        HashSet<String> permset = PermissionHelper.getDeniedPermissions();
        for (String perm : list) {
            permset.remove(perm);
        }
        PermissionHelper.saveDeniedPermissions(permset);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        HashSet<String> permset = PermissionHelper.getDeniedPermissions();
        for (String perm : list) {
            // If the rationale still shows, the user can be asked again, so the permission is not
            // recorded. If it is false after a denial, the user chose "don't ask again", and
            // recording it sends the next request to settings.
            if (shouldShowRequestPermissionRationale(perm)) {
                permset.remove(perm);
            } else {
                permset.add(perm);
            }
        }
        PermissionHelper.saveDeniedPermissions(permset);
    }

    private void dismissPermissionDialog() {
        // Safe to call twice; onDestroy and the permission result both call it.
        if (permissionDialog == null) {
            return;
        }
        if (permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }
}
