/*
 * Shows the message popup layout in a wrap-content window that takes focus, closes on touches
 * outside it and draws a fully transparent background.
 */
package com.huawei.holosens.ui.message.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

public class MsgPopupWindow extends PopupWindow {
    public MsgPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.msg_popup_dialog, null, false);
        setContentView(contentView);
    }
}
