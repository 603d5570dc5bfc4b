/*
 * Shows people counts for one device channel as a bar chart over a day, week, month or year.
 * bindView finds the views and configures the chart. setQuery stores the device, channel and count
 * index and shows the loading state; each subclass then sends its request and passes the response
 * to handleResult. handleResult picks the in or out list, createBarData cuts it to the period's
 * length, sums it into totalNum and builds one bar data set, and then the chart, empty or loading
 * view is shown. Each resume calls refreshData, which rebuilds the x-axis labels for the current
 * date, and destroy cancels the pending subscription.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.BaseHeatMapContentFragment;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.ui.mine.linestatistics.formatter.MyValueFormatter;
import com.huawei.holosens.ui.mine.linestatistics.formatter.ValueFormatterFactory;
import com.huawei.holosens.ui.widget.ChartPopoverView;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import timber.log.Timber;

/**
 * Subclasses supply the request by overriding setQuery and refreshData; currentCalendar,
 * dateDimension, deviceId, channelId and context come from the superclass.
 */
public abstract class DateBaseFragment extends BaseHeatMapContentFragment implements OnChartValueSelectedListener {
    public TextView totalNum;
    public RelativeLayout emptyView;
    public RelativeLayout loadingView;
    public ProgressBar progressBar;
    public ImageView loadingImage;
    public BarChart barChart;
    /**
     * The pending request; each subclass query replaces it, and cancelRequest unsubscribes it.
     */
    public Subscription subscription;
    /**
     * Set through setPendingReset; when true, the next bindView shows the empty state once and
     * clears the flag.
     */
    public boolean needsReset;
    /**
     * Which count the chart shows: 0 the people coming in, 1 those going out.
     */
    public int channelIndex;

    public DateBaseFragment() {
        super();
    }

    public DateBaseFragment(int layoutId) {
        super(layoutId);
    }

    /**
     * setupChart must run after barChart has been found, because it configures that view; the
     * reset flag is applied before the superclass binding.
     */
    @Override
    public void bindView(View view) {
        barChart = view.findViewById(R.id.bc_line_statistics);
        totalNum = view.findViewById(R.id.total_num);
        emptyView = view.findViewById(R.id.rl_empty_view);
        loadingView = view.findViewById(R.id.rl_loading);
        loadingImage = view.findViewById(R.id.iv_loading);
        setupChart(view);
        if (needsReset) {
            showEmpty();
            needsReset = false;
        }
        super.bindView(view);
    }

    /**
     * Pads a one-digit value with a leading zero so date parts join into yyyyMMdd strings: 5 gives
     * "05", 12 stays "12".
     */
    public String padTwoDigits(int value) {
        return String.valueOf(value).length() == 1 ? "0" + value : String.valueOf(value);
    }

    // true when the index selects neither the in (0) nor the out (1) count
    public boolean isCustomRange(int index) {
        return index != 0 && index != 1;
    }

    /**
     * Turns off zoom, scaling, legend, description and bar shadows, caps drawn value labels at 32
     * entries, and reports bar selections to this fragment.
     */
    public final void setupChart(View rootView) {
        barChart.setOnChartValueSelectedListener(this);
        barChart.setDrawBarShadow(false);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(32);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.getLegend().setEnabled(false);
        barChart.setScaleEnabled(false);
        configureXAxis();
        configureYAxis();
        setupMarker();
    }

