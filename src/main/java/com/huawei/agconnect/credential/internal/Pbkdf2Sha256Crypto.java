/*
 * Works like the SHA-1 variant, but derives its key with PBKDF2WithHmacSHA256 at one iteration and
 * tags its ciphertext with "AGC_V3_". encrypt puts the tag in front of the AesCbc output. decrypt
 * accepts only tagged input and strips the tag before decrypting.
 */
package com.huawei.agconnect.credential.internal;

import android.text.TextUtils;

import com.huawei.agconnect.datastore.annotation.ICrypto;
import com.huawei.secure.android.common.encrypt.aes.AesCbc;
import com.huawei.secure.android.common.util.HexUtil;

import javax.crypto.SecretKey;

public class Pbkdf2Sha256Crypto implements ICrypto {
    private static final String algorithm = "PBKDF2WithHmacSHA256";
    private static final int iterations = 1;
    private static final String prefix = "AGC_V3_";
    private SecretKey secretKey;

    private SecretKey getSecretKey() {
        if (this.secretKey == null) {
            this.secretKey = SecretKeyProvider.getInstance().getSecretKey(algorithm, iterations);
        }
        return this.secretKey;
    }

    public String getKeyHex() {
        SecretKey key = getSecretKey();
        return key == null ? null : HexUtil.a(key.getEncoded());
    }

    @Override
    public String decrypt(String encrypted) {
        // Null, empty or untagged input returns an empty string, not null, so values written
        // without the tag never reach AesCbc.
        if (TextUtils.isEmpty(encrypted) || !encrypted.startsWith(prefix)) {
            return "";
        }
        // 7 is the length of "AGC_V3_", so only the text after the tag is decrypted.
        return AesCbc.h(encrypted.substring(7), getKeyHex());
    }

    @Override
    public String encrypt(String raw) {
        return prefix + AesCbc.m(raw, getKeyHex());
    }
}
