/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: an axis: its labels, grid lines, range and limit lines.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid lines default to light grey and axis lines to mid grey here, whereas MPAndroidChart uses
 * Color.GRAY for both.
 */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean limitLinesBehindData;
    private int gridColor = 0xFFE0E0E0;
    private float gridLineWidth = 1f;
    private int axisLineColor = 0xFF9E9E9E;
    private float axisLineWidth = 1f;
    private float granularity;
    private Float axisMinimum;
    private Float axisMaximum;
    private float computedMinimum;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The set minimum, or null to take it from the data. */
    public Float getFixedMinimum() {
        return axisMinimum;
    }

    public Float getFixedMaximum() {
        return axisMaximum;
    }

    /** The lowest value the axis shows, as last drawn. */
    public float getAxisMinimum() {
        return axisMinimum != null ? axisMinimum : computedMinimum;
    }

    public void setComputedMinimum(float min) {
        computedMinimum = min;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        limitLinesBehindData = behind;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return limitLinesBehindData;
    }
}
