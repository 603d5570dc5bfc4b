/*
 * Hashes text with a named MessageDigest algorithm, SHA-256 when none is given, and renders
 * digests as uppercase hexadecimal. digest2 encodes the text with the default charset, hashes it
 * and passes the result through toHex. sha256Bytes and sha256 return raw digest bytes instead. The
 * two paths fail differently: digest2 logs and returns null, while sha256 throws.
 */
package com.huawei.agconnect.credential.internal;

import android.text.TextUtils;

import com.huawei.agconnect.common.api.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class DigestUtil {
    private static final String sha256Algorithm = "SHA-256";
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static String digest2(String text, String algorithm) {
        MessageDigest digest;
        String str = null;
        try {
            // A null or empty algorithm falls back to SHA-256, so digest2(text, "") and
            // digest2(text, "SHA-256") give the same result.
            if (TextUtils.isEmpty(algorithm)) {
                algorithm = sha256Algorithm;
            }
            digest = MessageDigest.getInstance(algorithm);
            digest.update(text.getBytes(Charset.defaultCharset()));
            str = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger.e("", "", e);
        }
        return str;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte yields two characters, high nibble first. Masking with 15 drops
            // sign-extended bits, so byte -1 gives "FF". A 32-byte SHA-256 digest becomes 64
            // characters.
            sb.append(hexDigits[(b >> 4) & 15]);
            sb.append(hexDigits[b & 15]);
        }
        return sb.toString();
    }

    public static byte[] sha256Bytes(String text) {
        return sha256(text.getBytes(Charset.defaultCharset()));
    }

    public static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance(sha256Algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes an unchecked one carrying only a fixed message, not
            // the cause.
            throw new RuntimeException("encrypt failed");
        }
    }

    public DigestUtil() {
    }
}
