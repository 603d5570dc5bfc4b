/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: what every data set offers the chart.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {
    List<? extends Entry> getEntries();

    int getColor(int index);

    int getHighLightColor();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();
}
