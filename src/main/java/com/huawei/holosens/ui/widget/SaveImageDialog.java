/*
 * A full-width dialog anchored to the bottom, with save and cancel buttons. Both buttons dismiss
 * the dialog and pass the clicked view to the action given at construction, so the caller tells
 * the buttons apart by view id.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * 保存图片弹出框
 */
public class SaveImageDialog extends Dialog implements View.OnClickListener {

    public Action1<View> clickAction;

    public SaveImageDialog(Context context, Action1<View> action) {
        super(context, R.style.UpdateDialog);
        clickAction = action;
    }

    /**
     * Must run after setContentView, because the buttons exist only once the layout is set.
     */
    public final void bindClickListeners() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null action the clicks do nothing at all, not even dismissing on cancel.
        if (clickAction != null) {
            // The dialog is dismissed before the action runs, so the action sees it already
            // closed.
            dismiss();
            clickAction.call(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_image);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Tapping outside the dialog cancels it without calling the action.
        setCanceledOnTouchOutside(true);
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }
}
