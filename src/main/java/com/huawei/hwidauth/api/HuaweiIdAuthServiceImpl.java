/*
 * Signs a user in and out through an Activity. getSignInIntent hands intent construction to the
 * stored auth params. signOut clears WebView cookies and the stored siteID preference, and reports
 * entry and outcome under one transaction id. Its result reaches callers as a Task built by
 * buildSignOutTask.
 */
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hwidauth.prefs.PreferencesHelper;
import com.huawei.hwidauth.utils.AccountLog;
import com.huawei.hwidauth.utils.report.ReportUtils;

/**
 * HuaweiIdAuthServiceImpl implement
 */
public class HuaweiIdAuthServiceImpl extends HuaweiIdAuthParams implements HuaweiIdAuthService {
    public Activity activity;

    public HuaweiIdAuthParams authParams;

    public HuaweiIdAuthServiceImpl(Activity activity, HuaweiIdAuthParams authParams) {
        this.activity = activity;
        this.authParams = authParams;
    }

    /**
     * HuaweiIdAuthServiceImpl implement
     *
     * @param activity Service context
     */
    public HuaweiIdAuthServiceImpl(Activity activity) {
        // Leaves authParams null, so getSignInIntent needs that field set before it is called.
        this.activity = activity;
    }

    /**
     * Builds a task completed with the sign-out status.
     */
    public static Task<Void> buildSignOutTask(boolean isSuccess) {
        // Both outcomes complete the task through setException with an ApiStatusResult, 200 for
        // success and 404 for failure, so callers read the status from the task's exception.
        TaskCompletionSource tcs = new TaskCompletionSource<>();
        if (isSuccess) {
            tcs.setException(new ApiStatusResult(200, "Sign Out Success"));
        } else {
            tcs.setException(new ApiStatusResult(404, "Sign Out Fail"));
        }
        return tcs.getTask();
    }

    @Override
    public Intent getSignInIntent() {
        AccountLog.logInfo("HuaweiIdAuthServiceImpl", "getSignInIntent", true);
        return authParams.buildSignInIntent(activity);
    }

    @Override
    public Task<Void> signOut() {

        // Generated once so the entry report and every result report of this call share one id.
        String transId = ReportUtils.generateTransId();
        AccountLog.logInfo("HuaweiIdAuthServiceImpl", "signOut.", true);
        ReportUtils.report(activity, 907115002, 0, "enter signOut",
                transId, "accountPickerH5.signOut_v3", "api_entry");

        // Returns failure before touching cookies or preferences, and this path sends no api_ret
        // report.
        if (activity == null || activity.isFinishing()) {
            AccountLog.logError("HuaweiIdAuthServiceImpl", "mActivity is null.", true);
            return buildSignOutTask(false);
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookie acceptance is switched on before session cookies and then all cookies are
            // removed.
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            PreferencesHelper.getInstance(activity).remove("siteID");
            ReportUtils.report(activity, 907115002,
                    200, "Sign Out Success",
                    transId, "accountPickerH5.signOut_v3", "api_ret");
            return buildSignOutTask(true);
        } catch (RuntimeException e) {
            AccountLog.logError("HuaweiIdAuthServiceImpl", "RuntimeException", true);
            ReportUtils.report(activity, 907115002,
                    404, "RuntimeException:" + e.getMessage(),
                    transId, "accountPickerH5.signOut_v3", "api_ret");
        } catch (Exception e) {
            AccountLog.logError("HuaweiIdAuthServiceImpl", "Exception", true);
            ReportUtils.report(activity, 907115002,
                    404, "Exception:" + e.getMessage(),
                    transId, "accountPickerH5.signOut_v3", "api_ret");
        }
        // Reached only after one of the catches, so a failing call sends two api_ret reports: the
        // exception detail first, then this generic failure.
        ReportUtils.report(activity, 907115002,
                404, "Sign Out Fail", transId, "accountPickerH5.signOut_v3",
                "api_ret");
        return buildSignOutTask(false);
    }
}
