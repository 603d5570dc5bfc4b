/*
 * Holds the numeric result codes that HttpOld and RenewalTokenTransform compare against
 * ResponseData codes.
 */
package com.huawei.holosens.data.network.api;

public class ResponseCode {
    /**
     * This and PERMISSION_DENIED_ERROR are the two codes HttpOld treats as token errors that start
     * a renewal.
     */
    public static final int UNAUTHORIZED = 21016;

    public static final int PERMISSION_DENIED_ERROR = 21031;

    /**
     * This and PASSWORD_HAS_BEEN_INVALID make executeSync clear the message and log the user out.
     */
    public static final int USER_NOT_APPLY = 21032;

    public static final int PASSWORD_HAS_BEEN_INVALID = 21039;

    /**
     * 无网络错误码
     */
    public static final int APP_NO_NETWORK_ERROR = 3000;
}
