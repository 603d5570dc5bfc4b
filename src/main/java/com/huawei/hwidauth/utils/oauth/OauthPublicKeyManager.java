/*
 * Keeps one OAuth public key and its key id for the process, in an in-memory Bundle backed by
 * shared preferences through PreferencesHelper. Writes go from insertOrUpdateOauthPublicKey to
 * saveOauthPublicKeyBundle, which stores the key, the id and a save timestamp in preferences and
 * then mirrors the key and id in memory. Reads look in memory first, then fall back to preferences
 * and copy what they find back into memory, so later reads are served from memory. The static
 * helpers let KeyResponseCallback reach the context, reporting, failure notification and PEM body
 * extraction. The lock covers only the preference writes; cachedBundle changes happen outside it.
 */
package com.huawei.hwidauth.utils.oauth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwidauth.callback.PublicKeyCallback;
import com.huawei.hwidauth.prefs.PreferencesHelper;
import com.huawei.hwidauth.utils.AccountLog;
import com.huawei.hwidauth.utils.report.ReportUtils;

import java.util.Date;

public class OauthPublicKeyManager {
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    public static OauthPublicKeyManager instance = null;

    /**
     * Held while the public key, key id and timestamp are written, so the three saves run together
     * as one group.
     */
    public final Object lock = new Object();

    public Context context = null;

    /**
     * Empty until the first report, then reused for every later report from this instance.
     */
    public String reportId = "";

    /**
     * In-memory copy holding the "oauth-public-key" and "oauth-key-id" entries.
     */
    public Bundle cachedBundle = new Bundle();

    public OauthPublicKeyManager(Context cxt) {
        context = cxt;
    }

    public static Context getContext(OauthPublicKeyManager manager) {
        return manager.context;
    }

    public static OauthPublicKeyManager getInstance(Context cxt) {
        // Locking on the class means concurrent first calls build only one instance. The context
        // from the first call is kept, and contexts passed later are ignored.
        synchronized (OauthPublicKeyManager.class) {
            if (instance == null) {
                instance = new OauthPublicKeyManager(cxt);
            }
            return instance;
        }
    }

    // get public key content body
    public static String extractPublicKey(String strPEM) {
        // Returns the same result as extractKeyBody, including the empty string for empty input.
        return extractKeyBody(strPEM);
    }

    public static void reportFailure(OauthPublicKeyManager manager, int resultCode, String desc) {
        manager.report(resultCode, desc);
    }

    public static void notifyFailure(OauthPublicKeyManager manager, PublicKeyCallback callback,
            int resultCode, String desc) {
        manager.invokeFailure(callback, resultCode, desc);
    }

    public final void report(int resultCode, String desc) {
        if (TextUtils.isEmpty(reportId)) {
            // The id is generated lazily, so all failure reports from this manager share one
            // report id.
            reportId = ReportUtils.generateReportId();
        }
        // The event code is fixed; only the result code and description vary between reports.
        ReportUtils.report(context, 907114866, resultCode, desc, reportId, "reportForGetPublicKey",
                "");
    }

    public final void saveOauthPublicKeyBundle(Bundle bundle) {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "enter insertOrUpdateOauthPublicKeyToSP.",
                true);
        // A null bundle and a bundle without a non-empty public key are both dropped without
        // touching preferences or memory.
        if (bundle == null) {
            AccountLog.logInfo("HwIDOauthPublicKeyManager", "bundle is null.", true);
            return;
        }

        if (!isValidPublicKeyBundle(bundle)) {
            AccountLog.logError("HwIDOauthPublicKeyManager", "There is no valid key or value.",
                    true);
            return;
        }

        AccountLog.logInfo("HwIDOauthPublicKeyManager", "save to sp.", true);
        String strPublicKey = bundle.getString("oauth-public-key", "");
        // The key id is not validated. A missing or null id is saved as "" through the default, so
        // getOauthKeyId later finds no valid id.
        String strKeyID = bundle.getString("oauth-key-id", "");
        synchronized (lock) {
            PreferencesHelper.getInstance(context).saveString("oauth-public-key", strPublicKey);
            PreferencesHelper.getInstance(context).saveString("oauth-key-id", strKeyID);
            // Stores the save time in epoch milliseconds alongside the key.
            PreferencesHelper.getInstance(context).saveLong("public-key-date", (new Date()).getTime());
        }

