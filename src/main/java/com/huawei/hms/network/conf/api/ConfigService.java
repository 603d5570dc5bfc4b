/*
 * Fits configuration lookups into the policy network service lifecycle. onCreate initializes
 * ConfigAPI with the context. Every getValue overload funnels into the two-argument form, which
 * reads through ConfigAPI and turns a missing value into an empty string. The request and destroy
 * callbacks only log.
 */
package com.huawei.hms.network.conf.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.inner.api.PolicyNetworkService;
import com.huawei.hms.network.inner.api.RequestContext;

import java.util.HashMap;
import java.util.Map;

public class ConfigService extends PolicyNetworkService {
    public static final String TAG = "ConfigService";

    @Override
    public void onCreate(Context context, Bundle bundle) {
        ConfigAPI.init(context);
    }

    @Override
    public void beginRequest(RequestContext requestContext) {
        Logger.v(TAG, "beginRequest");
    }

    @Override
    public void endRequest(RequestContext requestContext) {
        Logger.v(TAG, "endRequest");
    }

    @Override
    public void onDestroy(Context context) {
        Logger.v(TAG, "onDestroy");
    }

    @Override
    public String getVersion() {
        return "5.0.10.302";
    }

    public String getValue(String str) {
        return getValue(null, str);
    }

    public String getValue(String str, String str2, String str3) {
        // Builds a combined key from the first and third arguments, so str="a" and str3="c" give
        // "a|c". The two-argument form ignores its first argument, so str2 has no effect on the
        // result.
        return getValue(str2, str + "|" + str3);
    }

    @Override
    public Map<String, String> getValues(String str, String... strArr) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (String str2 : strArr) {
            // Each key maps to its value, or to "" if none is found. Duplicate keys collapse into
            // a single entry.
            hashMap.put(str2, getValue(str, str2));
        }
        return hashMap;
    }

    @Override
    public String getValue(String str, String str2) {
        Object value = ConfigAPI.getValue(str2);
        if (value != null) {
            return String.valueOf(value);
        }
        return "";
    }

    @Override
    public String getServiceType() {
        return ConfigService.class.getName();
    }

    @Override
    public String getServiceName() {
        return "config";
    }
}
