/*
 * An image view that paints a red, filled badge circle in its bottom-right corner with white text
 * on top. A num of -1 shows no badge, -2 shows "!", and other values from 0 up show the number
 * capped at 99. setNum stores the value and invalidates the view so onDraw repaints.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 右下角显示小圆图片
 */

public class NumImageView extends AppCompatImageView {
    /**
     * -1 means no badge, which is the state until setNum is called.
     */
    public int num = -1;

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getText() {
        if (num == -2) {
            return "!";
        } else {
            // Caps the text at two digits, so 150 is drawn as "99".
            return String.valueOf(Math.min(num, 99));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num == -1) {
            return;
        }

        // Values below -2 draw nothing. -1 has already returned above.
        if (num >= -2) {
            int width = getWidth();
            // The radius is a quarter of the width. With width 80 the radius is 20 and the circle
            // is centred at (60, height - 20). Text size is 20, or 25 for values below 10, which
            // includes -2.
            float radius = width / 4f;
            float textSize = radius;
            if (num < 10) {
                textSize += 5;
            }
            int paddingTop = getPaddingTop();
            // 圆的画笔属性
            Paint mPointPaint = new Paint();
            // 设置是否抗锯齿
            mPointPaint.setAntiAlias(true);
            mPointPaint.setColor(0xFFFF4646);
            // 实心填充
            mPointPaint.setStyle(Paint.Style.FILL);

            // 画圆
            canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, mPointPaint);

            // 画文字(白色)
            mPointPaint.setColor(Color.WHITE);
            mPointPaint.setTextSize(textSize);

            // The offset pulls the text left of the circle centre. With text size 25 (one digit)
            // it is 6.25, and with text size 20 (two digits) it is 10.
            float offset = textSize / 2;
            if (num < 10) {
                offset = textSize / 4;
            }
            // 偏移文字使其在圆内居中显示
            canvas.drawText(getText(), num < 10 ? getWidth() - radius - offset : getWidth() - radius - offset, getHeight() - radius + (textSize / 3) + (paddingTop / 2f), mPointPaint);
        }
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }
}
