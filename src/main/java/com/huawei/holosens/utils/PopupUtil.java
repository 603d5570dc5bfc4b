/*
 * Builds a popup window from a layout resource and drops it below an anchor view. Both public show
 * methods share createPopup, which inflates and measures the content and makes the window
 * focusable and dismissible by a touch outside it. The alpha variant also dims the whole activity
 * window, and the popup's dismiss listener puts the old alpha back, so such a popup should be
 * closed by dismissing it.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * Shows a layout in a popup below an anchor view.
 */
public final class PopupUtil {
    private PopupUtil() {
    }

    public static PopupWindow showPopup(Activity activity, @LayoutRes int layoutId, View anchor) {
        PopupWindow popupWindow = createPopup(activity, layoutId);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    /**
     * Dims the activity behind the popup to the given alpha until the popup is dismissed; the
     * content view is measured first, so its size can be read at once.
     */
    public static PopupWindow showPopupWithAlpha(Activity activity, @LayoutRes int layoutId, View anchor, float alpha) {
        PopupWindow popupWindow = createPopup(activity, layoutId);
        // The alpha in effect before dimming is saved so that dismissing restores it, rather than
        // forcing 1.0 on a window that was already dimmed.
        final float previousAlpha = activity.getWindow().getAttributes().alpha;
        setBackgroundAlpha(activity, alpha);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, previousAlpha);
            }
        });
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // getAttributes() returns the window's parameters, and a change takes effect only when
        // they are handed back through setAttributes. Alpha runs from 0 (clear) to 1 (opaque).
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    private static PopupWindow createPopup(Activity activity, int layoutId) {
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        // Measuring with an unspecified spec lets callers read the content's measured width and
        // height before the popup is laid out, for example to offset it from the anchor.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with outside touchability makes a tap outside the popup dismiss
        // it. The last constructor argument makes the popup focusable, so the back key dismisses
        // it too.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
