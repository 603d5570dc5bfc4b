/*
 * Shows a cancel dialog with a title, a message, a code input, a verify button and positive and
 * negative buttons, and reports clicks to an OnClickBottomListener. The views only exist after
 * onCreate, which Dialog runs on first show. Title, message and button texts set earlier are
 * stored in fields and applied by initViews, while the verify and input helpers act only on views
 * that already exist. A text watcher on the input decides whether the positive button is enabled.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

public class CancelDialog extends Dialog {
    public String title;
    public TextView titleView;
    public String message;
    public TextView messageView;
    public String positiveText;
    public TextView positiveButton;
    public String negativeText;
    public TextView negativeButton;
    public OnClickBottomListener clickListener;
    public TextView verifyButton;
    public EditText inputEdit;

    public CancelDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Stores the title so initViews can apply it later, and updates the view at once if it already
     * exists; returns this for chaining.
     */
    public CancelDialog setTitleText(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Kept in negativeText for initViews, which ignores a null or empty value and so leaves the
     * layout's own text.
     */
    public void setNegativeText(String text) {
        negativeText = text;
        if (negativeButton == null) {
            return;
        }
        negativeButton.setText(text);
    }

    public void setPositiveText(String text) {
        positiveText = text;
        if (positiveButton == null) {
            return;
        }
        positiveButton.setText(text);
    }

    /**
     * Unlike the title and message setters, the verify helpers keep no copy, so calls made before
     * onCreate have no effect.
     */
    public void setVerifyText(String text) {
        if (verifyButton == null) {
            return;
        }
        verifyButton.setText(text);
    }

    public void setVerifyTextColor(int color) {
        if (verifyButton == null) {
            return;
        }
        verifyButton.setTextColor(color);
    }

    public void setVerifyEnabled(boolean enabled) {
        if (verifyButton == null) {
            return;
        }
        verifyButton.setEnabled(enabled);
    }

    public String getInputText() {
        // Returns an empty string while the views do not exist yet.
        return inputEdit == null ? "" : inputEdit.getText().toString();
    }

    public void clearInput() {
        // Needs the views to exist: before onCreate inputEdit is null.
        inputEdit.setText("");
    }

    public CancelDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Puts the cancel_content string resource back in the view; the message field keeps whatever
     * was last set.
     */
    public void resetMessage() {
        if (messageView == null) {
            return;
        }
        messageView.setText(R.string.cancel_content);
    }

    @Override
    public void show() {
        super.show();
    }

    public int getLayoutId() {
        return R.layout.dialog_cancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId, so a subclass can supply a different layout that has
        // the same view ids.
        setContentView(getLayoutId());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog fills the screen width and sizes to its content height.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        // initViews must run before bindListeners, which dereferences the buttons and input that
        // initViews looks up.
        initViews();
        bindListeners();
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(this::onPositiveClick);
        negativeButton.setOnClickListener(this::onNegativeClick);
        verifyButton.setOnClickListener(this::onVerifyClick);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The positive button is only usable once a 6-character code is entered
            @Override
            public void afterTextChanged(Editable s) {
                // Example: at five characters the button stays disabled and gray, the sixth
                // enables it in black, and any other length, such as 5 or 7, disables it again.
                if (inputEdit.getText().length() == 6) {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(ResUtils.getColor(R.color.black_0F1015));
                } else {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(ResUtils.getColor(R.color.gray_66_99));
                }
            }
        });
    }

    /**
     * Clicks are only forwarded. The dialog does not dismiss itself, and with no listener set the
     * click does nothing.
     */
    private void onPositiveClick(View view) {
        if (clickListener != null) {
            clickListener.onPositive();
        }
    }

    private void onNegativeClick(View view) {
        if (clickListener != null) {
            clickListener.onNegative();
        }
    }

    private void onVerifyClick(View view) {
        if (clickListener != null) {
            clickListener.onVerify();
        }
    }

    public final void initViews() {
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        // Starts disabled until the input holds six characters.
        positiveButton.setEnabled(false);

        titleView = findViewById(R.id.title);
        // Empty stored values are skipped, so the layout's default texts remain.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        messageView = findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        verifyButton = findViewById(R.id.btn_verify_code);
        inputEdit = findViewById(R.id.edittext);
        // The negative text colour is always forced to blue_4, whatever the layout sets.
        negativeButton.setTextColor(ResUtils.getColor(R.color.blue_4));
    }

    /**
     * Works before or after show, because the click handlers read the field at click time.
     */
    public CancelDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.clickListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositive();

        void onNegative();

        void onVerify();
    }
}
