/*
 * Builds a confirm-style dialog whose title, message, image, two bottom buttons and optional
 * checkbox are configured through chained setters that only store values in fields. No view is
 * touched until onCreate inflates the layout, looks up the views, copies the stored values into
 * them through updateViews and then attaches listeners. show runs updateViews again, so settings
 * changed while the dialog is hidden appear on the next show. Button clicks and checkbox changes
 * go to the two listener interfaces, which are read when each event happens, so they may be set
 * before or after showing.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 底部两个按钮的dialog,底部两个按钮,通过点击监听 {@link OnClickBottomListener} 回调
 */
public class TipDialog extends Dialog {

    /**
     * Applied to the checkbox only while it is visible; null leaves the label from the layout or
     * an earlier update in place.
     */
    public String checkBoxText;
    public float messageAlpha = 1.0f;
    public int messageGravity = Gravity.CENTER;
    public int messageTextSize = 16;
    public int titleTextSize = 18;
    /**
     * -1 means no image, and updateViews then hides the image view.
     */
    public int imageRes = -1;
    /**
     * Width in pixels for the content layout; 0 keeps the layout's own width.
     */
    public int contentWidth;
    public int positiveTextSize = 16;
    public int negativeTextSize = 16;
    /**
     * -1 means no color chosen, but the color setters also raise a flag, because a resolved color
     * can itself be -1: 0xFFFFFFFF is opaque white in ARGB, and without the flag that white would
     * never be applied.
     */
    public int positiveColor = -1;
    public int negativeColor = -1;
    private boolean positiveColorSet = false;
    private boolean negativeColorSet = false;
    /**
     * Hides only the negative button and the divider; the positive button stays visible.
     */
    public boolean hideButtons = false;
    public boolean useHtml = false;
    public boolean checkBoxVisible = false;
    /**
     * This is in dp. It is converted through ScreenUtils.dp2px before it is applied as a top margin.
     */
    public int messageTopMargin = 16;
    public OnClickBottomListener clickBottomListener;
    public OnCheckedListener checkedListener;
    /**
     * Read only in onCreate, where it is passed to setCanceledOnTouchOutside.
     */
    public boolean cancelableOnTouchOutside = false;

    /**
     * The view fields stay null until findViews runs in onCreate, and updateViews dereferences
     * most of them without checks, so it must not run earlier.
     */
    public TextView messageView;
    public TextView titleView;
    public ImageView imageView;
    public String message;
    /**
     * Shown only when message is empty; a non-empty plain message wins.
     */
    public SpannableStringBuilder spannableMessage;
    public String title;
    public Typeface typeface;
    public String positiveText;
    public String negativeText;

    public Button negativeButton;
    public Button positiveButton;
    public View columnLine;


    /**
     * Null when the layout has no view with this id; updateViews and initListeners both check for
     * that.
     */
    public CheckBox noPromptCheckBox;

    public View contentLayout;

