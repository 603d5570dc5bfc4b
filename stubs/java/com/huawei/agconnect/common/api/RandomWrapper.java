package com.huawei.agconnect.common.api;

import java.security.SecureRandom;

/**
 * Stand-in for the maker's app gallery connect random source (com.huawei.agconnect.common.api.RandomWrapper):
 * bytes from the JDK's SecureRandom.
 */
public final class RandomWrapper {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomWrapper() {
    }

    public static byte[] generateSecureRandom(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
