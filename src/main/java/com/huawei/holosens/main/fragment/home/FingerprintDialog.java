package com.huawei.holosens.main.fragment.home;

import android.content.Context;
import android.view.View;

import com.huawei.holosens.ui.widget.FingerCheckDialog;

import rx.functions.Action1;

/**
 * The fingerprint scan box of the home screen: the current version's fingerprint dialog, with its
 * "positive" and "negative" clicks handed to a two-button listener.
 */
public class FingerprintDialog extends FingerCheckDialog {
    public FingerprintDialog(Context context) {
        super(context);
    }

    public FingerprintDialog setListener(final FingerprintFailListener listener) {
        setClickListener(new Action1<String>() {
            @Override
            public void call(String button) {
                if ("positive".equals(button)) {
                    listener.onPositiveClick();
                } else if ("negative".equals(button)) {
                    listener.onNegativeClick();
                }
            }
        });
        return this;
    }

    /** Shows that the scan failed for good. */
    public void showError() {
        showFailState();
    }

    /** The box around the fingerprint image, which shakes on a failed match. */
    public View getFingerprintView() {
        return getLayoutContainer();
    }

    public interface FingerprintFailListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
