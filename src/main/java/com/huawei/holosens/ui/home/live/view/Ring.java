/*
 * Draws a ring-shaped progress indicator on a Canvas: a full background circle, a colored arc over
 * it, and optionally a small triangular arrow at the arc's leading end. The owner sets startAngle,
 * sweep and offset as fractions of a full turn, along with a color array and a stroke width, and
 * then calls draw with the target bounds. draw converts those values to degrees and inset bounds
 * and passes them to drawIndicator. saveState and reset snapshot or clear the three angle values,
 * and nextColor steps through the color array that both the arc and the arrow use.
 */
package com.huawei.holosens.ui.home.live.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Arc drawer, draws circle by given size and stroke width,
 * draws running angle by sweep and offset, draw the indicator(arrow) by render unit dynamic.
 */
class Ring {
    /**
     * A free integer label that is stored and returned as is; nothing in the drawing code reads
     * it.
     */
    public int tag;
    /**
     * Reused on every draw; it holds the bounds shrunk by half the stroke width.
     */
    public final RectF arcBounds = new RectF();
    public final Paint arcPaint = new Paint();
    public final Paint indicatorPaint = new Paint();
    public final Paint circlePaint = new Paint();

    /**
     * Must be non-null and non-empty before draw or nextColor runs, because the color index is
     * taken modulo its length.
     */
    public int[] colors;
    public int colorIndex;

    /**
     * sweep angle
     */
    public float sweep = 0.0F;
    /**
     * start angle
     */
    public float startAngle = 0.0F;
    /**
     * offset angle
     */
    public float offset = 0.0F;

    public float trailSpacing = 2.5f;
    public float strokeWidth = 5.0f;
    /**
     * Distance from the center of the bounds to the arrow's base; only drawIndicator reads it, and
     * it is separate from the radius of the drawn circle.
     */
    public double radius;
    public int indicatorWidth;
    public int indicatorHeight;
    /**
     * Scale factor applied to both indicatorWidth and indicatorHeight when the arrow is built.
     */
    public float indicatorSize;
    /**
     * Created on the first indicator draw, then reset and reused on later draws.
     */
    public Path indicatorPath;
    public boolean indicatorEnabled;

    /**
     * Snapshot slots filled by saveState: savedStart comes from startAngle, savedProgress from
     * sweep, and savedSpeed from offset.
     */
    public float savedStart;
    public float savedProgress;
    public float savedSpeed;

    public Ring() {
        // Round caps give the arc rounded ends, and the stroke style paints only the outline.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        indicatorPaint.setStyle(Paint.Style.FILL);

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
    }

