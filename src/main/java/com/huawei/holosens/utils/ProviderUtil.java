package com.huawei.holosens.utils;

/**
 * The authority of the app's FileProvider, through which the camera and the installer reach the
 * app's files.
 */
public class ProviderUtil {
    private static final String AUTHORITY = "com.huawei.holosens.provider";

    private ProviderUtil() {
    }

    public static String getFileProviderAuthority() {
        return AUTHORITY;
    }

    public static String getAuthority() {
        return AUTHORITY;
    }

    public static String getProviderPath() {
        return AUTHORITY;
    }
}
