/*
 * Shows a full-screen startup permission dialog with a settings button and a close icon, each
 * reporting to an OnStartUpClickListener through the helper listener classes
 * StartUpPermissionDialog$1 and $2. onCreate sets the layout, stretches the window, disables
 * cancelling on outside touches, then finds the views before binding listeners, since binding uses
 * both buttons.
 */
package com.huawei.holosens.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;

public class StartUpPermissionDialog extends Dialog {
    public TextView settingButton;
    public ImageView closeButton;
    public OnStartUpClickListener listener;

    public StartUpPermissionDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Static accessor the helper click listeners use to read the current listener; it returns null
     * until setListener is called.
     */
    public static OnStartUpClickListener getListener(StartUpPermissionDialog dialog) {
        return dialog.listener;
    }

    /**
     * Returns this so setting the listener can be chained with show.
     */
    public StartUpPermissionDialog setListener(OnStartUpClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_startup_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Taps outside the content do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        findViews();
        refreshState();
        bindListeners();
    }

    public final void findViews() {
        settingButton = (TextView) findViewById(R.id.btn_setting);
        closeButton = (ImageView) findViewById(R.id.close);
    }

    public final void refreshState() {
    }

    public final void bindListeners() {
        settingButton.setOnClickListener(new StartUpPermissionDialog$1(this));

        closeButton.setOnClickListener(new StartUpPermissionDialog$2(this));
    }

    @Override
    public void show()
    {
        super.show();
        // Runs after super.show, which on the first show also runs onCreate, so the views already
        // exist here.
        refreshState();
    }

    public interface OnStartUpClickListener
    {
        void onSettingClick();
        void onClose();
    }
}
