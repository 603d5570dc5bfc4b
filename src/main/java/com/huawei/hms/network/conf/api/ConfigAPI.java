/*
 * Static entry points that hand initialization, provider calls and value lookups to the shared
 * ConfigBridge singleton. Any non-null value found is returned as its String form.
 */
package com.huawei.hms.network.conf.api;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.network.embedded.ConfigBridge;

public class ConfigAPI {
    public static void init(Context context) {
        ConfigBridge.getInstance().init(context);
    }

    public static Bundle providerCall(Context context, String str, String str2, Bundle bundle) {
        return ConfigBridge.getInstance().providerCall(context, str, str2, bundle);
    }

    public static Object getValue(String str) {
        Object value = ConfigBridge.getInstance().getValue(str);
        // A missing value stays null rather than becoming a string. For example, an Integer 5 from
        // the bridge comes back as the String "5".
        if (value == null) {
            return null;
        }
        return String.valueOf(value);
    }
}
