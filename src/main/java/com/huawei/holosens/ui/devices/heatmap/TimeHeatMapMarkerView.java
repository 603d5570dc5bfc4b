/*
 * Chart bubble shown when a point is highlighted. refreshContent fills a time label, using the
 * given x-axis formatter, and a heat label from the entry's y value, and saves the highlight's
 * pixel position. getOffset then uses that saved x and the bubble's size to place it above the
 * point, so it relies on refreshContent having run for the current highlight.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.huawei.holosens.R;

/**
 * 时分布图点击后显示的气泡
 */
@SuppressLint("ViewConstructor")
public class TimeHeatMapMarkerView extends MarkerView {

    public final TextView timeText;
    public final TextView heatText;
    public final Context context;
    public final XAxisTimeValueFormatter xAxisFormatter;
    public float highlightY;
    public final LineChart chart;
    public float highlightX;

    /**
     * 构造MarkerView
     *
     * @param context        context
     * @param xAxisFormatter 横坐标格式化
     */
    public TimeHeatMapMarkerView(Context context, XAxisTimeValueFormatter xAxisFormatter, LineChart chart) {
        super(context, R.layout.time_heat_map_marker_view);
        this.context = context;
        this.xAxisFormatter = xAxisFormatter;
        this.chart = chart;
        timeText = findViewById(R.id.tv_time);
        heatText = findViewById(R.id.tv_heat);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String time = xAxisFormatter.getFormattedValue(e.getX());
        String timeFinal = time;
        // 周
        if (xAxisFormatter.getType() == 4) {
            timeFinal = context.getString(R.string.week_day_abbr_prefix) + time;
        }
        timeText.setText(timeFinal);

        float e_y = e.getY();
        heatText.setText(String.valueOf(e_y));
        // Pixel coordinates are kept so that getOffset, which is called after this method, can
        // position the bubble.
        highlightY = highlight.getYPx();
        highlightX = highlight.getXPx();
        // 重绘
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        float v = getWidth() / 2f;
        // When there is less than half a bubble of room to the right of the point, the bubble is
        // shifted so its right edge meets the chart's right edge. Example: bubble 200, chart 1000,
        // highlightX 950 gives 50 < 100, so v = -200 + 1000 - 950 = -150 and the bubble spans 800
        // to 1000. At highlightX 500 the bubble is centred at -100.
        if (chart.getWidth() - highlightX < v) {
            v = -getWidth() + chart.getWidth() - highlightX;
        } else {
            v = -getWidth() / 2f;
        }
        // The vertical offset subtracts the bubble height so the bubble sits above the point.
        return new MPPointF(v, -getHeight());
    }
}
