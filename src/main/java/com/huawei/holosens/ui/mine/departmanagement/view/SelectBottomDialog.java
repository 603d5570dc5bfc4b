/*
 * Shows a full-screen, bottom-aligned menu of up to three options plus a cancel button, and
 * reports the chosen option to one Action1 callback as 1, 2 or 3, or as 4 when the link inside the
 * hint text is tapped. The setters only store values in fields and never touch views; show calls
 * refreshViews after the dialog is shown, so settings changed later appear on the next show.
 * Cancel only dismisses the dialog and sends nothing to the callback.
 */
package com.huawei.holosens.ui.mine.departmanagement.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.utils.ResUtils;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 选择弹框
 */
public class SelectBottomDialog extends Dialog implements View.OnClickListener {
    public LinearLayout btn1Layout;
    public TextView btn1Text;
    public TextView btn2Text;
    public TextView btn3Text;
    public View btn2Divider;
    public View btn1Divider;
    /**
     * When false the first option stays greyed and cannot be clicked, and it is hidden unless
     * hintVisible is true.
     */
    public boolean btn1Enabled;
    public boolean btn2Visible;
    public boolean btn3Visible;
    public TextView hintText;
    public boolean hintVisible;
    /**
     * hintCount and hintTotal fill the two format arguments of the hint string in refreshViews.
     */
    public int hintCount;
    public int hintTotal;
    public String btn1Label;
    public String btn2Label;
    public String btn3Label;
    /**
     * 1 shows one option, 2 shows two, and any other value shows three; see refreshViews.
     */
    public int mode;
    /**
     * Receives 1, 2 or 3 for the options and 4 for the hint link.
     */
    public Action1<Integer> callback;

