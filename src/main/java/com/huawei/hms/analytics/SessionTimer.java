/*
 * Holds session identifiers as public mutable fields and measures time since creation; Callback
 * reports success or a failure string.
 */
package com.huawei.hms.analytics;

public final class SessionTimer {

    public String version = "1";

    public String sessionId = "";

    public String deviceId = "";

    public String appId = "";

    private long startTimeMillis = System.currentTimeMillis();

    public final long getElapsedTime() {
        // Uses wall-clock time, so a clock change alters the result.
        return System.currentTimeMillis() - startTimeMillis;
    }

    public interface Callback {

        void onSuccess();

        void onFailure(String result);
    }

}
