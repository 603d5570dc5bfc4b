package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The other version's input row, named in its package; the row itself is the current version's.
 */
public class HoloEditTextLayout extends com.huawei.holosens.ui.widget.HoloEditTextLayout {
    public HoloEditTextLayout(Context context) {
        super(context);
    }

    public HoloEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
