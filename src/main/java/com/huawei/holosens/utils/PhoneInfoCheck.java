package com.huawei.holosens.utils;

/**
 * Facts about the phone that the requests report.
 */
public final class PhoneInfoCheck {
    /** Token type of a push token from the HMS push kit, the one PushService uploads. */
    private static final int PUSH_TOKEN_TYPE_HMS = 0;

    private PhoneInfoCheck() {
    }

    /**
     * The type of the push token the app registers; the app receives its pushes through the HMS
     * push kit only.
     */
    public static int getPushTokenType() {
        return PUSH_TOKEN_TYPE_HMS;
    }
}
