/*
 * Base for fragments that inflates and caches one root view, keeps a Handler on the activity's
 * main looper, and manages a loading dialog, runtime permission requests and error toasts.
 * Subclasses give a layout through getLayoutId or layoutId and find their views in bindView or
 * initView. The loading methods share loadingDialog, loadingStart and delayedTask:
 * showLoadingInternal shows the dialog and posts a timeout, hideLoadingWithListener keeps it
 * visible for at least 500 ms, and dismissLoadingNow closes it and calls the listener. handler is
 * null until onActivityCreated, so the loading methods depend on that step.
 */
package com.huawei.holosens.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.huawei.holosens.common.ResponseErrorToast;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.PermissionHelper;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks, ResponseErrorToast {
    public BaseActivity activity;
    public BaseActivity mActivity;
    /**
     * ui处理handle.
     */
    public Handler handler;
    public Dialog permissionDialog;
    public View rootView;

    public Context context;

    public LoadingDialog loadingDialog;
    /**
     * Pending hide task posted on handler, either the timeout or a deferred dismissal. It is
     * replaced each time, so only the latest one can be cancelled.
     */
    public Runnable delayedTask;
    /**
     * Time in ms when the dialog was last shown. It is 0 before the first show, so a hide before
     * any show dismisses at once.
     */
    public long loadingStart;

    public static void dismissLoadingWith(BaseFragment baseFragment, LoadingDialog.DialogListener dialogListener) {
        baseFragment.dismissLoadingNow(dialogListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (BaseActivity) getActivity();
        this.mActivity = this.activity;
        if (this.activity != null) {
            handler = new Handler(activity.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    onHandleMessage(msg);
                }
            };
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates with no parent and binds views. Later calls detach the cached
        // view from its old parent so it can be added again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            bindView(rootView);
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        dismissPermissionDialog();
        // Only a showing dialog is dismissed and cleared; a hidden one keeps its reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach EasyPermissions, and so the callbacks below, only while permissionDialog
        // is set, which requestPermissionsSafely does just before requesting.
        if (permissionDialog == null) {
            return;
        }
        dismissPermissionDialog();
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean hasPermissions(@NonNull @Size(min = 1) String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * A permission counts as permanently denied when it is in the stored denied set and the system
     * no longer offers a rationale, and one such permission is enough. Example: with CAMERA stored
     * and no rationale for CAMERA, the result is true.
     */
    private boolean isPermanentlyDenied(@NonNull String... perms) {
        HashSet<String> permset = PermissionHelper.getDeniedPermissions();
        for (String perm : perms) {
            boolean showRationale = shouldShowRequestPermissionRationale(perm);
            if (!showRationale && permset.contains(perm)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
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
            // A denied permission that still allows a rationale is removed from the set. One
            // without a rationale is added, so the next request opens the settings dialog instead.
            if (shouldShowRequestPermissionRationale(perm)) {
                permset.remove(perm);
            } else {
                permset.add(perm);
            }
        }
        PermissionHelper.saveDeniedPermissions(permset);
    }

    public void onHandleMessage(@NonNull Message msg) {
        Timber.d("onHandleMessage");
    }

    public void registerErrorListener() {
        Timber.d("registerRequestErrorListener");
    }

    /**
     * 在视图创建好之后将进行注解绑定和数据加载，可以在此获取子视图.
     *
     * @param rootView 根视图
     */
    public void bindView(View rootView) {
        initView(rootView);
    }

    /**
     * The name some fragments give bindView.
     *
     * @param rootView 根视图
     */
    public void initView(View rootView) {
    }

    /**
     * 同步获取layout布局资源id值
     *
     * @return layoutId
     */
    public int getLayoutId() {
        // Returns layoutId(), which is 0 by default, so a subclass must override one of them
        // because onCreateView inflates this id.
        return layoutId();
    }

    /**
     * The name some fragments give getLayoutId.
     *
     * @return layoutId
     */
    public int layoutId() {
        return 0;
    }

    /**
     * 该fragment等待的正常加载动画时间
     */
    private static final long DURATION_WAIT = 500;

    /**
     * Removes only the task currently held in delayedTask, and handler must already exist when one
     * is set.
     */
    public final void cancelDelayedDismiss() {
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    public void showLoading(boolean cancelable) {
        showLoadingWithTimeout(cancelable, 20 * 1000L, null);
    }

    public void loading(boolean cancelable) {
        showLoading(cancelable);
    }

    /**
     * justProgress becomes the dialog's cancelable flag, and this path never asks for a
     * transparent dialog.
     */
    public void showLoadingWithTimeout(boolean justProgress, long delayTime, @Nullable LoadingDialog.DialogListener dialogListener) {
        showLoadingInternal(justProgress, false, delayTime, dialogListener);
    }

    public void showLoadingInternal(boolean justProgress, boolean transparent, long delayTime, @Nullable LoadingDialog.DialogListener dialogListener) {
        // The dialog is built once and reused until dismissLoadingNow clears it, so the
        // transparent and cancelable values from later calls are ignored while it exists.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, transparent);
            loadingDialog.setCancelable(justProgress);
        }
        // A second call while the dialog is showing returns early, keeping the first timeout and
        // start time.
        if (loadingDialog.isShowing()) {
            return;
        }
        // Without a live activity nothing is shown and no timeout is posted, but the created
        // dialog stays cached.
        if (activity != null && !activity.isFinishing()) {
            loadingStart = System.currentTimeMillis();
            loadingDialog.show();
            // Any pending hide from an earlier show is dropped before the new timeout is posted.
            cancelDelayedDismiss();
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    hideLoadingWithListener(dialogListener);
                }
            };
            // 超时后自动关闭加载框
            handler.postDelayed(delayedTask, delayTime);
        }
    }

    @SuppressLint("ResourceType")
    public final void showToastRes(@StringRes int resId) {
        // Only positive resource ids are shown, as a long toast (Toast.LENGTH_LONG).
        if (resId > 0) {
            ToastUtils.showToastIfNotEmptyWithDuration(activity, ResUtils.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public void hideLoading() {
        hideLoadingWithListener(null);
    }

    public void hideLoadingWithListener(@Nullable LoadingDialog.DialogListener dialogListener) {
        // 已存在的时间
        long time = System.currentTimeMillis() - loadingStart;
        // Example: shown at t=1000 and hidden at t=1200 gives time 200, so dismissal is posted 300
        // ms later; hidden at t=1700, it dismisses at once.
        if (time >= DURATION_WAIT) {
            dismissLoadingNow(dialogListener);
        } else {
            cancelDelayedDismiss();
            // 不足500ms时，等足后再移除
            delayedTask = new Runnable() {
                @Override
                public void run() {
                    dismissLoadingWith(BaseFragment.this, dialogListener);
                }
            };
            handler.postDelayed(delayedTask, DURATION_WAIT - time);
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Cancels pending tasks first, so a queued timeout cannot fire later against a new dialog. The
     * reference is cleared even when the dialog is not showing, so the next show builds a fresh
     * one. onRetry runs only when a dialog existed.
     */
    private void dismissLoadingNow(LoadingDialog.DialogListener dialogListener) {
        cancelDelayedDismiss();
        if (loadingDialog == null) {
            Timber.i("mLoading == null");
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (dialogListener != null) {
            dialogListener.onRetry();
        }
    }

    private void dismissPermissionDialog() {
        if (permissionDialog == null) {
            return;
        }
        if (permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }

    public void requestPermissionsSafely(@NonNull String[] permissions, int requestCode) {
        if (XClickUtil.isFastDoubleClick()) {
            return;
        }
        // If any requested permission is permanently denied, the settings dialog is shown instead
        // and no request is made.
        if (isPermanentlyDenied(permissions)) {
            PermissionHelper.showSettingsDialog(context, permissions);
            return;
        }
        permissionDialog = PermissionHelper.showRequestTipDialog(activity, permissions);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public final void showErrorToastIfNeed(ResponseData<?> responseData) {
        handleResponseError(responseData, "");
    }

    /**
     * Checks in order: a null response shows the default text, then a known IVM errorCode, then a
     * code ErrorUtil says to show, then a command error inside CmdResult data. Only the first
     * match is used.
     */
    public void handleResponseError(ResponseData<?> responseData, String defaultNetworkError) {
        if (responseData == null) {
            ToastUtils.showToastIfNotEmpty(activity, defaultNetworkError);
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        } else if (SmartTaskUtils.hasCmdError(responseData)) {
            // The cast relies on the data being a CmdResult whenever hasCmdError is true.
            com.huawei.holosens.ui.devices.list.data.model.Error err = ((CmdResult) responseData.getData()).getError();
            if (DevErrorUtil.INSTANCE.isKnownDevErrorCode(err.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(this.activity, DevErrorUtil.INSTANCE.getDevErrorMessage(err.getErrorCode()));
            } else {
                Timber.w("unhandled error response of dev %s", responseData.toString());
                ToastUtils.showToastIfNotEmpty(activity, defaultNetworkError);
            }
        } else {
            Timber.w("unhandled error response %s", responseData.toString());
            // Unmatched responses are logged, and a toast follows only if the response has an
            // error and neither its code nor its errorCode is marked silent.
            if (!responseData.hasError()) {
                return;
            }
            if (ErrorUtil.INSTANCE.isSilentErrorCode(responseData.getCode())) {
                return;
            }
            if (ErrorUtil.INSTANCE.isSilentIvmErrorCode(responseData.getErrorCode())) {
                return;
            }
            ToastUtils.showToastIfNotEmpty(activity, defaultNetworkError);
        }
    }
}
