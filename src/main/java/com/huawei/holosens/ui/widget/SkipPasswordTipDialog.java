/*
 * A TipDialog whose only change is the layout returned by getLayoutId; all other behaviour comes
 * from TipDialog.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;

import com.huawei.holosens.R;

public class SkipPasswordTipDialog extends TipDialog {
    /**
     * 创建一个控件
     *
     * @param context 上下文
     */
    public SkipPasswordTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_skip_password;
    }
}
