/*
 * Stand-in for Google's flexbox layout manager (com.google.android.flexbox), which the registry does
 * not serve: lays a RecyclerView's items out in a row that wraps onto further lines, placing them
 * along each line (justifyContent) and across it (alignItems), and scrolls vertically. Row direction
 * only, as the app uses it.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    /** flexWrap: one line only, or wrap onto further lines. */
    public static final int NOWRAP = 0;
    public static final int WRAP = 1;
    /** justifyContent and alignItems values. */
    public static final int FLEX_START = 0;
    public static final int FLEX_END = 1;
    public static final int CENTER = 2;
    public static final int SPACE_BETWEEN = 3;
    public static final int SPACE_AROUND = 4;
    public static final int SPACE_EVENLY = 5;
    public static final int BASELINE = 3;
    public static final int STRETCH = 4;

    /**
     * Stored but never read: items always run left to right in rows, whereas the library's manager
     * also lays out columns and reversed directions.
     */
    private int flexDirection;
    private int flexWrap = WRAP;
    private int justifyContent = FLEX_START;
    /**
     * Starts at FLEX_START here, while the library's manager starts alignItems at STRETCH, so
     * lines look different unless the caller sets it.
     */
    private int alignItems = FLEX_START;
    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int top = getPaddingTop() - scrollY;
        // Binds and attaches a view for every item, not only for those on screen as the library's
        // manager does, so a long list costs one view per item.
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child) + margins(child, true);
            if (flexWrap == WRAP && !line.isEmpty() && lineWidth + w > width) {
                top += placeLine(line, left, top, width - lineWidth);
                line.clear();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += w;
        }
        if (!line.isEmpty()) {
            top += placeLine(line, left, top, width - lineWidth);
        }
        contentHeight = top + scrollY - getPaddingTop();
    }

    /** Places one line at top, free being the room left on it; returns the line's height. */
    private int placeLine(List<View> line, int left, int top, int free) {
        int height = 0;
        for (View v : line) height = Math.max(height, getDecoratedMeasuredHeight(v) + margins(v, false));
        int n = line.size();
        free = Math.max(free, 0);
        float x = left;
        float gap = 0;
        switch (justifyContent) {
            case FLEX_END: x += free; break;
            case CENTER: x += free / 2f; break;
            case SPACE_BETWEEN: gap = n > 1 ? free / (float) (n - 1) : 0; break;
            case SPACE_AROUND: gap = free / (float) n; x += gap / 2; break;
            case SPACE_EVENLY: gap = free / (float) (n + 1); x += gap; break;
            default: break;
        }
        for (View v : line) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            int w = getDecoratedMeasuredWidth(v);
            int h = getDecoratedMeasuredHeight(v);
            int room = height - h - lp.topMargin - lp.bottomMargin;
            int y = top + lp.topMargin;
            // BASELINE gets no case and lays out like FLEX_START here, while the library lines the
            // items up by their text baselines.
            if (alignItems == FLEX_END) {
                y += room;
            } else if (alignItems == CENTER) {
                y += room / 2;
            } else if (alignItems == STRETCH) {
                h += room;
            }
            int l = Math.round(x) + lp.leftMargin;
            layoutDecorated(v, l, y, l + w, y + h);
            x += w + lp.leftMargin + lp.rightMargin + gap;
        }
        return height;
    }

    private static int margins(View v, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int max = Math.max(0, contentHeight - visible);
        int target = Math.max(0, Math.min(max, scrollY + dy));
        int moved = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
