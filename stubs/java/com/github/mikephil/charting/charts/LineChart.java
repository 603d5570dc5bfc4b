/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a chart joining its entries by a line (straight, stepped or smoothed), with circles on the
 * entries, an optional fill below the line (down to the fill formatter's level) and highlight lines
 * through the selected entry, over which a renderer may draw its own marks.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A renderer given to setRenderer only adds marks over the selected entry here, whereas in
 * MPAndroidChart it replaces all of the chart's data drawing.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private LineChartRenderer renderer;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Draws its own marks over the selected entry, after the highlight lines. */
    public void setRenderer(LineChartRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        viewPortHandler.setContent(content);
        for (ILineDataSet iSet : data.getDataSets()) {
            if (!(iSet instanceof LineDataSet)) continue;
            LineDataSet set = (LineDataSet) iSet;
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            Path path = linePath(set, entries);
            if (set.isDrawFilledEnabled()) {
                // With no fill formatter, the fill reaches the bottom of the range.
                // MPAndroidChart's default formatter fills to zero for a set that crosses zero.
                float level = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
                Path fill = new Path(path);
                fill.lineTo(px(entries.get(entries.size() - 1).getX()), py(level));
                fill.lineTo(px(entries.get(0).getX()), py(level));
                fill.close();
                Drawable drawable = set.getFillDrawable();
                int save = canvas.save();
                canvas.clipPath(fill);
                if (drawable != null) {
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    // The fill takes the line colour at alpha 0x55, whereas MPAndroidChart's
                    // default fill is a fixed colour of its own.
                    paint.setColor((set.getColor(0) & 0x00FFFFFF) | 0x55000000);
                    canvas.drawRect(content, paint);
                }
                canvas.restoreToCount(save);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (Entry e : entries) {
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density, paint);
                }
            }
        }
    }

    private Path linePath(LineDataSet set, List<Entry> entries) {
        Path path = new Path();
        Entry first = entries.get(0);
        path.moveTo(px(first.getX()), py(first.getY()));
        for (int i = 1; i < entries.size(); i++) {
            float x0 = px(entries.get(i - 1).getX());
            float y0 = py(entries.get(i - 1).getY());
            float x1 = px(entries.get(i).getX());
            float y1 = py(entries.get(i).getY());
            switch (set.getMode()) {
                case STEPPED:
                    path.lineTo(x1, y0);
                    path.lineTo(x1, y1);
                    break;
                // Both bezier modes draw the same curve, flat at each entry, whereas
                // MPAndroidChart's cubic mode shapes it by the neighbouring entries and the cubic
                // intensity.
                case CUBIC_BEZIER:
                case HORIZONTAL_BEZIER:
                    float mid = (x0 + x1) / 2;
                    path.cubicTo(mid, y0, mid, y1, x1, y1);
                    break;
                default:
                    path.lineTo(x1, y1);
                    break;
            }
        }
        return path;
    }

    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        ILineDataSet iSet = data.getDataSetByIndex(h.getDataSetIndex());
        if (!(iSet instanceof LineDataSet)) return;
        LineDataSet set = (LineDataSet) iSet;
        if (set.isVerticalHighlightIndicatorEnabled()) {
            line(canvas, h.getXPx(), content.top, h.getXPx(), content.bottom, set.getHighLightColor(), set.getHighlightLineWidth(), null);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            line(canvas, content.left, h.getYPx(), content.right, h.getYPx(), set.getHighLightColor(), set.getHighlightLineWidth(), null);
        }
        if (renderer != null) {
            renderer.drawHighlighted(canvas, new Highlight[]{h});
        }
    }
}
