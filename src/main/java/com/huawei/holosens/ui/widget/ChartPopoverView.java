/*
 * Draws an MPAndroidChart marker that, on each highlight, shows a time tip from the x-axis
 * formatter and the entry's y value as a whole-number count. The marker is placed centred above
 * the touched point.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.linestatistics.formatter.MyValueFormatter;
import com.huawei.holosens.utils.HoloOptional;

/**
 * 图表popover视图
 */
@SuppressLint("ViewConstructor")
public class ChartPopoverView extends MarkerView {
    public final TextView timeTipView;
    public final TextView countTipView;

    public ChartPopoverView(Context context) {
        super(context, R.layout.custom_marker_view);
        timeTipView = findViewById(R.id.tv_time_tip);
        countTipView = findViewById(R.id.tv_count_tip);
    }

    private void showTip(Entry e, XAxis xAxis) {
        // Only a MyValueFormatter can supply the tip. With any other formatter, or an empty tip,
        // the marker stays hidden.
        if (xAxis.getValueFormatter() instanceof MyValueFormatter myValueFormatter) {
            String tip = myValueFormatter.getChartTip(e.getX());
            if (!TextUtils.isEmpty(tip)) {
                timeTipView.setText(tip);
                // The cast truncates, so a y value of 3.9 shows as 3.
                countTipView.setText(String.valueOf((int) e.getY()));
                setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // With no attached chart there is no x-axis to read, so only the base refresh runs and
        // visibility is left as it was.
        if (getChartView() == null) {
            super.refreshContent(e, highlight);
            return;
        }
        // Hidden first, so a highlight that yields no tip does not keep showing the previous
        // entry's text.
        setVisibility(View.GONE);
        HoloOptional.ofNullable(getChartView().getXAxis()).ifPresent(xAxis -> showTip(e, xAxis));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height. A 200 by 80 marker
        // gets offset (-100, -80), which puts its bottom centre on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
