/*
 * A seek bar that draws extra dots on top of its track. Two white endpoint dots are always drawn,
 * and when showRuler is set, nine tick dots mark the tenths of the padded width. Any dot whose
 * horizontal extent overlaps the thumb's bounds is skipped, so the thumb covers no dot. The split
 * track is turned off in initPaint.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class RulerSeekBar extends AppCompatSeekBar {
    public boolean showRuler = false;
    public Paint paint;

    public RulerSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public final void drawEndpoints(Canvas canvas, int centerY) {
        paint.setColor(0xffffffff);
        // The endpoints sit 5dp inside the padding, and their radius of 8 is in raw pixels, not
        // dp.
        int startEndpointCx = getPaddingLeft() + ScreenUtils.dp2px(5);
        int endEndpointCx = getWidth() - getPaddingRight() - ScreenUtils.dp2px(5);
        if (!overlapsThumb(startEndpointCx - 8, startEndpointCx + 8)) {
            canvas.drawCircle(startEndpointCx, centerY, 8, paint);
        }
        if (!overlapsThumb(endEndpointCx - 8, endEndpointCx + 8)) {
            canvas.drawCircle(endEndpointCx, centerY, 8, paint);
        }
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        setSplitTrack(false);
    }

    public final boolean overlapsThumb(int start, int end) {
        if (getThumb() == null) {
            return false;
        }
        Rect thumb = getThumb().getBounds();
        // The test uses closed intervals, so a dot that only touches the thumb edge counts as
        // overlapping and is not drawn.
        return end >= thumb.left && start <= thumb.right;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        if (!showRuler) {
            drawEndpoints(canvas, centerY);
            return;
        }
        // Before layout the width is 0, and only the tick dots are skipped in that case.
        if (getWidth() <= 0) {
            return;
        }

        paint.setColor(getContext().getColor(R.color.blue_22));
        // Integer division; for example, width 1000 with 20 px padding on each side gives 96, so
        // ticks sit at 20 + 96*i + 4.
        int common = (getWidth() - getPaddingLeft() - getPaddingRight()) / 10;
        for (int i = 1; i <= 9; ++i) {
            int cx = getPaddingLeft() + i * common + 4;
            if (!overlapsThumb(cx - 4, cx + 4)) {
                canvas.drawCircle(cx, centerY, 4, paint);
            }
        }
        drawEndpoints(canvas, centerY);
    }

    /**
     * No invalidate is called here, so the change shows on the next draw.
     */
    public void setShowRuler(boolean showRuler) {
        this.showRuler = showRuler;
    }
}
