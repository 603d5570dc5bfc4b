/*
 * Shows a full-width captcha dialog with a server-loaded image, an input field and confirm, cancel
 * and refresh actions, and forwards every action to one OnClickBottomListener. The text setters
 * and setImageUrl can be called before or after the dialog is created: each stores its value in a
 * field and updates the view only if it already exists, and initViews applies the stored values
 * when the layout is first built. onCreate must build the views before listeners are bound, since
 * the click and text hooks use the view fields. The confirm button stays disabled until the input
 * holds text.
 */
package com.huawei.holosens.ui.mine.departmanagement.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

/**
 * Dialog of input captchaCode.
 * 验证码弹框
 */
public class CaptchaCodeDialog extends Dialog {
    /**
     * Null until onCreate runs initViews, which is why getInputText guards against it.
     */
    public EditText codeEditText;
    /**
     * Kept so a URL set before the view exists is loaded in initViews.
     */
    public String imageUrl;
    public ImageView captchaImage;

    public TextView titleView;
    public TextView messageView;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView refreshButton;
    /**
     * May be null; each click handler checks it, so clicks without a listener do nothing.
     */
    public CaptchaCodeDialog.OnClickBottomListener listener;

    public CaptchaCodeDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    private void onPositiveClick(View view) {
        if (listener != null) {
            listener.onPositive();
        }
    }

    private void onNegativeClick(View view) {
        if (listener != null) {
            listener.onNegative();
        }
    }

    private void onRefreshClick(View view) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Tapping the captcha image reports the same refresh event as the refresh button.
     */
    private void onImageClick(View view) {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Setting empty text fires the watcher from bindListeners, which disables and greys the
     * confirm button again.
     */
    public void clearInput() {
        codeEditText.setText("");
    }

    public int getLayoutId() {
        return R.layout.dialog_captcha_code;
    }

    /**
     * Returns an empty string before the dialog has been created, rather than touching the missing
     * view.
     */
    public String getInputText() {
        if (codeEditText == null) {
            return "";
        } else {
            return codeEditText.getText().toString();
        }
    }

    /**
     * Only replaces the layout's default texts when a non-empty value was stored earlier, so unset
     * fields keep the layout's wording.
     */
    public final void initViews() {

        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        // Disabled from the start because the input is empty; the watcher in bindListeners turns
        // it on once text is typed.
        positiveButton.setEnabled(false);
        titleView = findViewById(R.id.title);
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

        captchaImage = findViewById(R.id.iv_verify_code);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(captchaImage).load(imageUrl).centerCrop().into(captchaImage);
        }

        codeEditText = findViewById(R.id.edittext);
        negativeButton.setTextColor(ResUtils.getColor(R.color.blue_4));
        refreshButton = findViewById(R.id.tv_refresh_code);
    }

    /**
     * Needs initViews to have run first, since every line here uses a view field it fills.
     */
    public final void bindListeners() {
        positiveButton.setOnClickListener(this::onPositiveClick);
        negativeButton.setOnClickListener(this::onNegativeClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        captchaImage.setOnClickListener(this::onImageClick);

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the callback argument; both hold the same text, so
                // one non-empty character enables confirm in black and clearing it disables it in
                // grey.
                if (!TextUtils.isEmpty(codeEditText.getText())) {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(ResUtils.getColor(R.color.black_0F1015));
                } else {
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(ResUtils.getColor(R.color.gray_66_99));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Outside taps do not close the dialog, so it is dismissed only by code, for example from
        // the listener.
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    /**
     * Loads the new image right away when the view exists; otherwise initViews loads it after
     * creation.
     */
    public CaptchaCodeDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (captchaImage != null) {
            Glide.with(captchaImage).load(this.imageUrl).centerCrop().into(captchaImage);
        }
        return this;
    }

    public CaptchaCodeDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        if (negativeButton == null) {
            return;
        }
        negativeButton.setText(negativeText);
    }

    public CaptchaCodeDialog setListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        if (positiveButton == null) {
            return;
        }
        positiveButton.setText(positiveText);
    }

    public CaptchaCodeDialog setDialogTitle(String dialogTitle) {
        this.title = dialogTitle;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public interface OnClickBottomListener {
        void onPositive();

        void onNegative();

        void onRefresh();
    }

}
