/*
 * A popup showing the home_popup_dialog layout that sizes to its content. It has a transparent
 * background, takes focus, and is set as touchable outside its bounds.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

public class HomePopupWindow extends PopupWindow {
    public HomePopupWindow(Context context) {
        super(context);

        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.home_popup_dialog, null, false));
    }

}
