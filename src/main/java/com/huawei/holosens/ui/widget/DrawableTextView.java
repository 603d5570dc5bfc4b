/*
 * Draws the left compound drawable and the text centered together as one block, by shifting the
 * canvas before TextView draws and restoring it afterwards.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 左侧图标与文字作为整体居中显示的TextView
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable != null) {
            // Width of the trimmed text measured as a single run.
            int textWidth = (int) getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            // Example: view width 300, text 100, drawable 24 and padding 8 give a block of 132 and
            // a shift of (300 - 132) / 2 = 84.
            int bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.save();
            // Shifts the canvas so the block is centred. The save is restored after super.onDraw.
            canvas.translate((getWidth() - bodyWidth) / 2.0f, 0);
        }
        super.onDraw(canvas);
        // Restores only when a save was made above, which keeps save and restore paired.
        if (drawable != null) {
            canvas.restore();
        }
    }
}
