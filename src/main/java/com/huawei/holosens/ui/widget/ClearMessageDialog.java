/*
 * Shows a message dialog with positive and negative buttons and passes each button click to an
 * OnClickBottonListener. The views are looked up in onCreate, which runs on first show. So
 * setMessage and the text setters need the dialog to have been created, while the listener can be
 * set at any time.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;

public class ClearMessageDialog extends Dialog {
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public OnClickBottonListener clickListener;

    public ClearMessageDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_message);
        // Outside touches do not dismiss the dialog; the back key keeps Dialog's default
        // behaviour.
        setCanceledOnTouchOutside(false);
        initViews();
        // bindListeners depends on initViews having filled the button fields first.
        bindListeners();
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read on each click, so a listener set after show is still used.
                // Neither button dismisses the dialog by itself.
                if (clickListener != null) {
                    clickListener.onPositiveClick();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNegativeClick();
                }
            }
        });
    }

    public final void initViews() {
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        messageView = findViewById(R.id.tv_message);
    }

    public void setOnClickBottomListener(OnClickBottonListener onClickBottomListener) {
        this.clickListener = onClickBottomListener;
    }

    /**
     * Before onCreate messageView is null, so call this after show() or create().
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveText(String positiveText) {
        positiveButton.setText(positiveText);
    }

    public void setNegativeText(String negativeText) {
        negativeButton.setText(negativeText);
    }

    /**
     * Sets text and colour together; color is a packed ARGB value, not a resource id.
     */
    public void setPositiveTextAndColor(String positiveText, @ColorInt int color) {
        positiveButton.setText(positiveText);
        positiveButton.setTextColor(color);
    }

    public interface OnClickBottonListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
