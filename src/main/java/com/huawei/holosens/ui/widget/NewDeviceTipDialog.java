/*
 * A cancel dialog that differs from its parent only by the layout it returns from getLayoutId.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;

import com.huawei.holosens.R;

/**
 * 新设备提示窗口
 */
public class NewDeviceTipDialog extends CancelDialog {
    public NewDeviceTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_verify_code_tips;
    }
}
