package com.huawei.holosens.utils;

/**
 * ActivityUtils
 */
public class ActivityUtils {
    /**
     * Judge whether the flag of ThreadLocal is valid
     *
     * @param threadLocal ThreadLocal
     * @return true/false
     */
    public static boolean isThreadLocalTrue(ThreadLocal<Boolean> threadLocal) {
        // Null, unset and false all read as false; only a stored TRUE counts.
        return threadLocal != null && threadLocal.get() == Boolean.TRUE;
    }

    /**
     * Set the flag of ThreadLocal is valid
     *
     * @param threadLocal ThreadLocal
     * @param isRead true/false
     */
    public static void setThreadLocalFlag(ThreadLocal<Boolean> threadLocal, boolean isRead) {
        // Unlike the getter, a null ThreadLocal is rejected rather than ignored.
        if (threadLocal == null) {
            throw new IllegalArgumentException("thread local should not be null");
        } else {
            threadLocal.set(isRead);
        }
    }
}
