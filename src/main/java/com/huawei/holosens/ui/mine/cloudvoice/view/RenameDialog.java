/*
 * A full-width dialog that asks for a name, checks it on every edit and reports confirm, cancel
 * and name-taken queries to a RenameDialogDelegate. onCreate inflates the layout, finds the views
 * and then attaches the listeners, so the view fields stay null until the dialog is first created.
 * Each text change runs validateInput, which enables confirm only for a non-empty name the
 * delegate does not already know, that passes RegularUtil.isValidName and has at most 10
 * characters. setName raises a one-shot flag so the text it writes is checked without the
 * duplicate test and without touching the button.
 */
package com.huawei.holosens.ui.mine.cloudvoice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.RegularUtil;

public class RenameDialog extends Dialog {
    public LinearLayout warningLayout;

    public ImageView warningImage;

    public TextView warningText;

    public TextView negativeButton;

    public TextView positiveButton;

    public EditText nameEdit;

    public RenameDialogDelegate delegate;

    /**
     * Set by setName and cleared at the end of every validateInput run, so it only affects the
     * next validation.
     */
    public boolean suppressValidation = false;

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        bindListeners();
    }

    public final int getLayoutId() {
        return R.layout.dialog_rename;
    }

    private void onConfirmClick(View v) {
        if (delegate != null) {
            delegate.onConfirm();
        }
    }

    private void onCancelClick(View v) {
        if (delegate != null) {
            delegate.onCancel();
        }
    }

    public String getInputText() {
        return nameEdit.getText().toString();
    }

    private void onInputChanged() {
        validateInput();
    }

    @Override
    public void dismiss() {
        // Clearing the text fires the text watcher, which sees an empty field and disables confirm
        // for the next showing.
        super.dismiss();
        warningLayout.setVisibility(View.INVISIBLE);
        nameEdit.setText("");
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(v -> RenameDialog.this.onConfirmClick(v));

        negativeButton.setOnClickListener(v -> RenameDialog.this.onCancelClick(v));

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do here
            }

            @Override
            public void afterTextChanged(Editable s) {
                RenameDialog.this.onInputChanged();
            }
        });
    }

    public final void initViews() {
        negativeButton = (TextView) findViewById(R.id.btn_negative);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        nameEdit = (EditText) findViewById(R.id.edittext);
        warningLayout = (LinearLayout) findViewById(R.id.warning_layout);
        warningImage = (ImageView) findViewById(R.id.warning_img);
        warningText = (TextView) findViewById(R.id.warning_text);

        // Confirm starts disabled and grey until a validation passes.
        positiveButton.setEnabled(false);
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
    }

    public final void validateInput() {
        // Reduced path for text written by setName: the empty, 100-character and duplicate checks
        // are skipped and confirm keeps its current state; only the warning is updated.
        if (suppressValidation) {
            boolean isValid = true;

            if (!RegularUtil.isValidName(nameEdit.getText().toString())) {
                warningText.setText(R.string.rename_alarm_voice_name_error);
                isValid = false;
            }

            if (nameEdit.getText().toString().length() > 10) {
                warningText.setText(R.string.length_tip);
                isValid = false;
            }

            warningLayout.setVisibility(isValid ? View.INVISIBLE : View.VISIBLE);
            suppressValidation = false;
            return;
        }

        // More than 100 characters is handled like an empty field: a 101-character paste hides the
        // warning instead of showing the length tip, but confirm is still disabled.
        if (TextUtils.isEmpty(nameEdit.getText()) || nameEdit.getText().length() > 100) {
            warningLayout.setVisibility(View.INVISIBLE);
            positiveButton.setEnabled(false);
            positiveButton.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
            suppressValidation = false;
            return;
        }

        boolean isValid = true;

        // The delegate must be set before the user types, since it is used here without a null
        // check; the checks run in order and each failure overwrites the message.
        if (delegate.isNameExist(nameEdit.getText().toString())) {
            warningText.setText(R.string.name_exist_tip);
            isValid = false;
        }

        if (!RegularUtil.isValidName(nameEdit.getText().toString())) {
            warningText.setText(R.string.rename_alarm_voice_name_error);
            isValid = false;
        }

        // Runs last, so its message wins: an 11-character name that is also a duplicate shows only
        // the length tip.
        if (nameEdit.getText().toString().length() > 10) {
            warningText.setText(R.string.length_tip);
            isValid = false;
        }

        warningLayout.setVisibility(isValid ? View.INVISIBLE : View.VISIBLE);
        positiveButton.setEnabled(isValid);
        positiveButton.setTextColor(
                getContext().getResources().getColor(isValid ? R.color.blue_4 : R.color.gray_66_99));

        suppressValidation = false;
    }

    public void setName(String name) {
        // setText fires the text watcher synchronously, so the flag is consumed by that one
        // validation; the selection then puts the cursor after the last character.
        suppressValidation = true;
        nameEdit.setText(name);
        nameEdit.setSelection(name.length());
    }

    public RenameDialog setDelegate(RenameDialogDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /**
     * Returns the dialog for chaining; this and setWarningText need the views, so they only work
     * after onCreate has run.
     */
    public RenameDialog setWarningIcon(@DrawableRes int resId) {
        warningImage.setImageResource(resId);
        return this;
    }

    public RenameDialog setWarningText(int resId) {
        warningText.setText(resId);
        return this;
    }

    public interface RenameDialogDelegate {
        void onConfirm();

        void onCancel();

        boolean isNameExist(String name);
    }
}
