/*
 * Shows an update prompt with version, size and message texts, an optional content area and two
 * bottom buttons, using a fixed layout and style. The chainable setters only record values.
 * updateViews copies them into the views during onCreate and again after every show, so settings
 * changed between shows take effect at the next show. Clicks on the buttons are handled by the
 * UpdateDialog$1 and UpdateDialog$2 listener classes, which fetch the bottom listener from this
 * dialog through getClickListener when a click happens.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

public class UpdateDialog extends Dialog {
    public TextView versionView;
    public TextView sizeView;
    public TextView messageView;
    public TextView negativeButton;
    public TextView positiveButton;
    public View midlineView;
    public String versionText;
    public String sizeText;
    public String messageText;
    /**
     * Read on every click through getClickListener. While it is null, the buttons do nothing.
     */
    public OnClickBottomListener clickListener;
    public boolean hideButtons = false;
    /**
     * When false, updateViews makes the content layout INVISIBLE.
     */
    public boolean showContent = false;
    public LinearLayout contentLayout;

    public UpdateDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Static accessor that the listener classes use to reach the current bottom listener.
     */
    public static OnClickBottomListener getClickListener(UpdateDialog dialog) {
        return dialog.clickListener;
    }

    public final void initViews() {
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        versionView = findViewById(R.id.version);
        sizeView = findViewById(R.id.size);
        messageView = findViewById(R.id.message);
        midlineView = findViewById(R.id.dialog_custom_midline);
        // The layout must provide all of these ids, because updateViews and bindListeners use the
        // views without null checks.
        contentLayout = findViewById(R.id.content_layout);
    }

    public final void updateViews() {
        // Null or empty texts keep the layout's own text rather than clearing it.
        if (!TextUtils.isEmpty(versionText)) {
            versionView.setText(versionText);
        }
        if (!TextUtils.isEmpty(sizeText)) {
            sizeView.setText(sizeText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        // Only the negative button and the divider are hidden. The positive button stays visible.
        if (hideButtons) {
            midlineView.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            midlineView.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE, so the content area keeps its space in the layout when
        // hidden.
        if (showContent) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        // Views are looked up before updateViews and bindListeners, which both dereference them.
        initViews();
        updateViews();
        bindListeners();
    }

    public final void bindListeners() {
        positiveButton.setOnClickListener(new UpdateDialog$1(this));
        negativeButton.setOnClickListener(new UpdateDialog$2(this));
    }

    public UpdateDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }

    public UpdateDialog setVersionText(String versionText) {
        this.versionText = versionText;
        return this;
    }

    public UpdateDialog setSizeText(String sizeText) {
        this.sizeText = sizeText;
        return this;
    }

    public UpdateDialog setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public UpdateDialog setClickListener(OnClickBottomListener listener) {
        this.clickListener = listener;
        return this;
    }

    /**
     * Stored only. Visibility changes at the next updateViews, on creation or on the next show.
     */
    public UpdateDialog setContentVisible(boolean show) {
        showContent = show;
        return this;
    }

    @Override
    public void show() {
        // super.show runs onCreate on first use. The following updateViews reapplies all stored
        // values, so changes made after creation appear.
        super.show();
        updateViews();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
