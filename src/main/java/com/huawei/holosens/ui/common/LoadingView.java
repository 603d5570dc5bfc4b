/*
 * A compound view that switches between a loading animation, an error state with a tappable retry
 * link, and hidden. showLoading starts a progress drawable and posts timeoutRunnable on
 * loadingImage. showError and hide cancel that post, and when it fires showLoadFailed notifies
 * callBack and shows timeOutMsg with a retry link. buildRetrySpannable builds the link text, and
 * tapping the link runs the retryAction stored at that moment. whiteStyle chooses white or dark
 * text for both states.
 */
package com.huawei.holosens.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.ResUtils;

import org.jetbrains.annotations.NotNull;

public class LoadingView extends RelativeLayout {
    public ImageView loadingImage;
    public ImageView errorImage;
    public TextView statusText;
    public CallBack callBack;
    /**
     * Posted on loadingImage, so removeCallbacks on that same view is what cancels it.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadFailed();
        }
    };
    /**
     * Set by showLoading, or by showError when a non-null action is given. The timeout link runs
     * whatever value is stored when showLoadFailed is called.
     */
    public Runnable retryAction;
    public String timeOutMsg;
    /**
     * Stays false for views built in code. Only the XML constructor reads it.
     */
    public boolean whiteStyle = false;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    public LoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        // Index 0 is the first attribute declared in the LoadingView styleable.
        whiteStyle = typedArray.getBoolean(0,false);
        typedArray.recycle();
        initViews();
    }

    /**
     * Shows the loading animation; unless timeOut is negative, the timeout message is shown after timeOut ms.
     */
    public void showLoading(Context context, Runnable retryAction, long timeOut) {
        this.retryAction = retryAction;
        setVisibility(View.VISIBLE);
        errorImage.setVisibility(GONE);
        loadingImage.setVisibility(VISIBLE);
        if (whiteStyle){
            statusText.setTextColor(ResUtils.getColor(R.color.white));
        }else {
            statusText.setTextColor(ResUtils.getColor(R.color.black_D9000000));
        }
        statusText.setText(getResources().getString(R.string.loading));
        // A new progress drawable is built on every call and attached to loadingImage.
        ProgressBar progressBar = new ProgressBar(context, loadingImage);
        loadingImage.setImageDrawable(progressBar);
        // Cancels any earlier timeout so that repeated calls restart the timer. Example: a call
        // with 5000 ms, then another at 2 s, gives one timeout at 7 s.
        loadingImage.removeCallbacks(timeoutRunnable);
        // A negative timeout shows the loading state with no timeout. Zero posts the failure right
        // away.
        if (timeOut < 0) {
            return;
        }
        loadingImage.postDelayed(timeoutRunnable, timeOut);
    }

    public final void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this);
        loadingImage = rootView.findViewById(R.id.iv_loading);
        errorImage = rootView.findViewById(R.id.iv_pic);
        statusText = rootView.findViewById(R.id.tv_status);
        // Default timeout text until setTimeOutMsg replaces it.
        timeOutMsg = getResources().getString(R.string.record_load_failed);
    }

    public void showError(String msg, Runnable retryAction) {
        if (getContext() == null) {
            return;
        }
        // With an action, the view switches to the error image and retry link, using the default
        // text if msg is null. Without one, only the status text changes and the loading image is
        // left as it is.
        if (retryAction != null) {
            this.retryAction = retryAction;
            if (null == msg) {
                msg = getResources().getString(R.string.record_load_failed);
            }
            errorImage.setVisibility(VISIBLE);
            loadingImage.setImageDrawable(null);
            loadingImage.setVisibility(View.GONE);
            SpannableStringBuilder spannableString = buildRetrySpannable(msg, retryAction);
            statusText.setText(spannableString);
            // ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
            statusText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            statusText.setText(msg);
        }
        // The pending timeout is cancelled in both branches, so a timeout cannot overwrite an
        // error that is already shown.
        loadingImage.removeCallbacks(timeoutRunnable);
    }


    public void hide() {
        if (getContext() == null) {
            return;
        }
        setVisibility(View.GONE);
        // Drops the progress drawable along with the pending timeout.
        loadingImage.setImageDrawable(null);
        loadingImage.removeCallbacks(timeoutRunnable);
    }

    public final void showLoadFailed() {
        if (getContext() == null) {
            return;
        }
        // The callback runs before the error UI is built. If retryAction is null here, the link is
        // still shown, and clicking it does nothing.
        if (callBack != null) {
            callBack.onTimeout();
        }
        errorImage.setVisibility(VISIBLE);
        loadingImage.setImageDrawable(null);
        loadingImage.setVisibility(GONE);
        SpannableStringBuilder spannableString = buildRetrySpannable(timeOutMsg, retryAction);
        statusText.setText(spannableString);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @NotNull
    public final SpannableStringBuilder buildRetrySpannable(String msg, Runnable retryAction) {
        // A fixed five-character suffix is appended to msg.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(msg + "\uff0c\u70b9\u51fb\u91cd\u8bd5");
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (retryAction != null) {
                    retryAction.run();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the paint's link color with no underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan fcs;
        if (whiteStyle){
            fcs = new ForegroundColorSpan(ResUtils.getColor(R.color.white));
        }else {
            fcs = new ForegroundColorSpan(ResUtils.getColor(R.color.black_D9000000));
        }
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(ResUtils.getColor(R.color.customer_blue_1));
        // Span ranges, for example with msg of length 6 (11 chars in all): the base color covers 0
        // to 7, which is msg plus the first suffix character. The link and the blue color cover 7
        // to 11, the last four characters.
        spannableString.setSpan(fcs, 0, msg.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(cs, msg.length() + 1, msg.length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(fcs2, msg.length() + 1, msg.length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        /**
         * 加载超时回调
         */
        void onTimeout();
    }

    /**
     * Used by later timeouts only. It does not change text that is already shown.
     */
    public void setTimeOutMsg(@NonNull String msg) {
        this.timeOutMsg = msg;
    }
}
