/*
 * A dialog that shows the given content view across the full width at the bottom of the screen,
 * with a bottom-up animation.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.holosens.R;

/**
 * A dialog that shows the given view across the bottom of the screen.
 */
public class BottomDialog extends Dialog {
    public BottomDialog(Context context, View contentView, boolean cancelable, boolean cancelOnTouchOutside) {
        // The dialog style is applied first, then the content and the two cancel flags from the
        // caller.
        super(context, R.style.UpdateDialog);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        // getWindow can be null, so the bottom gravity, animation and size are applied only when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomUp);
            // Full screen width, with the height taken from the content view.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
