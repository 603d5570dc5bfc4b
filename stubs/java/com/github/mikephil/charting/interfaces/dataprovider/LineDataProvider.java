/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart that a fill formatter is asked about.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;

public interface LineDataProvider {
    YAxis getAxisLeft();
}
