/*
 * Draws a ring-shaped progress indicator: a full background circle in one color and, on top of it,
 * an arc in another color whose length follows progress from 0 to 100. Every onDraw recomputes the
 * geometry from the current size and padding, so the ring stays centered in the content area.
 * setProgress clamps the value and invalidates; the width setters do not redraw, so their values
 * show on the next draw.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.holosens.R;

public class BackProgressBar extends View {
    /**
     * 绘制时控制弧开始的角度
     */
    public float startAngle = 270;
    /**
     * 绘制时控制整个弧的度数
     */
    public float sweepAngle = 360;
    /**
     * 圆环的半径
     */
    public float radius;
    /**
     * 圆环的宽度
     */
    public int boundWidth = 5;
    /**
     * 进度圆弧的宽度
     */
    public int progressWidth = 3;
    /**
     * 圆环的颜色
     */
    public int progressColor = getContext().getColor(R.color.device_org_head_light);
    /**
     * 默认背景颜色
     */
    public int backgroundColor = getContext().getColor(R.color.feed_add_bg);
    /**
     * 当前进度
     */
    public int progress;
    /**
     * 画笔对象
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BackProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackProgressBar(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pl = this.getPaddingLeft();
        int pr = this.getPaddingRight();
        int pt = this.getPaddingTop();
        int pb = this.getPaddingBottom();
        // Half the smaller content side minus both stroke widths, in integer math; for a 100 x 80
        // view without padding and the default widths 5 and 3 this gives 80 / 2 - 5 - 3 = 32.
        radius = Math.min(this.getWidth() - pl - pr, this.getHeight() - pt - pb) / 2 - boundWidth - progressWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(boundWidth);
        paint.setColor(Color.BLACK);
        int con_width = pl + (this.getWidth() - pl - pr) / 2;
        int con_height = pt + (this.getHeight() - pt - pb) / 2;
        // With the numbers above the arc runs at 32 + 5 + 1.5 = 38.5, so the outer edge of the 3
        // px stroke reaches 40, the edge of the content area.
        float prg_radius = radius + boundWidth + (float) progressWidth / 2;

        //画最可以控制进度大小的进度框
        // 用于定义的圆弧的形状和大小的界限
        paint.setStrokeWidth(progressWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        RectF oval = new RectF();
        oval.left = con_width - prg_radius;
        oval.top = con_height - prg_radius;
        oval.right = con_width + prg_radius;
        oval.bottom = con_height + prg_radius;
        paint.setColor(backgroundColor);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
        paint.setColor(progressColor);
        // Each percent is 3.6 degrees, so progress 25 sweeps 90 degrees clockwise from the top
        // (270) to the right.
        canvas.drawArc(oval, startAngle, progress * 3.6f, false, paint);
    }

    /**
     * 设置默认最少默认圆环的宽度
     *
     * @param boundWidth int型，以px为单位
     */
    public void setBoundWidth(int boundWidth) {
        this.boundWidth = boundWidth;
    }

    /**
     * 更新进度,传进来0-100表示当前的进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Negative values are ignored, and once the bar is full a further value of 100 or more
        // returns without another invalidate; other values above 100 are clamped, so 150 draws as
        // 100.
        if (progress < 0 || (this.progress == 100 && progress >= 100)) {
            return;
        }

        if (progress >= 100) {
            progress = 100;
        }

        this.progress = progress;
        invalidate();
    }

    /**
     * 设置默认进度宽度
     *
     * @param width 进度宽度，以px为单位
     */
    public void setProgressWidth(int width) {
        this.progressWidth = width;
    }

}
