/*
 * setPercent clamps the share and asks for a redraw. onDraw then paints the full-width track and,
 * over it, a fill from the left edge to that share of the width, with both ends rounded by half
 * the height.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * The attendance bar: a rounded track filled as far as the share of people who signed in.
 */
public class AttendanceProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;

    public AttendanceProgress(Context context) {
        super(context);
    }

    public AttendanceProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param percent the filled share, from 0 to 1
     */
    public void setPercent(float percent) {
        // Clamping keeps the fill inside the view: 1.4 draws as 1 and -0.2 as 0, while NaN stays
        // NaN and, failing the > 0 test, draws no fill.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 8 dp of height, or less if the parent allows less.
        int height = resolveSize(ScreenUtils.dpToPx(8), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.black_10));
        // setColor resets the alpha, so this line has to follow it; the fill's setColor later
        // brings back that colour's own alpha.
        paint.setAlpha(26);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (percent > 0) {
            // Example: at 200 px wide and a share of 0.35, the fill ends at 70 px.
            rect.right = getWidth() * percent;
            paint.setColor(getResources().getColor(R.color.main2));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
