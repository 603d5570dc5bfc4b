/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a chart of bars, one per entry, each as wide as the bar width (a share of the step between
 * entries), the selected one overlaid in the set's highlight colour.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private static final float BAR_WIDTH = 0.85f;
    private boolean drawBarShadow;
    private boolean fitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Leaves half a bar of room at both ends so that the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float xPadding() {
        return fitBars ? BAR_WIDTH / 2 : 0;
    }

    private float halfBar() {
        return (px(1) - px(0)) * BAR_WIDTH / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = halfBar();
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            int i = 0;
            for (Entry e : set.getEntries()) {
                float x = px(e.getX());
                if (drawBarShadow) {
                    paint.setColor(0x14000000);
                    canvas.drawRect(x - half, content.top, x + half, content.bottom, paint);
                }
                paint.setColor(set.getColor(i++));
                canvas.drawRect(x - half, py(Math.max(e.getY(), yMin)), x + half, py(Math.max(0, yMin)), paint);
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return;
        float half = halfBar();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((set.getHighLightColor() & 0x00FFFFFF) | (set.getHighLightAlpha() << 24));
        canvas.drawRect(h.getXPx() - half, h.getYPx(), h.getXPx() + half, py(Math.max(0, yMin)), paint);
    }
}
