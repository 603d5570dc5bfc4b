/*
 * A dialog at the bottom of the screen that asks the user to accept the user and privacy
 * agreements. The two agreement phrases in the message are made bold, coloured and clickable, and
 * each opens WebViewActivity with the agreement URL held by Url when tapped. Both buttons dismiss
 * first and then report "positive" or "negative" to the optional callback; positive also stores an
 * agreement flag and time. onCreate also fetches the protocol list and writes the returned URLs
 * and version numbers into Url and LocalStore, so links tapped after the response arrives use the
 * new URLs.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.ui.login.data.model.ProtocolBean;
import com.huawei.holosens.utils.DateUtil;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LoginAgreeDialog extends Dialog {
    public Button negativeButton;

    public Button positiveButton;

    /**
     * Receives "positive" or "negative"; when null, the buttons only dismiss, and positive still
     * writes its stored values.
     */
    public Action1<String> callback;

    public LoginAgreeDialog(Context context) {
        super(context, R.style.FingerDialog);
    }

    /**
     * Dismisses before writing the stored values and calling back, so the callback runs with the
     * dialog already closed.
     */
    private void onPositiveClick(View view) {
        dismiss();
        LocalStore store = LocalStore.INSTANCE;
        store.putBoolean("first_show_permission_dialog", false);
        // Stores the agreement moment as epoch millis; the log line below shows only the day.
        store.putLong("protocol_agree_time", System.currentTimeMillis());
        Timber.d("protocol track agree date: %s", DateUtil.formatNow("yyyy-MM-dd"));
        if (callback != null) {
            callback.call("positive");
        }
    }

    /**
     * Must run after initViews, because both buttons are looked up there.
     */
    public final void setClickListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.call("negative");
                }
            }
        });
        positiveButton.setOnClickListener(this::onPositiveClick);
    }

    /**
     * Relies on setContentView having run, since findViewById searches the dialog's content.
     */
    public final void initViews() {
        positiveButton = findViewById(R.id.positive);
        negativeButton = findViewById(R.id.negative);

        TextView messageTextView = findViewById(R.id.message);
        String messageStr = getContext().getString(R.string.login_agree_tip);
        SpannableString messageSpan = new SpannableString(messageStr);
        // Only the first place the privacy phrase occurs in the tip is styled; the URL is read
        // when tapped, not when the span is built.
        applyClickableSpan(messageSpan, messageStr, getContext().getString(R.string.cloudsee_privacy_protocol_1),
            getContext().getResources().getColor(R.color.blue_minor_btn, getContext().getTheme()), new Action0() {
                @Override
                public void call() {
                    WebViewActivity.start(getContext(),
                        Url.getPrivacyAgreement(),
                        getContext().getString(R.string.privacy_statement),
                        131072);
                }
            });
        // The user agreement phrase is handled the same way, with its own URL and title.
        applyClickableSpan(messageSpan, messageStr, getContext().getString(R.string.cloudsee_user_protocol_1),
            getContext().getResources().getColor(R.color.blue_minor_btn, getContext().getTheme()), new Action0() {
                @Override
                public void call() {
                    WebViewActivity.start(getContext(),
                        Url.getUserAgreement(),
                        getContext().getString(R.string.user_agreement),
                        131072);
                }
            });
        messageTextView.setText(messageSpan);
        // LinkMovementMethod lets the click spans receive taps; the transparent highlight hides
        // the tap highlight on the pressed phrase.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setHighlightColor(getContext().getColor(android.R.color.transparent));
    }

    public void setCallback(Action1<String> callback) {
        this.callback = callback;
    }

    /**
     * Styles only the first occurrence of clickText, which must be present in fullText; colorResId
     * takes a resolved colour value, as its annotation marks. With a null callback the phrase is
     * bold and coloured but not clickable.
     */
    public final void applyClickableSpan(SpannableString spannableString, String fullText, String clickText,
                                    @ColorInt int colorResId, Action0 callback) {
        int start = fullText.indexOf(clickText);
        int end = start + clickText.length();
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (callback != null) {
            spannableString.setSpan(new NoLineClickSpan() {
                @Override
                public void onClick(View widget) {
                    callback.call();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableString.setSpan(new ForegroundColorSpan(colorResId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_agree_dialog);
        // Anchored to the bottom, and a touch outside does not cancel it.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        initViews();
        setClickListeners();

        // Results are handled on the io scheduler; the handler writes only Url fields and
        // LocalStore, not views.
        Api.Imp.getProtocols()
            .observeOn(Schedulers.io())
            .subscribe(new Action1<ResponseData<ProtocolBean>>() {
                @Override
                public void call(ResponseData<ProtocolBean> protocolBeanResponseData) {
                    // On a failed or empty response, the current URLs and stored versions stay as
                    // they are.
                    if (protocolBeanResponseData.isFailed() || protocolBeanResponseData.isDataNull()) {
                        return;
                    }
                    List<PrivacyBean> protocolInfoBeans = protocolBeanResponseData.getData().getProtocols();
                    for (PrivacyBean info : protocolInfoBeans) {
                        // urlType 1 is the user agreement, 2 is privacy and 3 is the FAQ link;
                        // other types are ignored, and for repeated types the last entry wins.
                        if (info.getUrlType() == 1) {
                            Url.setUserAgreement(info.getUrl());
                            LocalStore.INSTANCE.putInt("user_agreement_version", info.getVersionValue());
                        } else if (info.getUrlType() == 2) {
                            Url.setPrivacyAgreement(info.getUrl());
                            LocalStore.INSTANCE.putInt("privacy_agreement_version", info.getVersionValue());
                        } else if (info.getUrlType() == 3) {
                            Url.setMenuLeftFaq(info.getUrl());
                        }
                    }
                }
            });

        // Full screen width, with height wrapping the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
