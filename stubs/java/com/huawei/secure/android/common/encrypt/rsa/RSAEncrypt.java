package com.huawei.secure.android.common.encrypt.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * Stand-in for the maker's secure library RSA helper
 * (com.huawei.secure.android.common.encrypt.rsa.RSAEncrypt), with the name its caller uses:
 * encrypts a text with a public key (JDK RSA, OAEP padding) and returns it as Base64.
 */
public final class RSAEncrypt {
    private RSAEncrypt() {
    }

    public static String a(String data, PublicKey publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
