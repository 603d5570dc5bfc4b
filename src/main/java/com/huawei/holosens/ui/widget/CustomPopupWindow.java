/*
 * A PopupWindow that ignores dismiss() until setDismissible(true) is called; dismissible starts
 * false, so every dismiss() call leaves the popup showing until then.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

    public boolean dismissible;

    public CustomPopupWindow() {}

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    @Override
    public void dismiss() {
        if (dismissible) {
            super.dismiss();
        }
    }
}
