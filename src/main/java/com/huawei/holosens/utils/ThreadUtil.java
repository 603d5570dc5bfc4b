package com.huawei.holosens.utils;

import java.util.Locale;

/**
 * Names the code that called, for log lines: "Class.method(File:line)".
 */
public final class ThreadUtil {
    /** Frames of getStackTrace, of this class's method and of its caller, to skip. */
    private static final int OWN_FRAMES = 3;

    private ThreadUtil() {
    }

    private static StackTraceElement frame(int depth) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int index = OWN_FRAMES + depth;
        return index < trace.length ? trace[index] : null;
    }

    private static String describe(StackTraceElement element) {
        if (element == null) {
            return "";
        }
        return String.format(Locale.ROOT, "%s.%s(%s:%d)", element.getClassName(), element.getMethodName(),
            element.getFileName(), element.getLineNumber());
    }

    /** The code depth frames above the caller of this method; "" past the stack's end. */
    public static String getStackTraceInfo(int depth) {
        return describe(frame(depth));
    }

    /** The code that called the caller of this method. */
    public static String getCallerInfo() {
        return describe(frame(1));
    }

    /** The method that called the caller of this method. */
    public static String getCallerName() {
        StackTraceElement element = frame(1);
        return element == null ? "" : element.getMethodName();
    }
}
