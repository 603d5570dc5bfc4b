/*
 * A TipDialog variant with its own layout and an extra SIP row. It extends the parent's findViews
 * and initListeners hooks to look up that row and attach a SipClickListener. Through that
 * listener, taps on the row reach the optional callback.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.holosens.R;

import rx.functions.Action0;

/**
 * SIP服务未注册弹窗
 *
 */
public class DeviceUnregisteredDialog extends TipDialog {
    /**
     * Package-private so SipClickListener can read it. When it is null, taps on the row do
     * nothing.
     */
    Action0 callback;

    private LinearLayout llSip;

    public DeviceUnregisteredDialog(Context context) {
        super(context);
    }

    @Override
    public void findViews() {
        super.findViews();
        llSip = findViewById(R.id.ll_sip);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_device_unregistered_dialog;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        llSip.setOnClickListener(new SipClickListener(this));
    }

    public DeviceUnregisteredDialog setCallback(Action0 callback) {
        this.callback = callback;
        return this;
    }
}
