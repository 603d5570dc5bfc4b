/*
 * A tip dialog that only swaps in its own layout and passes the context on to TipDialog.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;

import com.huawei.holosens.R;

public class NewTipDialog extends TipDialog {

    public NewTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_new_tip_dialog;
    }
}
