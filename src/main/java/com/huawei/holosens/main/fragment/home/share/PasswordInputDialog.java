package com.huawei.holosens.main.fragment.home.share;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.ShareByPasswordDialog;

/**
 * The password box of a share by password, as the other version's share screens drive it: a
 * title, the typed password, and a tip that tells a wrong password.
 */
public class PasswordInputDialog extends ShareByPasswordDialog {
    private boolean tipVisible;

    public PasswordInputDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTipVisible(boolean visible) {
        tipVisible = visible;
        if (tipView != null) {
            tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Tells the user that the password was refused. */
    public void showPasswordError() {
        setTipVisible(true);
        tipView.setText(R.string.error_21038);
    }

    public String getPassword() {
        return passwordView.getText() == null ? "" : passwordView.getText().toString();
    }

    public void setListener(final PasswordDialogListener dialogListener) {
        listener = new OnClickBottomListener() {
            @Override
            public void onCancelClick() {
                dialogListener.onNegativeClick();
            }

            @Override
            public void onConfirmClick() {
                dialogListener.onPositiveClick();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTipVisible(tipVisible);
    }

    public interface PasswordDialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
