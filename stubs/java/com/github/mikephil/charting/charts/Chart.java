/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the base of every chart: its data, description, legend, x axis, marker, selection listener
 * and the selected entry.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The description and legend are only stored here and nothing draws them, whereas MPAndroidChart
 * draws both by default.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected IMarker marker;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight highlighted;
    protected boolean touchEnabled = true;
    protected float extraTop;
    protected float extraBottom;
    protected float extraRight;
    protected float extraLeft;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Redraws after the data changed. */
    public void notifyDataSetChanged() {
        // This only redraws, because the stub recomputes ranges on each draw; MPAndroidChart
        // recalculates them in this call.
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Extra room above the chart, in dp. */
    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    /** The selected entry, or null. */
    public Highlight getHighlighted() {
        return highlighted;
    }
}
