/*
 * Shows heat values for one channel over time as a line chart. bindView caches resources and theme
 * and configures the chart, axes and marker. It then subscribes to the view model's primary
 * LiveData. refreshData resolves the channel as the spatial view does and sends a heatmap_time
 * command. The reply is checked in layers, and its integer list becomes chart entries indexed by
 * position, with the largest value drawn as a dashed limit line. Every error path goes through
 * showErrorMessage, which toasts and swaps the chart for the empty layout. After the first render,
 * the chart's single data set is reused.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapTimeRes;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import timber.log.Timber;

/**
 * 时间
 */
public class TimeHeatMapContentFragment extends BaseHeatMapContentFragment implements OnChartValueSelectedListener {
    /**
     * Kept INVISIBLE from bindView until the first render; toggleEmptyView later switches it
     * between VISIBLE and GONE.
     */
    public LineChart lineChart;

    public RelativeLayout emptyLayout;

    /**
     * Created in configureXAxis and shared with the marker view; refreshData updates its month for
     * dimension 2.
     */
    public XAxisTimeValueFormatter xAxisFormatter;

    /**
     * Stored by configureLeftAxis so updateMaxLimitLine can replace the limit line on each reply.
     */
    public YAxis leftAxis;

    /**
     * Cached in bindView before initChart, because the configure methods read resources and theme.
     */
    public Resources resources;

    public Resources.Theme theme;

    public TimeHeatMapContentFragment(int idx) {
        super(idx);
    }

    public TimeHeatMapContentFragment() {
    }

    /**
     * Registered as the chart's selection listener in configureChart; selecting a point triggers
     * nothing extra here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void refreshData() {
        if (dateDimension == 2) {
            // Calendar.MONTH is zero-based, so March (2) is passed as 3.
            xAxisFormatter.setMonth(currentCalendar.get(Calendar.MONTH) + 1);
            lineChart.invalidate();
        }

        // Loading is hidden again right away if no channel is cached; otherwise it stays until the
        // observer receives a reply.
        showLoading(false);
        String device = LocalStore.INSTANCE.getString("heat_map_device");
        // 如果存在，则更新设备名和通道名
        if (!TextUtils.isEmpty(device)) {
            String[] deviceArr = device.split("/");
            if (deviceArr.length > 1) {
                deviceName = deviceArr[0];
                channelName = deviceArr[1];
            }
        }
        channel = channelDao.getByParentAndChannelId(deviceName, channelName);
        if (channel == null) {
            hideLoading();
            toggleEmptyView(true);
        } else {
            showLoading(false);
            requestTimeHeatMap();
        }
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Same request shape as the spatial view, but with method heatmap_time and sent through
     * sendCommand; channelId must parse as an integer.
     */
    public final void requestTimeHeatMap() {
        CMDHeatMapParam requestParam = new CMDHeatMapParam();
        requestParam.setChannelId(Integer.parseInt(channelId));
        requestParam.setType(dimensionLabels.get(dateDimension));
        requestParam.setStartTime(dateString);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        AbstractMap<String, Object> extraParams = new LinkedHashMap<>();
        extraParams.put("method", "heatmap_time");
        extraParams.put("param", new Gson().toJsonTree(requestParam));
        baseRequestParam.putAll(extraParams);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        viewModel.sendCommand(baseRequestParam, deviceId, channelId);
    }

    /**
     * configureXAxis must run before the marker is created, because the marker receives the
     * xAxisFormatter that it builds.
     */
    public final void initChart() {
        configureChart();
        configureXAxis();
        lineChart.setMarker(new TimeHeatMapMarkerView(context, xAxisFormatter, lineChart));
        configureLeftAxis();
        lineChart.getLegend().setEnabled(false);
    }

