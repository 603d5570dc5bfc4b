/*
 * Asks whether to turn on fingerprint sign-in, with its title, message and yes/no texts taken from
 * string resources; setListener passes each button's click on to an OnPromptClickListener. Until
 * setListener is called, no bottom-button listener is set here, and the forwarding code never
 * dismisses the dialog itself.
 */
package com.huawei.holosens.main.fragment.home;

import android.content.Context;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;

/**
 * Asks on the home screen whether to turn on fingerprint sign-in; its two buttons call the
 * prompt listener.
 */
public class FingerprintPromptDialog extends TipDialog {
    public FingerprintPromptDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.finger_setting_tips));
        setMessage(context.getString(R.string.finger_content));
        setPositiveText(context.getString(R.string.finger_yes));
        setNegativeText(context.getString(R.string.finger_no));
        setHideButtons(false);
    }

    /**
     * Returns this dialog so the call can be chained straight after the constructor, for example
     * into show().
     */
    public FingerprintPromptDialog setListener(final OnPromptClickListener listener) {
        setOnClickBottomListener(new OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                listener.onPositiveClick();
            }

            @Override
            public void onNegativeClick() {
                listener.onNegativeClick();
            }
        });
        return this;
    }

    public interface OnPromptClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }
}