    /**
     * Uses the TipDialog style, and touching outside does not cancel it unless the two-argument
     * constructor asks for that.
     */
    public TipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    public TipDialog(Context context, boolean cancelableOnTouchOutside) {
        super(context, R.style.TipDialog);
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    public TipDialog setHideButtons(boolean hideButtons) {
        this.hideButtons = hideButtons;
        return this;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    public TipDialog setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * Reads the checkbox directly, so call it only after onCreate has found the views; before that
     * the field is null.
     */
    public boolean isNoPromptChecked() {
        return noPromptCheckBox.isChecked();
    }

    /**
     * A layout returned here must contain the ids findViews looks up, because the checkbox is the
     * only view updateViews checks for null.
     */
    public int getLayoutId() {
        return R.layout.layout_tip_dialog;
    }

    /**
     * Returns the text actually on screen, not the field: an empty string before views exist, the
     * rendered text without tags when HTML is used, or the spannable's text when that branch was
     * shown.
     */
    public String getMessage() {
        return messageView == null ? "" : messageView.getText().toString();
    }

    /**
     * Called once from onCreate after findViews; the listeners fetch the callback fields when an
     * event fires, not when they are attached.
     */
    public void initListeners() {
        //底部两个按钮
        this.positiveButton.setOnClickListener(new TipDialog$1(this));

        this.negativeButton.setOnClickListener(new TipDialog$2(this));

        if (noPromptCheckBox != null) {
            noPromptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The null check lets the checkbox toggle without a callback when no
                    // OnCheckedListener has been set.
                    if (checkedListener != null) {
                        checkedListener.onChecked(isChecked);
                    }
                }
            });
        }

    }

    public void findViews() {
        this.contentLayout = findViewById(R.id.ll_tip_dialog);
        // 两个按钮
        this.negativeButton = findViewById(R.id.negative);
        this.positiveButton = findViewById(R.id.event_track_positive);
        this.titleView = findViewById(R.id.title);
        this.messageView = findViewById(R.id.message);
        this.imageView = findViewById(R.id.image);
        this.columnLine = findViewById(R.id.column_line);
        this.noPromptCheckBox = findViewById(R.id.cb_no_prompt);

    }

    /**
     * Pushes every stored setting into the views; it runs from onCreate and again from show, and
     * needs findViews to have run first.
     */
    public final void updateViews() {
        // Example: after setContentWidth(600) the content layout width becomes 600 px here; left
        // at 0, the layout's own width is kept.
        if (this.contentWidth != 0) {
            contentLayout.getLayoutParams().width = contentWidth;
        }
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setTypeface(this.typeface == null ? Typeface.DEFAULT : typeface);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        // The title size is set in sp even when the title is hidden.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        // 消息
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setAlpha(messageAlpha);
            this.messageView.setGravity(this.messageGravity);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
            // With useHtml the markup is parsed in legacy mode; otherwise the raw string is shown,
            // tags included.
            this.messageView.setText(useHtml ? Html.fromHtml(this.message, Html.FROM_HTML_MODE_LEGACY) : this.message);
        } else if (spannableMessage != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setGravity(Gravity.START);
            this.messageView.setText(spannableMessage);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
        // Runs after every branch, so even a hidden message view gets its margin.
        updateMessageMargin();

        // 两个按钮,文字为空时使用默认文字
        if (!TextUtils.isEmpty(this.positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText("确定");
        }
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, positiveTextSize);

        if (!TextUtils.isEmpty(this.negativeText)) {
            negativeButton.setText(negativeText);
        } else {
            negativeButton.setText("取消");
        }
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, negativeTextSize);

        // Example: a color resource that resolves to white stores -1, and the flag still lets this
        // branch apply it.
        if (positiveColorSet || positiveColor != -1) {
            positiveButton.setTextColor(positiveColor);
        }

        if (negativeColorSet || negativeColor != -1) {
            negativeButton.setTextColor(negativeColor);
        }

        if (this.imageRes != -1) {
            this.imageView.setImageResource(imageRes);
            this.imageView.setVisibility(View.VISIBLE);
        } else {
            this.imageView.setVisibility(View.GONE);
        }

        // Only the negative button and the divider change here; leaving the positive button alone
        // gives a single-button dialog.
        if (hideButtons) {
            columnLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }

        // 免疫提示
        if (noPromptCheckBox != null) {
            noPromptCheckBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
            if (checkBoxVisible && checkBoxText != null) {
                noPromptCheckBox.setText(checkBoxText);
            }
        }
    }

    public TipDialog setCheckBoxText(String text) {
        checkBoxText = text;
        return this;
    }

    public TipDialog setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public TipDialog setContentWidth(int contentWidth) {
        // Non-positive widths are ignored, so setContentWidth(0) or setContentWidth(-1) keeps the
        // previous value, and a width once set cannot be reset to the layout default this way.
        this.contentWidth = contentWidth > 0 ? contentWidth : this.contentWidth;
        return this;
    }

    public TipDialog setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
        return this;
    }

    public TipDialog setMessageAlpha(float messageAlpha) {
        this.messageAlpha = messageAlpha;
        return this;
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialog setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        return this;
    }

    public TipDialog setMessageTextSize(int messageTextSize) {
        this.messageTextSize = messageTextSize;
        return this;
    }

    public TipDialog setSpannableMessage(SpannableStringBuilder spannableMessage) {
        this.spannableMessage = spannableMessage;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: findViewById in findViews searches the content set just below,
        // updateViews needs the views found there, and listeners are attached last.
        super.onCreate(savedInstanceState);

        //传入要显示的布局
        setContentView(getLayoutId());

        setCanceledOnTouchOutside(cancelableOnTouchOutside);

        //初始化控件
        findViews();

        //更新布局数据
        updateViews();

        //监听控件的按钮
        initListeners();

    }

    public TipDialog setMessageTopMargin(int messageTopMargin) {
        this.messageTopMargin = messageTopMargin;
        return this;
    }

    public final void updateMessageMargin() {
        // Only LinearLayout params get the top margin; with any other params type the margin
        // setting is ignored.
        ViewGroup.LayoutParams lp = messageView.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
            // The dp value is converted to pixels on every update, so the field itself always
            // holds dp.
            params.topMargin = ScreenUtils.dp2px(messageTopMargin);
            // Setting the params again makes the view lay out anew with the changed margin.
            messageView.setLayoutParams(params);
        }

    }

    public TipDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /**
     * Takes a color resource id and resolves it at once through ResUtils, storing the color value;
     * the flag makes updateViews apply it even if that value is -1.
     */
    public TipDialog setNegativeColor(@ColorRes int negativeColor) {
        this.negativeColor = ResUtils.getColor(negativeColor);
        this.negativeColorSet = true;
        return this;
    }

    @Override
    public void show() {
        // On first show the dialog is created and onCreate already runs updateViews; the call
        // below is what picks up setter changes on later shows.
        super.show();
        updateViews();
    }

    public TipDialog setNegativeTextSize(int negativeTextSize) {
        this.negativeTextSize = negativeTextSize;
        return this;
    }

    public TipDialog setOnCheckedListener(OnCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
        return this;
    }

    public TipDialog setOnClickBottomListener(OnClickBottomListener clickBottomListener) {
        this.clickBottomListener = clickBottomListener;
        return this;
    }

    /**
     * 点击底部按钮回调
     */
    public interface OnClickBottomListener {
        /**
         * 点击确定按钮回调
         */
        void onPositiveClick();


        /**
         * 点击取消按钮回调
         */
        void onNegativeClick();
    }

    /**
     * 选择框勾选回调
     */
    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }

    public TipDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /**
     * Like setNegativeColor, the resource is resolved here, not when the dialog is displayed.
     */
    public TipDialog setPositiveColor(@ColorRes int positiveColor) {
        this.positiveColor = ResUtils.getColor(positiveColor);
        this.positiveColorSet = true;
        return this;
    }

    public TipDialog setPositiveTextSize(int positiveTextSize) {
        this.positiveTextSize = positiveTextSize;
        return this;
    }

    public TipDialog setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
        return this;
    }

    /**
     * 是否展示对话框
     *
     * @param dialog dialog
     * @return true:展示
     */
    public static boolean isDialogShowing(TipDialog dialog) {
        // Null-safe: a dialog that was never built counts as not showing.
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }
}
