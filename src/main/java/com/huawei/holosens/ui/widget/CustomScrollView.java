/*
 * A ScrollView that replaces the usual scroll toward a focused child with a fixed rule based on
 * the bottom edge of the requested rectangle.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0 when there is no child or when rect.bottom is 450 or less. Otherwise it returns
     * the view's top plus its height; for example, top 0 and height 800 give 800.
     */
    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) {
            return 0;
        }

        int dy = 0;
        if (rect.bottom > 450) {
            dy = getTop() + getHeight();
        }

        return dy;
    }
}
