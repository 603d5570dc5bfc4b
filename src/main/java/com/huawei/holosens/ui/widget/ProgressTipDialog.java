/*
 * Shows a tip dialog with title, message, optional icon, positive and negative buttons and an
 * optional horizontal progress bar. Chained setters only store fields. onCreate inflates the
 * layout, finds the views, applies the stored fields through updateContent and binds both buttons.
 * show runs updateContent again, so values set between shows reach the views. Taps go through the
 * listeners in ProgressTipDialog$1 and ProgressTipDialog$2, which forward to the
 * OnClickBottomListener stored here.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 带可选水平进度条的提示对话框
 */
public class ProgressTipDialog extends Dialog {
    /**
     * Fixed at construction and read in initViews: true gives a 191 dp content area and black
     * positive text, false gives a 184 dp area.
     */
    public final boolean compact;
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    /**
     * -1 marks the icon and both color fields as unset; updateContent then hides the icon or
     * leaves the color as it is.
     */
    public int iconRes = -1;
    public int positiveTextColorRes = -1;
    /**
     * Unlike positiveTextColorRes, this holds a color value that goes straight to setTextColor,
     * not a resource id.
     */
    public int negativeTextColor = -1;
    public boolean hideNegative = false;
    public boolean showProgress = false;

    public View columnLine;
    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;
    public TextView titleView;
    public ImageView tipIcon;

    public ProgressTipDialog(Context context, boolean compact) {
        super(context, R.style.TipDialog);
        this.compact = compact;
    }

    public final void bindClickListeners() {
        // Each button gets its own listener holding this dialog; initViews must have run first or
        // these calls fail on null buttons.
        positiveButton.setOnClickListener(new ProgressTipDialog$1(this));

        negativeButton.setOnClickListener(new ProgressTipDialog$2(this));
    }

    public final void initViews() {
        RelativeLayout mEdialogContent = findViewById(R.id.rl_dialog_content);
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        tipIcon = findViewById(R.id.image);
        columnLine = findViewById(R.id.column_line);
        // Runs before updateContent, so a positiveTextColorRes set by the caller replaces the
        // black compact text color.
        if (compact) {
            // 主题紧凑版
            mEdialogContent.getLayoutParams().height = ScreenUtils.dpToPx(191.0F);
            // 确定按钮文字颜色用黑色
            positiveButton.setTextColor(getContext().getColor(R.color.black));
        } else {
            mEdialogContent.getLayoutParams().height = ScreenUtils.dpToPx(184.0F);
        }
    }

    /**
     * Copies every stored field onto the views; it needs the views found by initViews, which
     * onCreate guarantees before calling it.
     */
    public final void updateContent() {
        // A null or empty title uses GONE, so the title takes no space rather than leaving a blank
        // row.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Null or empty button texts fall back to the shared sure and cancel strings.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText(ResUtils.getString(R.string.sure));
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText(ResUtils.getString(R.string.cancel));
        }

        // The color only changes when set; otherwise the color from initViews or the layout stays.
        if (positiveTextColorRes != -1) {
            positiveButton.setTextColor(getContext().getColor(positiveTextColorRes));
        }
        if (negativeTextColor != -1) {
            negativeButton.setTextColor(negativeTextColor);
        }

        if (iconRes != -1) {
            tipIcon.setImageResource(iconRes);
            tipIcon.setVisibility(View.VISIBLE);
        } else {
            tipIcon.setVisibility(View.GONE);
        }

        // The column line is hidden together with the negative button, so only the positive button
        // is left.
        if (hideNegative) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }

        // The progress bar is looked up on every call rather than kept in a field.
        findViewById(R.id.horizontal_progress_bar).setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress_tip_dialog);
        // Outside taps do not close the dialog, so it closes through the buttons or other dismiss
        // paths.
        setCanceledOnTouchOutside(false);
        initViews();
        updateContent();
        bindClickListeners();
    }

    @Override
    public void show() {
        super.show();
        // onCreate runs inside super.show only on the first show, so this call is what applies
        // setters used after that.
        updateContent();
    }


    public ProgressTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Read on every tap by the button listeners; when null, taps do nothing past the repeat check.
     */
    public ProgressTipDialog.OnClickBottomListener listener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public ProgressTipDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.listener = onClickBottomListener;
        return this;
    }

    public ProgressTipDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * Applies a color value at once, but does nothing before onCreate has found the button. The
     * color is not stored, so a later updateContent with positiveTextColorRes set replaces it.
     */
    public void applyPositiveTextColor(int color) {
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
    }

    /**
     * Takes a color resource id that updateContent resolves, unlike applyPositiveTextColor, which
     * takes a color value.
     */
    public ProgressTipDialog setPositiveTextColorRes(@ColorRes int positiveTextColorRes) {
        this.positiveTextColorRes = positiveTextColorRes;
        return this;
    }

    /**
     * Like the other setters, this takes effect only at the next updateContent, which runs in
     * onCreate or in show.
     */
    public ProgressTipDialog setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public ProgressTipDialog setHideNegative(boolean hideNegative) {
        this.hideNegative = hideNegative;
        return this;
    }

    public ProgressTipDialog setTitleText(String title) {
        this.title = title;
        return this;
    }
}