        AccountLog.logInfo("HwIDOauthPublicKeyManager", "update status to mem.", true);
        // The cache is recreated if it was cleared, so the puts below cannot fail on null.
        if (cachedBundle == null) {
            cachedBundle = new Bundle();
        }
        cachedBundle.putString("oauth-public-key", strPublicKey);
        cachedBundle.putString("oauth-key-id", strKeyID);
    }

    public final void invokeFailure(PublicKeyCallback callback, int resultCode, String desc) {
        // A null callback means the failure is dropped without notice.
        if (callback == null) {
            return;
        }
        callback.onFailure(resultCode, desc);
    }

    public void insertOrUpdateOauthPublicKey(String strPublicKey, String strKeyID) {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "enter insertOrUpdateOauthPublicKey.",
                true);
        // Rejecting an empty key here stops an empty key from ever reaching the save path.
        if (TextUtils.isEmpty(strPublicKey)) {
            AccountLog.logError("HwIDOauthPublicKeyManager", "public key is empty", true);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("oauth-public-key", strPublicKey);
        bundle.putString("oauth-key-id", strKeyID);
        saveOauthPublicKeyBundle(bundle);
    }

    public boolean hasOauthPublicKey() {
        // Goes through the singleton rather than this, which gives the same result when this
        // instance is the singleton.
        return !TextUtils.isEmpty(getInstance(context).getOauthPublicKey());
    }

    public final boolean isValidPublicKeyBundle(Bundle bundle) {
        // A bundle is valid only if it has the key entry and that entry is non-empty.
        return ((bundle != null) && (bundle.containsKey("oauth-public-key"))
                && (!TextUtils.isEmpty(bundle.getString("oauth-public-key"))));
    }

    public boolean hasOauthKeyId() {
        return !TextUtils.isEmpty(getInstance(context).getOauthKeyId());
    }

    public final boolean isValidKeyIdBundle(Bundle bundle) {
        return ((bundle != null) && (bundle.containsKey("oauth-key-id"))
                && (!TextUtils.isEmpty(bundle.getString("oauth-key-id"))));
    }

    public String getOauthPublicKey() {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "enter getOauthPublicKey.", true);
        String str = "";
        // A cache hit skips preferences entirely. A key saved in preferences by another instance
        // is not seen once memory holds a value.
        if (isValidPublicKeyBundle(cachedBundle)) {
            AccountLog.logInfo("HwIDOauthPublicKeyManager", "get oauth public key from mem.", true);
            str = cachedBundle.getString("oauth-public-key");
        } else {
            // This read also fills the cache as a side effect, so the next call takes the memory
            // branch.
            Bundle bundle = readPublicKeyBundleFromSP();
            if (isValidPublicKeyBundle(bundle)) {
                AccountLog.logInfo("HwIDOauthPublicKeyManager", "get oauth public key from sp.",
                        true);
                str = bundle.getString("oauth-public-key");
            } else {
                AccountLog.logError("HwIDOauthPublicKeyManager", "There is no valid key or value.",
                        true);
            }
        }
        // Returns "" when neither memory nor preferences has a key; hasOauthPublicKey relies on
        // this.
        return str;
    }

    public String getOauthKeyId() {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "enter getOauthKeyId.", true);
        String str = "";
        // Uses the same memory-then-preferences order as getOauthPublicKey, but for the key id.
        if (isValidKeyIdBundle(cachedBundle)) {
            AccountLog.logInfo("HwIDOauthPublicKeyManager", "get oauth key id from mem.", true);
            str = cachedBundle.getString("oauth-key-id");
        } else {
            Bundle bundle = readKeyIdBundleFromSP();
            if (isValidKeyIdBundle(bundle)) {
                AccountLog.logInfo("HwIDOauthPublicKeyManager", "get oauth key id from sp.", true);
                str = bundle.getString("oauth-key-id");
            } else {
                AccountLog.logError("HwIDOauthPublicKeyManager", "There is no valid key or value.",
                        true);
            }
        }
        return str;
    }

    public final Bundle readPublicKeyBundleFromSP() {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "enter readPublicKeyBundleFromSP.", true);
        Bundle bundle = new Bundle();
        String strPublicKey = PreferencesHelper.getInstance(context).getString("oauth-public-key", "");
        if (TextUtils.isEmpty(strPublicKey)) {
            AccountLog.logError("HwIDOauthPublicKeyManager", "There is no valid key or value.",
                    true);
            // Returns an empty bundle instead of null, so callers can pass the result straight to
            // isValidPublicKeyBundle.
            return bundle;
        }
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "read from sp.", true);
        bundle.putString("oauth-public-key", strPublicKey);
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "update status to mem.", true);
        // Only the public key entry is refreshed here; any cached key id is left as it was.
        if (cachedBundle == null) {
            cachedBundle = new Bundle();
        }
        cachedBundle.putString("oauth-public-key", strPublicKey);
        return bundle;
    }

    public final Bundle readKeyIdBundleFromSP() {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "enter readOauthKeiIdBundleFromSP.", true);
        Bundle bundle = new Bundle();
        String strKeyID = PreferencesHelper.getInstance(context).getString("oauth-key-id", "");
        if (TextUtils.isEmpty(strKeyID)) {
            AccountLog.logError("HwIDOauthPublicKeyManager", "There is no valid key or value.",
                    true);
            return bundle;
        }
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "read from sp.", true);
        bundle.putString("oauth-key-id", strKeyID);
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "update status to mem.", true);
        if (cachedBundle == null) {
            cachedBundle = new Bundle();
        }
        // Only the key id entry is refreshed; any cached public key is left as it was.
        cachedBundle.putString("oauth-key-id", strKeyID);
        return bundle;
    }

    // returns the second line of the PEM text
    public static String extractKeyBody(String strPEM) {
        if (TextUtils.isEmpty(strPEM)) {
            return "";
        }
        // Example: "-----BEGIN PUBLIC KEY-----\nMIIB\n-----END PUBLIC KEY-----" yields "MIIB". If
        // the key body wraps onto several lines, only its first line comes back. Input with no
        // newline gives a one-element array, so the index below throws
        // ArrayIndexOutOfBoundsException.
        String[] lines = strPEM.split("\\n");
        return lines[1];
    }
}
