/*
 * Handles the server's answer to a request for the OAuth public key and passes it on to the RSA
 * encryption flow. On success it reads the key and key id back from OauthPublicKeyManager, looked
 * up with the context RsaEncryptValueUtil holds at that moment, and starts encryption only when
 * both are present. Otherwise it reports an error code through RsaEncryptValueUtil.notifyResult,
 * as it also does for a failed request.
 */
package com.huawei.hwidauth.utils;

import com.huawei.hwidauth.callback.PublicKeyCallback;
import com.huawei.hwidauth.utils.oauth.OauthPublicKeyManager;

class OauthPublicKeyCallback implements PublicKeyCallback {
    public OauthPublicKeyCallback() {
    }

    @Override // com.huawei.hwidauth.callback.PublicKeyCallback
    public void onSuccess(String response) {
        AccountLog.logInfo("RSAEncryptValueUtil", "getOauthPublicKey from server onSuccess.", true);
        // The response string is ignored, so both the key and its id must already be stored in the
        // manager for encryption to start.
        if (OauthPublicKeyManager.getInstance(RsaEncryptValueUtil.getContext()).hasOauthPublicKey() && OauthPublicKeyManager.getInstance(RsaEncryptValueUtil.getContext()).hasOauthKeyId()) {
            RsaEncryptValueUtil.encryptValue(OauthPublicKeyManager.getInstance(RsaEncryptValueUtil.getContext()).getOauthPublicKey(), OauthPublicKeyManager.getInstance(RsaEncryptValueUtil.getContext()).getOauthKeyId());
            return;
        }
        AccountLog.logInfo("RSAEncryptValueUtil", "oauth public key is null.", true);
        RsaEncryptValueUtil.notifyResult(2003, "oauth public key is null.", "");
    }

    @Override // com.huawei.hwidauth.callback.PublicKeyCallback
    public void onFailure(int code, String message) {
        AccountLog.logInfo("RSAEncryptValueUtil", "getOauthPublicKey from server onFailure.", true);
        // The server's code and message are not passed on; every failure is reported as 2005 with
        // empty data.
        RsaEncryptValueUtil.notifyResult(2005, "getOauthPublicKey from server onFailure.", "");
    }
}
