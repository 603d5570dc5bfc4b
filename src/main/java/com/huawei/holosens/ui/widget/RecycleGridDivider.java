/*
 * Gives every RecyclerView item a fixed 100 px margin on all four sides, so neighbouring items end
 * up 200 px apart.
 */
package com.huawei.holosens.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 每个条目四周留出 100px 间距
 */

public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    /**
     * Raw pixels, not scaled for screen density.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 100;
        outRect.right = 100;
        outRect.bottom = 100;
        outRect.top = 100;

    }
}
