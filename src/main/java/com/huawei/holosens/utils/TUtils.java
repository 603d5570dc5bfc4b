/*
 * Shows short toasts from any thread by posting the work to the main looper, where one shared
 * Toast is made on first use and then reused under a lock.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class TUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Object lock = new Object();

    /**
     * Any attempt to create an instance fails with AssertionError, so the members are only reached
     * statically.
     */
    public TUtils() {
        throw new AssertionError();
    }

    public static Toast toast = null;

    public static Object getToastLock() {
        return lock;
    }

    public static Toast getToast() {
        return toast;
    }

    public static Toast setToast(Toast toast) {
        TUtils.toast = toast;
        return TUtils.toast;
    }

    public static void showToast(Context context, int resId) {
        showToastText(context, context.getResources().getText(resId));
    }

    public static void showToastText(final Context context, final CharSequence text) {
        // The post happens even on the main thread, so the toast appears on a later loop turn, not
        // inside this call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (getToastLock()) {
                    // An existing toast gets the new text and a short duration instead of a second
                    // Toast being made.
                    if (getToast() != null) {
                        getToast().setText(text);
                        getToast().setDuration(Toast.LENGTH_SHORT);
                    } else {
                        // The application context is kept by the shared toast for later reuse.
                        setToast(Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT));
                    }
                    getToast().show();
                }
            }
        });
    }
}
