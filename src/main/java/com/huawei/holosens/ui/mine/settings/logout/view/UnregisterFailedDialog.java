/*
 * Shows a notice that cancelling the account failed, reusing the shared tip-dialog layout with
 * only a title, a message and one button visible. Callers set the message and the confirm
 * listener, then call show(). onCreate binds the views, and show() fills in the text afterwards.
 * The message ends in a blue clickable phrase that calls the confirm listener with true, while the
 * single button only dismisses the dialog.
 */
package com.huawei.holosens.ui.mine.settings.logout.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 注销帐号 失败后 的提示框
 *
 */
public class UnregisterFailedDialog extends Dialog implements View.OnClickListener {

    public Button positiveButton;
    public TextView titleView;
    public TextView messageView;

    /**
     * Read each time show() runs, so a new message takes effect on the next show.
     */
    public String errorMessage;
    /**
     * Called only from the clickable phrase in the message.
     */
    public Action1<Boolean> confirmListener;

    public UnregisterFailedDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    public UnregisterFailedDialog setMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public UnregisterFailedDialog setConfirmListener(Action1<Boolean> confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        // A touch outside the dialog does not close it, so the user has to act on it.
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    @Override
    public void show() {
        super.show();

        // Must run after super.show(), because the first show triggers onCreate, which binds the
        // views this method writes to.
        populateContent();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_track_positive:
                dismiss();
                break;

            default:
                Timber.d("Unexpected position clicked");
                break;
        }
    }

    public final void bindViews() {
        positiveButton = findViewById(R.id.event_track_positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);

        // The shared layout also holds a negative button, an image, a divider and a no-prompt
        // checkbox; hiding them leaves a single-button notice.
        findViewById(R.id.negative).setVisibility(View.GONE);
        findViewById(R.id.image).setVisibility(View.GONE);
        findViewById(R.id.column_line).setVisibility(View.GONE);
        findViewById(R.id.cb_no_prompt).setVisibility(View.GONE);

        positiveButton.setOnClickListener(this);
    }

    public final void populateContent() {
        titleView.setText(AppUtils.getStringById(R.string.holo_service_terminate_failed_title));
        positiveButton.setText(AppUtils.getStringById(R.string.known));

        SpannableString span = buildMessageSpan(errorMessage);
        messageView.setText(span);
        // Without LinkMovementMethod the click span would not respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Joins the error text, the period-please suffix and the contact-service phrase, and marks
     * only the last phrase as a colored link. For example, a 5-character error and a 3-character
     * suffix give firstPart a length of 8, so both spans run from index 8 to the end of whole. A
     * null message is formatted as the text "null".
     */
    public final SpannableString buildMessageSpan(String primaryMessage) {
        String firstPart = String.format("%s%s", primaryMessage,
                AppUtils.getStringById(R.string.period_please));

        int secondPartTextStart = firstPart.length();
        String whole = firstPart + AppUtils.getStringById(R.string.contact_customer_service);

        int spanStart = secondPartTextStart;
        int spanEnd = whole.length();

        SpannableString spannable = new SpannableString(whole);

        spannable.setSpan(new NoLineClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the link does not dismiss the dialog itself; the listener decides what
                // happens next.
                confirmListener.call(true);
            }
        }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The color span covers the same range as the click span, so only the clickable phrase is
        // shown in blue.
        spannable.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.blue_4)),
                spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }
}
