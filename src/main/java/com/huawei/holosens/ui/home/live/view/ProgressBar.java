/*
 * A drawable that animates a turning 270-degree arc by re-posting a frame runnable on its host
 * view. The constructor starts the animation, and each frame advances the angle, asks for a redraw
 * and posts itself again while running is true. stop clears running and removes the pending frame
 * from the host, which ends the loop.
 */
package com.huawei.holosens.ui.home.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Loading drawable: a turning arc drawn in the view that shows it. It turns from the moment it is
 * made until stop (or stopAnimation) is called.
 */
public class ProgressBar extends Drawable implements Animatable {
    /**
     * At 16 ms and 6 degrees a frame, one full turn takes 60 frames, about 960 ms.
     */
    private static final long FRAME_MS = 16;
    private static final int DEGREES_PER_FRAME = 6;

    private final View host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int angle;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // A frame that runs after stop returns here without re-posting, so the loop cannot
            // restart itself.
            if (!running) {
                return;
            }
            // The modulo keeps angle in 0..354; for example 354 + 6 wraps to 0.
            angle = (angle + DEGREES_PER_FRAME) % 360;
            invalidateSelf();
            host.postDelayed(this, FRAME_MS);
        }
    };

    public ProgressBar(Context context, View host) {
        this.host = host;
        // Converts 3 dp to pixels; at density 2.0 the stroke is 6 px wide.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFFFFFFF);
        start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insets by the full stroke width so the stroke, which is centred on the arc path, stays
        // inside the bounds.
        float inset = paint.getStrokeWidth();
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawArc(arcBounds, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // Without this check a second start would post a second frame runnable, and both would
        // keep re-posting, doubling the turning speed.
        if (running) {
            return;
        }
        running = true;
        host.postDelayed(frame, FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        host.removeCallbacks(frame);
    }

    public void stopAnimation() {
        stop();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc covers only part of the bounds and the paint may carry
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
