/*
 * Builds fresh HTTP header maps for API calls from values kept in LocalStore. Every variant sets a
 * Bearer Authorization header. They differ in which of Client-Type, user_id and enterprise_id they
 * add. Client-Type is APP_PERSONAL for the official build and APP_ENTERPRISE otherwise. Each call
 * returns a new map, so callers may add entries without affecting other requests.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.HashMap;

public class HeaderUtil {
    public static HashMap<String, Object> getAuthHeaders() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        String clientType = AppUtils.isOfficialBuild() ? "APP_PERSONAL" : "APP_ENTERPRISE";
        headers.put("Client-Type", clientType);
        return headers;
    }

    /**
     * Produces the same entries as getAuthHeaders.
     */
    public static HashMap<String, Object> getClientHeaders() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        String clientType = AppUtils.isOfficialBuild() ? "APP_PERSONAL" : "APP_ENTERPRISE";
        headers.put("Client-Type", clientType);
        return headers;
    }

    /**
     * The token comes from the caller rather than from the store, and no Client-Type is sent.
     */
    public static HashMap<String, Object> getHeadersWithToken(String token) {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + token);
        headers.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        headers.put("enterprise_id",
                LocalStore.INSTANCE.getString("current_enterprirse"));
        return headers;
    }

    public static HashMap<String, Object> getGuestHeaders() {
        HashMap<String, Object> headers = new HashMap<>();
        // The scheme is sent with nothing after it, since no token is read here.
        headers.put("Authorization", "Bearer ");
        String clientType = AppUtils.isOfficialBuild() ? "APP_PERSONAL" : "APP_ENTERPRISE";
        headers.put("Client-Type", clientType);
        return headers;
    }

    public static HashMap<String, Object> getTokenOnlyHeaders() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        return headers;
    }

    public static HashMap<String, Object> getFullHeaders() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        String clientType = AppUtils.isOfficialBuild() ? "APP_PERSONAL" : "APP_ENTERPRISE";
        // Unlike getHeadersForClientType, this variant adds enterprise_id in both builds.
        headers.put("enterprise_id",
                LocalStore.INSTANCE.getString("current_enterprirse"));
        headers.put("Client-Type", clientType);
        headers.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        return headers;
    }

    public static HashMap<String, Object> getHeadersForClientType() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
        String clientType;

        if (AppUtils.isOfficialBuild()) {
            // 公版app
            clientType = "APP_PERSONAL";
        } else {
            // 企业版app
            clientType = "APP_ENTERPRISE";
            // Only the enterprise build sends enterprise_id; user_id below is sent in both.
            headers.put("enterprise_id",
                    LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        headers.put("Client-Type", clientType);
        headers.put("user_id", LocalStore.INSTANCE.getString("user_id"));
        return headers;
    }
}