    /**
     * Labels come from a formatter built for the current dateDimension and currentCalendar; the
     * axis maximum is its count, floored at 0, and granularity 1 keeps one label per bar index.
     */
    public void configureXAxis() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1.0F);

        MyValueFormatter valueFormatter = ValueFormatterFactory.create(dateDimension, currentCalendar);

        xAxis.setAxisMaximum(-1.0F);
        xAxis.setAxisMaximum(Math.max(0.0F, valueFormatter.getCount()));

        xAxis.setValueFormatter(valueFormatter);
    }

    /**
     * Only the left axis is shown; it starts at 0 and steps by whole numbers, matching the integer
     * counts.
     */
    public void configureYAxis() {
        barChart.getAxisRight().setEnabled(false);

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setGranularity(1f);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setAxisMinimum(0f);
    }

    /**
     * The ChartPopoverView is drawn over a highlighted bar.
     */
    public void setupMarker() {
        MarkerView marker = new ChartPopoverView(context);
        marker.setChartView(barChart);
        barChart.setMarker(marker);
    }

    /**
     * The null checks let this run before bindView has found the views. Any running animation is
     * stopped before a new ProgressBar drawable is made for loadingImage, so only one is held at a
     * time.
     */
    public void showLoading() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            stopLoading();
            progressBar = new ProgressBar(context, loadingImage);
            loadingImage.setImageDrawable(progressBar);
        }

        if (barChart != null) {
            barChart.setVisibility(View.GONE);
        }

        if (totalNum != null) {
            totalNum.setText("-");
        }
    }

    /**
     * Stops the animation and clears the image drawable; the total shows "-" because there is no
     * data.
     */
    public void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            stopLoading();
            loadingImage.setImageDrawable(null);
        }

        if (barChart != null) {
            barChart.setVisibility(View.GONE);
        }

        if (totalNum != null) {
            totalNum.setText("-");
        }
    }

    /**
     * Leaves totalNum as createBarData set it.
     */
    public void showChart() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (barChart != null) {
            barChart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no ProgressBar is held.
     */
    public final void stopLoading() {
        if (progressBar != null) {
            progressBar.stop();
            progressBar = null;
        }
    }

    /**
     * Stores the query so refreshData can repeat it, then shows loading; the subclasses send the
     * request after calling this.
     */
    public void setQuery(int index, String deviceId, String channelId) {
        this.channelIndex = index;
        this.deviceId = deviceId;
        this.channelId = channelId;
        showLoading();
    }

    /**
     * index 0 charts bean.getIn() and any other value charts bean.getOut(); maxValue is the bucket
     * count for the period. An error response goes to handleResponseError with the request-fail
     * text and then shows the empty view. A null data or result also shows the empty view, and so
     * does a null in or out list, because createBarData returns null for it.
     */
    public void handleResult(ResponseData<CmdResult<StatisticBean>> data, int index, int maxValue) {
        if (data.hasError() || SmartTaskUtils.hasCmdError(data)) {
            handleResponseError(data, ResUtils.getString(R.string.request_fail));
            showEmpty();
        } else if (data.isDataNull() || data.getData().isResultNull()) {
            showEmpty();
        } else {
            StatisticBean bean = data.getData().getResult();
            BarData barData = createBarData(index == 0 ? bean.getIn() : bean.getOut(), maxValue);
            if (barData == null) {
                showEmpty();
            } else {
                setChartData(barData);
                showChart();
            }
        }
    }

    /**
     * Each value becomes a bar at x equal to its position and is added to the total: [3, 0, 5]
     * gives bars at 0, 1 and 2 and the text "8". An empty list gives no bars and the text "0".
     * Bars are drawn in customer_blue_1 at alpha 127 and at full alpha when highlighted, with no
     * value labels.
     */
    public BarData createBarData(List<Integer> entryIntList, int limit) {
        List<Integer> slicedList = limitList(entryIntList, limit);
        if (slicedList == null) {
            return null;
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < slicedList.size(); i++) {
            entries.add(new BarEntry(i, slicedList.get(i)));
            sum += slicedList.get(i);
        }

        totalNum.setText(sum + "");

        BarDataSet barDataSet = new BarDataSet(entries, null);

        barDataSet.setColors(new int[]{context.getColor(R.color.customer_blue_1)}, 127);
        barDataSet.setHighLightColor(context.getColor(R.color.customer_blue_1));
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        return new BarData(dataSets);
    }

    /**
     * setFitBars pads half a bar width at each end of the x-axis so the first and last bars are
     * drawn whole; invalidate redraws with the new data.
     */
    public void setChartData(BarData barData) {
        barChart.setData(barData);
        barChart.setFitBars(true);
        barChart.invalidate();
    }

    /**
     * Takes effect at the next bindView.
     */
    public void setPendingReset(boolean flag) {
        needsReset = flag;
    }

    public final List<Integer> limitList(List<Integer> list, int limit) {
        // A list no longer than limit (a day or month not yet over) or a null list is returned
        // unchanged; a longer one is cut to its first limit values.
        return (list == null || list.size() <= limit) ? list : list.subList(0, limit);
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        Timber.d("onValueSelected");
    }

    /**
     * Rebuilds the x-axis formatter so the labels follow a changed currentCalendar or
     * dateDimension; the subclasses also repeat the query here.
     */
    @Override
    public void refreshData() {
        configureXAxis();
    }

    @Override
    public void onNothingSelected() {
        Timber.d("onNothingSelected");
    }

    /**
     * Cancelling the request stops its callback from updating the views after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    /**
     * Each resume refreshes; in the subclasses this sends any query that was held back while the
     * fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Unsubscribes only a live subscription, then clears the reference.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
