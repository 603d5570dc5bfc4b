/*
 * Parses the sign-in reply JSON into a success flag and either an AuthHuaweiId or an
 * ApiStatusResult. The "result" flag chooses which one the "signInHuaweiId" object fills. getError
 * never returns null, because it creates a default error when the reply set none.
 */
package com.huawei.hwidauth.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    public ApiStatusResult error;
    public AuthHuaweiId authHuaweiId;
    public boolean success;

    public HuaweiIdAuthResult parseJson(String resultJson) throws JSONException {
        // Empty or null input leaves success false and both objects null, so
        // parseAuthResultFromIntent treats it as a failure.
        if (TextUtils.isEmpty(resultJson)) {
            return this;
        }
        JSONObject rootJson = new JSONObject(resultJson);
        // getBoolean throws JSONException when "result" is missing or not a boolean, and the
        // caller turns that into a null result.
        this.success = rootJson.getBoolean("result");
        JSONObject datas = rootJson.optJSONObject("signInHuaweiId");
        if (this.success) {
            if (datas != null) {
                this.authHuaweiId = AuthHuaweiId.fromJson(datas);
            }
        } else if (datas != null) {
            this.error = new ApiStatusResult(datas.optInt("stateCode"), datas.optString("stateMessage"));
        }
        return this;
    }

    public ApiStatusResult getError() {
        // The default is created once and kept, so later calls return the same object.
        if (this.error == null) {
            this.error = new ApiStatusResult(404, "new exe");
        }
        return this.error;
    }

    public AuthHuaweiId getAuthHuaweiId() {
        return this.authHuaweiId;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
