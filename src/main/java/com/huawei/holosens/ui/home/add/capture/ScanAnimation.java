package com.huawei.holosens.ui.home.add.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving scan line drawn over the camera preview of the scan screen, inside the frame that
 * the code is aimed at.
 */
public class ScanAnimation extends View {
    private final Paint paint = new Paint();
    private float linePosition;

    public ScanAnimation(Context context) {
        super(context);
    }

    public ScanAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        float y = getHeight() * linePosition;
        canvas.drawLine(0, y, getWidth(), y, paint);
        linePosition = (linePosition + 0.01f) % 1;
        postInvalidateOnAnimation();
    }
}
