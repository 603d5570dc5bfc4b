/*
 * Reports whether the device currently has a connected network, through one shared instance
 * created lazily under a lock. The first call to getInstance fixes the context, and
 * hasActiveNetwork queries the system connectivity service on each call.
 */
package com.huawei.agconnect.https.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChecker implements Connector {

    private static NetworkStateChecker instance;

    private static final Object lock = new Object();

    private final Context context;

    private NetworkStateChecker(Context context) {
        // Prefers the application context so the shared instance does not keep a shorter-lived
        // context alive, and falls back to the given one if that is null.
        Context context2 = context.getApplicationContext();
        this.context = context2 == null ? context : context2;
    }

    public static NetworkStateChecker getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new NetworkStateChecker(context);
            }
            return instance;
        }
    }

    @Override // com.huawei.agconnect.https.connector.Connector
    public boolean hasActiveNetwork() {
        ConnectivityManager connectivityManager;
        Context context2 = this.context;
        if (!(context2 == null || (connectivityManager = (ConnectivityManager) context2.getSystemService("connectivity")) == null)) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override // com.huawei.agconnect.https.connector.Connector
    public void logger(String info, String content) {
    }
}
