/*
 * Encrypts and decrypts strings with AesCbc under a key derived with PBKDF2WithHmacSHA1 at 5000
 * iterations. SecretKeyProvider supplies the key on first use and the instance caches it. Both
 * directions pass the key through getKeyHex, which converts its encoded bytes with HexUtil.
 */
package com.huawei.agconnect.credential.internal;

import com.huawei.agconnect.datastore.annotation.ICrypto;
import com.huawei.secure.android.common.encrypt.aes.AesCbc;
import com.huawei.secure.android.common.util.HexUtil;

import javax.crypto.SecretKey;

public class Pbkdf2Sha1Crypto implements ICrypto {
    private static final String algorithm = "PBKDF2WithHmacSHA1";
    private static final int iterations = 5000;
    private SecretKey secretKey;

    private SecretKey getSecretKey() {
        // Only a non-null key is cached, so the provider is asked again on each call for as long
        // as it keeps returning null.
        if (this.secretKey == null) {
            this.secretKey = SecretKeyProvider.getInstance().getSecretKey(algorithm, iterations);
        }
        return this.secretKey;
    }

    public String getKeyHex() {
        SecretKey key = getSecretKey();
        // With no key, null is handed to AesCbc as the key string.
        return key == null ? null : HexUtil.a(key.getEncoded());
    }

    @Override
    public String decrypt(String encrypted) {
        return AesCbc.h(encrypted, getKeyHex());
    }

    @Override
    public String encrypt(String raw) {
        return AesCbc.m(raw, getKeyHex());
    }
}
