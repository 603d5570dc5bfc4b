/*
 * Gives each grid item a left inset that grows with its column. This spreads the columns across
 * the screen width minus an 8dp margin on each side and the configured spacing per column.
 */
package com.huawei.holosens.ui.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.utils.ScreenUtils;

public class WidthDividerDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public int leftOffset;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offset is computed for each item from its column; a single column keeps the
        // current offset.
        if (spanCount > 1) {
            // item position
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // The free width per column is the screen width minus the two margins and spanCount
            // spacings, divided by spanCount with integer division.
            int widthSpace = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(8) * 2 - spacing * spanCount) / spanCount;
            // Example: with spanCount 3 and widthSpace 90, position 4 is in column 1, giving 90 /
            // 2 * 1 = 45. Column 0 gets 0 and column 2 gets 90. The spanCount > 1 check keeps the
            // divisor spanCount - 1 from being zero.
            leftOffset = widthSpace / (spanCount - 1) * (childAdapterPosition % spanCount);
        }
        outRect.left = leftOffset;
    }
}
