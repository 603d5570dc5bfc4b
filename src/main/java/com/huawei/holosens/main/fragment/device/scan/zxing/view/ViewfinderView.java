/*
 * Draws a barcode-scanner overlay: a mask-colored fill, a square frame two thirds of the display
 * width with thick corner marks, and a scan-line bitmap that moves 4 px per draw between the
 * frame's top and bottom. Each animated draw posts a new invalidation, so the line keeps moving
 * until a result bitmap is set; then the view is filled with the result color and the bitmap is
 * drawn in the frame instead. Last, a layer filled with backgroundColor is laid over everything,
 * with the frame square cut out so only the frame area shows the drawing below. The constructor
 * must set frameSize before loadScanLineBitmap, because the scan line is scaled to that width.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;

import java.util.Collection;
import java.util.HashSet;

import com.google.zxing.ResultPoint;

public final class ViewfinderView extends View {
    /**
     * Static, so every instance shares it and each new view overwrites it with its own context's
     * display density.
     */
    public static float density;

    public final int frameColor;

    public final int maskColor;

    public final int resultColor;

    public Paint cornerPaint;

    public int cornerLength;

    public int cornerWidth;

    public Paint bitmapPaint;

    public int backgroundColor;

    public Bitmap scanLineBitmap;

    public final Paint maskPaint = new Paint();

    public Bitmap resultBitmap;

    public Collection<ResultPoint> resultPoints;

    public boolean initialized;

    public int scanLineWidth;

    public int scanLineHeight;

    public int scanLineY;

    // Direction of the scan line: true while moving down.
    public boolean scanDown = true;

    public Display display;

    // Side length of the square scan frame.
    public int frameSize;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getResources().getDisplayMetrics().density;
        // Sizes in dp converted to pixels; at density 3.0 the corner marks are 60 px long.
        this.cornerLength = (int) (20 * density);
        this.cornerWidth = (int) (5 * density);
        bitmapPaint = new Paint();

        Resources resources = getResources();
        this.maskColor = resources.getColor(R.color.viewfinder_mask);
        this.resultColor = resources.getColor(R.color.result_view);

        this.backgroundColor = resources.getColor(R.color.color_device_offline);
        resources.getColor(R.color.possible_result_points);
        this.resultPoints = new HashSet<>(5);
        this.frameColor = resources.getColor(R.color.main);

        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // With a 1080 px wide display the frame is 720 px square.
        frameSize = display.getWidth() * 2 / 3;


        // Must follow the frameSize assignment, since the scan line is scaled to frameSize.
        loadScanLineBitmap();

        cornerPaint = new Paint();
        cornerPaint.setColor(frameColor);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setAntiAlias(true);

    }

    public void addResultPoint(ResultPoint point) {
        resultPoints.add(point);
    }

    /**
     * Draw viewfinder corners.
     *
     * @param canvas canvas
     * @param left   left
     * @param top    top
     */
    public void drawViewfinderCorners(Canvas canvas, int left, int top) {
        // Each call resets cornerPaint's stroke width, first to 2 px for the square outline, then
        // to 10 px for the corner marks. The offsets of 5 are half the 10 px stroke, so each thick
        // mark lies just inside the outline.
        int right = left + this.frameSize;
        int bottom = top + this.frameSize;
        cornerPaint.setStrokeWidth(2);
        canvas.drawLine(left, top, left, bottom, cornerPaint);
        canvas.drawLine(left, top, right, top, cornerPaint);
        canvas.drawLine(right, top, right, bottom, cornerPaint);
        canvas.drawLine(left, bottom, right, bottom, cornerPaint);

        cornerPaint.setStrokeWidth(10);
        // Left corners
        canvas.drawLine(left + 5, top, left + 5, top + this.cornerLength, cornerPaint);
        canvas.drawLine(left, top + 5, left + this.cornerLength, top + 5, cornerPaint);
        canvas.drawLine(left + 5, bottom, left + 5, bottom - this.cornerLength, cornerPaint);
        canvas.drawLine(left, bottom - 5, left + this.cornerLength, bottom - 5, cornerPaint);
        // Right corners
        canvas.drawLine(right - 5, top, right - 5, top + this.cornerLength, cornerPaint);
        canvas.drawLine(right, top + 5, right - this.cornerLength, top + 5, cornerPaint);
        canvas.drawLine(right - 5, bottom, right - 5, bottom - this.cornerLength, cornerPaint);
        canvas.drawLine(right, bottom - 5, right - this.cornerLength, bottom - 5, cornerPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = display.getWidth();

        // Example with a 1080 px display and 720 px frame: left = (1080 - 720) / 2 = 180 and top =
        // 720 * 2 / 5 = 288. Top comes from frameSize, not from the view's height.
        int left = (width - frameSize) / 2;
        int top = frameSize * 2 / 5;

        // Starts the line centered on the frame's top edge. A 10 px tall line gives 288 - 5 = 283.
        int scanLineT = top - (scanLineHeight / 2);

        // Sets the start position only on the first draw, so later draws keep the animated
        // scanLineY.
        if (!initialized) {
            initialized = true;
            scanLineY = scanLineT;
        }

        int lastPossibleWidth = this.getWidth();
        int lastPossibleHeight = this.getHeight();

        if (resultBitmap != null) {
            bitmapPaint.setColor(resultColor);
        } else {
            bitmapPaint.setColor(maskColor);
        }
        canvas.drawRect(0, 0, lastPossibleWidth, lastPossibleHeight, bitmapPaint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, left, top, bitmapPaint);
        } else {
            bitmapPaint.setColor(Color.WHITE);
            bitmapPaint.setStrokeWidth(2);
            bitmapPaint.setStyle(Paint.Style.STROKE);
            bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            bitmapPaint.setColor(frameColor);
            drawViewfinderCorners(canvas, left, top);
            // Move the scan line up and down inside the frame
            if (scanDown) {
                scanLineY = scanLineY + 4;
                // Clamps the line so its bottom sits on the frame's bottom edge (288 + 720 - 10 =
                // 998 in the example), then reverses the direction. The upward branch clamps at
                // scanLineT.
                if (scanLineY >= top + frameSize - scanLineHeight) {
                    scanLineY = top + frameSize - scanLineHeight;
                    scanDown = false;
                }
            } else {
                scanLineY = scanLineY - 4;
                if (scanLineY <= scanLineT) {
                    scanLineY = scanLineT;
                    scanDown = true;
                }
            }
            if (scanLineBitmap != null && !scanLineBitmap.isRecycled()) {
                // Centers the bitmap between left and the mirrored right margin. With width 1080,
                // left 180 and a 720 px line: (1080 - 360 - 720) / 2 + 180 = 180, which is the
                // frame's left edge.
                canvas.drawBitmap(scanLineBitmap, ((lastPossibleWidth - left - left - scanLineWidth) / 2) + left, scanLineY,
                        bitmapPaint);
            }
            postInvalidate(0, 0, lastPossibleWidth, lastPossibleHeight);
        }
        // Cut the frame area out of the background layer
        maskPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever the source is drawn, so drawing the frame
        // rectangle with this paint clears a hole.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        super.setBackgroundColor(Color.TRANSPARENT);
        // The separate layer limits the DST_OUT erase to the background fill. The mask, corners
        // and scan line drawn earlier stay intact beneath the hole, and restore() composites the
        // layer over them.
        canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(this.backgroundColor);
        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + frameSize;
        rect.bottom = top + frameSize;
        canvas.drawRect(rect, maskPaint);
        canvas.restore();
    }

    /**
     * Takes effect on the next draw; it does not invalidate by itself.
     */
    public void setBgColor(@ColorInt int color) {
        this.backgroundColor = color;
    }

    /**
     * Invalidating restarts drawing without the result, so the mask fill and scan-line animation
     * return.
     */
    public void clearResultBitmap() {
        this.resultBitmap = null;
        invalidate();
    }

    public final void loadScanLineBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's pixel size without density scaling, then copies to a mutable
        // ARGB_8888 bitmap.
        options.inScaled = false;
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_scan_line, options).copy(
                Bitmap.Config.ARGB_8888, true);
        // Stretches only the width to frameSize and keeps the height, so scanLineWidth equals the
        // frame side.
        scanLineBitmap = scaleBitmap(scanLineBitmap, frameSize, scanLineBitmap.getHeight());
        scanLineWidth = scanLineBitmap.getWidth();
        scanLineHeight = scanLineBitmap.getHeight();
    }

    /**
     * @param bitmap   source pic
     * @param newWidth new width
     * @param newHeight new height
     * @return new bitmap.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Scale factors are target size over source size. A 360 px wide source stretched to 720
        // gives 2.0, and an unchanged height gives 1.0. createBitmap applies the matrix with
        // filtering.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
