package com.huawei.agconnect.credential.internal;

import com.huawei.agconnect.AGConnectInstance;

/**
 * Stand-in for the maker's credential configuration (com.huawei.agconnect.credential.internal.CredentialConfigLoader):
 * the app's own key part, 8 hex digits of the SHA-256 of its package name.
 */
public final class CredentialConfigLoader {
    private CredentialConfigLoader() {
    }

    public static String getKeyPart() {
        String packageName = AGConnectInstance.getInstance().getContext().getPackageName();
        return DigestUtil.digest2(packageName, null).substring(0, 8);
    }
}
