package com.huawei.holosens.view;

import android.content.Context;
import android.view.View;

import rx.functions.Action1;

/**
 * The other version's fingerprint dialog, named in its package; the dialog itself is the current
 * version's, its "positive" and "negative" clicks handed to a two-button listener.
 */
public class FingerCheckDialog extends com.huawei.holosens.ui.widget.FingerCheckDialog {
    public FingerCheckDialog(Context context) {
        super(context);
    }

    public void setOnClickBottomListener(final OnClickBottomListener listener) {
        setClickListener(new Action1<String>() {
            @Override
            public void call(String button) {
                if ("positive".equals(button)) {
                    listener.onPositiveClick();
                } else if ("negative".equals(button)) {
                    listener.onNegtiveClick();
                }
            }
        });
    }

    /** The box around the fingerprint image, which shakes on a failed match. */
    public View getLayout() {
        return getLayoutContainer();
    }

    public void retry() {
        showRetry();
    }

    public void handlerFail() {
        showFailState();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
