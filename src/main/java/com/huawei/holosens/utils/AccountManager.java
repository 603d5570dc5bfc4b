/*
 * Manages account-level reactions for one host Activity: deciding from a response whether the user
 * must be sent out, showing the matching non-cancelable dialog, and logging out.
 * handleResponseError runs shouldShowQuitDialog and, when it passes, showErrorCodeDialog, whose
 * button leads to returnToMain. The alertDialog and errorDialog fields are built lazily and
 * reused, and isDialogShowing reads both. release should be the last call, since it nulls the
 * activity that every dialog and restart uses.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;

import timber.log.Timber;

/**
 * Account related
 */
public class AccountManager {
    /**
     * Host used to build dialogs and to restart MainActivity; set to null by release.
     */
    public Activity activity;
    /**
     * Built on the first showErrorCodeDialog call and reused afterwards; its message and listener
     * are replaced on each call.
     */
    public TipDialog alertDialog;
    /**
     * Set back to null after its button is pressed, so the next showErrorDialog builds a new one.
     */
    public TipDialog errorDialog;

    public AccountManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * handle error code
     *
     * @param response response data
     * @return boolean
     */
    public boolean handleResponseError(ResponseData<?> response) {
        // True means the response was consumed by the quit dialog path; false leaves it to the
        // caller.
        if (shouldShowQuitDialog(response)) {
            showErrorCodeDialog(response.getCode());
            return true;
        }

        return false;
    }

    /**
     * is dialog showing
     *
     * @return boolean
     */
    public boolean isDialogShowing() {
        // Either dialog being visible counts as showing.
        if ((alertDialog != null && alertDialog.isShowing()) || (errorDialog != null && errorDialog.isShowing())) {
            return true;
        }

        return false;
    }

    /**
     * return to main activity
     */
    public void returnToMain() {
        MainActivity.restartToLogin(activity);
    }

    /**
     * show error dialog
     */
    public void showErrorDialog() {
        // Built only once until acknowledged; the listener reads the field, so it dismisses this
        // same instance.
        if (errorDialog == null) {
            errorDialog = new NewTipDialog(activity);
            errorDialog.setTitle("")//
                    .setMessage(ResUtils.getString(R.string.error_IVM_10028010))//
                    .setMessageTopMargin(0)//
                    .setHideButtons(true)//
                    .setPositiveText(ResUtils.getString(R.string.acknowledge))//
                    .setPositiveColor(R.color.black_0F1015)//
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            returnToMain();
                            errorDialog.dismiss();
                            // Clearing the field makes the next showErrorDialog call build and
                            // show a fresh dialog.
                            errorDialog = null;
                        }

                        @Override
                        public void onNegativeClick() {}
                    });
        }
        // Non-cancelable, so the back key and outside taps cannot close it; only the button path
        // does.
        errorDialog.setCancelable(false);
        // Prevents calling show on a dialog already on screen.
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * logout
     */
    public void logout() {
        LocalStore.INSTANCE.putString("check_shareable", "");
        NotificationUtils.INSTANCE.cancelAllNotifications(App.getContext());
        LocalStore.INSTANCE.logout();
        returnToMain();
    }

    /**
     * logout to page
     *
     * @param pageIndex page index
     */
    public void logoutToPage(int pageIndex) {
        // Unlike logout, this also stops downloads, clears queued download tasks, calls the server
        // logout and restarts on a chosen page instead of the login screen.
        LocalStore.INSTANCE.putString("check_shareable", "");
        Context context = App.getContext();
        DownloadService.stopDownloadService(context);
        DownloadTaskWrap.INSTANCE.clearAll();
        NotificationUtils.INSTANCE.cancelAllNotifications(context);
        LocalStore.INSTANCE.logout();
        // subscribe() with no handlers sends the request and ignores its result; the restart below
        // does not wait for it.
        Api.Imp.logout().subscribe();
        MainActivity.restartWithFragmentPage(activity, pageIndex);
    }

    public final boolean shouldShowQuitDialog(ResponseData<?> response) {
        boolean needShow = false;
        // When not logged in the result stays false whatever the codes are. Example: logged in, a
        // silent code, host is SplashActivity gives false.
        if (AppUtils.isLoggedIn()) {
            needShow = (ErrorUtil.INSTANCE.isSilentIvmErrorCode(response.getErrorCode()) //
                    || ErrorUtil.INSTANCE.isSilentErrorCode(response.getCode()))
                    && !(activity instanceof SplashActivity);
        }
        Timber.i("needShowQuitDialog - IN, url: %s, code: %s, error_code: %s, needShow: %s", response.getRequestUrl(),
                response.getCode(), response.getErrorCode(), needShow);

        return needShow;
    }

    public final void showErrorCodeDialog(int code) {
        // A call while the alert is visible does nothing, even for a different code.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        if (alertDialog == null) {
            alertDialog = new TipDialog(activity);
        }

        int tipResId;
        // Only 21031, 21032 and 21039 have messages; any other code is logged and returns without
        // showing, though the dialog object may already exist.
        switch (code) {
            case 21031:
                tipResId = R.string.alert_info;
                break;
            case 21032:
                tipResId = R.string.quit_info;
                break;
            case 21039:
                tipResId = R.string.login_fail_frozen;
                break;
            default:
                Timber.e("unknown error %s ", code);
                return;
        }
        alertDialog.setMessage(ResUtils.getString(tipResId))//
                .setTitle(ResUtils.getString(R.string.alert))//
                .setHideButtons(true)//
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The field is not cleared here, so later calls reuse this dialog.
                        alertDialog.dismiss();
                        returnToMain();
                    }

                    @Override
                    public void onNegativeClick() {}
                });
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * release
     */
    public void release() {
        // A dialog is dismissed and its field cleared only if it is currently showing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        activity = null;
    }
}
