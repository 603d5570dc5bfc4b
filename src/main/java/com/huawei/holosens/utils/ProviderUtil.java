package com.huawei.holosens.utils;

/**
 * The authority of the app's FileProvider (declared in the manifest), which hands its files to
 * the camera and the package installer.
 */
public final class ProviderUtil {
    private ProviderUtil() {
    }

    public static String getFileProviderAuthority() {
        return AppContext.get().getPackageName() + ".fileprovider";
    }
}
