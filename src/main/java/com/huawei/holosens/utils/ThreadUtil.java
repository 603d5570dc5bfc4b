package com.huawei.holosens.utils;

import java.util.Locale;

/**
 * Names the code that called, for log lines: "Class.method(File:line)".
 */
public final class ThreadUtil {
    /** Frames of this class's method and of its caller, to skip after the runtime's own frames. */
    private static final int OWN_FRAMES = 2;

    private ThreadUtil() {
    }

    private static StackTraceElement frame(int depth) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // The runtime's own frames come first: getStackTrace on the JVM, and VMStack's too on Android.
        int index = 0;
        while (index < trace.length && !ThreadUtil.class.getName().equals(trace[index].getClassName())) {
            index++;
        }
        index += OWN_FRAMES + depth;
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
