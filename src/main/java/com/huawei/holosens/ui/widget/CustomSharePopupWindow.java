/*
 * A share popup that keeps the base class's dismiss gate and fixes its behaviour at construction:
 * outside touches are off, there is no background drawable, the soft keyboard stays hidden, and it
 * animates with popwindowAnimStyle.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

/**
 * 分享弹窗
 */
public class CustomSharePopupWindow extends CustomPopupWindow {
    public CustomSharePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setOutsideTouchable(false);
        setTouchable(true);
        setBackgroundDrawable(null);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setAnimationStyle(R.style.popwindowAnimStyle);
    }
}
