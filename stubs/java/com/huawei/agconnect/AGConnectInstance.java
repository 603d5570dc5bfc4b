package com.huawei.agconnect;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.holosens.App;

/**
 * Stand-in for the maker's app gallery connect instance (com.huawei.agconnect.AGConnectInstance):
 * the app's context, and the options read from its assets/agconnect-services.json.
 */
public final class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();

    private AGConnectInstance() {
    }

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return App.getContext();
    }

    public AGConnectOptions getOptions() {
        return AGConnectServicesConfig.fromContext(getContext());
    }
}
