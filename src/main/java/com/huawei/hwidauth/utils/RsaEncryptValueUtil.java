/*
 * Encrypts a prepared JSON payload with an RSA public key and hands the outcome to one registered
 * callback. All state is held in static fields, and context, encryptCallback and encryptJsonData
 * must be set before encryptValue or notifyResult is called. Each path through doEncrypt ends in
 * sendResult. sendResult wraps a code and message in a Status, reports codes other than 200
 * through ReportUtils, and passes an EncryptResult carrying the data to encryptCallback.
 */
package com.huawei.hwidauth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwidauth.api.EncryptResult;
import com.huawei.hwidauth.api.ResultCallBack;
import com.huawei.hwidauth.api.Status;
import com.huawei.hwidauth.utils.report.ReportUtils;
import com.huawei.secure.android.common.encrypt.rsa.RSAEncrypt;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.util.SafeBase64;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RsaEncryptValueUtil {
    public static Context context;
    public static ResultCallBack<EncryptResult> encryptCallback;
    /**
     * Only the toString() form of this object is encrypted.
     */
    public static JSONObject encryptJsonData;

    public static Context getContext() {
        return context;
    }

    public static void notifyResult(int code, String message, String data) {
        sendResult(code, message, data);
    }

    public static void encryptValue(String publicKey, String keyId) {
        doEncrypt(publicKey, keyId);
    }

    public static void sendResult(int code, String message, String data) {
        Status status = new Status(code, message);
        // Only failures are reported; a 200 result is marked retryable instead.
        if (code != 200) {
            ReportUtils.report(context, 907114866, code, message, "", "setEnCodeCallBack", "");
        } else {
            status.setRetryable(true);
        }
        EncryptResult encryptResult = new EncryptResult(status);
        encryptResult.setEncryptedData(data);
        encryptCallback.onResult(encryptResult);
    }

    public static void doEncrypt(String publicKey, String keyId) {
        // Checked before the payload, so a missing key or id is always reported as 2003, even when
        // the payload is also unusable.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(keyId)) {
            sendResult(2003, "public Key or id is empty.", "");
            return;
        }
        // An empty object still serializes to "{}", so the branch below is taken only when
        // toString yields null or an empty string.
        String jsonData = encryptJsonData.toString();
        if (TextUtils.isEmpty(jsonData)) {
            AccountLog.logInfo("RSAEncryptValueUtil", "encryptJsonData is empty.", true);
            sendResult(2003, "pencryptJsonData is empty.", "");
            return;
        }
        try {
            String encrypted = RSAEncrypt.a(jsonData, EncryptUtil.f(publicKey));
            if (TextUtils.isEmpty(encrypted)) {
                AccountLog.logInfo("RSAEncryptValueUtil", "encrypt return is empty.", true);
                sendResult(2003, "encrypt return is empty.", "");
                return;
            }
            // The cipher text is decoded with flag 0 and then re-encoded with flag 2 below, so the
            // output is rebuilt on one line before the key id is appended.
            byte[] decode = SafeBase64.decode(encrypted, 0);
            if (decode == null) {
                AccountLog.logInfo("RSAEncryptValueUtil", "base64 decode failed", true);
                sendResult(2003, "base64 decode failed.", "");
                return;
            }
            // Result is the re-encoded cipher text and the key id, joined by ':' and URL-encoded
            String encodeToString = SafeBase64.encodeToString(decode, 2);
            StringBuilder sb = new StringBuilder();
            sb.append(encodeToString);
            sb.append(":");
            sb.append(keyId);
            // URLEncoder escapes ':' as %3A and also escapes any '+', '/' or '=' from Base64, so
            // "QUJD:k1" becomes "QUJD%3Ak1".
            sendResult(200, "encrypt value success.", URLEncoder.encode(sb.toString(), "UTF-8"));
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Exception:");
            sb2.append(e.getClass().getSimpleName());
            String sb3 = sb2.toString();
            AccountLog.logError("RSAEncryptValueUtil", sb3, true);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("Exception:");
            sb4.append(e.getClass().getSimpleName());
            sendResult(2015, sb4.toString(), "");
        }
    }
}
