/*
 * Draws recording progress as an arc that grows clockwise from the top, covering percent of a full
 * circle. onSizeChanged sets the radius and paint, and onDraw depends on both. setPercent stores a
 * new fraction and redraws.
 */
package com.huawei.holosens.main.fragment.device.alarmvoice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;

/**
 * 录音进度条
 */
public class RecordProgress extends View {
    /**
     * 描边宽度
     */
    public final int strokeWidth = ScreenUtils.dpToPx(4);
    /**
     * 进度
     */
    public float percent = 0f;
    /**
     * 半径
     */
    public int radius;
    /**
     * 画笔
     */
    public Paint paint;

    public RecordProgress(Context context) {
        super(context);
    }

    public RecordProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // -90 degrees is the top of the circle. For example, percent 0.25 sweeps 90 degrees,
        // ending at the right side.
        int startAngle = -90;
        float sweepAngle = percent * 360;
        // 画进度圈
        canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centered on the circle, so half its width is kept free on each side. For
        // example, a 200px smaller side with a 12px stroke gives a radius of 94, and the outer
        // edge reaches 100.
        radius = (Math.min(w, h) - strokeWidth) / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.main2));
    }


    public void setPercent(float percent) {
        // Values above 1 are ignored and the previous progress stays on screen.
        if (percent > 1f) {
            return;
        }
        this.percent = percent;
        invalidate();
    }

}
