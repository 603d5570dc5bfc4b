/*
 * Draws the image and, when num is positive, a filled circle badge in the bottom-right corner with
 * the count in white, capped at 99. setNum stores the count and invalidates, and each onDraw
 * recomputes the sizes from the current width and padding.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NumImageView extends ImageView
{
    public int num = 0;
    public float radius;
    public int topOffset;
    public float textSize;

    public NumImageView(Context context)
    {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NumImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (num > 0)
        {
            // Integer division: an 80px wide view gives radius 20, so the circle is centred at
            // (60, height - 20) and touches the right and bottom edges.
            radius = getWidth() / 4;
            // Single digits get text 5px larger than two digits.
            if (num < 10)
                textSize = radius + 5;
            else
                textSize = radius;
            int rightOffset = getPaddingRight();
            topOffset = getPaddingTop();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFF02C8E4);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);

            String sNum = num >= 99 ? 99 + "" : num+"";

            if (num < 10)
            {
                // One digit shifts left by a quarter of the text size and two digits by half; both
                // move down by half the top padding. For example, width 80 and textSize 25 give x
                // 53.75.
                canvas.drawText(sNum, getWidth() - radius - textSize / 4, getHeight() - radius + textSize / 3 + topOffset / 2, paint);
            }
            else
            {
                canvas.drawText(sNum, getWidth() - radius - textSize / 2, getHeight() - radius + textSize / 3 + topOffset / 2, paint);
            }
        }
    }

    public void setNum(int num)
    {
        this.num = num;
        this.invalidate();
    }
}
