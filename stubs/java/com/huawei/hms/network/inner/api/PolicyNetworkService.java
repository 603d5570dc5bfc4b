package com.huawei.hms.network.inner.api;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the maker's network kit plug-in base
 * (com.huawei.hms.network.inner.api.PolicyNetworkService): a service that the network kit loads,
 * creates, asks for values and tells about each request.
 */
public abstract class PolicyNetworkService {
    public abstract void onCreate(Context context, Bundle bundle);

    public abstract void beginRequest(RequestContext requestContext);

    public abstract void endRequest(RequestContext requestContext);

    public abstract void onDestroy(Context context);

    public abstract String getVersion();

    public abstract String getValue(String type, String key);

    public abstract Map<String, String> getValues(String type, String... keys);

    public abstract String getServiceType();

    public abstract String getServiceName();
}
