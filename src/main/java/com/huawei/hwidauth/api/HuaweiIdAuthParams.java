/*
 * Carries the sign-in settings and turns them into an Intent that opens WebViewActivity.
 * buildSignInIntent first reports an api_entry event, then calls checkParams. checkParams checks
 * the activity and the required fields and, depending on type, sets operation and, for any type
 * other than 1, appId. Only after that are the fields copied into intent extras, together with a
 * DeviceInfo built from deviceInfoSource. A null return means either a check failed or filling the
 * extras threw a RuntimeException or another Exception, in which case a 404 "api_ret" event is
 * reported.
 */
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.utils.Util;
import com.huawei.hwidauth.datatype.DeviceInfo;
import com.huawei.hwidauth.ui.WebViewActivity;
import com.huawei.hwidauth.utils.AccountLog;
import com.huawei.hwidauth.utils.report.ReportUtils;

public class HuaweiIdAuthParams {
    public String appId;
    public String cpLoginUrl;
    public String deviceInfoSource;
    public String extendsParam;
    public String grsAppName;
    /**
     * Not set by the constructor; checkParams fills it before the intent is built.
     */
    public String operation;
    public String redirectUri;
    public String scopes;
    /**
     * 1 selects the sign-in flow that requires cpLoginUrl; any other value, including the default
     * 0, needs an app id read from the activity.
     */
    public int type;

    public HuaweiIdAuthParams() {
    }

    /**
     * Fails on the first problem in this order: activity null or finishing, then empty
     * redirectUri, then empty grsAppName, then the type-specific check. Each failure is logged and
     * returns false.
     */
    public final boolean checkParams(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            AccountLog.logError("HuaweiIdAuthParams", "getWebViewActivity Activity status invalid", true);
            return false;
        } else if (TextUtils.isEmpty(this.redirectUri)) {
            AccountLog.logError("HuaweiIdAuthParams", "getWebViewActivity redirectUri is null", true);
            return false;
        } else if (TextUtils.isEmpty(this.grsAppName)) {
            AccountLog.logError("HuaweiIdAuthParams", "getWebViewActivity grsAppName is empty", true);
            return false;
        } else {
            // Type 1 keeps appId as given, which the constructor leaves null, so key_app_id is
            // null for this flow.
            if (this.type == 1) {
                if (TextUtils.isEmpty(this.cpLoginUrl)) {
                    AccountLog.logError("HuaweiIdAuthParams", "getWebViewActivity url is null", true);
                    return false;
                }
                this.operation = "from_other_app_signin";
            } else {
                // Overwrites appId on every call with the value Util.getAppId reads from the
                // activity.
                this.appId = Util.getAppId(activity);
                if (TextUtils.isEmpty(this.appId)) {
                    AccountLog.logError("HuaweiIdAuthParams", "getWebViewActivity app id error", true);
                    return false;
                }
                this.operation = "from_v3_signin";
            }
            return true;
        }
    }

    /**
     * Returns null when checkParams fails, so callers must check the result before starting the
     * activity.
     */
    public Intent buildSignInIntent(Activity activity) {
        AccountLog.logInfo("HuaweiIdAuthParams", "getWebViewActivity start.", true);
        String transId = ReportUtils.createTransId();
        // Reported before any checks, so even calls that fail checkParams record an entry event
        // under the same transId as any later failure report.
        ReportUtils.report(activity, 907115001, 0, "getSignInIntent", transId, "accountPickerH5.signIn_v3", "api_entry");
        if (!checkParams(activity)) {
            return null;
        }
        Intent webViewIntent = new Intent(activity, WebViewActivity.class);
        try {
            webViewIntent.putExtra("key_redirecturi", this.redirectUri);
            webViewIntent.putExtra("key_app_id", this.appId);
            webViewIntent.putExtra("key_scopes", this.scopes);
            webViewIntent.putExtra("key_oper", this.operation);
            webViewIntent.putExtra("key_cp_login_url", this.cpLoginUrl);
            // DeviceInfo is created from the activity and deviceInfoSource at the moment the
            // intent is built.
            webViewIntent.putExtra("key_device_info", (Parcelable) DeviceInfo.create(activity, this.deviceInfoSource));
            webViewIntent.putExtra("key_extends_param", this.extendsParam);
            webViewIntent.putExtra("grs_app_name", this.grsAppName);
        } catch (IllegalArgumentException e) {
            AccountLog.logError("HuaweiIdAuthParams", "IllegalArgumentException", true);
            ReportUtils.report(activity, 907115001, 404, "IllegalArgumentException" + e.getMessage(), transId, "accountPickerH5.signIn_v3", "api_ret");
        } catch (RuntimeException e) {
            AccountLog.logError("HuaweiIdAuthParams", "RuntimeException", true);
            ReportUtils.report(activity, 907115001, 404, "RuntimeException" + e.getMessage(), transId, "accountPickerH5.signIn_v3", "api_ret");
            return null;
        } catch (Exception e) {
            AccountLog.logError("HuaweiIdAuthParams", "Exception", true);
            ReportUtils.report(activity, 907115001, 404, "Exception" + e.getMessage(), transId, "accountPickerH5.signIn_v3", "api_ret");
            return null;
        }
        return webViewIntent;
    }

    /**
     * Fills everything except appId and operation, which checkParams derives later.
     */
    public HuaweiIdAuthParams(String scopes, String redirectUri, String extendsParam, int type, String cpLoginUrl, String deviceInfoSource, String grsAppName) {
        this.scopes = scopes;
        this.redirectUri = redirectUri;
        this.extendsParam = extendsParam;
        this.type = type;
        this.cpLoginUrl = cpLoginUrl;
        this.deviceInfoSource = deviceInfoSource;
        this.grsAppName = grsAppName;
    }
}
