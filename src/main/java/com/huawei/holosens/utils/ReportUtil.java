package com.huawei.holosens.utils;

/**
 * Crash and play reporting: starts the crash reporter when the user allowed it, and writes each
 * player event to the play log.
 */
public final class ReportUtil {
    private ReportUtil() {
    }

    public static void init() {
        BuglyUtil.initBugly();
    }

    public static void reportPlayEvent(int eventType, int eventState, String eventData) {
        FileUtil.logPlay("play event type: %s, state: %s, data: %s", eventType, eventState, eventData);
    }
}