    public final void observeTimeData() {
        viewModel.getPrimaryLiveData().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> result) {
                // Loading is hidden on every reply, including those that return early.
                hideLoading();
                if (result.getCode() != ResponseData.SUCCESS_CODE) {
                    // Codes that ErrorUtil says not to show are dropped without a toast or any
                    // view change, and so is 22001.
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        if (result.getCode() == 22001) {
                            return;
                        }
                        showErrorMessage(ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    }
                } else {
                    // A nonzero embedded error code is reported, zero means the result is parsed,
                    // and a missing error object falls back to the outer CmdResult code.
                    if (result.getData() != null && result.getData().getError() != null) {
                        if (result.getData().getError().getErrorCode() != 0) {
                            if (DevErrorUtil.INSTANCE.hasErrorCode(result.getData().getError().getErrorCode())) {
                                showErrorMessage(DevErrorUtil.INSTANCE.getErrorMessage(result.getData().getError().getErrorCode()));
                            } else {
                                showErrorMessage(getString(R.string.heat_data_not_obtained));
                            }
                        } else {
                            if (result.getData().getResult() == null) {
                                showErrorMessage(getString(R.string.heat_data_not_obtained));
                            } else {
                                parseTimeResponse(result);
                            }
                        }
                    } else {
                        if (result.getData() == null) {
                            showErrorMessage(getString(R.string.heat_data_not_obtained));
                        } else {
                            if (DevErrorUtil.INSTANCE.hasErrorCode(result.getData().getCode())) {
                                showErrorMessage(DevErrorUtil.INSTANCE.getErrorMessage(result.getData().getCode()));
                            } else {
                                showErrorMessage(getString(R.string.heat_data_not_obtained));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts the result into CMDHeatMapTimeRes through a JSON round trip, and each value becomes
     * an entry with its index as x. For example, [3, 7, 5] gives (0,3), (1,7), (2,5) and max 7.
     * Because max starts at 0, an empty list still renders but draws no limit line. A
     * JsonSyntaxException is only logged and leaves the views unchanged.
     */
    public final void parseTimeResponse(ResponseData<CmdResult<Object>> result) {
        try {
            Gson gson = new Gson();
            String dataStr = gson.toJson(result.getData().getResult());
            CMDHeatMapTimeRes data  = gson.fromJson(dataStr, CMDHeatMapTimeRes.class);
            ArrayList<Entry> chartEntries = new ArrayList<>();
            ArrayList<Integer> datas = data.getData();
            // A reply without a value list is treated like missing heat data.
            if (datas == null) {
                showErrorMessage(getString(R.string.heat_data_not_obtained));
                return;
            }
            int max = 0;
            for (int i = 0; i < datas.size(); i++) {
                int y = datas.get(i).intValue();
                chartEntries.add(new Entry(i, y));
                max = Math.max(max, y);
            }
            updateMaxLimitLine(max);
            renderChartData(chartEntries);
        } catch (JsonSyntaxException e) {
            Timber.e("Exception occurred: %s", e.getMessage());
        }
    }

    /**
     * Each error shows the message, unless it is empty, and also hides the chart behind the empty
     * layout.
     */
    public final void showErrorMessage(String message) {
        ToastUtils.showToastIfNotEmpty(activity, message);
        toggleEmptyView(true);
    }

    public final void toggleEmptyView(boolean isEmpty) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(View rootView) {
        lineChart = rootView.findViewById(R.id.line_chart);
        emptyLayout = rootView.findViewById(R.id.rl_empty);
        if (isNoCachedDevice()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        lineChart.setVisibility(View.INVISIBLE);
        // Must be assigned before initChart, whose axis setup reads these fields.
        resources = getResources();
        theme = context.getTheme();
        initChart();
        super.bindView(rootView);
        observeTimeData();
    }

    /**
     * The first call builds and styles a single data set. Later calls replace the values of data
     * set 0 and notify the set, the data and the chart, so the styling set here is kept.
     */
    public final void renderChartData(ArrayList<Entry> values) {
        toggleEmptyView(false);

        LineDataSet set1;
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.onTouchEvent(MotionEvent.obtain(0, 0, 0, 0, 0, 0));
        } else {
            Resources resources = getResources();
            Resources.Theme theme = context.getTheme();
            set1 = new LineDataSet(values, "");
            set1.setDrawIcons(false);
            set1.setColor(resources.getColor(R.color.blue_minor_btn, theme));
            set1.setLineWidth(2f);
            set1.setCircleRadius(6f);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setHighLightColor(resources.getColor(R.color.blue_139FFF, theme));
            set1.setHighlightLineWidth(1f);
            set1.setValueTextSize(16);
            set1.setValueTextColor(resources.getColor(R.color.black_73, theme));
            set1.setDrawFilled(true);
            // The area under the line is filled down to the left axis minimum, which
            // configureLeftAxis sets to 0.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // The fill reaches down to the left axis minimum, not to zero.
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });

            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.time_heat_map_fade_blue));
            ArrayList<ILineDataSet> iDataSets = new ArrayList<>();
            iDataSets.add(set1);
            LineData data1 = new LineData(iDataSets);
            lineChart.setData(data1);
        }
    }

    /**
     * Old limit lines are removed first so only the latest maximum is drawn. A maximum that
     * truncates to 0 leaves no line at all.
     */
    public final void updateMaxLimitLine(float max) {
        leftAxis.removeAllLimitLines();
        if ((int) max == 0) {
            return;
        }

        LimitLine maxLimit = new LimitLine(max, "");
        maxLimit.setLineWidth(2f);
        maxLimit.setLineColor(resources.getColor(R.color.orange_FF8D12, theme));
        // Dashes and gaps are both 15 long, with phase 0.
        maxLimit.enableDashedLine(15f, 15f, 0f);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.addLimitLine(maxLimit);
    }

    /**
     * The last setDrawBorders call wins, so borders end up off. The highlight drawable is rendered
     * into a bitmap at its minimum size and given to ImageLineChartRenderer; if the drawable is
     * missing, the chart keeps its default renderer.
     */
    public final void configureChart() {
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(true);
        lineChart.setDragEnabled(true);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setExtraBottomOffset(10);
        lineChart.setExtraTopOffset(40);
        lineChart.setExtraRightOffset(0);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawBorders(false);
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line_chart_highlight_circle);
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getMinimumWidth(), drawable.getMinimumHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        lineChart.setRenderer(new ImageLineChartRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler(), bitmap));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_heat_map_content;
    }

    public final void configureXAxis() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAxisLineColor(resources.getColor(R.color.gray_E2E2E2, theme));
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(resources.getColor(R.color.black_73, theme));
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Starting at 0 with granularity 1 puts labels on the integer indexes used as entry x
        // values.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        // The formatter gets dateDimension as it is when the view is bound; afterwards refreshData
        // only updates its month.
        xAxisFormatter = new XAxisTimeValueFormatter(dateDimension, context);
        xAxis.setValueFormatter(xAxisFormatter);
    }

    public final void configureLeftAxis() {
        leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is drawn; it also carries the maximum limit line.
        rightAxis.setEnabled(false);
        // The fill formatter reads this minimum, so the filled area reaches down to 0.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setTextColor(resources.getColor(R.color.black_73, theme));
        leftAxis.setTextSize(12f);
        leftAxis.setGridColor(resources.getColor(R.color.home_add_popup_underline, theme));
        leftAxis.setGridLineWidth(1f);
        leftAxis.setValueFormatter(new YAxisHeatValueFormatter());
    }
}
