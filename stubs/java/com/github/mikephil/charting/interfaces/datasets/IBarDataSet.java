/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a bar chart's data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
    int getHighLightAlpha();
}
