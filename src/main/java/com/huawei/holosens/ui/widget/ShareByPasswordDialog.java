/*
 * A full-width dialog that collects a share password and reports confirm or cancel to an
 * OnClickBottomListener. onCreate inflates the layout, initViews looks up the views and wires up
 * the field, and setClickListeners installs the throttled $1 and $2 listeners, which read the
 * listener through getListener. The confirm button tracks whether the field has text. The field
 * masks its input and turns off long-press and text selection. dismiss empties the field, so a
 * reopened dialog starts blank.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.holosens.R;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * 通过密码分享的时候的密码输入框
 */
public class ShareByPasswordDialog extends Dialog {
    public Context context;
    /**
     * Read at click time by $1 and $2 through getListener; may be null, in which case both buttons
     * do nothing.
     */
    public OnClickBottomListener listener;
    public TextView negativeButton;
    public TextView positiveButton;
    public ClearEditText passwordView;
    public TextView hintView;
    public TextView tipView;

    public ShareByPasswordDialog(Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    /**
     * 重置密码编辑框
     */
    public static void resetPasswordEditor(ShareByPasswordDialog dialog) {
        // Called from the field's touch listener on every press.
        dialog.disableEditorControllers();
    }

    /**
     * 设置事件监听
     */
    public void setClickListeners() {
        positiveButton.setOnClickListener(new ShareByPasswordDialog$1(this));
        negativeButton.setOnClickListener(new ShareByPasswordDialog$2(this));
    }

    public final void initViews() {
        negativeButton = findViewById(R.id.btn_share_by_password_negative);
        positiveButton = findViewById(R.id.btn_share_by_password_positive);
        passwordView = findViewById(R.id.share_by_password_view_name);
        hintView = findViewById(R.id.share_by_password_view_hint);
        tipView = findViewById(R.id.tv_share_by_password_tip);
        hintView.setText(context.getString(R.string.share_by_password_hint));
        passwordView.setLongClickable(false);//（长按事件）
        //监听密码输入框
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm is enabled, with blue text, only while the field holds at least one
                // character; clearing the field, including via dismiss, turns it gray and disables
                // it.
                positiveButton.setEnabled(editable.length() > 0);
                positiveButton.setTextColor(editable.length() > 0
                        ? getContext().getColor(R.color.customer_blue_1) : getContext().getColor(R.color.gray_11));
            }
        });
        passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordView.setLongClickable(false);//（关闭长按事件）
        passwordView.setTextIsSelectable(false);//（全选事件）
        passwordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The controllers are switched off on each ACTION_DOWN before the field handles
                // the press; returning false still passes the touch on to the field.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetPasswordEditor(ShareByPasswordDialog.this);
                }
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // passwordView is only assigned by initViews during onCreate, so a dismiss before the
        // dialog was first created skips the clearing.
        if (null != passwordView) {
            passwordView.setText("");
        }
    }

    public static OnClickBottomListener getListener(ShareByPasswordDialog shareByPasswordDialog) {
        return shareByPasswordDialog.listener;
    }

    public final void disableEditorControllers() {
        try {
            // Uses reflection to reach TextView's private mEditor, then sets the Editor class's
            // insertion and selection controller flags to false. If any lookup fails, the
            // exception is logged and the later steps are skipped, so the insertion flag may
            // already be off while the selection flag is not.
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object mEditor = mEditorField.get(passwordView);
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass
                    .getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(mEditor, false);
            Field mSelectionControllerEnabledField = editorClass
                    .getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(mEditor, false);
        } catch (Exception ignored) {
            Timber.e(ignored);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_by_password);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        initViews();
        setClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnClickBottomListener {

        /**
         * 点击取消
         */
        void onCancelClick();

        /**
         * 点击确认
         */
        void onConfirmClick();
    }
}
