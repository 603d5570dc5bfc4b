package com.huawei.secure.android.common.encrypt.aes;

import com.huawei.secure.android.common.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's secure library AES helper (com.huawei.secure.android.common.encrypt.aes.AesCbc),
 * with the names its callers use: m() encrypts a text with a hex key (JDK AES/CBC/PKCS5Padding, a
 * random 16-byte IV) into the hex of IV and cipher text; h() reverses it. Either answers "" when
 * the key or the text is missing or wrong.
 */
public final class AesCbc {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AesCbc() {
    }

    public static String m(String raw, String keyHex) {
        byte[] key = HexUtil.b(keyHex);
        if (raw == null || key == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return HexUtil.a(iv) + HexUtil.a(cipher.doFinal(raw.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    public static String h(String encrypted, String keyHex) {
        byte[] key = HexUtil.b(keyHex);
        byte[] data = HexUtil.b(encrypted);
        if (key == null || data == null || data.length <= IV_LENGTH) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}
