/*
 * Supplies SecureRandom instances and random tokens, both taken from the same EncryptUtil helper.
 */
package com.huawei.hwidauth.utils;

import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;

import java.security.SecureRandom;
import java.util.UUID;

public final class SecureRandomFactory {
    public static SecureRandom getSecureRandom() {
        AccountLog.logInfo("SecureRandomFactory", "getSecureRandom", true);
        return EncryptUtil.c();
    }

    public static String generateRandomToken() {
        try {
            SecureRandom random = EncryptUtil.c();
            // The token is 18 random bytes; its text form depends on ByteUtils.bytesToString.
            byte[] bytes = new byte[18];
            random.nextBytes(bytes);
            return ByteUtils.bytesToString(bytes);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exception:");
            sb.append(e.getClass().getSimpleName());
            AccountLog.logError("SecureRandomFactory", sb.toString(), true);
            // On any exception the token falls back to a random UUID string, whose format differs
            // from the byte-based token.
            return UUID.randomUUID().toString();
        }
    }
}
