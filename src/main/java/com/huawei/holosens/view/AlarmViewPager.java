/*
 * Both touch handlers pass each event through blocked first. A down event records where the finger
 * started. Any later event whose horizontal travel points at a side marked empty by setSwipeLimits
 * is refused, so the pager neither intercepts nor handles it.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The alarm detail pager: a swipe towards the next or the previous alarm can be blocked when that
 * side has no alarm left.
 */
public class AlarmViewPager extends ViewPager {
    private boolean noNext;
    private boolean noPrevious;
    private float downX;

    public AlarmViewPager(Context context) {
        super(context);
    }

    public AlarmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLimits(boolean noNext, boolean noPrevious) {
        this.noNext = noNext;
        this.noPrevious = noPrevious;
    }

    private boolean blocked(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return false;
        }
        float dx = ev.getX() - downX;
        // Leftward travel asks for the next page: down at 300 and moving to 250 gives dx -50,
        // which is refused when noNext is set; zero travel is never refused.
        return (dx < 0 && noNext) || (dx > 0 && noPrevious);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !blocked(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !blocked(ev) && super.onTouchEvent(ev);
    }
}
