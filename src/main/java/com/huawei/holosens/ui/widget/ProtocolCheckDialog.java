/*
 * A dialog showing three texts about the user agreement and privacy statement, with each protocol
 * phrase turned into a blue tappable link; touches outside do not close it. onCreate inflates the
 * layout, and initLinkTexts builds each text through buildProtocolText. buildProtocolText calls
 * addLinkSpan for each phrase occurrence to attach a ProtocolCheckDialog$1 span and a color span.
 * The confirm and cancel buttons only forward to the listener set with setClickListener.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;

/**
 * 用户协议与隐私声明确认弹框
 */
public class ProtocolCheckDialog extends Dialog {
    public TextView cancelBtn;

    public TextView sureBtn;

    public Context context;

    /**
     * May be null, in which case button taps are ignored.
     */
    public FingerCheckDialog.OnClickBottomListener clickListener;

    public ProtocolCheckDialog(Context context) {
        super(context, R.style.FingerDialog);
        this.context = context;
    }

    /**
     * Static accessor through which the link span reads this dialog's context.
     */
    public static Context contextOf(ProtocolCheckDialog dialog) {
        return dialog.context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        setCanceledOnTouchOutside(false);

        // Both buttons are looked up before bindClickListeners runs, because that method
        // dereferences them.
        cancelBtn = findViewById(R.id.cancel_btn);
        sureBtn = findViewById(R.id.sure_btn);
        initLinkTexts();

        bindClickListeners();
    }

    public ProtocolCheckDialog setClickListener(FingerCheckDialog.OnClickBottomListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public final void initLinkTexts() {
        TextView kindlyTipLinkTitle = findViewById(R.id.kindly_tip_link_title);
        TextView kindlyTipLinkContent = findViewById(R.id.kindly_tip_link_content);
        TextView kindlyTipLinkTv = findViewById(R.id.kindly_tip_link_tv);

        // Title
        SpannableString title = buildProtocolText(R.string.cloudsee_dialog_kindly_tip_2);
        kindlyTipLinkTitle.setText(title);

        // Content
        SpannableString content = buildProtocolText(R.string.cloudsee_dialog_kindly_tip_3);
        kindlyTipLinkContent.setText(content);

        // Body
        SpannableString protocolLinks = buildProtocolText(R.string.cloudsee_dialog_kindly_tip_4);
        kindlyTipLinkTv.setText(protocolLinks);
        // LinkMovementMethod delivers taps to the clickable spans; without it the links render but
        // do nothing.
        kindlyTipLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
        kindlyTipLinkTitle.setMovementMethod(LinkMovementMethod.getInstance());
        kindlyTipLinkContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Expects the resource text to contain both protocol phrases. The user-agreement phrase is
     * linked at its first occurrence, and the privacy phrase at its last occurrence and also at
     * its first when that differs. For example, a privacy phrase at 12 and 40 links 40 and then
     * 12. A single occurrence gives equal indexes and one link, and a third occurrence in between
     * stays unlinked.
     */
    public final SpannableString buildProtocolText(int resId) {
        String raw = context.getResources().getString(resId);
        SpannableString span = new SpannableString(raw);

        String userProtocol1 = context.getResources().getString(R.string.cloudsee_user_protocol_1);
        int start1 = raw.indexOf(userProtocol1);
        int end1 = start1 + userProtocol1.length();
        addLinkSpan(span, start1, end1, R.string.user_agreement, Url.getUserAgreement());

        String privacyProtocol1 = context.getResources().getString(R.string.cloudsee_privacy_protocol_1);
        int start2 = raw.lastIndexOf(privacyProtocol1);
        int end2 = start2 + privacyProtocol1.length();
        addLinkSpan(span, start2, end2, R.string.privacy_statement, Url.getPrivacyAgreement());

        // The privacy text may appear twice; link the first occurrence as well
        if (start2 != raw.indexOf(privacyProtocol1)) {
            int start = raw.indexOf(privacyProtocol1);
            addLinkSpan(span, start, start + privacyProtocol1.length(), R.string.privacy_statement, Url.getPrivacyAgreement());
        }
        return span;
    }

    public final void addLinkSpan(SpannableString span, int start, int end, int titleResId, String url) {
        NoLineClickSpan clickableSpan = new ProtocolCheckDialog$1(this, titleResId, url);
        // Exclusive-exclusive bounds keep text inserted at either edge outside the link.
        span.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_2));
        span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void bindClickListeners() {
        sureBtn.setOnClickListener(this::onSureClick);
        cancelBtn.setOnClickListener(this::onCancelClick);
    }

    /**
     * Does not dismiss the dialog; it only calls the listener's onPositiveClick.
     */
    private void onSureClick(View v) {
        if (clickListener != null) {
            clickListener.onPositiveClick();
        }
    }

    private void onCancelClick(View v) {
        if (clickListener != null) {
            clickListener.onNegativeClick();
        }
    }
}
