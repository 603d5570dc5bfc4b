/*
 * Handles the result of the public-key HTTP request. On success it parses the JSON response, takes
 * the last key's name as the key id, and takes the second line of that key's value as the public
 * key. It stores the pair through the OauthPublicKeyManager singleton, then passes the raw
 * response on to the wrapped callback. On any failure it reports the error and forwards it. The
 * manager field must be set before either method runs, because every failure path calls through
 * it.
 */
package com.huawei.hwidauth.utils.oauth;

import android.text.TextUtils;

import com.huawei.hwidauth.callback.PublicKeyCallback;
import com.huawei.hwidauth.utils.AccountLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class KeyResponseCallback implements PublicKeyCallback {
    public OauthPublicKeyManager manager;
    public PublicKeyCallback callback;

    public void onSuccess(String resp) {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "gwX509HttpRequest onSuccess.", true);
        // A null or empty response fails with code -1 before any parsing is tried.
        if (TextUtils.isEmpty(resp)) {
            AccountLog.logInfo("HwIDOauthPublicKeyManager", "response is null.", true);
            OauthPublicKeyManager.notifyFailure(this.manager, this.callback, -1,
                    "response is null.");
            return;
        }
        // Both values start as empty strings so the trim checks below work even when parsing
        // throws part way through.
        String publicKey = "";
        String keyId = "";
        try {
            JSONObject json = new JSONObject(resp);
            Iterator iter = json.keys();
            while (iter.hasNext()) {
                keyId = (String) iter.next();
                // only the last entry of the response is used
                if (!iter.hasNext()) {
                    // Example: for {"a":"x","k1":"-----BEGIN\nABC\n-----END"} the loop ends with
                    // keyId "k1", and publicKey becomes "ABC". A value with no newline makes
                    // extraction throw, and the catch below leaves publicKey empty.
                    publicKey = OauthPublicKeyManager.extractPublicKey(String.valueOf(json.get(keyId)));
                    AccountLog.logInfo("HwIDOauthPublicKeyManager", "keyId is " + keyId, false);
                    AccountLog.logInfo("HwIDOauthPublicKeyManager", "publicKey is " + publicKey, false);
                }
            }
        } catch (JSONException e) {
            AccountLog.logError("HwIDOauthPublicKeyManager", "parse response to json error", true);
        } catch (Exception e) {
            // Both catches only log, so control always reaches the emptiness check, which then
            // decides between failure and storing the key.
            AccountLog.logError("HwIDOauthPublicKeyManager",
                    "Exception:" + e.getClass().getSimpleName(), true);
        }
        // A blank key or a blank id each count as failure. A key id that is only whitespace is
        // rejected here even though it is not empty.
        if ((TextUtils.isEmpty(publicKey.trim())) || (TextUtils.isEmpty(keyId.trim()))) {
            AccountLog.logInfo("HwIDOauthPublicKeyManager",
                    "there is no valid public key or key id in response", true);
            OauthPublicKeyManager.notifyFailure(this.manager, this.callback, -1,
                    "publicKey is null.");
            return;
        }
        // The key is stored on the singleton fetched with this manager's context. If a singleton
        // already exists, it receives the key, whatever this.manager is.
        OauthPublicKeyManager.getInstance(OauthPublicKeyManager.getContext(this.manager))
                .insertOrUpdateOauthPublicKey(publicKey, keyId);
        // The callback is optional. On success it receives the whole raw response, not the
        // extracted key.
        if (this.callback != null) {
            this.callback.onSuccess(resp);
        }
    }

    /**
     * The failure is reported before the callback is told, so the report happens even when
     * callback is null.
     */
    public void onFailure(int resultCode, String desc) {
        AccountLog.logInfo("HwIDOauthPublicKeyManager", "gwX509HttpRequest onFailure.", true);
        OauthPublicKeyManager.reportFailure(this.manager, resultCode, desc);
        OauthPublicKeyManager.notifyFailure(this.manager, this.callback, resultCode, desc);
    }
}
