package com.huawei.secure.android.common.encrypt.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

/**
 * Stand-in for the maker's secure library encryption helper
 * (com.huawei.secure.android.common.encrypt.utils.EncryptUtil), with the names its callers use:
 * a secure random source and an RSA public key read from its Base64 text, both from the JDK.
 */
public final class EncryptUtil {
    private EncryptUtil() {
    }

    public static SecureRandom c() {
        return new SecureRandom();
    }

    public static PublicKey f(String publicKey) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
