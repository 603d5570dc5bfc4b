/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a labelled series of entries with its colours and value-label style.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    private List<T> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private int highLightColor = 0xFFFFBB73;
    private boolean drawValues = true;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 9f;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    @Override
    public List<T> getEntries() {
        return entries;
    }

    /** Replaces the entries; call notifyDataSetChanged() after. */
    public void setValues(List<T> values) {
        entries = values == null ? new ArrayList<>() : values;
    }

    /** Kept for the chart's caller: the set reads its entries anew on each draw. */
    public void notifyDataSetChanged() {
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    /** The colours, each given the alpha (0..255). */
    public void setColors(int[] colors, int alpha) {
        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = (colors[i] & 0x00FFFFFF) | (alpha << 24);
        }
    }

    @Override
    public int getColor(int index) {
        return colors[Math.floorMod(index, colors.length)];
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }
}
