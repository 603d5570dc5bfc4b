/*
 * Keeps the uncaught-exception handler that was installed before init. On a crash it writes the
 * thread name and stack trace to the crash log, then passes the exception on to that earlier
 * handler.
 */
package com.huawei.holosens.utils;

import android.util.Log;

/**
 * Writes an uncaught exception to the crash log before the default handler ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips a repeated init, which would otherwise save this handler as its own successor and
        // make it call itself again on every crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        FileUtil.writeCrashLog("[Crash] thread " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
