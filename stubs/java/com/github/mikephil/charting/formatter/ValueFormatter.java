/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: turns an axis or data value into its label.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.1f", value);
    }
}
