/*
 * A TipDialog variant that only supplies its own layout; its protected constructor passes null to
 * the parent.
 */
package com.huawei.holosens.ui.widget;

import com.huawei.holosens.R;

public class LoginTipDialogs extends TipDialog {

    @Override
    public int getLayoutId() {
        return R.layout.layout_login_dialogs;
    }

    protected LoginTipDialogs() {
        super(null);
    }
}
