/*
 * Draws a circular progress arc that starts at the top of the view and runs clockwise for percent
 * of a full turn. onSizeChanged sets the radius and builds the stroke paint, onDraw draws the arc,
 * and setPercent stores the fraction and requests a redraw.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class RecordProgress extends View {
    public float percent = 0;
    /**
     * Subtracted from the diameter in onSizeChanged so the stroke stays inside the view.
     */
    public final int strokeWidth = ScreenUtils.dpToPx(4.0F);
    public int radius;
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

    /**
     * -90 degrees is the top of the circle; a percent of 0.25 sweeps 90 degrees clockwise to the
     * right-hand side.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取圆心的x坐标
        int center = getWidth() / 2;
        //获取圆心的y坐标
        int centery = getHeight() / 2;
        //圆弧的矩形
        RectF rect = new RectF(center - radius, centery - radius, center + radius, centery + radius);
        //绘制弧形
        canvas.drawArc(rect, -90, 360 * percent, false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 100 x 80 px view with a 12 px stroke gives radius (80 - 12) / 2 = 34. The
        // stroke's outer edge then sits 34 + 6 = 40 px from the center, exactly half the height.
        radius = (Math.min(w, h) - strokeWidth) / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.blue_2));
    }

    public void setPercent(float percent) {
        // Values above 1 are ignored and the last percent stays; zero and negative values are
        // accepted as given.
        if (percent > 1) {
            return;
        }
        this.percent = percent;
        invalidate();
    }
}
