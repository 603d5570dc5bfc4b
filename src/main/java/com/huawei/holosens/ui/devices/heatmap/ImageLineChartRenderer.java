/*
 * Extends MPAndroidChart's line renderer. After the usual highlight lines are drawn, the given
 * bitmap is drawn over every highlighted point, centred on its pixel position.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer of the heat map's time chart: the picked point is marked by an image centred on
 * it.
 */
public class ImageLineChartRenderer extends LineChartRenderer {
    private final Bitmap image;

    public ImageLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                                  Bitmap image) {
        super(chart, animator, viewPortHandler);
        this.image = image;
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // super runs first, so the image is drawn on top of the highlight lines.
        super.drawHighlighted(c, indices);
        for (Highlight highlight : indices) {
            // Subtracting half the bitmap's size centres it: a 40x40 image on a point at (200,
            // 120) is drawn from (180, 100).
            c.drawBitmap(image, highlight.getXPx() - image.getWidth() / 2f,
                    highlight.getYPx() - image.getHeight() / 2f, null);
        }
    }
}
