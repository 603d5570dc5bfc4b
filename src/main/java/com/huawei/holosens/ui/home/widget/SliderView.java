/*
 * A thin vertical slider whose thumb is drawn once at the top of its content and positioned by
 * scrolling the view. scrollY runs from 0, with the thumb at the top, down to −(height −
 * thumbHeight), with the thumb at the bottom. Dragging starts only when the press lands on the
 * thumb, and it moves the view by the finger's vertical delta, clamped to that range. Each scroll
 * is reported to any OnScrollChangeListener set on the view, and touch down and release pause and
 * restart the parent scaler's auto-hide.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

/**
 * 滚轴
 */
public class SliderView extends View {
    /**
     * 用于绘制的矩形框
     */
    public final RectF thumbRect = new RectF();
    /**
     * 滚动块宽度
     */
    public final int thumbWidth = ScreenUtils.dp2px(12.0F);
    /**
     * 滚动块高度
     */
    public final int thumbHeight = ScreenUtils.dp2px(64.0F);
    /**
     * 绘制所需的画笔
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 控件宽度
     */
    public int viewWidth;
    /**
     * 控件高度
     */
    public int viewHeight;
    /**
     * 上一个滑动点
     */
    public float lastTouchY;
    /**
     * 标识滚动条当前是否在拖动
     */
    public boolean dragging = false;
    /**
     * 父控件layout
     */
    public ScalerView parentScaler;

    public SliderView(Context context) {
        super(context);
        initPaint();
    }

    public SliderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint.setColor(ResUtils.getColor(R.color.color_C5CCD3));
    }

    /**
     * 触摸的位置是否在Thumb绘制区域
     *
     * @param y 触摸的y位置
     * @return true触摸的位置在Thumb绘制区域中，false不在Thumb绘制区域中
     */
    public final boolean isTouchOnThumb(float y) {
        // The thumb's top in view coordinates is −scrollY. With scrollY −50 and a 192px thumb, it
        // covers y from 50 up to, but not including, 242.
        float startY = -getScrollY();
        float endY = startY + thumbHeight;
        return startY <= y && y < endY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制时间轴的滚动点
        float radius = thumbWidth / 2;
        // The thumb is centred horizontally and drawn at content y 0. The canvas is already
        // shifted by the scroll, and that shift is what moves the thumb on screen.
        float left = (viewWidth - thumbWidth) / 2.0f;
        thumbRect.set(left, 0, left + thumbWidth, thumbHeight);
        // 设置圆角
        canvas.drawRoundRect(thumbRect, radius, radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken from the specs whatever their mode, so the slider fills the space it
        // is offered. viewHeight feeds the drag clamp.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The auto-hide timer stops on any press, even one that misses the thumb.
                if (parentScaler != null) {
                    parentScaler.cancelAutoHide();
                }
                // 根据按下位置确定是否是触摸到了那个区块
                if (isTouchOnThumb(event.getY())) {
                    lastTouchY = event.getY();
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (parentScaler != null) {
                    // Releasing or cancelling restarts the auto-hide countdown.
                    parentScaler.show();
                }
                Timber.d("unknown condition");
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless the press began on the thumb, so tapping the track does
                // not make the thumb jump.
                if (!dragging) {
                    break;
                }
                float y = event.getY();
                if (y > lastTouchY) {
                    // This is the room left below the thumb. With viewHeight 600, thumb 192 and
                    // scrollY −300 it is 108, so a 150px finger move scrolls only 108 and stops
                    // the thumb at the bottom.
                    int remainScrollLength = viewHeight - thumbHeight + getScrollY();
                    if (remainScrollLength > 0) {
                        int scrolled = (int) -Math.min(remainScrollLength, y - lastTouchY);
                        scrollBy(0, scrolled);
                    }
                } else {
                    if (getScrollY() < 0) {
                        // Moving up scrolls by a positive amount no larger than −scrollY, so
                        // scrollY never rises above 0.
                        int scrolled = (int) Math.min(-getScrollY(), lastTouchY - y);
                        scrollBy(0, scrolled);
                    }
                }
                // lastTouchY follows the finger even when a move was clamped. Reversing direction
                // therefore moves the thumb at once instead of waiting for the finger to regain
                // the lost distance.
                lastTouchY = y;
                break;
            default:
                Timber.d("unknown condition");
                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 设置父控件，方便自动关闭时间轴
     *
     * @param parentScaler 父控件
     */
    public void setParentView(ScalerView parentScaler) {
        this.parentScaler = parentScaler;
    }
}
