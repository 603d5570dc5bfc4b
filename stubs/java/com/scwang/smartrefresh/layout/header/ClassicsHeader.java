/*
 * Stand-in for SmartRefreshLayout 1.x's classic header (com.scwang.smartrefresh), which no registry
 * serves: the served 2.x classic header (com.scwang.smart.refresh.header) under the 1.x name.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