    /**
     * save start/progress/speed value
     */
    public void saveState() {
        savedStart = startAngle;
        savedProgress = sweep;
        savedSpeed = offset;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getter
    ///////////////////////////////////////////////////////////////////////////

    public int getTag() {
        return tag;
    }

    public double getRadius() {
        return radius;
    }

    public float getSweep() {
        return sweep;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public float getSavedProgress() {
        return savedProgress;
    }

    public float getSavedSpeed() {
        return savedSpeed;
    }

    public float getSavedStart() {
        return savedStart;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Setter
    ///////////////////////////////////////////////////////////////////////////
    public void setTag(int i) {
        tag = i;
    }

    public void setIndicatorSize(float width, float height) {
        // Fractional sizes are truncated, so 7.9 becomes 7.
        indicatorWidth = (int) width;
        indicatorHeight = (int) height;
    }

    public void setIndicatorUnit(float unit) {
        // A value closer than 1e-7 to the current one counts as unchanged.
        if (Math.abs(unit - indicatorSize) >= 1E-7) {
            indicatorSize = unit;
            this.invalidate();
        }
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    public void setRadius(double radius2) {
        radius = radius2;
    }

    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        this.invalidate();
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    public void setColors(@NonNull int[] val) {
        colors = val;
        // Restarts at the first color whenever the array is replaced, so the index stays within
        // the new length.
        setColorIndex(0);
    }

    public void setSweep(float sweep) {
        this.sweep = sweep;
        this.invalidate();
    }

    public void setOffset(float offset) {
        this.offset = offset;
        this.invalidate();
    }

    public void setIndicatorEnabled(boolean enabled) {
        if (indicatorEnabled != enabled) {
            indicatorEnabled = enabled;
            this.invalidate();
        }
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        this.invalidate();
    }

    public void setStrokeWidth(float stroke) {
        strokeWidth = stroke;
        arcPaint.setStrokeWidth(stroke);
        this.invalidate();
    }

    public void nextColor() {
        // Wraps back to 0 after the last color, so with 3 colors the index goes 0, 1, 2, 0.
        colorIndex = Math.abs((colorIndex + 1) % colors.length);
    }

    public final void invalidate() {
    }

    public void reset() {
        // Clears the live angles through their setters, then zeroes the saved copies directly.
        setStartAngle(0.0f);
        setSweep(0.0f);
        setOffset(0.0f);
        savedStart = 0.0f;
        savedProgress = 0.0f;
        savedSpeed = 0.0f;
    }

    public void draw(Canvas canvas, Rect bounds) {
        arcBounds.set(bounds);
        // This is the circle radius that keeps the stroke inside the bounds: a width of 100 and a
        // stroke of 5 give 50 - 2.5 = 47.5.
        float radiusPadding = bounds.width() / 2.0F - strokeWidth / 2.0F;
        // This equals half the stroke width (2.5 in that example), so the arc's centerline sits at
        // the same radius as the background circle.
        float insetX = bounds.width() / 2.0F - radiusPadding;
        arcBounds.inset(insetX, insetX);

        // start angle of circle
        float startAngle = (this.startAngle + offset) * 360.0F;
        // sweep angle
        float sweepAngle = (sweep + offset) * 360.0F - startAngle;

        // The angles above are fractions of a turn. With startAngle 0.1, sweep 0.4 and offset
        // 0.05, the start is 54 degrees and the sweep is 0.45*360 - 54 = 108 degrees. Here sweep
        // marks an end position rather than a length, and offset shifts both ends.
        arcPaint.setColor(colors[Math.abs(colorIndex % colors.length)]);
        // circlePaint takes its width from strokeWidth on every draw, while arcPaint receives the
        // width only in setStrokeWidth.
        circlePaint.setStrokeWidth(strokeWidth);

        // draw background of circle
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radiusPadding, circlePaint);
        // draw circle of swiping
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        // draw indicator
        drawIndicator(canvas, startAngle, sweepAngle, bounds);
    }

    public final void drawIndicator(Canvas canvas, float startAngle2, float sweepAngle2, Rect bounds) {
        // When the indicator is disabled, nothing is drawn and the canvas is not rotated.
        if (indicatorEnabled) {
            // create indicator path (arrow)
            if (indicatorPath == null) {
                indicatorPath = new Path();
                indicatorPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                indicatorPath.reset();
            }

            // The arrow's anchor sits radius pixels to the right of the center, in the 0-degree
            // direction, at the same height as the center.
            float cx = (float) ((radius * 1.0D) + bounds.exactCenterX());
            float cy = (float) ((radius * 0.0D) + bounds.exactCenterY());

            // draw triangle at center of circle(0,0)
            indicatorPath.moveTo(0.0F, 0.0F);
            // Builds a triangle whose base runs from (0,0) to (w,0) and whose apex is at (w/2,h),
            // pointing down, where w and h are the scaled indicator sizes.
            indicatorPath.lineTo(indicatorWidth * indicatorSize, 0.0F);
            indicatorPath.lineTo(indicatorWidth * indicatorSize / 2.0F, indicatorHeight * indicatorSize);

            // offset to cx+cy
            indicatorPath.offset(cx - indicatorWidth * indicatorSize / 2.0F, cy);
            indicatorPath.close();

            // The arrow uses the same color as the arc. The canvas is then rotated about the
            // center by the arc's end angle, which is start plus sweep, or just start when the
            // sweep is negative, so that the anchor at 0 degrees lands on that end.
            indicatorPaint.setColor(colors[Math.abs(colorIndex % colors.length)]);

            // rotate triangle to right direction
            canvas.rotate(startAngle2 + (sweepAngle2 < 0.0F ? 0.0F : sweepAngle2), bounds.exactCenterX(), bounds.exactCenterY());

            // draw indicator
            canvas.drawPath(indicatorPath, indicatorPaint);
        }
    }
}
