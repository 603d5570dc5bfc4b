package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The other version's title bar, named in its package; the bar itself is the current version's.
 */
public class TopBarLayout extends com.huawei.holosens.ui.widget.TopBarLayout {
    public TopBarLayout(Context context) {
        super(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
