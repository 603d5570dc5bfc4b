/*
 * Runs the in-app update flow. checkUpdateWith compares the installed version code with the
 * offered version and may show an update dialog, whose negative button hands the file name to the
 * Listener. Download events posted on the "download_event" bus reach downloadObserver between
 * registerObserver and unregisterObserver, and they switch between the update dialog and a
 * progress dialog. A forced update (one that is not a normal update) makes both dialogs
 * non-cancelable and offers the update again after a failure. Whenever the flow may be over,
 * checkUpgradeFinish posts "app_upgrade_logic_finish", but only if no dialog is still showing.
 */
package com.huawei.holosens.ui.main;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.Observer;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.download.DownloadEvent;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.widget.UpdateDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.ProgressDialog;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Locale;

import timber.log.Timber;

/**
 * 封装更新逻辑
 */
public class DownloadHelper {
    public Context context;
    /**
     * Set at the end of showUpdateDialog; checkUpdateWith reads it to skip a second normal-update
     * prompt.
     */
    public boolean updating;
    public boolean cancelled;
    public AppVersionBean updateInfo;
    public UpdateDialog updateDialog;
    public ProgressDialog progressDialog;
    public Listener listener;

    /**
     * Status codes handled: 0 start, 1 progress, 2 ignored, 3 finish, 4 closes a normal update, 5
     * failure.
     */
    public final Observer<DownloadEvent> downloadObserver = new Observer<DownloadEvent>() {
        @Override
        public void onChanged(DownloadEvent event) {
            switch (event.mDownloadStatus) {
                case 0:
                    // A cancelled helper shows no progress dialog and only checks whether the flow
                    // has finished.
                    if (cancelled) {
                        checkUpgradeFinish();
                        return;
                    }
                    Timber.d("onStart");
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    showProgressDialog();
                    break;
                case 1:
                    Timber.d("progress >>>>%s", event.progress);
                    if (progressDialog != null) {
                        progressDialog.updateProgress(event.progress);
                    }
                    break;
                case 2:
                    // 此状态无需处理
                    break;
                case 3:
                    Timber.d("onFinish >>>>");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Dismissing the progress dialog fires its dismiss listener, which ends a
                    // normal update. A forced update instead shows the update dialog again.
                    if (isForceUpdate() && updateDialog != null) {
                        updateDialog.show();
                    }
                    break;
                case 4:
                    // Code 4 does nothing for a forced update.
                    if (isNormalUpdate()) {
                        if (updateDialog != null) {
                            updateDialog.dismiss();
                        }
                        checkUpgradeFinish();
                    }
                    break;
                case 5:
                    ToastUtils.showToastRes(context, R.string.download_failed);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Timber.e("onFailed");
                    // A failed forced update offers the dialog again; a failed normal update ends
                    // the flow.
                    if (isForceUpdate()) {
                        showUpdateDialog(updateInfo);
                    } else {
                        checkUpgradeFinish();
                    }
                    break;
                default:
                    Timber.d("unknown condition");
                    break;
            }
        }
    };

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void checkUpdate(AppVersionBean bean) {
        checkUpdateWith(bean, false);
    }

    /**
     * With checkInterval true, only forced updates prompt. For example, installed version code 100
     * and offered 101 as a normal update returns without any dialog and without posting the finish
     * event. An equal or higher installed version posts the finish event instead.
     */
    public void checkUpdateWith(AppVersionBean info, boolean checkInterval) {
        if (info == null) {
            checkUpgradeFinish();
            return;
        }
        updateInfo = info;
        if (APKVersionCodeUtils.getVersionCode(context) < info.getVersionValue()) {
            //当前有可能已经发现新版本
            if (info.isNormalUpdate() && updating) {
                return;
            }
            if (checkInterval && info.isNormalUpdate()) {
                return;
            }
            showUpdateDialog(info);
        } else {
            //视为无需更新
            checkUpgradeFinish();
        }
    }

    /**
     * Both this and isNormalUpdate return false while updateInfo is null.
     */
    public final boolean isForceUpdate() {
        return updateInfo != null && !updateInfo.isNormalUpdate();
    }

    public final boolean isNormalUpdate() {
        return updateInfo != null && updateInfo.isNormalUpdate();
    }

    /**
     * Can be called repeatedly; it posts only from MainActivity and only when neither dialog is
     * showing.
     */
    public final void checkUpgradeFinish() {
        boolean updateShowing = updateDialog != null && updateDialog.isShowing();
        boolean progressShowing = progressDialog != null && progressDialog.isShowing();
        if (context instanceof MainActivity && !updateShowing && !progressShowing) {
            LiveEventBus.get("app_upgrade_logic_finish", Boolean.class).post(Boolean.TRUE);
        }
    }

    public void registerObserver() {
        // observeForever is not bound to a lifecycle, so each registration needs a matching
        // unregisterObserver.
        LiveEventBus.get("download_event", DownloadEvent.class).observeForever(downloadObserver);
    }

    public void unregisterObserver() {
        LiveEventBus.get("download_event", DownloadEvent.class).removeObserver(downloadObserver);
    }

    public void setUpdateInfo(AppVersionBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    /** 为 true 时，下载开始后不再显示进度框，直接结束升级检查流程 */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is created once and reused; cancelling it ends the flow. If it is already
     * showing, new info is not applied.
     */
    public void showUpdateDialog(final AppVersionBean info) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(context);
            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    checkUpgradeFinish();
                }
            });
        }
        if (updateDialog.isShowing()) {
            return;
        }
        String version = context.getResources().getString(R.string.update_version) + info.getVersionName();
        String size = context.getResources().getString(R.string.update_size) +
                String.format(Locale.ROOT, "%.2f", info.getFileSize() / 1024.0f / 1024.0f) + "MB";
        // Buttons are hidden for forced updates. Positive dismisses and ends the flow, negative
        // calls the listener, which must already be set through setListener.
        updateDialog.setVersionText(version).setMessageText(info.getContent()).setSizeText(size).setContentVisible(true).setHideButtons(!info.isNormalUpdate()).setClickListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                updateDialog.dismiss();
                checkUpgradeFinish();
            }

            @Override
            public void onNegativeClick() {
                listener.onFileReady(info.getFileName());
            }
        }).show();
        // Only a normal update can be cancelled with the back key.
        updateDialog.setCancelable(info.isNormalUpdate());
        updating = true;
    }

    public final void showProgressDialog() {
        // A new progress dialog is built on every start event; it is cancelable unless updateInfo
        // marks a forced update.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(updateInfo == null || updateInfo.isNormalUpdate());
        progressDialog.show();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A forced update skips the finish check here, because status 3 shows the update
                // dialog again.
                if (isForceUpdate()) {
                    return;
                }
                checkUpgradeFinish();
            }
        });
    }

    public interface Listener {
        void onFileReady(String fileName);
    }
}
