/*
 * Draws a title bar for a share flow of up to three steps. It is inflated from the share_title
 * layout and holds a back button, three step titles joined by two arrows, and a cancel button. The
 * constructors first read the focused step code from XML attributes, then initViews finds the
 * child views and applies the step texts and the highlight color and size. Callers change the
 * highlighted step with setCurrentFocusTitle, and call setConditionAndListener to attach one
 * listener to both buttons and to hide a title and arrow chosen by a condition code.
 */
package com.huawei.holosens.ui.mine.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

/**
 * 分享步骤标题栏.
 */
public class ShareTitle extends RelativeLayout {
    /**
     * Kept from the constructor so loadAttributes can read styled attributes before the views are
     * inflated.
     */
    public Context context;
    public ImageView backButton;
    public TextView title1View;
    public TextView title2View;
    public TextView title3View;
    public ImageView arrow1View;
    public ImageView arrow2View;
    public TextView cancelButton;
    /**
     * Highlight color for the focused step title, set in initViews before the first
     * updateTitleColor call reads it.
     */
    public int titleColor;
    public OnClickListener clickListener;
    /**
     * Selects which title and arrow to hide. It stays 0 until setConditionAndListener runs, and 0
     * or any unhandled value hides nothing.
     */
    public int condition = 0;
    /**
     * Step code, 1 by default or taken from XML. Codes 1 to 3 highlight titles one to three, and
     * codes 4 to 7 also relabel the first two steps.
     */
    public int currentFocus = 1;
    /**
     * Text size in sp given to the highlighted title.
     */
    public int titleTextSize = 18;

    public ShareTitle(Context context) {
        this(context, null);
    }

    public ShareTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: attributes must be loaded before initViews, because initViews uses
     * currentFocus to pick the texts and the highlight.
     */
    public ShareTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
        initViews();
    }

    public final void initViews() {
        // Inflates with this view as the parent, so the layout's children attach directly to this
        // RelativeLayout.
        inflate(getContext(), R.layout.share_title, this);
        backButton = findViewById(R.id.iv_share_title_back);
        title1View = findViewById(R.id.tv_share_title1);
        arrow1View = findViewById(R.id.iv_step_arrow1);
        title2View = findViewById(R.id.tv_share_title2);
        arrow2View = findViewById(R.id.iv_step_arrow2);
        title3View = findViewById(R.id.tv_share_title3);
        cancelButton = findViewById(R.id.tv_share_title_cancel);
        // Must be assigned before updateTitleColor runs below; otherwise the highlighted title
        // would get color 0, which is fully transparent.
        titleColor = getResources().getColor(R.color.black_0F1015);
        updateTitleText();
        updateTitleColor();
    }

    public final void loadAttributes(AttributeSet attrs) {
        // Views created in code pass null attributes and keep the default focus of 1.
        if (null == attrs) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareTitle);
        // Reads the first attribute of the ShareTitle styleable by index and falls back to the
        // current value when it is not set in XML.
        currentFocus = a.getInt(0, currentFocus);
        // Returns the TypedArray for reuse, so it must not be read after this point.
        a.recycle();
    }

    public final void updateTitleText() {
        // Codes 4 and 5 label the first two steps as device and authority, and codes 6 and 7 as
        // user and department. Codes 1 to 3 keep the texts from the layout.
        switch (currentFocus) {
            case 4:
            case 5:
                title1View.setText(R.string.select_device);
                title2View.setText(R.string.allocate_authority);
                break;
            case 6:
            case 7:
                title1View.setText(R.string.select_user);
                title2View.setText(R.string.select_department);
                break;
            default:
                break;
        }

    }

    public final void updateTitleColor() {
        // Maps the step code to one title: 1, 4 and 6 highlight the first, 2, 5 and 7 the second,
        // and 3 the third. An earlier highlight is never reset, so moving from step 1 to step 2
        // leaves both titles highlighted.
        switch (currentFocus) {
            case 1:
            case 4:
            case 6:
                title1View.setTextColor(titleColor);
                title1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                break;
            case 2:
            case 5:
            case 7:
                title2View.setTextColor(titleColor);
                title2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                break;
            case 3:
                title3View.setTextColor(titleColor);
                title3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                break;
            default:
                break;
        }
    }

    /**
     * Only the highlight is reapplied here. The step texts are not recomputed for the new code.
     */
    public void setCurrentFocusTitle(int mCurrentFocus) {
        this.currentFocus = mCurrentFocus;
        updateTitleColor();
    }

    public void setTitleChannelText(String channel) {
        title1View.setText(channel);
        // Subtracts a fixed 240 from ScreenUtils.getScreenWidth() and caps the first title at half
        // of the rest. For example, a width of 1080 gives w of 840 and a maximum width of 420
        // pixels.
        int w = ScreenUtils.getScreenWidth() - 100 - 80 - 30 - 30;
        title1View.setMaxWidth(w / 2);
    }

    public final void applyConditionVisibility() {
        // Condition 1 hides step one and its arrow, and 2 hides step two and the second arrow.
        // Conditions 3 to 7 hide step three and the second arrow, and any other value only logs.
        switch (condition) {
            case 1:
                title1View.setVisibility(View.GONE);
                arrow1View.setVisibility(View.GONE);
                break;
            case 2:
                title2View.setVisibility(View.GONE);
                arrow2View.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                title3View.setVisibility(View.GONE);
                arrow2View.setVisibility(View.GONE);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    public void setConditionAndListener(int condition, OnClickListener clickListener) {
        this.condition = condition;
        this.clickListener = clickListener;
        // Both buttons share one listener, so the listener has to tell them apart by view id.
        backButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(this.clickListener);
        // Visibility is only ever set to GONE, so views hidden by one condition stay hidden if
        // this method is called again with another condition.
        applyConditionVisibility();
    }
}
