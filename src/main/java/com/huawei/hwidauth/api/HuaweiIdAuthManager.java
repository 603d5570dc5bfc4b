/*
 * Static entry points for sign-in. Two factories return a HuaweiIdAuthServiceImpl for an activity,
 * one of them with explicit params. Two readers turn the Intent handed back by the sign-in screen
 * into results: getSignInResultFromIntent parses the JSON string under the HUAWEIID_SIGNIN_RESULT
 * extra with HuaweiIdAuthResult. parseAuthResultFromIntent builds on it and returns a Task that is
 * already completed, either with an AuthHuaweiId or with an ApiStatusResult.
 */
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hwidauth.utils.AccountLog;

import org.json.JSONException;

public class HuaweiIdAuthManager {
    public static HuaweiIdAuthService getAuthService(Activity activity) {
        return new HuaweiIdAuthServiceImpl(activity);
    }

    public static HuaweiIdAuthService getAuthServiceWithParams(Activity activity, HuaweiIdAuthParams authParams) {
        return new HuaweiIdAuthServiceImpl(activity, authParams);
    }

    /**
     * Returns null for a null intent, a missing extra or JSON that fails to parse, so callers must
     * check for null.
     */
    public static HuaweiIdAuthResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            AccountLog.logInfo("HuaweiIdAuthManager", "getSignInResultFromIntent null", true);
            return null;
        } else if (data.hasExtra("HUAWEIID_SIGNIN_RESULT")) {
            String resultJson = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            AccountLog.logInfo("HuaweiIdAuthManager", "getSignInResultFromIntent resultJson received", false);
            try {
                return new HuaweiIdAuthResult().parseJson(resultJson);
            } catch (JSONException e) {
                AccountLog.logError("HuaweiIdAuthManager", "getSignInResultFromIntent JSONException", true);
                return null;
            }
        } else {
            AccountLog.logInfo("HuaweiIdAuthManager", "getSignInResultFromIntent null", true);
            return null;
        }
    }

    /**
     * The returned Task is already finished when it is returned; nothing runs in the background.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        Task<AuthHuaweiId> task;
        TaskCompletionSource<AuthHuaweiId> tcs = new TaskCompletionSource<>();
        HuaweiIdAuthResult signInResult = getSignInResultFromIntent(data);
        // A null result makes the task fail with ApiStatusResult 404 "result null".
        if (signInResult == null) {
            AccountLog.logInfo("HuaweiIdAuthManager", "parseAuthResultFromIntent result null", true);
            tcs.setException(new ApiStatusResult(404, "result null"));
            task = tcs.getTask();
        } else if (signInResult.isSuccess() && signInResult.getAuthHuaweiId() != null) {
            AccountLog.logInfo("HuaweiIdAuthManager", "parseAuthResultFromIntent success", true);
            tcs.setResult(signInResult.getAuthHuaweiId());
            task = tcs.getTask();
        } else {
            AccountLog.logInfo("HuaweiIdAuthManager", "parseAuthResultFromIntent fail", true);
            // getError supplies a default 404 "new exe" error when the reply set none, for example
            // a successful reply with no id, so the task always fails with a non-null exception.
            tcs.setException(signInResult.getError());
            task = tcs.getTask();
        }
        return task;
    }
}
