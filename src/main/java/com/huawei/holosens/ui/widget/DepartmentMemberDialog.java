/*
 * A dialog for entering a name of at most 50 characters, configured through chained with* setters
 * and answering through one Action1 callback. The first show() runs onCreate, which inflates the
 * layout, finds the views and wires the listeners. show() then calls populate, which copies the
 * stored title, hint, text and button label into the views, so the with* values must be set before
 * show(). Text changes enable the positive button only for 1 to 50 characters, except for the
 * change that populate itself causes. On show the field gets focus and the keyboard; on dismiss it
 * is cleared.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action1;

public class DepartmentMemberDialog extends Dialog {
    public TextView titleView;
    public TextView negativeButton;
    public TextView positiveButton;
    public ClearEditText nameEditText;
    public TextView tipView;

    public String title;
    public String text;
    public String hint;
    public String positiveText;
    public Action1<String> callback;
    public InputMethodManager inputMethodManager;
    /**
     * Set by populate so that the next afterTextChanged, caused by the preset text, disables the
     * positive button instead of validating it; the handler then resets the flag.
     */
    public boolean presetPending;

    public DepartmentMemberDialog(Context context) {
        super(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void show() {
        // super.show() comes first because the first show creates the dialog and runs onCreate,
        // which fills the view fields that populate uses.
        super.show();
        populate();
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_dialog_title);
        negativeButton = findViewById(R.id.btn_share_by_password_negative);
        positiveButton = findViewById(R.id.btn_share_by_password_positive);
        nameEditText = findViewById(R.id.share_by_password_view_name);
        tipView = findViewById(R.id.tv_share_by_password_tip);
        tipView.setText(R.string.cannot_exceed_50_chars);
        tipView.setVisibility(View.GONE);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: withText("Sales") and then show() leave the button grey and disabled
                // until the user edits the text, even though "Sales" is a valid length.
                if (presetPending) {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.GONE);
                    presetPending = false;
                    return;
                }
                // 1 to 50 characters enables the button, 0 disables it without a tip, and 51 or
                // more disables it and shows the length tip.
                if (s.toString().length() > 0 && s.toString().length() <= 50) {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(getContext().getColor(R.color.customer_blue_1));
                    tipView.setVisibility(View.GONE);
                } else if (s.toString().length() == 0) {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.GONE);
                } else {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(getContext().getColor(R.color.gray_11));
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        });
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public String getNameText() {
        return nameEditText.getText().toString();
    }

    public void populate() {
        presetPending = true;
        titleView.setText(title);
        nameEditText.setHint(hint);
        nameEditText.setText(text);

        // Without a positive label the button keeps its text from the layout.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
    }

    public final void requestNameFocus() {
        // Runs 100 ms later, after the window appears; it then focuses the field and toggles the
        // soft keyboard, and selectAll lets typing replace the preset text.
        nameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEditText.setFocusable(true);
                nameEditText.setFocusableInTouchMode(true);
                nameEditText.requestFocus();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                nameEditText.selectAll();
            }
        }, 100);
    }

    public void bindListeners() {
        // Both buttons report through the callback after the fast-click filter.
        positiveButton.setOnClickListener(new DepartmentMemberDialog$2(this));

        negativeButton.setOnClickListener(new DepartmentMemberDialog$3(this));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field fires afterTextChanged with empty text, which leaves the
                // button disabled; populate restores the text on the next show.
                nameEditText.setText("");
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                requestNameFocus();
            }
        });
    }

    public DepartmentMemberDialog withTitle(final String title) {
        this.title = title;
        return this;
    }

    public DepartmentMemberDialog withHint(final String hint) {
        this.hint = hint;
        return this;
    }

    public DepartmentMemberDialog withText(final String text) {
        this.text = text;
        return this;
    }

    public DepartmentMemberDialog withPositiveText(final String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DepartmentMemberDialog withCallback(final Action1<String> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_org_user);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }
}
