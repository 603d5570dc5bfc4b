package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Toast control
 */
public final class ToastUtils {
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Toast toast = null;
    public static long lastTime;

    /**
     * Displays the toast
     *
     * @param context  Context
     * @param text     The text
     * @param duration The duration
     */
    public static void showToastDirect(Context context, CharSequence text, int duration) {
        showToastInternal(context, text, duration);
    }

    /**
     * Calculation character length method
     * In this method ASCII characters count as half
     *
     * @param text The input text
     * @return The length of the text
     */
    public static long getTextWidth(CharSequence text) {
        // Characters 1..126 count 0.5, everything else 1.0; e.g. "ab" gives 1.0, two CJK
        // characters give 2.0.
        double sum = 0.0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0 && c < 127) {
                sum += 0.5;
            } else {
                sum += 1.0;
            }
        }
        // Math.round rounds half up, so a single ASCII character (0.5) reports width 1.
        return Math.round(sum);
    }

    /**
     * Controls the method of displaying text length in an instant prompt box
     */
    public static void setToastText(TextView toastTv, String text) {
        long textLength = ToastUtils.getTextWidth(text);
        // Above 30 width units the text gets two ideographic spaces as a leading indent.
        if (textLength > 30) {
            toastTv.setText("\u3000\u3000".concat(text));
        } else {
            toastTv.setText(text);
        }
        // Control the display gravity
        if (textLength > 10) {
            toastTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            toastTv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Displays the string referenced by the ID
     *
     * @param context Context
     * @param resId   The message resId
     */
    public static void showToastRes(Context context, int resId) {
        ToastUtils.showToastOnMainThread(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Displays non null strings
     *
     * @param context Context
     * @param text    The text
     */
    public static void showToastIfNotEmpty(Context context, String text) {
        if (!StringUtils.isEmpty(text)) {
            ToastUtils.showToastOnMainThread(context, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Displays non null strings
     *
     * @param context  Context
     * @param text     The text
     * @param duration The duration
     */
    public static void showToastIfNotEmptyWithDuration(Context context, String text, int duration) {
        if (!StringUtils.isEmpty(text)) {
            ToastUtils.showToastOnMainThread(context, text, duration);
        }
    }

    /**
     * ResponseData showToast
     *
     * @param responseData The response data
     * @param action       The action
     */
    public static void showResponseError(ResponseData responseData, Action1<String> action) {
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        // A code flagged for display takes priority; the IVM error code is only consulted
        // otherwise, and unknown codes call nothing.
        if (errorUtil.shouldShowError(responseData.getCode())) {
            action.call(errorUtil.getErrorMessage(responseData.getCode()));
        } else {
            if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
                action.call(errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
            }
        }
    }

    /**
     * Toast in any thread is safe
     *
     * @param context  Context
     * @param text     The text
     * @param duration The duration
     */
    public static void showToastOnMainThread(Context context, CharSequence text, int duration) {
        // A null context or a finishing activity drops the toast instead of showing it on a dead
        // window.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // On the main thread the toast is shown synchronously; from other threads it is posted to
        // the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastInternal(context, text, duration);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToastDirect(context, text, duration);
                }
            });
        }
    }

    /**
     * Within 2000 ms of the last new toast, the existing toast's text is updated in place to avoid
     * stacking toasts.
     */
    public static void showToastInternal(Context context, CharSequence text, int duration) {
        long currentTime = System.currentTimeMillis();
        try {
            // The application context is used so the toast and its view do not hold on to an
            // activity.
            Context applicationContext = context.getApplicationContext();
            if (toast != null && currentTime - lastTime <= 2000) {
                TextView toastTv = toast.getView().findViewById(R.id.tv_tip);
                // A null text leaves the existing toast unchanged.
                if (text == null) {
                    return;
                }
                ToastUtils.setToastText(toastTv, text.toString());
                toast.setDuration(duration);
                toast.show();
            } else {
                if (toast != null) {
                    // Cancel the previous toast before creating a new one
                    toast.cancel();
                }
                View view = LayoutInflater.from(applicationContext).inflate(R.layout.dialog_toast, null);
                TextView toastTv = view.findViewById(R.id.tv_tip);
                if (text == null) {
                    return;
                }
                ToastUtils.setToastText(toastTv, text.toString());
                toast = Toast.makeText(applicationContext, text, duration);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(duration);
                toast.setView(view);
                toast.show();
                // lastTime is only set when a new toast is built, so updates inside the window do
                // not extend it.
                lastTime = currentTime;
            }
        } catch (Exception e) {
            // Any failure while building or showing the toast is logged and swallowed.
            Timber.e(e.toString());
        }
    }
}
