/*
 * Shows a dialog with a title, a message, a button that closes it and a button that runs an action
 * the caller supplies. Text can be set before or after the dialog is built. Each setter stores the
 * string and, once onCreate has looked up the views, also writes it into the view. initViews
 * applies any string that was stored earlier. The jump button does not close the dialog, so the
 * action decides what happens next.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import rx.functions.Action0;

public class UnRegisterDialog extends Dialog {
    /**
     * Pending texts. A null value keeps whatever text the layout defines.
     */
    public String titleText;
    public String messageText;
    /**
     * These stay null until initViews runs from onCreate, which is how the setters tell whether
     * the dialog has been built yet.
     */
    public TextView titleView;
    public TextView messageView;
    /**
     * Run by the jump button. While it is null, a click on that button does nothing.
     */
    public Action0 jumpAction;

    public UnRegisterDialog(@NonNull Context context) {
        super(context, R.style.TipDialog);
    }

    /**
     * Builds the account-invalid variant with texts from string resources. The jump button stays
     * inert until setJumpAction is called.
     */
    public static UnRegisterDialog createAccountInvalidDialog(Context context) {
        UnRegisterDialog dialog = new UnRegisterDialog(context);
        dialog.setTitleText(ResUtils.getString(R.string.account_invalid));
        dialog.setMessageText(ResUtils.getString(R.string.jump_register_tip_1));
        return dialog;
    }

    public final void initViews() {
        Button negativeButton = findViewById(R.id.negative);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        // The layout text is overwritten only when a value was stored before creation.
        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (messageText != null) {
            messageView.setText(messageText);
        }

        negativeButton.setOnClickListener(view -> onNegativeClick(view));

        Button eventJump = findViewById(R.id.event_jump);
        eventJump.setOnClickListener(view -> onJumpClick(view));
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
        if (messageView != null) {
            messageView.setText(messageText);
        }
    }

    public void setJumpAction(Action0 jumpAction) {
        this.jumpAction = jumpAction;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    private void onJumpClick(View view) {
        if (jumpAction != null) {
            jumpAction.call();
        }
    }

    private void onNegativeClick(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_un_register_dialog);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        // This must follow setContentView, because initViews looks the views up in that layout.
        initViews();
    }
}
