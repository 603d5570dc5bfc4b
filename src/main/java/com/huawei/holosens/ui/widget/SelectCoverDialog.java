/*
 * A full-width dialog anchored to the bottom that offers capture, album, save and cancel. The
 * three action buttons only notify OnClickBottomListener and leave the dialog open, so the
 * listener decides when to dismiss. Cancel only dismisses. The listener is set through a chainable
 * setter, and the buttons are wired in onCreate once the layout is inflated.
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

import timber.log.Timber;

/**
 * 选择封面弹出框
 *
 */
public class SelectCoverDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; every callback checks for null first, so clicks without a listener are ignored.
     */
    public OnClickBottomListener clickListener;

    public interface OnClickBottomListener {
        /**
         * 拍摄
         */
        void onCaptureClick();

        /**
         * 相册
         */
        void onAlbumClick();

        /**
         * 保存
         */
        void onSaveClick();
    }

    public SelectCoverDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Returns this so calls can be chained, for example new
     * SelectCoverDialog(context).setOnClickBottomListener(listener).show().
     */
    public SelectCoverDialog setOnClickBottomListener(OnClickBottomListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Must run after setContentView, because findViewById returns views only after the layout is
     * set.
     */
    public final void bindClickListeners() {
        findViewById(R.id.btn_capture).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Capture, album and save leave the dialog showing.
            case R.id.btn_capture:
                if (clickListener != null) {
                    clickListener.onCaptureClick();
                }
                break;
            case R.id.btn_album:
                if (clickListener != null) {
                    clickListener.onAlbumClick();
                }
                break;
            case R.id.btn_save:
                if (clickListener != null) {
                    clickListener.onSaveClick();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            // Only these four button ids are bound, so any other id is just logged.
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_cover);
        Window window = getWindow();
        // Bottom gravity together with a width of MATCH_PARENT makes the dialog span the screen
        // width along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Tapping outside the dialog closes it without calling any listener method.
        setCanceledOnTouchOutside(true);
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
    }
}
