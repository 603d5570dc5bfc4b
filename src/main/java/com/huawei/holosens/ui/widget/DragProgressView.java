/*
 * Draws a horizontal slider with a track, a filled progress segment and a round thumb, and maps a
 * touch position to an integer progress from 0 to MAX_PROGRESS. onLayout works out the drawable
 * span (startX, endPadding, usableWidth), and both onDraw and the touch handler read it, so
 * neither gives correct positions before the first layout pass. setDragRange maps an outside value
 * window onto that progress scale, and progressToValue maps progress back to a value when a drag
 * ends. Touch moves update progress directly and notify the progress listener, while down and up
 * are reported to the drag listener.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class DragProgressView extends View {
    /**
     * Progress units for a full track; every pixel and value conversion in this class divides by
     * it.
     */
    private static final int MAX_PROGRESS = 1800;

    public Paint trackPaint;

    public Paint progressPaint;

    public Paint thumbPaint;

    /**
     * When true, onLayout raises each side's padding to at least thumbRadius, so a thumb drawn at
     * either end stays inside the view.
     */
    public boolean clampPadding = true;

    public int trackColor;

    public int progressColor;

    public int thumbColor;

    public int thumbRadius;

    public int strokeWidth;

    /**
     * Kept within 0 to MAX_PROGRESS: setProgress drops values outside it, and setMotionProgress
     * computes it from a touch clamped to the track.
     */
    public int progress;

    // 开始绘制的x轴的位置，包括左侧的内间距
    public int startX;

    // 图形右侧的内间距
    public int endPadding;

    // 可绘制的区域
    public float usableWidth;

    public int viewHeight;

    public int viewWidth;

    public Context context;

    // 拖动窗口相关的配置，值为-1表示无效
    public int dragOrigin;

    /**
     * Width of the value window, max minus origin. Until setDragRange runs, both this and
     * dragOrigin are 0, so progressToValue returns 0 for any progress.
     */
    public int dragRange;

    public OnDragListener dragListener;

    public OnProgressListener progressListener;

    /**
     * For construction from code, and the only constructor that sets clampPadding from an
     * argument. Colors and sizes come from initDefaults, and initPaints must follow because the
     * paints copy those values when they are built.
     */
    public DragProgressView(Context context, boolean clampPadding) {
        super(context);
        this.clampPadding = clampPadding;
        initDefaults(context);
        initPaints();
    }

    public DragProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        initDefaults(context);
        initPaints();
    }

    public DragProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initPaints();
    }

    /**
     * Starts from fixed color defaults and, when XML attributes are given, overrides sizes and
     * colors from the styleable by index. A size that is not set in XML reads as 0.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        trackColor = ContextCompat.getColor(context, R.color.white);
        progressColor = ContextCompat.getColor(this.context, R.color.black);
        thumbColor = ContextCompat.getColor(this.context, R.color.purple_700);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragProgressView);
            thumbRadius = a.getLayoutDimension(1, 0);
            strokeWidth = a.getLayoutDimension(4, 0);
            trackColor = a.getColor(2, trackColor);
            progressColor =
                    a.getColor(3, progressColor);
            thumbColor = a.getColor(0, thumbColor);
            a.recycle();
        }
    }

    // 将进度换算为实际的值
    public final int progressToValue(int progress) {
        // -1 marks that no window is set; it is returned as is, so onDragEnd receives -1 in that
        // case.
        if (dragOrigin == -1) {
            return dragOrigin;
        }
        // Example: origin 0, range 60 and progress 900 give 0 + 900*60/1800 = 30; the cast
        // truncates the float result toward zero.
        return (int) (dragOrigin + progress * dragRange * 1.0f / MAX_PROGRESS);
    }

    public final void initDefaults(Context context) {
        this.context = context;
        thumbColor = ContextCompat.getColor(context, R.color.blue_minor_btn);
        trackColor = ContextCompat.getColor(this.context, R.color.gray_bg);
        progressColor = ContextCompat.getColor(this.context, R.color.blue_12);
        thumbRadius = ScreenUtils.dpToPx(8.0f);
        strokeWidth = ScreenUtils.dpToPx(4.0f);
    }

    /**
     * Copies the current color and stroke fields into new paints, so later changes to those fields
     * take effect only after this runs again. Round caps make each line end extend half the stroke
     * width past its endpoint.
     */
    public final void initPaints() {
        //进度条底色部分
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        //当前进度部分
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        //进度按钮
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public void setDragRange(int origin, int max, int value) {
        // Both fields are reset first, so a rejected window (max not above origin) leaves
        // progressToValue returning -1.
        dragOrigin = -1;
        dragRange = -1;
        if (max <= origin) {
            return;
        }
        // A value above max sets full progress but keeps the window marked as not set, because the
        // fields were reset above and are not assigned on this path.
        if (value > max) {
            setProgress(MAX_PROGRESS);
            return;
        }
        dragOrigin = origin;
        dragRange = max - origin;
        // For example, origin 0, max 60 and value 30 give
        // 1800*30/60 = 900. A value below origin gives a negative result, which setProgress
        // ignores.
        int progress = MAX_PROGRESS * (value - origin) / dragRange;
        setProgress(progress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Timber.d("onDraw: " + System.currentTimeMillis() + ", progress : " + progress +
                ", paddingLeft : " + startX + ", height : " + viewHeight + ", width : " +
                viewWidth + ", paddingRight : " + endPadding);

        float playedProgress;
        // Example: usableWidth 152 and progress 900 give 152*900/1800 = 76 pixels filled.
        playedProgress = progress * usableWidth * 1.0f / MAX_PROGRESS;

        // The lower bound is 0, so small progress values draw at the left end of the track.
        playedProgress = Math.min(Math.max(0, playedProgress), usableWidth);

        Timber.d("onDraw currentProgress : %s, mMaxProgress %s", playedProgress, usableWidth);

        //绘制底线
        canvas.drawLine(startX, viewHeight / 2f, viewWidth - endPadding, viewHeight / 2f,
                trackPaint);

        // The x of the progress end and the thumb center; after the clamp above it lies between
        // startX and viewWidth - endPadding.
        float pointX = startX + playedProgress;
        //绘制当前进度
        canvas.drawLine(startX, viewHeight / 2f, pointX, viewHeight / 2f, progressPaint);
        //绘制滑动按钮
        canvas.drawCircle(pointX, getHeight() / 2f, thumbRadius, thumbPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caches sizes and padding for onDraw and setMotionProgress.
        viewWidth = getWidth();
        viewHeight = getHeight();
        startX = getPaddingLeft();
        if (clampPadding && getPaddingLeft() < thumbRadius) {
            startX = thumbRadius;
        }
        endPadding = getPaddingRight();
        if (clampPadding && getPaddingRight() < thumbRadius) {
            endPadding = thumbRadius;
        }

        // Example: width 200, no padding and thumbRadius 24 with clampPadding give startX 24,
        // endPadding 24 and usableWidth 152.
        usableWidth = viewWidth - startX - endPadding;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height asks for the thumb's diameter, subject to the parent's spec through resolveSize;
        // width takes the spec's size whatever its mode.
        int height = resolveSize(thumbRadius * 2, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returns true only when a drag listener exists. Otherwise the down event goes to
            // View's default handling, and if that does not consume it, this view receives no
            // later MOVE events.
            case MotionEvent.ACTION_DOWN:
                if (dragListener != null) {
                    dragListener.onDragStart();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setMotionProgress(event);
                return true;
            // Reports the value for the last progress set by a move; UP still falls through to
            // View's default handling.
            case MotionEvent.ACTION_UP:
                if (dragListener != null) {
                    dragListener.onDragEnd(progressToValue(progress));
                }
                break;
            default:
                Timber.d("unknown condition");
        }
        return super.onTouchEvent(event);
    }

    private void setMotionProgress(MotionEvent event) {
        float touchX = event.getX();

        // Touches outside the track are pinned to its ends, so progress stays within 0 to
        // MAX_PROGRESS.
        touchX = Math.min(Math.max(startX, touchX), viewWidth - endPadding);

        // Example: touch x 100 with startX 24 and usableWidth 152 gives (100 - 24) * 1800 / 152 =
        // 900.
        int newProgress = (int) ((touchX - startX) * MAX_PROGRESS / usableWidth);
        progress = newProgress;
        if (progressListener != null) {
            // The rate is progress as a fraction from 0 to 1. dragRange is passed as stored, so it
            // is -1 or 0 when no valid window is set.
            progressListener.onProgressChanged(progress * 1f / MAX_PROGRESS, dragRange);
        }
        // invalidate is used here because touch events arrive on the UI thread; setProgress uses
        // postInvalidate, which may be called from other threads.
        invalidate();
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void setProgress(int progress) {
        // Out-of-range values are dropped and leave progress unchanged rather than being clamped.
        if (progress > MAX_PROGRESS || progress < 0) return;
        this.progress = progress;
        postInvalidate();
    }

    public interface OnProgressListener {
        void onProgressChanged(float progressRate, int dragRange);
    }

    public interface OnDragListener {
        void onDragStart();

        void onDragEnd(int value);
    }
}
