/*
 * Shows a recording tip dialog whose single confirm button closes it. onCreate sets the layout
 * from getLayoutId, disables closing by outside touch, finds the button and binds a throttled
 * dismiss listener.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.huawei.holosens.R;

public class RecordingTipDialog extends Dialog {

    public Button confirmButton;

    public RecordingTipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    /**
     * A replacement layout must still contain btn_ok, which initViews looks up and
     * bindClickListeners uses.
     */
    public int getLayoutId() {
        return R.layout.dialog_recording_tips;
    }

    public void bindClickListeners() {
        confirmButton.setOnClickListener(new RecordingTipDialog$1(this));
    }

    public void initViews() {
        confirmButton = findViewById(R.id.btn_ok);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        initViews();
        bindClickListeners();
    }

}
