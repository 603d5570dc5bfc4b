/*
 * Keeps its first child laid out just above its own top edge and reveals or hides it by scrolling
 * itself, driven by nested scrolling from a descendant. getScrollY stays between -firstChildHeight
 * (first child fully shown) and 0 (hidden): onNestedPreScroll moves within that range before or
 * after letting its own parent consume, and onStopNestedScroll snaps a half-way position to one
 * end with a short animation. While the first child is part way out, flings are swallowed so the
 * scrolling child does not fling.
 */
package com.huawei.holosens.ui.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;

/***
 * 第一个子View布局在自身上方，通过嵌套滑动将其拉出或收起：
 * 1.可滚动的子view的滑动能力测试使用canScrollVertically()，为true时该View有滑动能力（即视觉上可以滑动）
 * 2.用scrollBy实现拖动效果
 */
public class CollapseFirstChildLinearLayout extends LinearLayout {
    public final NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Measured height of the first child, recorded in onMeasure; every scroll limit and snap
     * decision is taken against it.
     */
    public int firstChildHeight;

    public CollapseFirstChildLinearLayout(Context context) {
        this(context, null);
    }

    public CollapseFirstChildLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseFirstChildLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollingChildHelper = new NestedScrollingChildHelper(this);
        scrollingChildHelper.setNestedScrollingEnabled(true);
    }

    public final void settleScroll() {
        int scrollY = getScrollY();
        if (scrollY == 0 || Math.abs(scrollY) == firstChildHeight) {
            return;
        }
        // More than 40 percent shown snaps open, otherwise closed. With a height of 100, scrollY
        // -50 animates by 50 and ends at -100; scrollY -30 animates by -30 and ends at 0.
        if (Math.abs(scrollY) > firstChildHeight * 0.4) {
            animateScrollBy(firstChildHeight + scrollY);
        } else {
            animateScrollBy(scrollY);
        }
    }

    public final void animateScrollBy(int Y) {
        ValueAnimator animator = ValueAnimator.ofInt(0, Y);
        animator.setDuration(300);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public int lastValue;

            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The animator gives running totals, so only the step since the last frame is
                // scrolled; over the whole run the view scrolls by -Y.
                scrollBy(0, lastValue - value);
                lastValue = value;
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int w = 0, h = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (i == count - 1) {
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
            }
            if (i == 0) {
                firstChildHeight = child.getMeasuredHeight();
            }
        }

        // The view takes the size of its last child; the first child's measurement is used only
        // for its height.
        setMeasuredDimension(w, h);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i == 0) {
                // The first child sits in negative space above the top, visible only while scrollY
                // is negative; the other children fill the whole box.
                child.layout(0, -child.getMeasuredHeight(), r - l, 0);
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        startNestedScroll(axes);
        // The own parent is offered the nested scroll, but only vertical scrolls are accepted
        // here.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        settleScroll();
        scrollingChildHelper.stopNestedScroll();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        final int oldScrollY = getScrollY();
        // Part of the first child still hidden: 0 means fully shown, firstChildHeight means fully
        // hidden.
        final int childHeight = oldScrollY + firstChildHeight;
        int[] parentConsumed = new int[2];
        //被拉出的话,先把事件交给parent
        if (childHeight == 0) {
            scrollingChildHelper.dispatchNestedPreScroll(dx, dy, parentConsumed, null);
            dy -= parentConsumed[1];
        }
        int scrollY = 0;
        if (dy > 0 && getScrollY() < 0) {
            //向下拉伸小于初始高度
            scrollY = Math.min(dy, Math.abs(getScrollY()));
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            //先尽量保证完全拉伸，在让子view向下减速滚动
            int offset = Math.min(Math.abs(dy), childHeight);
            // Pulling down while the target is at its top reveals more of the first child, at most
            // the hidden part; with 100 hidden and dy -20 the view scrolls by -20.
            scrollY = -offset;
        }
        scrollBy(0, scrollY);
        // When the header is not hidden, the parent sees what remains of dy after this view's
        // own consumption.
        if (childHeight != 0) {
            scrollingChildHelper.dispatchNestedPreScroll(dx, dy - scrollY, parentConsumed, null);
        }
        consumed[0] = parentConsumed[0];
        // Reports this view's own scroll plus whatever the parent took, so the target scrolls only
        // by the rest.
        consumed[1] = scrollY + parentConsumed[1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        scrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        int scrollY = getScrollY();
        if (scrollY == 0 || Math.abs(scrollY) == firstChildHeight) {
            return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
        }
        // Returning true claims the fling while the first child is part way out, leaving the
        // position to settleScroll.
        return true;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }
}
