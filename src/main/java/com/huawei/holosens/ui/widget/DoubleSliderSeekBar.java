/*
 * A two-thumb range slider that maps pixel positions on a horizontal track to integers from
 * minValue to maxValue (150–1000). onMeasure sets trackLength to the view width minus one thumb
 * width, then places both thumbs from the stored lowValue/highValue offsets. On touch down, a
 * touch zone is chosen, and moves then drag the matching thumb, keeping low ≤ high. onDraw paints
 * the track, the active segment, the thumbs and the labels. It also converts thumb pixels back
 * into progressLowNum/progressHighNum and reports them to the listener on every draw, unless a
 * setter has set notifyPending.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.math.BigDecimal;

/**
 * 双滑块进度条
 */
public class DoubleSliderSeekBar extends View {
    private static final int[] EMPTY_STATE = new int[0];
    /**
     * Swapped onto a thumb drawable while it is touched and reset to EMPTY_STATE on release, so
     * the selector can draw a pressed look.
     */
    private static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};

    private DoubleSliderSeekBar.OnSeekBarChangeListener listener;

    private final Drawable lowThumbDrawable;
    private final Drawable highThumbDrawable;
    private Drawable trackDrawable;
    private Drawable activeTrackDrawable;

    private int viewWidth;
    private int trackHeight;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Thumb centers in pixels. They run from offset (half a thumb width) to offset + trackLength,
     * so the thumbs never leave the view.
     */
    private double lowPosition = 0;
    private double highPosition = 0;
    private int trackLength = 0;
    private int labelHeight = 55; // 刻度数字的高度
    /**
     * Set on touch down. 1 = low thumb, 2 = high thumb, 3 = track nearer the low thumb, 4 = track
     * nearer the high thumb, 0 = inside the band but unmatched, 5 = outside the band. Only zones 1
     * and 2 are dragged by moves.
     */
    private int touchZone = 0;

    /**
     * Offsets above minValue, not absolute values. The defaults 0 and 100 put the thumbs near 150
     * and 250. Only the setters change them; drags move only the pixel positions.
     */
    private double lowValue = 0;
    private double highValue = 100;
    /**
     * Set by the setters so that onDraw skips its own onRangeChanged, and cleared on touch down
     * when a listener exists.
     */
    private boolean notifyPending = false;
    private int minValue = 150;
    private int maxValue = 1000;
    /**
     * Computed once from the initial bounds: 1000 − 150 = 850.
     */
    private int valueRange = maxValue - minValue;
    private int thumbRadius = 4;
    private int thumbMargin = 65; // 标识滑块距离始末刻度的像素
    private int progressLowNum;
    private int progressHighNum;
    private Paint paint;

    /**
     * 滑动条的进度监听器
     */
    public interface OnSeekBarChangeListener {
        /**
         * 松开时回调
         */
        void onStartTrackingTouch();

        /**
         * 按下时回调
         */
        void onStopTrackingTouch();

        /**
         * lowValue highValue 回调
         *
         * @param min min
         * @param max max
         */
        void onRangeChanged(DoubleSliderSeekBar seekBar, double min, double max);
    }

    public DoubleSliderSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSliderSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSliderSeekBar(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        Resources r = getResources();
        trackDrawable = r.getDrawable(R.drawable.bg_not_scrollbar);
        activeTrackDrawable = r.getDrawable(R.drawable.bg_has_scrollbar);
        lowThumbDrawable = r.getDrawable(R.mipmap.slider);
        highThumbDrawable = r.getDrawable(R.mipmap.slider);
        lowThumbDrawable.setState(EMPTY_STATE);
        highThumbDrawable.setState(EMPTY_STATE);
        viewWidth = trackDrawable.getIntrinsicWidth();
        trackHeight = trackDrawable.getIntrinsicHeight();
        thumbWidth = lowThumbDrawable.getIntrinsicWidth();
        thumbHeight = lowThumbDrawable.getIntrinsicHeight();

        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
    }

    private static double roundToTwoDecimals(final double value) {
        // Going through String.valueOf rounds the printed decimal rather than the binary value.
        // For example, 123.455 becomes 123.46 with half-up rounding.
        BigDecimal decimal = new BigDecimal(String.valueOf(value));
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取滑动条的触摸区域
     *
     * @param event 手势
     */
    private int getTouchZone(MotionEvent event) {
        /* 关键代码 获取滑动条各部位的触发区域*/
        int top = 0;
        // Hits count only in the vertical band 0..thumbHeight. A thumb is hit within ±half a thumb
        // width of its center. For example, with thumbWidth 40 and lowPosition 100, x from 80 to
        // 120 gives zone 1. The low thumb is tested first, so low wins when the thumbs overlap.
        int bottom = thumbHeight;
        int offset = thumbWidth / 2;

        if (!(event.getY() < top || event.getY() > bottom)) {
            if (!(event.getX() < lowPosition - offset || event.getX() > lowPosition + offset)) {
                return 1;
            }
        }
        if (!(event.getY() < top || event.getY() > bottom)) { // 滑动条的触摸区域
            if (!(event.getX() < highPosition - offset || event.getX() > highPosition + offset)) { // 高点触摸区
                return 2;
            }
        }
        // The rest of the band is split at the midpoint between the thumbs. For example, with the
        // low thumb at 100 and the high thumb at 300, x = 150 gives zone 3 and x = 250 gives zone
        // 4.
        if (isInLowRange(event, top, bottom, offset)) {
            return 3;
        }
        if (isInHighRange(event, top, bottom, offset)) {
            return 4;
        }
        if (event.getX() >= 0 && event.getX() <= viewWidth && event.getY() >= top && event.getY() <= bottom) {
            return 0;
        }
        return 5;
    }

    private boolean isInHighRange(MotionEvent event, int top, int bottom, int offset) {
        // True from just past the midpoint up to the left edge of the high thumb, or from the high
        // thumb's right edge to viewWidth.
        return event.getY() >= top
                && event.getY() <= bottom
                && (event.getX() > (highPosition + lowPosition) / 2 && event.getX() < highPosition - offset
                || event.getX() > highPosition + offset && event.getX() <= viewWidth);
    }

    private boolean isInLowRange(MotionEvent event, int top, int bottom, int offset) {
        return event.getY() >= top
                && event.getY() <= bottom
                && (event.getX() >= 0 && event.getX() < lowPosition - offset
                || event.getX() > lowPosition + offset && event.getX() <= (highPosition + lowPosition) / 2);
    }

    /**
     * Reports onStopTrackingTouch on press. Clearing notifyPending lets onDraw resume its range
     * callbacks.
     */
    private void onTouchDown(MotionEvent event, int offset) {
        if (listener != null) {
            listener.onStopTrackingTouch();

            notifyPending = false;
        }
        touchZone = getTouchZone(event);
        if (touchZone == 1) { // 低点触摸区
            lowThumbDrawable.setState(PRESSED_STATE);
        } else if (touchZone == 2) { // 高点触摸区
            highThumbDrawable.setState(PRESSED_STATE);
        } else if (touchZone == 3) { // 低点触摸区
            lowThumbDrawable.setState(PRESSED_STATE);

            // A tap on the low side moves the low thumb straight to the tap, clamped to
            // offset..offset + trackLength.
            if (event.getX() < 0
                    || event.getX() <= offset) {
                lowPosition = offset;
            } else if (event.getX() > viewWidth - offset) {
                lowPosition = offset + trackLength;
            } else {
                lowPosition = roundToTwoDecimals(event.getX());
            }
        } else if (touchZone == 4) { // 高点触摸区
            highThumbDrawable.setState(PRESSED_STATE);

            // Only the right end needs clamping here, because zone 4 starts past the midpoint and
            // so lies to the right of the low thumb.
            if (event.getX() >= viewWidth - offset) {
                highPosition = trackLength + offset;
            } else {
                this.highPosition = roundToTwoDecimals(event.getX());
            }
        }
        invalidateView();
    }

    private void onTouchMove(MotionEvent event, int offset) {
        if (touchZone == 1) {
            // Dragging the low thumb pushes the high thumb along once it reaches it. For example,
            // with low 200 and high 250, moving to 260 sets both to 260. Dragging past the right
            // edge pins both thumbs at the maximum.
            if (event.getX() < 0 || event.getX() <= offset) {
                lowPosition = offset;
            } else if (event.getX() >= viewWidth - offset) {
                lowPosition = offset + trackLength;
                highPosition = lowPosition;
            } else {
                lowPosition = roundToTwoDecimals(event.getX());

                if (highPosition - lowPosition <= 0.0) {
                    if (lowPosition <= trackLength + offset) {
                        highPosition = lowPosition;
                    } else {
                        highPosition = trackLength + offset;
                    }
                }
            }
        } else if (touchZone == 2) {
            // The high-thumb drag mirrors the low one. Below offset, both thumbs pin to the
            // minimum, and crossing the low thumb pulls it down to match.
            if (event.getX() < offset) {
                highPosition = offset;
                lowPosition = offset;
            } else if (event.getX() > viewWidth - offset) {
                highPosition = offset + trackLength;
            } else {
                highPosition = roundToTwoDecimals(event.getX());
                if (highPosition - lowPosition <= 0.0) {
                    if (highPosition >= offset) {
                        lowPosition = highPosition;
                    } else {
                        lowPosition = offset;
                    }
                }
            }
        }
        invalidateView();
    }

    private int getSpecSize(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    /**
     * Takes an absolute value, such as 600 on the 150–1000 scale. It needs trackLength from
     * onMeasure; before that, the position is only half a thumb width.
     */
    public void setProgressHigh(double highValue) {
        // With thumbWidth 40 and a 720 px view (trackLength 680), setProgressHigh(575) stores 425,
        // then 425 / 850 × 680 = 340, plus 20 gives highPosition 360. The listener receives the
        // new high value with the low value from the last draw.
        this.highValue = highValue - minValue;
        this.highPosition = roundToTwoDecimals(this.highValue / valueRange * trackLength) + thumbWidth / 2.0;
        notifyPending = true;
        if (listener != null) {
            listener.onRangeChanged(this, progressLowNum, highValue);
        }
        invalidateView();
    }

    public void setProgressLow(double lowValue) {
        // Mirrors setProgressHigh. The listener gets the new low value with the high value from
        // the last draw.
        this.lowValue = lowValue - minValue;
        this.lowPosition = roundToTwoDecimals(this.lowValue / valueRange * trackLength) + thumbWidth / 2.0;
        notifyPending = true;
        if (listener != null) {
            listener.onRangeChanged(this, lowValue, progressHighNum);
        }
        invalidateView();
    }

    /**
     * Both getters return what the last onDraw computed, not what a setter stored.
     */
    public int getProgressHighNum() {
        return progressHighNum;
    }

    public int getProgressLowNum() {
        return progressLowNum;
    }

    /**
     * 设置进度监听器
     */
    public void setOnSeekBarChangeListener(DoubleSliderSeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void invalidateView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Centers the track vertically within the thumb height.
        int top = thumbHeight / 2 - trackHeight / 2;
        int bottom = top + trackHeight;
        int offset = thumbWidth / 2;
        trackDrawable.setBounds(offset, top, viewWidth - offset, bottom);
        trackDrawable.draw(canvas);
        // The active drawable covers only the span between the two thumb centers, truncated to
        // whole pixels.
        activeTrackDrawable.setBounds((int) lowPosition, top, (int) highPosition, bottom);
        activeTrackDrawable.draw(canvas);

        lowThumbDrawable.setBounds((int) (lowPosition - offset), 0, (int) (lowPosition + offset), thumbHeight);
        lowThumbDrawable.draw(canvas);
        highThumbDrawable.setBounds((int) (highPosition - offset), 0, (int) (highPosition + offset), thumbHeight);
        highThumbDrawable.draw(canvas);

        // The inverse of the setters' mapping. For example, lowPosition 360 with offset 20 and
        // trackLength 680 gives 340 × 850 / 680 = 425, which plus 150 is 575. The int cast
        // truncates, so a result of 574.99 shows as 574.
        double percentageLow = roundToTwoDecimals((lowPosition - offset) * valueRange / trackLength);
        double percentageHigh = roundToTwoDecimals((highPosition - offset) * valueRange / trackLength);
        progressLowNum = (int) (percentageLow + minValue);
        progressHighNum = (int) (percentageHigh + minValue);
        // Value labels sit 45 px below the thumbs; min and max are printed near the two ends.
        canvas.drawText(String.valueOf(progressLowNum), (int) lowPosition - 2 - 2, thumbHeight + 45, paint);
        canvas.drawText(String.valueOf(progressHighNum), (int) highPosition - 2, thumbHeight + 45, paint);
        paint.setTypeface(Typeface.DEFAULT);
        canvas.drawText(String.valueOf(minValue), 45, thumbHeight + 45, paint);
        canvas.drawText(String.valueOf(maxValue), viewWidth - 50, thumbHeight + 45, paint);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // Small white dots sit thumbMargin pixels in from each end of the view.
        canvas.drawCircle(thumbMargin, thumbHeight / 2, 2 * thumbRadius, paint);
        canvas.drawCircle(viewWidth - thumbMargin, thumbHeight / 2, 2 * thumbRadius, paint);

        // Runs on every redraw, including each invalidate after a move, so the listener sees
        // continuous updates while dragging.
        if (listener != null) {
            if (!notifyPending) {
                listener.onRangeChanged(this, progressLowNum, progressHighNum);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the mode, so the view is as wide as the parent allows.
        viewWidth = getSpecSize(widthMeasureSpec);
        // Makes the track at least 10dp tall.
        int halfViewWidth = ScreenUtils.dp2px(10.0F);
        if (halfViewWidth > trackHeight) {
            trackHeight = halfViewWidth;
        }
        trackLength = viewWidth - thumbWidth;
        // Recomputes thumb pixels from the stored offsets each time the view is measured.
        lowPosition = roundToTwoDecimals(lowValue / valueRange * trackLength) + thumbWidth / 2.0;
        highPosition = roundToTwoDecimals(highValue / valueRange * trackLength) + thumbWidth / 2.0;
        // Height leaves room for the thumb, the label row and 2 px.
        setMeasuredDimension(viewWidth, thumbHeight + labelHeight + 2);
    }

    /**
     * 滑动逻辑
     *
     * @param event 手势
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so that the move and up events for the gesture keep arriving.
        int offset = thumbWidth / 2;
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
            onTouchDown(event, offset);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动
            onTouchMove(event, offset);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 松开的
            lowThumbDrawable.setState(EMPTY_STATE);
            highThumbDrawable.setState(EMPTY_STATE);
            if (listener != null) {
                // Release reports onStartTrackingTouch; press and release use the swapped names
                // consistently.
                listener.onStartTrackingTouch();
            }
        }
        return true;
    }
}
