/*
 * ViewPager for play pages that turns off swiping during a live broadcast, recording or scaling,
 * and can be set to ignore touch. Touch handling passes through the touchStarted and
 * disableOnTouch flags. IllegalArgumentException from the superclass is logged and treated as not
 * handled. With a wrap_content height, the pager measures its pages and takes the tallest as its
 * own exact height.
 */
package com.huawei.holosens.ui.home.live.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.huawei.holosens.ui.home.live.PlayViewModel;

import timber.log.Timber;

/**
 * 支持左右滑动切换的ViewPager
 */
public class PlayViewPager extends ViewPager {
    /**
     * Set on ACTION_DOWN and cleared only when a broadcast, recording or scaling blocks
     * interception. Until a new down event arrives, gestures are not intercepted.
     */
    public boolean touchStarted;
    /**
     * When true, onTouchEvent cancels every event instead of scrolling.
     */
    public boolean disableOnTouch;
    public PlayViewModel playViewModel;

    public PlayViewPager(Context context) {
        super(context);
    }

    public PlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no view model set, this blocking check never applies.
        boolean liveBroadStatus = playViewModel != null && (playViewModel.isLiveBroadState() || playViewModel.isRecording() || playViewModel.isScaling());
        if (liveBroadStatus) {
            touchStarted = false;
            return false;
        }
        touchStarted |= ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        try {
            // An event without a prior down is changed to ACTION_CANCEL before the superclass sees
            // it, so the superclass resets its drag state. The pager still returns false.
            if (!touchStarted) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onInterceptTouchEvent(ev);
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Timber.e("exception happened: %s", e.getMessage());
            return false;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the parent state is returned, so the page position held in ViewPager.SavedState is
        // not part of the saved state.
        ViewPager.SavedState state = (ViewPager.SavedState) super.onSaveInstanceState();
        return state.getSuperState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The same ACTION_CANCEL rewrite as in interception is used, so the superclass drops
            // any drag in progress.
            if (disableOnTouch) {
                // 不处理事件
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Timber.e("exception happened: %s", e.getMessage());
            return false;
        }
    }

    public void setDisableOnTouch(boolean disable) {
        disableOnTouch = disable;
    }

    /**
     * As tall as its pages' cells (wrap_content), which PlayPageFragment sizes: 16:9 of the width
     * upright, the screen's own size sideways.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed or match_parent heights keep the first measurement.
        if (getLayoutParams().height != LayoutParams.WRAP_CONTENT) {
            return;
        }
        int height = 0;
        // Each page is measured at the pager's exact width with an unbounded height. For pages
        // 200px and 300px tall, the height comes out as 300.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // A second measurement fixes the pager at that height, or at 0 when it has no children.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setPlayViewModel(PlayViewModel playViewModel) {
        this.playViewModel = playViewModel;
    }
}
