/*
 * Holds fixed hex fragments; RandomKeyCrypto reads thirdKeyPart when it assembles its AES key.
 */
package com.huawei.agconnect.credential.internal;

class KeyConstants {
    static final String firstKeyPart = "AE6D8285";
    static final String secondKeyPart = "767d9b01105c2acd25fb7955a5394f78";

    public KeyConstants() {
    }

    public static String thirdKeyPart() {
        return "31D9311C";
    }
}
