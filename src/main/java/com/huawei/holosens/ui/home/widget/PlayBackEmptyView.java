package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The empty state shown in place of a recording or event list that has nothing to show.
 */
public class PlayBackEmptyView extends LinearLayout {
    public PlayBackEmptyView(@NonNull Context context) {
        super(context);
    }

    public PlayBackEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
