/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a chart on x and y axes. It fits the data into the area inside the axis labels, draws grid
 * lines, axis lines, labels (through the axes' formatters) and limit lines, lets the subclass draw
 * the data, and on a tap selects the entry nearest in x: the listener hears of it and the marker is
 * drawn over it; a tap on the selected entry, or with no data, clears the selection.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/**
 * Drag, scale and pinch-zoom settings are stored but never read, so unlike MPAndroidChart the view
 * never pans or zooms. The right axis gets at most its axis line, with no labels or grid, and only
 * the left axis's limit lines are drawn, whereas MPAndroidChart draws labels on both y axes and
 * the limit lines of every axis.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    private static final int Y_LABELS = 5;

    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    protected final float density;
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;
    private boolean drawBorders;
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        xAxis.setTextSize(10f);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Value labels are drawn only while the data has at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Half a step of room at each end of the x range (bars need it). */
    protected float xPadding() {
        return 0f;
    }

    private void computeRanges() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (IDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0;
            xMax = 1;
            yMin = 0;
            yMax = 1;
        }
        for (LimitLine l : axisLeft.getLimitLines()) {
            yMax = Math.max(yMax, l.getLimit());
            yMin = Math.min(yMin, l.getLimit());
        }
        xMin -= xPadding();
        xMax += xPadding();
        if (xAxis.getFixedMinimum() != null) xMin = xAxis.getFixedMinimum();
        // A fixed x maximum M ends the range at M - 1 plus the padding (M - 0.575 with fitBars),
        // and at least one unit past xMin; MPAndroidChart ends the axis at M itself.
        if (xAxis.getFixedMaximum() != null) xMax = Math.max(xAxis.getFixedMaximum() - 1 + xPadding(), xMin + 1);
        float span = yMax - yMin;
        // Only the top gets 10% headroom here, or 1 when all values are equal; MPAndroidChart by
        // default also leaves 10% below the data.
        yMax += span == 0 ? 1 : span * 0.1f;
        if (axisLeft.getFixedMinimum() != null) yMin = axisLeft.getFixedMinimum();
        if (axisLeft.getFixedMaximum() != null) yMax = axisLeft.getFixedMaximum();
        if (yMax <= yMin) yMax = yMin + 1;
        if (xMax <= xMin) xMax = xMin + 1;
        axisLeft.setComputedMinimum(yMin);
        xAxis.setComputedMinimum(xMin);
    }

    /** Pixel x of a value. */
    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    /** Pixel y of a value. */
    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(0xFF9E9E9E);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        computeRanges();
        paint.setTextSize(axisLeft.getTextSizePx());
        float yLabelWidth = axisLeft.isEnabled() ? paint.measureText(axisLeft.getValueFormatter().getFormattedValue(yMax)) + 8 * density : 0;
        paint.setTextSize(xAxis.getTextSizePx());
        float xLabelHeight = xAxis.isEnabled() ? paint.getFontSpacing() + 4 * density : 0;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        content.set(getPaddingLeft() + yLabelWidth + extraLeft * density,
                getPaddingTop() + 8 * density + extraTop * density + (top ? xLabelHeight : 0),
                getWidth() - getPaddingRight() - 8 * density - extraRight * density,
                getHeight() - getPaddingBottom() - extraBottom * density - (top ? 0 : xLabelHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas, top);
        if (axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        drawData(canvas);
        if (!axisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            canvas.drawRect(content, paint);
        }
        // This counts every entry of every set. MPAndroidChart shows values only while the count
        // is below the limit times the x zoom, so a count equal to the limit already hides them
        // there.
        if (countEntries() <= maxVisibleValueCount) drawValues(canvas);
        if (highlighted != null) {
            drawHighlight(canvas, highlighted);
            if (marker != null) {
                Entry e = entryAt(highlighted);
                if (e != null) {
                    marker.refreshContent(e, highlighted);
                    marker.draw(canvas, highlighted.getXPx(), highlighted.getYPx());
                }
            }
        }
    }

    private int countEntries() {
        int n = 0;
        for (IDataSet set : data.getDataSets()) n += set.getEntries().size();
        return n;
    }

    private void drawYAxis(Canvas canvas) {
        float step = niceStep((yMax - yMin) / (Y_LABELS - 1), axisLeft.getGranularity());
        float first = (float) Math.ceil(yMin / step) * step;
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v = first; v <= yMax + step / 1000; v += step) {
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                line(canvas, content.left, y, content.right, y, axisLeft.getGridColor(), axisLeft.getGridLineWidth(), null);
            }
            if (axisLeft.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                paint.setTextSize(axisLeft.getTextSizePx());
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), content.left - 4 * density,
                        y + paint.getTextSize() / 3, paint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin < 0 && yMax > 0) {
            line(canvas, content.left, py(0), content.right, py(0), axisLeft.getAxisLineColor(), 1f, null);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            line(canvas, content.left, content.top, content.left, content.bottom, axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth(), null);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            line(canvas, content.right, content.top, content.right, content.bottom, axisRight.getAxisLineColor(), axisRight.getAxisLineWidth(), null);
        }
    }

    private void drawXAxis(Canvas canvas, boolean top) {
        float range = xMax - xMin;
        float step = niceStep(range / Math.max(1, Math.min(12, (int) range)), xAxis.getGranularity());
        float first = (float) Math.ceil(xMin / step) * step;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v = first; v <= xMax + step / 1000; v += step) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                line(canvas, x, content.top, x, content.bottom, xAxis.getGridColor(), xAxis.getGridLineWidth(), null);
            }
            if (xAxis.isEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(xAxis.getTextSizePx());
                float y = top ? content.top - 4 * density : content.bottom + paint.getFontSpacing();
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v), x, y, paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = top ? content.top : content.bottom;
            line(canvas, content.left, y, content.right, y, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth(), null);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = py(l.getLimit());
            line(canvas, content.left, y, content.right, y, l.getLineColor(), l.getLineWidth(), l.getDash());
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(l.getTextColor());
                paint.setTextSize(l.getTextSizePx());
                canvas.drawText(l.getLabel(), content.right, y - 2 * density, paint);
            }
        }
    }

    protected void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float widthDp, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dash[0], dash[1]}, dash[2]));
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    private static float niceStep(float raw, float granularity) {
        if (raw <= 0 || Float.isNaN(raw)) raw = 1;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double nice = r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10;
        float step = (float) (nice * magnitude);
        return granularity > 0 ? Math.max(step, granularity) : step;
    }

    private void drawValues(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        for (IDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * density);
            for (Entry e : set.getEntries()) {
                canvas.drawText(xAxisValueText(e), px(e.getX()), py(e.getY()) - 4 * density, paint);
            }
        }
    }

    private String xAxisValueText(Entry e) {
        // Value labels go through the left axis's formatter here, not through each data set's own
        // value formatter as in MPAndroidChart.
        return axisLeft.getValueFormatter().getFormattedValue(e.getY());
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Marks the selected entry. */
    protected abstract void drawHighlight(Canvas canvas, Highlight h);

    private Entry entryAt(Highlight h) {
        IDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (Entry e : set.getEntries()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(event.getX());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(float touchX) {
        Highlight best = null;
        Entry bestEntry = null;
        if (data != null && content.width() > 0) {
            float bestDistance = Float.MAX_VALUE;
            List<? extends IDataSet> sets = data.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry e : sets.get(i).getEntries()) {
                    float d = Math.abs(px(e.getX()) - touchX);
                    if (d < bestDistance) {
                        bestDistance = d;
                        bestEntry = e;
                        best = new Highlight(e.getX(), e.getY(), px(e.getX()), py(e.getY()), i);
                    }
                }
            }
        }
        boolean same = best != null && highlighted != null && best.getX() == highlighted.getX()
                && best.getDataSetIndex() == highlighted.getDataSetIndex();
        if (best == null || same) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = best;
            if (selectionListener != null) selectionListener.onValueSelected(bestEntry, best);
        }
        invalidate();
    }
}
