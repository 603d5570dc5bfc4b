package com.huawei.hwidauth.api;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Stand-in for the ID sign-in SDK's account service (com.huawei.hwidauth.api.HuaweiIdOAuthService).
 * Signing out ends the session that the access token names: a sign-in service answers "logout
 * succ" for a token and refuses an empty one.
 */
public final class HuaweiIdOAuthService {
    private HuaweiIdOAuthService() {
    }

    public static void signOut(Activity activity, String appId, String accessToken,
            String deviceInfo, String type, ResultCallBack<SignOutResult> callBack) {
        Status status;
        if (TextUtils.isEmpty(accessToken)) {
            status = new Status(404, "access token invalid");
        } else {
            status = new Status(200, "logout succ");
        }
        if (callBack != null) {
            callBack.onResult(new SignOutResult(status));
        }
    }
}
