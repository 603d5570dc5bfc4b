/*
 * Stand-in for BubbleView's BubblePopupWindow (com.cpiz.android.bubbleview), which no registry
 * serves: a popup showing a bubble next to an anchor view, its arrow pointing at the anchor's middle.
 */
package com.cpiz.android.bubbleview;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final BubbleStyle bubble;

    public BubblePopupWindow(View contentView, BubbleStyle bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubble = bubble;
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Whether a touch outside the popup closes it. */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    /**
     * Shows the popup beside the anchor with the arrow on the given edge: Up puts the bubble below
     * the anchor, Down above it, Left to its right, Right to its left.
     */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction) {
        bubble.setArrowDirection(direction);
        View content = getContentView();
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        content.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int centerX = location[0] + anchor.getWidth() / 2;
        int centerY = location[1] + anchor.getHeight() / 2;
        int x;
        int y;
        switch (direction) {
            case Left:
                x = location[0] + anchor.getWidth();
                y = centerY - height / 2;
                break;
            case Right:
                x = location[0] - width;
                y = centerY - height / 2;
                break;
            case Down:
                x = Math.max(0, Math.min(screenWidth - width, centerX - width / 2));
                y = location[1] - height;
                break;
            default:
                x = Math.max(0, Math.min(screenWidth - width, centerX - width / 2));
                y = location[1] + anchor.getHeight();
                break;
        }
        bubble.setArrowTipX(centerX - x);
        if (isShowing()) {
            update(x, y, -1, -1);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }
}
