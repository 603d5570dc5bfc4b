/*
 * Stand-in for the vendor push client (com.xiaowei.push.BizPush), a native library talking to the
 * vendor's push server, which is not available here. start() checks its arguments and keeps one
 * session (the callback object and the server it names); stop() ends it. No server is reached, so
 * the callback's OnBizPushReg / OnBizPushPush are never called.
 */
package com.xiaowei.push;

public final class BizPush {
    private static final int OK = 0;
    private static final int BAD_ARGUMENT = -1;
    private static final int NOT_STARTED = -2;

    private static Object callback;
    private static String server;

    private BizPush() {
    }

    /**
     * Starts a push session for a device id, writing logs under logPath, with the server at
     * host:port, the app's name, its token and the CA certificate (PEM text).
     */
    public static synchronized int start(int version, int flags, String devId, String logPath, Object callback,
            String host, int port, String appName, String token, String caCert) {
        if (devId == null || devId.isEmpty() || callback == null || host == null || host.isEmpty()
                || port <= 0 || port > 65535 || caCert == null || caCert.isEmpty()) {
            return BAD_ARGUMENT;
        }
        BizPush.callback = callback;
        BizPush.server = host + ":" + port;
        return OK;
    }

    /** Ends the session; returns -2 when none was running. */
    public static synchronized int stop() {
        if (callback == null) {
            return NOT_STARTED;
        }
        callback = null;
        server = null;
        return OK;
    }
}
