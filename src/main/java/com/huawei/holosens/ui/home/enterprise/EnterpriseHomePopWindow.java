package com.huawei.holosens.ui.home.enterprise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

/**
 * The "+" menu of the enterprise home tab: add a device, or add a device organization.
 */
public class EnterpriseHomePopWindow extends PopupWindow {
    public EnterpriseHomePopWindow(Context context) {
        super(context);
        // As in HomePopupWindow: touching outside or pressing back dismisses it.
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setContentView(LayoutInflater.from(context).inflate(R.layout.enterprise_home_pop_window, null, false));
    }
}
