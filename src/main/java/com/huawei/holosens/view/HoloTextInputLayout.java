package com.huawei.holosens.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * The other version's text input: the current version's input row, with an error line under it
 * and, on the password input, a forget-password link.
 */
public class HoloTextInputLayout extends com.huawei.holosens.ui.widget.HoloEditTextLayout {
    private final TextView errorView;
    private TextView forgetPasswordView;

    public HoloTextInputLayout(Context context) {
        this(context, null);
    }

    public HoloTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorView = new TextView(context);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text under the field; an empty text hides the line.
     */
    public void setErrorText(String text) {
        errorView.setText(text);
        errorView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Adds the forget-password link under the field; its clicks reach the listener with the id
     * btn_forget_password.
     */
    public void setForgetPasswordClickListener(View.OnClickListener listener) {
        if (forgetPasswordView == null) {
            forgetPasswordView = new TextView(getContext());
            forgetPasswordView.setId(R.id.btn_forget_password);
            forgetPasswordView.setText(R.string.forget_password);
            addView(forgetPasswordView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        forgetPasswordView.setOnClickListener(listener);
    }
}
