package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * Loading indicator shown over a screen while a request runs; transparent leaves out the dimmed
 * background.
 */
public class LoadingDialog extends Dialog {

    /**
     * Told when a loading dialog closes. A screen overrides the one of the three it names; each
     * default hands on to the next, so whichever was overridden runs.
     */
    public interface DialogListener {
        default void onRetry() {
            onDialogDismissed();
        }

        default void onDialogDismissed() {
            onDismiss();
        }

        default void onDismiss() {
        }
    }

    public LoadingDialog(@NonNull Context context) {
        this(context, false);
    }

    public LoadingDialog(@NonNull Context context, boolean transparent) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout content = new FrameLayout(context);
        content.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (transparent) {
                window.setDimAmount(0f);
            }
        }
        setCanceledOnTouchOutside(false);
    }
}
