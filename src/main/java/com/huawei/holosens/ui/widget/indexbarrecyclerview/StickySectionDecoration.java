/*
 * Item decoration that draws a section header above the first item of each group and keeps the
 * current group's header pinned at the top of the list. A GroupInfoCallback maps an adapter
 * position to a GroupInfo, which says whether the item is first or last in its group and gives its
 * title. getItemOffsets reserves headerHeight of space above each first item, and onDrawOver
 * paints headers into that space and over the list top after the children are drawn.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class StickySectionDecoration extends RecyclerView.ItemDecoration {
    public TextPaint textPaint;
    public Paint backgroundPaint;
    public Paint.FontMetrics fontMetrics;
    /**
     * Header height in pixels, read from R.dimen.header_height and replaceable through
     * setHeaderHeight; getItemOffsets and onDrawOver both use it, so the reserved gap and the
     * drawn header match.
     */
    public int headerHeight;
    public int defaultTopOffset = 0;
    public float textLeftPadding;
    public GroupInfoCallback groupInfoCallback;

    public StickySectionDecoration(Context context, float textSize, int textColor, int bkColor, GroupInfoCallback groupInfoCallback) {
        this.groupInfoCallback = groupInfoCallback;
        this.headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.header_height);
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.fontMetrics = this.textPaint.getFontMetrics();
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(bkColor);
    }

    /**
     * Fills the header rect with the background paint and centres the title vertically: the
     * baseline is the rect's centre minus half of fontMetrics.top plus bottom. For example, top 0,
     * bottom 40, fontMetrics.top -20 and bottom 6 give a baseline of 20 + 10 - 3 = 27.
     */
    public final void drawGroupHeader(Canvas canvas, GroupInfo info, int left, int top, int right, int bottom) {
        canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, this.backgroundPaint);
        float headerX = (float) left + this.textLeftPadding;
        float headerY = (float) (top + bottom) / 2.0F - this.fontMetrics.top / 2.0F - this.fontMetrics.bottom / 2.0F;
        canvas.drawText(info.getTitle(), headerX, headerY, this.textPaint);
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setTextLeftPadding(float textLeftPadding) {
        this.textLeftPadding = textLeftPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition can return RecyclerView.NO_POSITION for a view being removed,
        // and the callback receives that value unchanged.
        int adapterPos = parent.getChildAdapterPosition(view);
        if (this.groupInfoCallback != null) {
            GroupInfo groupInfo = this.groupInfoCallback.getGroupInfo(adapterPos);
            if (groupInfo != null && groupInfo.isFirst()) {
                outRect.top = this.headerHeight;
            } else {
                // Items that are not first in their group get defaultTopOffset, zero unless
                // changed; with no callback, outRect keeps the values super gave it.
                outRect.top = this.defaultTopOffset;
            }
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View view = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(view);
            if (this.groupInfoCallback != null) {
                GroupInfo groupInfo = this.groupInfoCallback.getGroupInfo(pos);
                if (groupInfo != null) {
                    int leftMargin = parent.getPaddingLeft();
                    int topMargin = parent.getPaddingTop();
                    int rightMargin = parent.getWidth() - parent.getPaddingRight();
                    int right;
                    // The child at index 0 always gets a header, whatever its place in the group,
                    // and this is what keeps the header pinned.
                    if (i == 0) {
                        // the last item of a group pushes the sticky header upwards
                        right = topMargin;
                        if (groupInfo.isLast()) {
                            // For example, headerHeight 40, top padding 0 and a last item whose
                            // bottom is at 25 give a header top of -15, so the header moves up
                            // with the item; once that bottom is at or below 40, the top is held
                            // at the padding.
                            right = view.getBottom() - this.headerHeight;
                            if (right > topMargin) {
                                right = topMargin;
                            }
                        }

                        this.drawGroupHeader(canvas, groupInfo, leftMargin, right, rightMargin, right + this.headerHeight);
                    } else if (groupInfo.isFirst()) {
                        // Other children get a header only when they are first in their group,
                        // drawn in the gap that getItemOffsets reserved above them.
                        this.drawGroupHeader(canvas, groupInfo, leftMargin, view.getTop() - this.headerHeight, rightMargin, view.getTop());
                    }
                }
            }
        }

    }

    public interface GroupInfoCallback {
        GroupInfo getGroupInfo(int position);
    }
}
