/*
 * Holds the fields of a successful sign-in reply: ticket, authorization code, risks and state.
 * fromJson makes a fresh instance and fills it through parseJson, so hasTicket starts false and is
 * set only by what that JSON holds.
 */
package com.huawei.hwidauth.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHuaweiId {
    public String authCode;
    public boolean hasTicket;
    public String risks;
    public String state;
    public String ticket;

    /**
     * A key missing from json gives null for that field rather than an empty string.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.ticket = json.optString("ticket", null);
        this.authCode = json.optString("code", null);
        this.risks = json.optString("risks", null);
        this.state = json.optString("state", null);
        // hasTicket turns true only for a non-empty ticket, so a ticket of "" leaves it false.
        if (!TextUtils.isEmpty(this.ticket)) {
            this.hasTicket = true;
        }
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public boolean isHasTicket() {
        return this.hasTicket;
    }

    public String getState() {
        return this.state;
    }

    public String getTicket() {
        return this.ticket;
    }

    public static AuthHuaweiId fromJson(JSONObject json) throws JSONException {
        AuthHuaweiId huaweiId = new AuthHuaweiId();
        huaweiId.parseJson(json);
        return huaweiId;
    }
}
