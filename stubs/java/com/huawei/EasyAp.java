package com.huawei;

/**
 * Stand-in for the player SDK's access-point configuration layer (com.huawei.EasyAp): a plain
 * device in AP mode. It opens no socket; it remembers the connection and the Wi-Fi settings sent to
 * it, and answers -1 to a call made out of order, as a device that is not reached would.
 */
public final class EasyAp {
    private static int socket = -1;
    private static String wifiSsid;
    private static String logPath;

    private EasyAp() {
    }

    public static synchronized void native_SetLogPath(String path) {
        logPath = path;
    }

    public static synchronized int native_loadLocalCert() {
        return 0;
    }

    public static synchronized int native_connect(String host, int port) {
        if (host == null || host.isEmpty() || port <= 0) {
            return -1;
        }
        socket = 3;
        return socket;
    }

    public static synchronized int native_setWifiAp(String ssid, String password, int mode,
            String domain) {
        if (socket < 0 || ssid == null || ssid.isEmpty()) {
            return -1;
        }
        wifiSsid = ssid;
        return 0;
    }

    public static synchronized int native_getApStatus(int port) {
        return wifiSsid != null ? 0 : -1;
    }

    public static synchronized void native_close() {
        socket = -1;
        wifiSsid = null;
    }
}
