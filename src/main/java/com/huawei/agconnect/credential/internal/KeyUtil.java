/*
 * Works on keys held as hex strings: random generation, per-byte shifting, pairwise XOR, and
 * password-based derivation into a 128-bit AES SecretKeySpec. Conversion between text and bytes
 * goes through HexUtil. shiftHex and xorHex return null instead of throwing when the decoded bytes
 * are null, empty or mismatched in length.
 */
package com.huawei.agconnect.credential.internal;

import com.huawei.agconnect.common.api.RandomWrapper;
import com.huawei.secure.android.common.util.HexUtil;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyUtil {
    private static final int defaultLength = 16;

    public static String randomHex(int hexLength) {
        // hexLength is halved with integer division, so 16 asks for 8 random bytes and 15 asks for
        // 7.
        return HexUtil.a(RandomWrapper.generateSecureRandom(hexLength / 2));
    }

    // Shifts each byte left for a negative step, right otherwise.
    public static String shiftHex(String hex, int step) {
        byte[] bytes = HexUtil.b(hex);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            if (step < 0) {
                // The shifted int is cast back to byte, so high bits are lost: 0x18 shifted left
                // by 4 gives 0x180, which is stored as 0x80.
                bytes[i] = (byte) (bytes[i] << (-step));
            } else {
                // The shift works on the sign-extended int. Shifting 0x80 (-128) right by 6 gives
                // -2, stored as 0xFE, while 0x40 gives 0x01.
                bytes[i] = (byte) (bytes[i] >> step);
            }
        }
        return HexUtil.a(bytes);
    }

    public static String xorHex(String hex1, String hex2) {
        byte[] bytes1 = HexUtil.b(hex1);
        byte[] bytes2 = HexUtil.b(hex2);
        // Inputs whose decoded lengths differ, such as 4 bytes against 5, give null rather than a
        // shortened result.
        if (bytes1 == null || bytes2 == null || bytes1.length != bytes2.length) {
            return null;
        }
        int length = bytes1.length;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (bytes1[i] ^ bytes2[i]);
        }
        return HexUtil.a(result);
    }

    public static SecretKey deriveKey(String psdString, String saltHex, String algoritm, int iterationCount) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The password characters, decoded salt and iteration count go to the named
        // SecretKeyFactory for a 128-bit output, and its encoded bytes are rewrapped as an AES
        // key. An unknown algorithm name surfaces as NoSuchAlgorithmException.
        return new SecretKeySpec(SecretKeyFactory.getInstance(algoritm).generateSecret(new PBEKeySpec(psdString.toCharArray(), HexUtil.b(saltHex), iterationCount, 128)).getEncoded(), "AES");
    }
}
