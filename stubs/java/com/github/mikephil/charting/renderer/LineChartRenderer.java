/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: what a line
 * chart draws over its selected entry beyond the highlight lines; a subclass overrides
 * drawHighlighted to add its own marks.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer {
    protected final LineDataProvider mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    /** Draws over the selected entries, whose pixel positions the highlights carry. */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }
}
