/*
 * Horizontal bar with rounded ends that draws a background and, over it, a gradient fill covering
 * progress percent of its measured width. setProgress clamps the value and triggers a redraw.
 * Colors come from resources in initColors, which the attribute constructor calls; setBackground
 * can replace the background color later.
 */
package com.huawei.holosens.ui.home.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class DownloadProgressBar extends View {

    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Percentage from 0 to 100. It starts at 100, so the bar is drawn full until setProgress is
     * called.
     */
    public int progress = 100;

    public int gradientStart;

    public int gradientEnd;

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public final void initColors() {
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_F3));
        gradientStart = getContext().getColor(R.color.blue_5);
        gradientEnd = getContext().getColor(R.color.blue_6);
    }

    /**
     * The fill width is progress / 100f times the measured width, so 40 on a 300 px bar draws 120
     * px. The gradient spans only that filled width, so its full color range appears at every
     * progress value, and a new shader is built on each draw to follow it.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Background color
        canvas.drawRoundRect(0, 0, getMeasuredWidth(),
                getMeasuredHeight(), ScreenUtils.dpToPx(5),
                ScreenUtils.dpToPx(5), bgPaint);

        // Progress color
        LinearGradient linearGradient = new LinearGradient(0, 0, progress / 100f * getMeasuredWidth(),
                getMeasuredHeight(), gradientStart,
                gradientEnd, Shader.TileMode.REPEAT);
        progressPaint.setShader(linearGradient);

        // Draw progress line
        canvas.drawRoundRect(0, 0, progress / 100f * getMeasuredWidth(),
                getMeasuredHeight(), ScreenUtils.dpToPx(5),
                ScreenUtils.dpToPx(5), progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes a color resource id, not a color value; the id is resolved through ContextCompat.
     */
    @SuppressLint("ResourceType")
    public void setBackground(int color) {
        bgPaint.setColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Values outside 0 to 100 are clamped, so 150 draws a full bar and -5 an empty one.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        invalidate();
    }
}