    public SelectBottomDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    public final void initViews() {
        btn1Layout = findViewById(R.id.ll_btn_1);
        btn1Text = findViewById(R.id.tv_btn_1);
        btn2Text = findViewById(R.id.tv_btn_2);
        btn3Text = findViewById(R.id.tv_btn_3);
        btn1Divider = findViewById(R.id.view_btn1_divider);
        btn2Divider = findViewById(R.id.view_btn2_divider);
        hintText = findViewById(R.id.tv_btn_1_hint);

        // The first option listens on its whole row layout, so onClick matches ll_btn_1 rather
        // than tv_btn_1.
        findViewById(R.id.ll_btn_1).setOnClickListener(this);
        findViewById(R.id.tv_btn_2).setOnClickListener(this);
        findViewById(R.id.tv_btn_3).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * These helpers match the codes the callback receives for each option.
     */
    public boolean isPosition1(int i) {
        return 1 == i;
    }

    public boolean isPosition2(int i) {
        return 2 == i;
    }

    public boolean isPosition3(int i) {
        return 3 == i;
    }

    /**
     * 根据相应字段刷新视图
     */
    public final void refreshViews() {
        // Mode decides which labels are copied in; mode 1 sets only the first label, mode 2 the
        // first two.
        if (mode == 2) {
            btn3Text.setVisibility(View.GONE);

            btn1Text.setText(btn1Label);
            btn2Text.setText(btn2Label);

            btn2Divider.setVisibility(View.GONE);

        } else if (mode == 1) {
            btn2Text.setVisibility(View.GONE);
            btn3Text.setVisibility(View.GONE);

            btn1Text.setText(btn1Label);

            btn1Divider.setVisibility(View.GONE);
            btn2Divider.setVisibility(View.GONE);

        } else {
            btn1Text.setText(btn1Label);
            btn2Text.setText(btn2Label);
            btn3Text.setText(btn3Label);
            btn1Text.setVisibility(View.VISIBLE);
            btn2Text.setVisibility(View.VISIBLE);
            btn3Text.setVisibility(View.VISIBLE);
        }


        // These flag-based lines run after the mode branch, so they decide the final visibility of
        // the option texts and dividers.
        btn1Layout.setVisibility((btn1Enabled || hintVisible) ? View.VISIBLE : View.GONE);
        // The row stays visible when only the hint is shown, so a disabled first option can still
        // carry its hint, greyed and not clickable.
        btn1Divider.setVisibility((btn1Enabled || hintVisible) ? View.VISIBLE : View.GONE);
        btn1Layout.setEnabled(btn1Enabled);
        btn1Text.setTextColor(btn1Enabled ? getContext().getColor(R.color.black_0F1015) : getContext().getColor(R.color.gray_11));

        btn2Text.setVisibility(btn2Visible ? View.VISIBLE : View.GONE);
        btn2Divider.setVisibility(btn2Visible ? View.VISIBLE : View.GONE);
        btn2Text.setTextColor(btn2Visible ? getContext().getColor(R.color.black_0F1015) : getContext().getColor(R.color.gray_11));

        btn3Text.setVisibility(btn3Visible ? View.VISIBLE : View.GONE);
        btn3Text.setTextColor(btn3Visible ? getContext().getColor(R.color.black_0F1015) : getContext().getColor(R.color.gray_11));

        hintText.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
        // The hint text is built on each refresh even while it is hidden.
        SpannableString span = buildHintSpan(String.format(getContext().getString(R.string.set_enterprise_manager_hint), hintCount, hintTotal));
        hintText.setText(span);
        // Without LinkMovementMethod the clickable span would not receive taps.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The link covers the text from the first 'h' through the last 'm'; in "go home" start is 3
     * and end is 6, so "hom" is the link.
     */
    public final SpannableString buildHintSpan(String fullText) {
        SpannableString span = new SpannableString(fullText);
        int start = fullText.indexOf("h");
        int end = fullText.lastIndexOf("m") + 1;

        // 设置点击事件
        span.setSpan(new NoLineClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Unlike the button handlers, this call does not check callback for null.
                callback.call(4);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置文字颜色
        span.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.blue_4)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public SelectBottomDialog setHintInfo(boolean hintVisible, int hintCount, int hintTotal) {
        this.hintVisible = hintVisible;
        this.hintCount = hintCount;
        this.hintTotal = hintTotal;
        return this;
    }

    public SelectBottomDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public SelectBottomDialog setCallback(Action1<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public SelectBottomDialog setBtn1Enabled(boolean btn1Enabled) {
        this.btn1Enabled = btn1Enabled;
        return this;
    }

    public SelectBottomDialog setBtn1Label(String btn1Label) {
        this.btn1Label = btn1Label;
        return this;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Each option maps to a fixed code, and nothing is sent when no callback is set.
        switch (v.getId()) {
            case R.id.tv_btn_2:
                if (callback != null) {
                    callback.call(2);
                }
                break;
            case R.id.tv_btn_3:
                if (callback != null) {
                    callback.call(3);
                }
                break;
            case R.id.ll_btn_1:
                if (callback != null) {
                    callback.call(1);
                }
                break;
            case R.id.btn_cancel:
                // 取消操作
                dismiss();
                break;
            default:
                Timber.d("Unexpected position clicked");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_bottom);
        // Bottom gravity with a full-screen window puts the menu at the bottom edge of the layout.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public SelectBottomDialog setBtn2Visible(boolean btn2Visible) {
        this.btn2Visible = btn2Visible;
        return this;
    }

    public SelectBottomDialog setBtn2Label(String btn2Label) {
        this.btn2Label = btn2Label;
        return this;
    }

    public SelectBottomDialog setBtn3Visible(boolean btn3Visible) {
        this.btn3Visible = btn3Visible;
        return this;
    }

    public SelectBottomDialog setBtn3Label(String btn3Label) {
        this.btn3Label = btn3Label;
        return this;
    }

    /**
     * super.show creates the dialog on first use and so runs onCreate and initViews, so
     * refreshViews must come after it for its view fields to exist.
     */
    @Override
    public void show() {
        super.show();
        refreshViews();
    }
}
