package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The other version's option row, named in its package; the row itself is the current version's.
 */
public class OptionItemView extends com.huawei.holosens.ui.widget.OptionItemView {
    public OptionItemView(Context context) {
        super(context);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomLineHeight(int height) {
        setLineHeight(bottomLine, height);
    }

    public void setPointVisible(boolean visible) {
        titlePoint.setVisibility(visible ? VISIBLE : GONE);
    }
}
