/*
 * Custom view that draws a full background ring and, over it, a round-capped arc starting at the
 * top and sweeping clockwise by sweepAngle degrees. Progress from 0 to 1 is clamped and turned
 * into degrees by clampToDegrees. setProgress applies it at once, while animateProgress moves
 * sweepAngle toward it with a ValueAnimator. Colors and stroke width are read once, during
 * construction.
 */
package com.huawei.holosens.ui.application.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

public class CircleProgressBar extends View {
    public Paint backgroundPaint;
    public Paint progressPaint;

    public RectF arcBounds;
    public float strokeInset;
    public float strokeWidth;
    public float sweepAngle;
    private ValueAnimator progressAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * With echo, the arc restarts from 0 and always takes 1500 ms. Otherwise it continues from the
     * current angle, with a duration in proportion to the distance but never under 600 ms.
     */
    public void animateProgress(float progress, boolean echo) {
        float degrees = clampToDegrees(progress);
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        ValueAnimator valueAnimator;
        if (echo) {
            valueAnimator = ValueAnimator.ofFloat(0, degrees);
            valueAnimator.setDuration(1500);
        } else {
            valueAnimator = ValueAnimator.ofFloat(sweepAngle, degrees);
            // Example: going from 90 to 270 degrees gives 1500*180/360 = 750 ms, while a 36-degree
            // move gives 150 ms and is raised to 600.
            valueAnimator.setDuration((long) Math.max(600, (1500 * Math.abs(degrees - sweepAngle) / 360)));
        }
        // Each frame stores the angle and invalidates; starting a new animation cancels a running
        // one, so only one writes sweepAngle.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnimator = valueAnimator;
        valueAnimator.start();
    }

    /**
     * Example: -0.2 gives 0, 0.25 gives 90 and 1.7 gives 360. NaN passes both checks and yields
     * NaN.
     */
    public final float clampToDegrees(float progress) {
        float clampProgress = progress;
        if (clampProgress < 0) {
            clampProgress = 0;
        }
        if (clampProgress > 1) {
            clampProgress = 1;
        }
        return clampProgress * 360;
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // Attributes are read by index from the CircleProgressBar styleable: index 2 gives the
        // progress color, 1 the background color and 0 the stroke width, each with a resource
        // default.
        int progressColor = style.getColor(2,
                context.getColor(R.color.blue_4886EE));
        int backgroundColor = style.getColor(1,
                context.getColor(R.color.gray_EAEAEB));

        float defaultStrokeWidth = context.getResources().getDimension(R.dimen.dp_6);
        strokeWidth = style.getDimension(0,
                defaultStrokeWidth);
        // Half the stroke width, so strokes centered on the circle and arc path stay inside the
        // view bounds.
        strokeInset = strokeWidth / 2;
        style.recycle();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getMeasuredWidth() / 2f;
        float cy = getMeasuredHeight() / 2f;
        float radius = getMeasuredWidth() / 2f;
        canvas.drawCircle(cx, cy, radius - strokeInset, backgroundPaint);

        arcBounds.set(strokeInset, strokeInset, getMeasuredWidth() - strokeInset, getMeasuredHeight() - strokeInset);
        // Starts at -90 degrees, the top of the oval, and draws sweepAngle degrees without lines
        // to the center.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    /**
     * 设置进度条，进度为 0.0 - 1.0
     *
     * @param progress 进度值
     */
    public void setProgress(float progress) {
        // Does not cancel progressAnimator, so an animation still running keeps writing sweepAngle
        // on its later frames.
        sweepAngle = clampToDegrees(progress);
        postInvalidate();
    }
}
