/*
 * Shows a tip dialog with a message, an image and two buttons, where each button reports to an
 * optional listener and then dismisses the dialog. onCreate inflates the layout, looks up the
 * views and wires the buttons; show() then fills in the message, the positive label and the
 * visibilities. bindViews must follow super.show() because the first show is what runs onCreate,
 * so before that the view fields are still null.
 */
package com.huawei.holosens.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;

public class NvrTipDialog extends Dialog {

    public Button negativeButton;
    public Button positiveButton;
    public TextView messageView;
    public ImageView imageView;

    /**
     * May stay null; it is read at click time, so it can be set before or after the dialog is
     * shown.
     */
    public TipDialog.OnClickBottomListener listener;

    public NvrTipDialog(@NonNull Context context) {
        super(context, R.style.TipDialog);
    }

    // 快速重复点击由 SingleClickAspect 过滤
    public final void setClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
                dismiss();
            }
        });
    }

    public final void findViews() {
        negativeButton = findViewById(R.id.negative);
        positiveButton = findViewById(R.id.event_track_positive);
        messageView = findViewById(R.id.message);
        imageView = findViewById(R.id.image);
    }

    public final void bindViews() {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.nvr_collapse_tip);
        positiveButton.setText(R.string.go_to_config);

        imageView.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collapse_tip_dialog);
        setCanceledOnTouchOutside(true);
        // findViews has to run before setClickListeners, which dereferences the button fields it
        // fills.
        findViews();
        setClickListeners();
    }

    @Override
    public void show() {
        super.show();
        bindViews();
    }
}
