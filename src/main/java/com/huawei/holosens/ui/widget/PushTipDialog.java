/*
 * Shows a push notification tip with a message built from an HTML string resource and with go and
 * close buttons. onCreate inflates the layout, renders the message, blocks closing by outside
 * touch and binds throttled listeners. Those listeners forward taps to the OnClickBottomListener
 * held in the listener field.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.huawei.holosens.R;

public class PushTipDialog extends Dialog {

    public PushTipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    public final void bindClickListeners() {
        findViewById(R.id.btn_go).setOnClickListener(new PushTipDialog$1(this));

        findViewById(R.id.btn_close).setOnClickListener(new PushTipDialog$2(this));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_tip);
        TextView tv = findViewById(R.id.push_tip_msg);
        // Html.fromHtml turns the markup in the string resource into styled text before display.
        tv.setText(Html.fromHtml(getContext().getString(R.string.push_tip_alter)));
        setCanceledOnTouchOutside(false);
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * Read on each tap; when null, the go and close buttons do nothing past the repeat check.
     */
    public OnClickBottomListener listener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
