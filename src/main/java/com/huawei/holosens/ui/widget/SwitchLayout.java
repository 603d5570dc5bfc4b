/*
 * A horizontal row of text items with a blue bar under the selected one, which the user switches
 * by tapping. onMeasure places the children left to right and records each child's bounds in
 * itemRects. onLayout places the children in those rects and styles the selected one. onDraw
 * paints the bar under the selected rect. The view takes every touch from its children; a tap that
 * starts and ends on the same unselected item selects it and calls onItemSelectedListener.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 自定义开关控件
 */
public class SwitchLayout extends ViewGroup {

    public int selectedIndex = 0;
    /**
     * The item under the last ACTION_DOWN, or -1; ACTION_UP commits only when it lands on this
     * same item.
     */
    public int pressedIndex;
    public Paint indicatorPaint;
    public Action1<Integer> onItemSelectedListener;
    /**
     * Filled in child order by onMeasure so each index matches a child; hit testing, layout and
     * the indicator all read it.
     */
    public List<Rect> itemRects = new ArrayList<>();
    public int selectedTextSize = 18;
    public int unselectedTextSize = 16;

    public SwitchLayout(Context context) {
        super(context);
        initPaint();
    }

    public SwitchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SwitchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 获取子项的矩形区域
     *
     * @param index 索引
     */
    public final Rect getItemRect(int index) {
        Rect rect;
        // When index is at or past the end, one new empty rect is appended and returned; onMeasure
        // asks for 0, 1, 2 in order, so each child gets its own slot.
        if (itemRects.size() <= index) {
            rect = new Rect();
            itemRects.add(rect);
        } else {
            rect = itemRects.get(index);
        }
        return rect;
    }

    /**
     * 获取横坐标所在子项的索引
     *
     * @param x 横坐标
     */
    public final int getItemIndexAt(int x) {
        for (int index = 0; index < itemRects.size(); index++) {
            Rect rect = itemRects.get(index);
            // Both edges are excluded, so an x exactly on a border or in a margin gap returns -1;
            // with rects 0–100 and 100–200, x = 100 hits nothing.
            if (x > rect.left && x < rect.right) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 创建指示器的矩形区域
     *
     * @param left 指示器的左边界
     */
    public final Rect createIndicatorRect(int left) {
        int height = ScreenUtils.dp2px(3);
        int width = ScreenUtils.dp2px(32);
        // The indicator sits flush with the bottom edge, with a width of ScreenUtils.dp2px(32) and a
        // height of ScreenUtils.dp2px(3).
        return new Rect(left, getHeight() - height, left + width, getHeight());
    }

    public final void initPaint() {
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(ResUtils.getColor(R.color.blue_2));
        // A ViewGroup skips onDraw unless told otherwise; the indicator is drawn there.
        setWillNotDraw(false);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect rect = getItemRect(selectedIndex);
        // Centres the 32 dp bar under the item: if dp2px(32) is 64 px and the rect spans 100 to
        // 200, left = 100 + (100 − 64) / 2 = 118.
        int left = rect.left + (rect.right - rect.left - ScreenUtils.dp2px(32)) / 2;
        canvas.drawRect(createIndicatorRect(left), indicatorPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children never receive touches, so taps are handled only in this view's onTouchEvent.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); index++) {
            // Every child is cast to TextView, so every child must be one.
            TextView child = (TextView) getChildAt(index);
            if (itemRects.size() < index) {
                return;
            }
            Rect rect = itemRects.get(index);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
            if (index == selectedIndex) {
                child.setTextColor(ResUtils.getColor(R.color.gray_33));
                child.setTextSize(Dimension.SP, selectedTextSize);
            } else {
                child.setTextColor(ResUtils.getColor(R.color.gray_66));
                child.setTextSize(Dimension.SP, unselectedTextSize);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int x = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            x += layoutParams.leftMargin;
            int y = layoutParams.topMargin;
            measureChildWithMargins(child, widthMeasureSpec, x, heightMeasureSpec, y);
            Rect rect = getItemRect(index);
            // Each child is centred vertically and then shifted down by its top margin: with
            // height 120, child height 40 and top margin 0, y = 40.
            y += (height - child.getMeasuredHeight()) / 2;
            rect.set(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Width is the sum of the left margins and child widths; height is the spec's size
        // whatever its mode.
        setMeasuredDimension(x, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                pressedIndex = getItemIndexAt((int) event.getX());
                // Both branches of ACTION_DOWN end in return true, so the view keeps receiving the
                // gesture even when the press starts on the selected item or a gap.
                if (pressedIndex == -1 || pressedIndex == selectedIndex) {
                    break;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int index = getItemIndexAt((int) event.getX());
                if (index == -1 || index != pressedIndex || index == selectedIndex) {
                    break;
                }
                // Example: with item 0 selected and both down and up on item 1, selectedIndex
                // becomes 1, requestLayout has onLayout restyle the items, and the listener
                // receives 1.
                selectedIndex = index;
                requestLayout();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.call(selectedIndex);
                }
                break;
            }
            default:
                Timber.d("unknown condition");
                return super.onTouchEvent(event);
        }
        return true;
    }

    public void setOnItemSelectedListener(Action1<Integer> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
