package com.huawei.agconnect.crash.internal.util;

import java.io.File;

/**
 * Stand-in for the maker's crash reporting root check (com.huawei.agconnect.crash.internal.util.RootChecker):
 * the device counts as rooted when an su binary is on one of the system paths.
 */
public final class RootChecker {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/vendor/bin/su"};

    private RootChecker() {
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
