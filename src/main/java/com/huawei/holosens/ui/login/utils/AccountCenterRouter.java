/*
 * Signs the user out of both the Huawei ID service and this app. logout shows a loading dialog and
 * fetches a renewal access token. Once the loading dialog is dismissed, its listener passes that
 * token and a device-info string to HuaweiIdOAuthService.signOut. When the sign-out callback
 * reports success, or one specific retryable status, clearSession stops downloads and ends the API
 * session, and AccountManager then logs the user out locally. Any other outcome leaves the local
 * session in place.
 */
package com.huawei.holosens.ui.login.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.login.HwATBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.AccountManager;
import com.huawei.hwidauth.api.DeviceUtil;
import com.huawei.hwidauth.api.HuaweiIdOAuthService;
import com.huawei.hwidauth.api.ResultCallBack;
import com.huawei.hwidauth.api.SignOutResult;
import com.huawei.hwidauth.api.Status;

import rx.functions.Action1;

import timber.log.Timber;

public class AccountCenterRouter {
    public final BaseActivity activity;

    public AccountCenterRouter(BaseActivity activity) {
        this.activity = activity;
    }

    public static AccountCenterRouter create(BaseActivity activity) {
        return new AccountCenterRouter(activity);
    }

    /**
     * Stops the download service before emptying the shared download task list, then ends the API
     * session.
     */
    public final void clearSession() {
        activity.showLoading(false);
        // 停止下载
        DownloadService.stopDownloadService(App.getContext());
        DownloadTaskWrap.INSTANCE.clearAll();
        //清除会话
        Api.Imp.logout();
    }

    public void logout() {
        activity.showLoading(false);
        // Only a success action is subscribed, so every later step runs from the token response.
        ApiForSetting.INSTANCE.getRenewalAt().subscribe(new Action1<ResponseData<HwATBean>>() {
            @Override
            public void call(ResponseData<HwATBean> response) {
                // The sign-out work runs inside the listener handed to dismissLoadingWithListener,
                // in its onRetry method.
                activity.dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onRetry() {
                        // When the token request fails, an error toast is shown if needed and the
                        // session is left untouched.
                        if (!response.isSuccess()) {
                            activity.showErrorToastIfNeed(response);
                            return;
                        }
                        String did = LocalStore.INSTANCE.getString("event_track_device_id");
                        // TextUtils.isEmpty treats both null and "" as empty, so a missing stored
                        // id becomes "unknown".
                        String deviceId = TextUtils.isEmpty(did) ? "unknown" : did;
                        String at = response.getData().getAt();
                        String deviceInfo = DeviceUtil.buildDeviceInfo(deviceId, null, null, null);
                        Timber.d("params : %s", String.format("did: %s, deviceId : %s, deviceInfo : %s", did, deviceId, deviceInfo));
                        HuaweiIdOAuthService.signOut(activity, "APP_ID_PLACEHOLDER", at, deviceInfo, "7", new ResultCallBack<SignOutResult>() {
                            @Override
                            public void onResult(SignOutResult result) {
                                // A null result or a null status ends the callback silently, with
                                // no local logout.
                                if (result == null) {
                                    return;
                                }
                                if (result.getStatus() == null) {
                                    return;
                                }
                                Timber.d(new Gson().toJson(result));
                                // The local session is cleared only when one of the two checks
                                // below passes.
                                if (isSucceeded(result.getStatus()) || isRetryableCode(result.getStatus())) {
                                    //清除会话
                                    clearSession();
                                    new AccountManager(activity).logout();
                                }
                            }
                        });
                    }

                    // The status message must equal "logout succ" exactly; the match is
                    // case-sensitive.
                    private boolean isSucceeded(Status status) {
                        return "logout succ".equals(status.getStatusMessage());
                    }

                    // All four conditions must hold. For example, code 501, retryable true, error
                    // code 0 and message "ok" gives true, while the same status with message "OK"
                    // gives false.
                    private boolean isRetryableCode(Status status) {
                        return (501 == status.getStatusCode() && status.isRetryable() && 0 == status.getErrorCode())
                                && "ok".equals(status.getStatusMessage());
                    }
                });
            }
        });
    }
}
