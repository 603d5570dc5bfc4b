package com.huawei.agconnect.credential.internal;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;

/**
 * Stand-in for the maker's credential key source (com.huawei.agconnect.credential.internal.SecretKeyProvider):
 * derives the AES key with the asked PBKDF2 algorithm and iteration count (KeyUtil.deriveKey) from
 * the fixed key parts and the app's key part, salted with the second fixed part; null if the JDK
 * refuses the algorithm.
 */
public final class SecretKeyProvider {
    private static final SecretKeyProvider INSTANCE = new SecretKeyProvider();

    private SecretKeyProvider() {
    }

    public static SecretKeyProvider getInstance() {
        return INSTANCE;
    }

    public SecretKey getSecretKey(String algorithm, int iterations) {
        String password = KeyConstants.firstKeyPart + CredentialConfigLoader.getKeyPart() + KeyConstants.thirdKeyPart();
        try {
            return KeyUtil.deriveKey(password, KeyConstants.secondKeyPart, algorithm, iterations);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
