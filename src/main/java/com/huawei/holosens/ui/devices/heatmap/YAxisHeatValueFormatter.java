/*
 * Shortens y-axis heat values into labels of no more than one decimal, using "k" for thousands and
 * "w" for tens of thousands.
 */
package com.huawei.holosens.ui.devices.heatmap;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * 热力图Y轴的数值格式化
 */
public class YAxisHeatValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // Values within 1e-6 of zero print "0". Values below 10, negatives included, keep one
        // decimal: 2.46 gives "2.5". Larger values are rounded first, so 999.6 becomes 1000 and is
        // shown as "1k". 1500 gives "1.5k", 20000 gives "2w" and 12000 gives "1.2w".
        if (Math.abs(value - 0F) <= 1e-6) {
            return "0";
        }
        if (value < 10) {
            return String.format(Locale.ROOT, "%.1f", value);
        }
        int v = Math.round(value);
        if (v < 1000) {
            return String.valueOf(v);
        }
        if (v < 10000) {
            return (v % 1000 == 0) ? (v / 1000) + "k" : String.format(Locale.ROOT,
                "%.1f", ((float) v) / 1000) + "k";
        }
        return (v % 10000 == 0) ? (v / 10000) + "w" : String.format(Locale.ROOT,
            "%.1f", ((float) v) / 10000) + "w";
    }
}
