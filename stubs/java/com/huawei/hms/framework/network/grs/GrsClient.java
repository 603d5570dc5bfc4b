package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Stand-in for the maker's route-service client (com.huawei.hms.framework.network.grs.GrsClient).
 * There is no route server here: a lookup finds no address and answers "".
 */
public class GrsClient {
    public GrsClient(Context context, GrsBaseInfo baseInfo) {
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return "";
    }
}
