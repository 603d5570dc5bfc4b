/*
 * Shows an update prompt with version, vendor and message texts and two bottom buttons, using a
 * fixed style and a layout that the constructor can replace. The chainable setters only store
 * values. updateViews copies them into the views, and it runs both in onCreate and after every
 * show, so values set between shows appear the next time the dialog is shown. Button clicks go
 * through the UpdateDeviceDialog$1 and UpdateDeviceDialog$2 listener classes, which read the
 * bottom listener from this dialog when a click happens.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

public class UpdateDeviceDialog extends Dialog {
    public TextView versionView;
    public TextView vendorView;
    public TextView messageView;
    public TextView negativeButton;
    public TextView positiveButton;
    public View midlineView;
    public String versionText;
    public String vendorText;
    public String messageText;
    /**
     * Read through getClickListener on each click. When it is null, button clicks do nothing.
     */
    public OnClickBottomListener clickListener;
    public boolean hideButtons = false;
    @LayoutRes
    public int layoutId = R.layout.dialog_update;

    public UpdateDeviceDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    public UpdateDeviceDialog(Context context, @LayoutRes int layoutId) {
        super(context, R.style.UpdateDialog);
        this.layoutId = layoutId;
    }

    /**
     * Static accessor that the click listener classes use to reach the current bottom listener.
     */
    public static OnClickBottomListener getClickListener(UpdateDeviceDialog dialog) {
        return dialog.clickListener;
    }

    public final void initViews() {
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.event_track_btn_positive);
        versionView = findViewById(R.id.version);
        vendorView = findViewById(R.id.tv_vendor);
        messageView = findViewById(R.id.message);
        midlineView = findViewById(R.id.dialog_custom_midline);
    }

    public final void updateViews() {
        // Null or empty texts leave the layout's own text in place rather than clearing it.
        if (!TextUtils.isEmpty(versionText)) {
            versionView.setText(versionText);
        }
        if (!TextUtils.isEmpty(vendorText)) {
            // The vendor line appears only when a vendor is given, and this method never hides it
            // again.
            vendorView.setVisibility(View.VISIBLE);
            vendorView.setText(AppUtils.getFormattedString(R.string.update_package_from, vendorText));
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        // Hiding affects only the negative button and the divider. The positive button always
        // stays visible.
        if (hideButtons) {
            midlineView.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            midlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        // The views must be looked up first, because updateViews and bindListeners both
        // dereference them.
        initViews();
        updateViews();
        bindListeners();
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(new UpdateDeviceDialog$1(this));
        negativeButton.setOnClickListener(new UpdateDeviceDialog$2(this));
    }

    /**
     * Stores the flag only. It takes effect at the next updateViews, which runs on creation or on
     * the next show.
     */
    public UpdateDeviceDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }

    public UpdateDeviceDialog setVersionText(String versionText) {
        this.versionText = versionText;
        return this;
    }

    public UpdateDeviceDialog setVendorText(String vendorText) {
        this.vendorText = vendorText;
        return this;
    }

    public UpdateDeviceDialog setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public UpdateDeviceDialog setClickListener(OnClickBottomListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public void show() {
        // On first use, super.show creates the dialog and runs onCreate. updateViews then
        // reapplies the fields, so changes made after creation are also shown.
        super.show();
        updateViews();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
