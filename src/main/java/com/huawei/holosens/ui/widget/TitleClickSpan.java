/*
 * A clickable span over the 《…》 text in DeviceProtocolDialog. A tap reports "title" through the
 * dialog's callback, which is not null-checked here.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;

class TitleClickSpan extends NoLineClickSpan {

    private final DeviceProtocolDialog dialog;

    TitleClickSpan(DeviceProtocolDialog deviceProtocolDialog) {
        super();
        this.dialog = deviceProtocolDialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        dialog.callback.call("title");
    }
}
