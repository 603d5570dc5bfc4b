package com.huawei.agconnect.common.api;

import android.util.Log;

/**
 * Stand-in for the app gallery connect SDK's logger (com.huawei.agconnect.common.api.Logger): writes to the Android log only. A message holding %s or %d is
 * formatted with the arguments; a Throwable argument is logged with its stack.
 */
public final class Logger {
    private Logger() {
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        String text = String.valueOf(msg);
        Throwable error = null;
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            if (text.contains("%")) {
                try {
                    text = String.format(text, args);
                } catch (java.util.IllegalFormatException e) {
                    // The message stays as it was written.
                }
            } else if (error == null) {
                text = text + " " + java.util.Arrays.toString(args);
            }
        }
        if (error != null) {
            text = text + '\n' + Log.getStackTraceString(error);
        }
        Log.println(priority, tag, text);
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }
}
