/*
 * Encrypts and decrypts strings with AesCbc under a key built on first use from three hex pieces.
 * The first XORs a shifted configuration key part with KeyConstants.thirdKeyPart. The second XORs
 * a shifted fixed fragment with another fixed value. The third is a 16-character random part kept
 * through RandomKeyStore. The joined key is cached in the instance, so the store is consulted only
 * on the first call.
 */
package com.huawei.agconnect.credential.internal;

import android.text.TextUtils;

import com.huawei.agconnect.datastore.annotation.ICrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;
import com.huawei.secure.android.common.encrypt.aes.AesCbc;

public class RandomKeyCrypto implements ICrypto {
    private static final int keyLength = 16;
    private String cachedKey = null;
    /**
     * The field is package-visible so RandomKeyStore can fill and read it directly; the annotation
     * names the same file and key that RandomKeyStore uses.
     */
    @SharedPreference(fileName = "com.huawei.appgallery.datastore", key = "key")
    String randomKey;

    // The key is assembled from fixed parts and a stored random part.
    private String getKey() {
        if (TextUtils.isEmpty(this.cachedKey)) {
            this.cachedKey = KeyUtil.xorHex(KeyUtil.shiftHex(CredentialConfigLoader.getKeyPart(), 6),
                    KeyConstants.thirdKeyPart()) + KeyUtil.xorHex(KeyUtil.shiftHex("AE6D8285", -4), "4D5480E9")
                    + loadOrCreateRandomKey();
        }
        return this.cachedKey;
    }

    private String loadOrCreateRandomKey() {
        RandomKeyStore.getInstance().readKey(this);
        // A stored value that is missing or not exactly 16 characters long is replaced by fresh
        // random hex and written back before use.
        if (TextUtils.isEmpty(this.randomKey) || this.randomKey.length() != keyLength) {
            this.randomKey = KeyUtil.randomHex(keyLength);
            RandomKeyStore.getInstance().writeKey(this);
        }
        return this.randomKey;
    }

    @Override
    public String decrypt(String encrypted) {
        return AesCbc.h(encrypted, getKey());
    }

    @Override
    public String encrypt(String raw) {
        return AesCbc.m(raw, getKey());
    }
}
