/*
 * Builds every child of the bar in code inside a RelativeLayout. The left frame is aligned to the
 * start and the right frame to the end. The title is centred, with the pull-down icon after it and
 * the spinner before it, while the extra icon and text sit left of the right frame. Clicks on the
 * left frame, the right frame and both extra views all pass through dispatchClick to one shared
 * listener field. The left area stays hidden until setListener shows the back arrow or the screen
 * supplies its own left content, and leftSet records the latter. onMeasure caps the title's width
 * after a first pass and measures again.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * Title bar of a screen: a left button (icon or text), a centre title with an optional pull-down
 * icon, and a right button (icon, text or a badge count) with an extra right icon. The left and
 * right areas report clicks to the listener the screen hands in, under the ids
 * R.id.event_track_fl_left and R.id.event_track_fl_right.
 */
public class TopBarLayout extends RelativeLayout {
    private final FrameLayout leftLayout;
    private final FrameLayout rightLayout;
    private final ImageView mIvLeft;
    private final TextView tvLeft;
    private final TextView titleView;
    private final ImageView pullDownIcon;
    private final ImageView rightImg;
    private final TextView mRightText;
    private final TextView rightNum;
    private final ImageView mRightExtendImage;
    private final TextView rightExtendText;
    private final ProgressBar titleLoading;
    /**
     * Shared by all four click targets through dispatchClick; it stays null until setListener or
     * setTopBar sets it.
     */
    private View.OnClickListener listener;
    /** Whether the screen has set the left icon or text itself. */
    private boolean leftSet;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48 dp in pixels; at a density of 3 that is 144 px. It sets the bar's minimum height and
        // the icon squares, and it scales the spinner (half) and the right text padding (a third).
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        leftLayout = new FrameLayout(context);
        leftLayout.setId(R.id.event_track_fl_left);
        mIvLeft = new ImageView(context);
        tvLeft = new TextView(context);
        // Icon and text are stacked in the same frame, both centred, so either one or both can
        // show.
        leftLayout.addView(mIvLeft, new FrameLayout.LayoutParams(height, height, Gravity.CENTER));
        leftLayout.addView(tvLeft, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        leftParams.addRule(ALIGN_PARENT_START);
        addView(leftLayout, leftParams);

        titleView = new TextView(context);
        // The id lets the pull-down icon and the spinner anchor END_OF and START_OF the title.
        titleView.setId(R.id.tv_center_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        // One ellipsized line; together with the maximum width from onMeasure, this makes a long
        // title end in "…".
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        pullDownIcon = new ImageView(context);
        pullDownIcon.setVisibility(GONE);
        LayoutParams pullParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        pullParams.addRule(END_OF, R.id.tv_center_title);
        addView(pullDownIcon, pullParams);

        titleLoading = new ProgressBar(context);
        titleLoading.setVisibility(GONE);
        // Half the bar height; with 144 px that is a 72 px square.
        LayoutParams loadingParams = new LayoutParams(height / 2, height / 2);
        loadingParams.addRule(START_OF, R.id.tv_center_title);
        loadingParams.addRule(CENTER_VERTICAL);
        addView(titleLoading, loadingParams);

        rightLayout = new FrameLayout(context);
        rightLayout.setId(R.id.event_track_fl_right);
        rightImg = new ImageView(context);
        mRightText = new TextView(context);
        // A third of the bar height on each side, which is 48 px at density 3.
        mRightText.setPadding(height / 3, 0, height / 3, 0);
        rightNum = new TextView(context);
        rightNum.setVisibility(GONE);
        rightLayout.addView(rightImg, new FrameLayout.LayoutParams(height, height, Gravity.CENTER));
        rightLayout.addView(mRightText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The badge sits in the top-end corner of the right frame, over the icon.
        rightLayout.addView(rightNum, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_END);
        addView(rightLayout, rightParams);

        mRightExtendImage = new ImageView(context);
        mRightExtendImage.setVisibility(GONE);
        rightExtendText = new TextView(context);
        rightExtendText.setVisibility(GONE);
        // The extra icon is the right button's size. Left of, not start of, the right area: a bar
        // that gives the right area another id (view.TopBarLayout) re-points the rules it reads,
        // and a start rule is read back as a left rule once added, its start rule left on the old id.
        LayoutParams extendParams = new LayoutParams(height, height);
        extendParams.addRule(LEFT_OF, R.id.event_track_fl_right);
        addView(mRightExtendImage, extendParams);
        LayoutParams extendTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        extendTextParams.addRule(LEFT_OF, R.id.event_track_fl_right);
        rightExtendText.setGravity(Gravity.CENTER);
        addView(rightExtendText, extendTextParams);

        // Each click target passes the clicked view, so the listener can tell the left and right
        // frames apart by their ids; the two extra views are given no id here.
        leftLayout.setOnClickListener(this::dispatchClick);
        rightLayout.setOnClickListener(this::dispatchClick);
        mRightExtendImage.setOnClickListener(this::dispatchClick);
        rightExtendText.setOnClickListener(this::dispatchClick);
        // NO_ID (-1) is not a positive resource id, so the left icon starts hidden, and with no
        // text the left frame is GONE as well. leftSet stays false, so setListener can still show
        // the back arrow.
        showLeftIcon(NO_ID);
    }

    /**
     * The title is centred in the bar, no wider than the room the wider side (with the icons beside
     * the title) leaves it, so a long title ends in an ellipsis instead of running under a side control.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures every child, so the widths read below are current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 144 px left frame, a 144 px right frame plus a 144 px extra icon (288), and a
        // 60 px pull-down icon give side = max(144, 288) + 60 = 348. In a 1080 px bar, the title
        // then gets room = 1080 - 2 × 348 = 384 px.
        int side = Math.max(shownWidth(leftLayout), shownWidth(rightLayout)
                + Math.max(shownWidth(mRightExtendImage), shownWidth(rightExtendText)))
                + Math.max(shownWidth(pullDownIcon), shownWidth(titleLoading));
        // The cap applies only when the bar's width is exact; otherwise the title is left
        // unbounded. Math.max keeps a crowded bar from producing a negative width.
        int room = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? Math.max(0, getMeasuredWidth() - 2 * side) : Integer.MAX_VALUE;
        // A second measure happens only when the cap changes, so a steady bar is measured once per
        // pass.
        if (titleView.getMaxWidth() != room) {
            titleView.setMaxWidth(room);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static int shownWidth(View view) {
        // GONE views take no room, but INVISIBLE ones still count with their measured width.
        return view.getVisibility() == GONE ? 0 : view.getMeasuredWidth();
    }

    private void dispatchClick(View view) {
        // Clicks made before any listener is set are ignored.
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * The listener that the left and right areas report to, until a screen hands in another. A
     * screen answers the left area with back, so the left area shows the back arrow until the
     * screen sets its own left icon or text.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
        // Screen-set left content is kept; a null listener still brings up the arrow.
        if (!leftSet) {
            showLeftIcon(R.drawable.selector_back_icon);
        }
    }

    /**
     * Sets the left icon, the right icon and the title; -1 (View.NO_ID) leaves an icon out, and a
     * -1 title leaves the title as set.
     */
    public void setTopBar(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        // This sets the listener without the back-arrow default. setLeftButtonRes marks leftSet,
        // so a leftRes of -1 hides the left area, and a later setListener will not restore the
        // arrow.
        this.listener = listener;
        setLeftButtonRes(leftRes);
        setRightButtonRes(rightRes);
        setTitle(title);
    }

    public void setTopBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        // NO_ID keeps the title shown now, a positive id is looked up as a string, and 0 or any
        // other negative value clears the title to "".
        setTopBar(leftRes, rightRes, titleRes == NO_ID ? titleView.getText().toString()
                : titleRes > 0 ? getContext().getString(titleRes) : "", listener);
    }

    /**
     * This overload and every other four-argument method down to setButtonResources hand their
     * arguments unchanged to setTopBar. Int-title forms follow the id rules above, and String
     * forms set the text as given.
     */
    public void init(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void init(int leftRes, int rightRes, CharSequence title, View.OnClickListener listener) {
        // A null title becomes an empty title.
        setTopBar(leftRes, rightRes, title == null ? "" : title.toString(), listener);
    }

    public void setup(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setup(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setUp(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setUp(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setupBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initTopBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initTopBar(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void initTitle(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initTitle(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void initTitleText(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void initTitleBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initWithTitle(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void initWithTitleRes(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setUpWithTitle(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setUpWithTitleRes(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setTitleBar(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setTitleBarRes(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setTopBarInfo(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setIconsAndTitle(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setLeftButton(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setLeftButtonAndTitle(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setLeftIconAndTitle(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setBackIcon(int leftRes, int rightRes, String title, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setButtonResources(int leftRes, int rightRes, int titleRes, View.OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setTitle(int titleRes) {
        // Unlike setTopBar, -1 here clears the title, because only positive ids are looked up.
        setTitle(titleRes > 0 ? getContext().getString(titleRes) : "");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setCenterListener(View.OnClickListener centerListener) {
        // Only the title text is clickable; the pull-down icon beside it gets no listener here.
        titleView.setOnClickListener(centerListener);
    }

    public void setTopBarBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    public void setBackgoundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLeftButtonRes(int resId) {
        // Marked before showing, so setListener will not later replace this choice with the back
        // arrow. Likewise, a resId of 0 or less hides the left area until setLeftText gives it
        // text.
        leftSet = true;
        showLeftIcon(resId);
    }

    private void showLeftIcon(int resId) {
        // Only positive values count as resource ids; 0 and NO_ID both mean no icon.
        if (resId > 0) {
            mIvLeft.setImageResource(resId);
            mIvLeft.setVisibility(VISIBLE);
        } else {
            mIvLeft.setImageDrawable(null);
            mIvLeft.setVisibility(GONE);
        }
        // Rechecked after each icon change, so the frame hides when it has neither icon nor text.
        showLeftIfSet();
    }

    /**
     * A left area with neither an icon nor a text is hidden, as a screen without a back button has.
     */
    private void showLeftIfSet() {
        // Text counts even when the icon is hidden; an empty text with a hidden icon makes the
        // frame GONE.
        boolean set = mIvLeft.getVisibility() == VISIBLE || tvLeft.getText().length() > 0;
        leftLayout.setVisibility(set ? VISIBLE : GONE);
    }

    public void setLeftText(String text, boolean showIcon) {
        leftSet = true;
        tvLeft.setText(text);
        // With showIcon true, the icon becomes visible with whatever drawable it already holds.
        mIvLeft.setVisibility(showIcon ? VISIBLE : GONE);
        showLeftIfSet();
    }

    public void setResLeftMargin(float dp) {
        // The cast holds because the frame was added with RelativeLayout.LayoutParams, which are
        // margin params. setLayoutParams is called again so that the new margin is laid out.
        MarginLayoutParams params = (MarginLayoutParams) leftLayout.getLayoutParams();
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
        leftLayout.setLayoutParams(params);
    }

    public void setResTopMargin(float dp) {
        // These params come from the bar's parent, so before the bar is attached they are null and
        // nothing changes.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params != null) {
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
            setLayoutParams(params);
        }
    }

    public void setRightButtonRes(int resId) {
        // The right frame itself stays visible either way; only setRightVisibility hides it.
        if (resId > 0) {
            rightImg.setImageResource(resId);
            rightImg.setVisibility(VISIBLE);
        } else {
            rightImg.setImageDrawable(null);
            rightImg.setVisibility(GONE);
        }
    }

    public void setRightExtendButtonRes(int resId) {
        if (resId > 0) {
            mRightExtendImage.setImageResource(resId);
            mRightExtendImage.setVisibility(VISIBLE);
        } else {
            // Hides the icon but keeps the old drawable, unlike the left and right icons, which
            // are cleared.
            mRightExtendImage.setVisibility(GONE);
        }
    }

    public void setRightExtendTvRes(String text) {
        rightExtendText.setText(text);
        // Always made visible, even for an empty string, and from then on it counts in onMeasure's
        // side width.
        rightExtendText.setVisibility(VISIBLE);
    }

    /**
     * A count of zero or less hides the badge.
     */
    public void setRightBtnNum(int num) {
        if (num > 0) {
            // The badge shows the plain number; a count of 120 shows "120".
            rightNum.setText(String.valueOf(num));
            rightNum.setVisibility(VISIBLE);
        } else {
            rightNum.setVisibility(GONE);
        }
    }

    public void setRightTextRes(int resId) {
        if (resId > 0) {
            mRightText.setText(resId);
            mRightText.setVisibility(VISIBLE);
        } else {
            // Clears the text as well as hiding it, so a hidden text cannot reappear stale through
            // setRightText(String, …).
            mRightText.setText("");
            mRightText.setVisibility(GONE);
        }
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
    }

    /**
     * Here the second int is a color resource id, resolved in setRightTextColor. In the (int, int)
     * overload below, it is an ARGB color value used directly.
     */
    public void setRightText(String text, int colorRes) {
        setRightText(text);
        setRightTextColor(colorRes);
    }

    public void setRightText(int resId, int color) {
        setRightTextRes(resId);
        // An ARGB value that is passed straight on, not a resource id.
        mRightText.setTextColor(color);
    }

    public void setRightTextAndColor(int resId, int color) {
        setRightText(resId, color);
    }

    public void setRightTextWithColor(int resId, int color) {
        setRightText(resId, color);
    }

    public void setRightTextColor(int colorRes) {
        // Resolves the resource id to a color through the Context, which takes the theme into
        // account.
        mRightText.setTextColor(getContext().getColor(colorRes));
    }

    public void setRightTextSize(float sp) {
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightListener(View.OnClickListener rightListener) {
        // Replaces the dispatchClick handler on the right frame, so the shared listener stops
        // hearing right-frame clicks; the two extra views still report to it.
        rightLayout.setOnClickListener(rightListener);
    }

    public void setRightVisibility(int visibility) {
        // Affects only the right frame; the extra icon and text keep their own visibility.
        rightLayout.setVisibility(visibility);
    }

    public void setPulldownIconRes(int resId) {
        pullDownIcon.setImageResource(resId);
    }

    public void showPullDownIcon(int visibility) {
        // Takes a View visibility constant; a visible icon widens the side width in onMeasure and
        // so narrows the title.
        pullDownIcon.setVisibility(visibility);
    }

    /**
     * Shows a small progress indicator beside the title.
     */
    public void showLoading() {
        // A visible spinner also counts in the title width cap in onMeasure.
        titleLoading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        titleLoading.setVisibility(GONE);
    }

    /**
     * Changing the icon's visibility through this view bypasses showLeftIfSet, so the left frame's
     * visibility does not follow.
     */
    public ImageView getmIvLeft() {
        return mIvLeft;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightText() {
        return mRightText;
    }

    /**
     * Returns the same view as getRightText.
     */
    public TextView getmRightText() {
        return mRightText;
    }

    public ImageView getmRightExtendImage() {
        return mRightExtendImage;
    }
}
