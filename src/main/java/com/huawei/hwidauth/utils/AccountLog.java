/*
 * Wraps HMSLog's debug, info, warn and error levels, prefixing each message with a fixed picker
 * tag. A message is written only when the boolean flag is true; with false, the call does nothing.
 */
package com.huawei.hwidauth.utils;

import com.huawei.hms.support.log.HMSLog;

public class AccountLog {

    /**
     * Despite its name, the flag only gates output, and every call in PackageUtils passes true.
     */
    public static void logDebug(String tag, String msg, boolean isUserError) {
        if (isUserError) {
            HMSLog.d(tag, "Account_Picker_log[6.10.0.300]" + msg);
        }
    }

    public static void logInfo(String tag, String msg, boolean isUserError) {
        if (isUserError) {
            HMSLog.i(tag, "Account_Picker_log[6.10.0.300]" + msg);
        }
    }

    public static void logWarn(String tag, String msg, boolean isUserError) {
        if (isUserError) {
            HMSLog.w(tag, "Account_Picker_log[6.10.0.300]" + msg);
        }
    }

    public static void logError(String tag, String msg, boolean isUserError) {
        if (isUserError) {
            HMSLog.e(tag, "Account_Picker_log[6.10.0.300]" + msg);
        }
    }
}
