/*
 * Fingerprint check dialog whose content the show methods switch between retry, failure,
 * disabled-sensor, lockout and time-limit states. onCreate inflates the layout, binds views and
 * then attaches listeners, so each show method needs onCreate to have run first or its view fields
 * are still null. Button and image clicks reach one Action1 listener as the strings "positive",
 * "negative" and "image". The two buttons go through the repeat-click filter in their listener
 * classes; the image does not. showTimeLimit replaces the positive button's listener with one that
 * runs a given action instead.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 指纹验证弹窗
 */
public class FingerCheckDialog extends Dialog {
    /**
     * Read only in bindViews, so a change must happen before onCreate to affect which buttons
     * show.
     */
    public boolean singleButton = true;

    public LinearLayout layoutContainer;

    public TextView negativeButton;

    public TextView positiveButton;

    public ImageView imageView;

    public TextView titleView;

    public TextView contentView;

    public View midlineView;

    public Context context;

    /**
     * May be null; each path in this file that calls it checks for null first.
     */
    public Action1<String> clickListener;

    public FingerCheckDialog(Context context) {
        super(context, R.style.FingerDialog);
        this.context = context;
    }

    /**
     * Static accessor that the button listener classes use to reach the listener.
     */
    public static Action1 getClickListener(FingerCheckDialog dialog) {
        return dialog.clickListener;
    }

    public LinearLayout getLayoutContainer() {
        return layoutContainer;
    }

    /**
     * Like the other failure states, this hides the image, shows a tips title, colors the message
     * with the fail color and relabels the positive button, without touching that button's
     * listener.
     */
    public void showFailState() {
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(context.getResources().getString(R.string.tips));
        contentView.setText(context.getResources().getString(R.string.finger_fail));
        contentView.setTextColor(contentView.getResources()
                .getColor(R.color.finger_check_content_color_fail));
        positiveButton.setText(context.getResources().getString(R.string.sure));
    }

    public void showSensorDisabled() {
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(context.getResources().getString(R.string.tips));
        contentView.setText(context.getResources().getString(R.string.fingerprint_sensor_disabled));
        contentView.setTextColor(contentView.getResources()
                .getColor(R.color.finger_check_content_color_fail));
        positiveButton.setText(context.getResources().getString(R.string.sure));
    }

    public void showTimeLimit(Action0 action0) {
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(context.getResources().getString(R.string.tips));
        contentView.setText(context.getResources().getString(R.string.finger_time_limit));
        contentView.setTextColor(contentView.getResources()
                .getColor(R.color.finger_check_content_color_fail));
        positiveButton.setText(context.getResources().getString(R.string.sure));

        // From here on the positive button runs action0 instead of reporting "positive";
        // bindListeners, called from onCreate, is the only other place that sets this listener.
        positiveButton.setOnClickListener(new FingerCheckDialog$3(this, action0));
    }

    public void showLockout() {
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(context.getResources().getString(R.string.tips));
        contentView.setText(context.getResources().getString(R.string.finger_error_lockout));
        contentView.setTextColor(contentView.getResources()
                .getColor(R.color.finger_check_content_color_fail));
        positiveButton.setText(context.getResources().getString(R.string.sure));
    }

    public final void bindListeners() {
        // Positive and negative clicks go through listener classes that apply the repeat-click
        // filter; the image uses a plain method reference.
        positiveButton.setOnClickListener(new FingerCheckDialog$1(this));

        negativeButton.setOnClickListener(new FingerCheckDialog$2(this));

        imageView.setOnClickListener(this::onImageClicked);
    }

    private void onImageClicked(View view) {
        if (clickListener != null) clickListener.call("image");
    }

    public final void bindViews() {
        layoutContainer = findViewById(R.id.layout);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = findViewById(R.id.btn_positive);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        midlineView = findViewById(R.id.dialog_custom_midline);
        // With a single button, the divider and the negative button are hidden; visibility is
        // decided once here.
        if (singleButton) {
            midlineView.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            midlineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the image prompt with the title hidden and the positive button relabelled as
     * cancel. Its click still reports "positive" unless showTimeLimit has replaced the listener.
     */
    public void showRetry() {
        imageView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        contentView.setText(context.getResources().getString(R.string.finger_try_again_content));
        contentView.setTextColor(contentView.getResources().getColor(R.color.black_D9000000));
        positiveButton.setText(context.getResources().getString(R.string.cancel));
    }

    /**
     * Shows the retry title and retry color, leaving the message text and the image as they are.
     */
    public void showTryAgainHint(int failCount) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.finger_try_again_new);
        contentView.setTextColor(contentView.getResources()
                .getColor(R.color.finger_check_content_color_retry));
    }

    public void setClickListener(Action1<String> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flinger_check);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        // Views must be bound before bindListeners, which sets listeners on them.
        bindViews();
        bindListeners();
    }

    /**
     * The two buttons of a check dialog, for dialogs that report them as calls rather than as a
     * "positive" or "negative" text.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
