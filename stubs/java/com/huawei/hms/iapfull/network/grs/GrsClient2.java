package com.huawei.hms.iapfull.network.grs;

import android.content.Context;

/**
 * Stand-in for the in-app payment SDK's route lookup (com.huawei.hms.iapfull.network.grs
 * .GrsClient2), which asks the maker's route server for the payment service's address. No route
 * server can be had, so every lookup fails.
 */
public class GrsClient2 {
    public static final String ERROR_NO_SERVER = "grs server unavailable";

    static void query(GrsClient2 client, Context context, String name, GrsCallback callback) {
        callback.onFailure(ERROR_NO_SERVER);
    }
}
