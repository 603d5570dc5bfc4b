package com.huawei.holosens.main.fragment.home;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.holosens.R;

/**
 * The action sheets of the home screen share one layout of buttons: each shows the buttons it
 * offers, plus cancel, and hides the rest.
 */
final class HomeActions {
    private HomeActions() {
    }

    static void show(Dialog dialog, int[] shown, View.OnClickListener listener) {
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.btn_cancel).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            boolean offered = button.getId() == R.id.btn_cancel;
            for (int id : shown) {
                offered |= button.getId() == id;
            }
            button.setVisibility(offered ? View.VISIBLE : View.GONE);
            button.setOnClickListener(listener);
        }
    }
}
