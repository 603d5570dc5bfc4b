/*
 * Stand-in for BubbleView (com.cpiz.android.bubbleview), which no registry serves: a view drawn as a
 * speech bubble whose arrow points at something.
 */
package com.cpiz.android.bubbleview;

public interface BubbleStyle {
    /** Where the arrow sits: Up means on the top edge, so the bubble stands below its target. */
    enum ArrowDirection { None, Left, Up, Right, Down }

    void setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();

    /** Places the arrow's tip this many pixels from the bubble's left edge. */
    void setArrowTipX(int x);
}
