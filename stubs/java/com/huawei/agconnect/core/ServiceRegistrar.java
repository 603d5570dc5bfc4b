package com.huawei.agconnect.core;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the maker's app gallery connect plug-in entry (com.huawei.agconnect.core.ServiceRegistrar):
 * a plug-in lists its services and is initialized with the app's context.
 */
public interface ServiceRegistrar {
    List<Service> getServices(Context context);

    void initialize(Context context);
}
