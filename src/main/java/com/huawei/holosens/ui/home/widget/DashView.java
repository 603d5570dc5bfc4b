/*
 * Draws a one-line dashed rule: dashes of dashLength every dashPeriod pixels along the measured
 * width, at a fixed height of 1 dp. onMeasure stores the width that onDraw divides into periods.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

public class DashView extends View {

    public int viewWidth;
    public int dashLength;
    public static final int dashPeriod = ScreenUtils.dp2px(8.0f);
    public int viewHeight;
    public final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashView(Context context) {
        super(context);
        initPaintAndSize();
    }

    public final void initPaintAndSize() {
        dashPaint.setColor(ResUtils.getColor(R.color.blue_3));
        dashPaint.setStrokeWidth(ScreenUtils.dp2px(2.0f));
        viewHeight = ScreenUtils.dp2px(1.0f);
        dashLength = ScreenUtils.dp2px(4.0f);
    }

    public DashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaintAndSize();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only whole periods are drawn; with a width of 100 px and a period of 16 px, 100 / 16 = 6
        // dashes and the last 4 px stay empty.
        int period = viewWidth / dashPeriod;
        for (int i = 0; i < period; i++) {
            int startX = dashPeriod * i;
            int endX = dashPeriod * i + dashLength;
            canvas.drawLine(startX, 0, endX, 0, dashPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size of the spec is taken whatever its mode, and the height is always viewHeight.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
