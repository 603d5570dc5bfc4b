/*
 * Shows heat data for one device channel, either as a spatial heat image laid over a snapshot of
 * the channel or as a line chart of time-heat values across a day, week, month or year. The
 * channel, heat type and chart type are picked in other screens that report back through
 * onActivityResult. Each choice blanks the date label and clicks rangeText, which sets startTime
 * and the x-axis labels for the current period before calling loadHeatMap. loadHeatMap sends
 * device commands through AppImpl.sendCmd, and the callbacks turn each untyped result into a bean
 * with Gson and draw it. A calendar panel with month and year pickers lets the user choose another
 * period, and closing it through toggleCalendar recomputes startTime and the labels and loads
 * again. startTime, xValues, dateType and heatType are shared by all these paths and must be set
 * before loadHeatMap runs; the three choices are written to LocalStore in onDestroy and restored
 * in initView.
 */
package com.huawei.holosens.main.fragment.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.huawei.holobase.bean.CMDHeatMapBgParam;
import com.huawei.holobase.bean.CMDHeatMapBgRes;
import com.huawei.holobase.bean.CMDHeatMapParam;
import com.huawei.holobase.bean.CMDHeatMapRes;
import com.huawei.holobase.bean.CMDHeatMapTimeRes;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.HeatMapCacheBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.base.BaseFragmentPagerAdapter;
import com.huawei.holosens.main.fragment.home.file.photo.ImageActivity;
import com.huawei.holosens.main.fragment.home.statistic.MonthFragment;
import com.huawei.holosens.main.fragment.home.statistic.YearFragment;
import com.huawei.holosens.view.LineStatisticsView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeatMapUtils;
import com.huawei.holosens.utils.CalendarUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Acts as its own listener for clicks, for the calendar view's year, month, week and select events
 * registered in initCalendar, for the month pager's page changes and for the month and year
 * fragments' picks, so all picker input ends up in the fields below.
 */
public class HeatMapActivity extends BaseActivity
        implements View.OnClickListener,
                CalendarView.o,
                CalendarView.l,
                CalendarView.n,
                CalendarView.j,
                ViewPager.OnPageChangeListener,
                MonthFragment.OnMonthSelectChangeListener,
                YearFragment.OnYearSelectChangeListener {
    public String tag = "HeatMapActivity";
    public ImageView pulldownImage;
    public TextView dateText;
    public TextView devNameText;
    public TextView chartTypeText;
    public TextView heatTypeText;
    public TextView emptyText;
    /**
     * Last parsed spatial heat result; showHeatMap reads it right after the response callback
     * assigns it.
     */
    public CMDHeatMapRes heatMapRes;
    public CMDHeatMapBgRes heatMapBgRes;
    public ImageView heatImageBg;
    public ImageView heatImage;
    public LineStatisticsView lineView;
    /**
     * Axis labels for the line chart, rebuilt on every period change; requestTimeHeatMap also uses
     * their count to cap how many values are plotted.
     */
    public List<String> xValues = new ArrayList<>();
    /**
     * Selected device channel, null until the chooser returns or the cache is restored; every
     * request method returns early with only loading hidden while it is null.
     */
    public ViewChannelBean channelBean;
    /**
     * 0 selects the spatial image, which needs two requests, and any other value selects the time
     * line chart; the index comes from HeatMapTypeActivity or from the cache.
     */
    public int heatType = 0;
    /**
     * Chart period index: 0 day, 1 week, 2 month, 3 year, sent as the command's type string; when
     * it is set from the chooser or the cache, dateMode is set to this value plus one.
     */
    public int dateType = 0;
    public PopupWindow popupWindow;
    /**
     * Natural width of the popup content, measured once in initPopupWindow and used to place the
     * popup to the left of the arrow.
     */
    public int popupWidth;
    public TextView rangeText;
    public TextView customText;
    /**
     * These texts hold the current period in the same form dateText gets, so toggleCalendar can
     * compare them and swap in the today, this week, this month or this year label; only todayText
     * is set at start, the others when rangeText is clicked for that period.
     */
    public String todayText = "";
    public String weekRangeText = "";
    public String monthRangeText = "";
    public String yearText = "";
    /**
     * Start of the requested period, formatted with timeFormat; both data requests send whatever
     * value is here, so it must be updated before loadHeatMap.
     */
    public String startTime;
    public SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * The +08:00 suffix contains no pattern letters, so it is written literally while the time in
     * front of it is formatted in the default time zone.
     */
    public DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
    public LinearLayout calendarPanel;
    public TextView selectedDateText;
    public TextView selectedDateSubtitle;
    public CalendarLayout calendarLayout;
    public CalendarView calendarView;
    public ViewPager viewPager;
    public BaseFragmentPagerAdapter pagerAdapter;
    public ArrayList<Fragment> monthFragments;
    public ArrayList<Integer> years;
    public int selectedYear;
    public int selectedMonth;
    public int weekOfMonth;
    public int dayOfWeek;
    public YearFragment yearFragment;
    /**
     * Millisecond bounds of the first and last day of the selected week. 0 means not yet set,
     * which is the only case in which updateSelectedDate computes them; the week-change callback i
     * overwrites them whenever the calendar reports a week.
     */
    public long weekStart = 0;
    public long weekEnd = 0;
    /**
     * Period mode: 1 day, 2 week, 3 month, 4 year. calendarMode is the copy used while the
     * calendar panel is open and decides which picker and which header text it shows.
     */
    public int dateMode = 1;
    public int calendarMode = 1;
    /**
     * True only after a heat bitmap has been drawn; it is reset before each heat request so
     * tapping the image cannot save a stale or empty view.
     */
    public boolean heatMapReady = false;

    // 清除热度
    public final void clearHeatImages() {
        heatImage.setImageBitmap(null);
        heatImageBg.setImageBitmap(null);
    }

    /**
     * Opens the calendar panel when it is hidden, otherwise closes it and applies the chosen date.
     * Opening shows the picker that matches dateMode and turns the title bar's right button into
     * finish, whose click (right_btn) calls back here. Closing rebuilds startTime, xValues and
     * dateText for the chosen period and calls loadHeatMap.
     */
    public final void toggleCalendar() {
        if (calendarPanel.getVisibility() == View.GONE) {
            calendarMode = dateMode;
            calendarPanel.setVisibility(View.VISIBLE);
            switch (dateMode) {
                case 1:
                case 2:
                    // Day and week modes use the month grid, so the month pager and year fragment
                    // are hidden; the calls on calendarLayout depend on the grid's visibility and
                    // on q().
                    if (calendarView.getVisibility() == View.GONE) {
                        calendarLayout.u();
                    }
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }

                    if (yearFragment.isVisible()) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(yearFragment)
                                .commitAllowingStateLoss();
                    }

                    if (dateMode == 1 && !calendarLayout.q()) {
                        calendarLayout.j();
                    }
                    if (dateMode == 2 && calendarLayout.q()) {
                        calendarLayout.x();
                    }
                    break;

                // Month mode swaps the grid for the pager of per-year month fragments.
                case 3:
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        calendarLayout.m();
                    }
                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                    }

                    if (yearFragment.isVisible()) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .hide(yearFragment)
                                .commitAllowingStateLoss();
                    }

                    // Raising the offscreen limit to the page count keeps every year page retained
                    // as the user swipes between years.
                    if (viewPager.getOffscreenPageLimit() != monthFragments.size()) {
                        viewPager.setOffscreenPageLimit(monthFragments.size());
                    }

                    // Moves the pager to the page whose year equals selectedYear and sets its
                    // month. Pages cover selectedYear-19 through selectedYear as they were in
                    // initCalendar, so a year outside that span finds no page and leaves the pager
                    // as it was. Example: with pages Y-19 to Y, selectedYear Y-2 lands on index
                    // 17.
                    if (((MonthFragment) monthFragments.get(viewPager.getCurrentItem())).getYear() != selectedYear) {
                        for (int i = 0; i < monthFragments.size(); i++) {
                            if (((MonthFragment) monthFragments.get(i)).getYear() == selectedYear) {
                                ((MonthFragment) monthFragments.get(i)).setMonth(selectedMonth);
                                viewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    } else {
                        ((MonthFragment) monthFragments.get(viewPager.getCurrentItem())).setMonth(selectedMonth);
                    }

                    break;

                // Year mode shows the year fragment over the pager and marks selectedYear in it.
                case 4:
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        calendarLayout.m();
                    }
                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                    }

                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(yearFragment)
                            .commitAllowingStateLoss();

                    yearFragment.selectYear(selectedYear);

                    break;
            }

            getTitleBar().setRightTextRes(R.string.finish);
            getTitleBar().setTitle(R.string.select_time);

            // Refreshes the header from the grid's current selection, which also updates
            // selectedYear and selectedMonth for the next use of the pickers.
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());

            updateSelectedDate(calendar);
        } else {
            // Closing commits the pick: the title bar returns to its normal state and dateMode
            // takes the mode shown while the panel was open.
            calendarPanel.setVisibility(View.GONE);
            getTitleBar().setRightTextRes(-1);
            getTitleBar().setTitle(R.string.activity_heat);
            dateMode = calendarMode;
            switch (dateMode) {
                // 日表
                case 1:
                    // Day: startTime comes from the selected day's millis, and 24 hourly labels
                    // from 00:00 to 23:00 are built, with the i < 10 branch adding the leading
                    // zero.
                    Date date = new Date(calendarView.getSelectedCalendar().getTimeInMillis());

                    startTime = timeFormat.format(date);

                    xValues.clear();

                    for (int i = 0; i < 24; i++) {
                        if (i < 10) {
                            xValues.add(String.format("0%d:00", i));
                        } else {
                            xValues.add(String.format("%d:00", i));
                        }
                    }

                    loadHeatMap();

                    dateText.setText(
                            DateUtil.formatWithPattern(
                                    calendarView.getSelectedCalendar().getTimeInMillis(), "yyyy/MM/dd"));

                    // dateText is first set in yyyy/MM/dd so it can be compared with todayText,
                    // which initView stores in that format.
                    if (dateText.getText().equals(todayText)) {
                        dateText.setText(R.string.today);
                    }
                    break;
                // 周表
                case 2:
                    // Week: startTime is weekStart, last set by the week-change callback or by
                    // updateSelectedDate.
                    Date date2 = new Date(weekStart);

                    startTime = timeFormat.format(date2);

                    xValues.clear();

                    // Week labels come from the Monday-first weekday array, each prefixed with 周.
                    String[] args =
                            getResources()
                                    .getStringArray(R.array.array_calendar_week_start_mon);

                    for (String arg : args) {
                        xValues.add("周" + arg);
                    }

                    loadHeatMap();

                    dateText.setText(
                            DateUtil.formatWithPattern(weekStart, "yyyy/MM/dd")
                                    + "-"
                                    + DateUtil.formatWithPattern(weekEnd, "yyyy/MM/dd"));

                    // weekRangeText is built with dayFormat in the same start-end form, so a match
                    // means the chosen week is the current one.
                    if (dateText.getText().equals(weekRangeText)) {
                        dateText.setText(R.string.this_week);
                    }
                    break;
                // 月表
                case 3:
                    // Month: temp becomes day 1 of the selected month (the minimum of DAY_OF_MONTH
                    // is 1), with selectedMonth converted to the zero-based Calendar month; for
                    // example selectedMonth 2 sets Calendar.MONTH to 1.
                    Calendar temp = Calendar.getInstance();

                    temp.set(Calendar.YEAR, selectedYear);
                    temp.set(Calendar.MONTH, selectedMonth - 1);
                    temp.set(Calendar.DAY_OF_MONTH, temp.getMinimum(Calendar.DAY_OF_MONTH));

                    String start = DateUtil.formatWithPattern(temp.getTimeInMillis(), "yyyyMMdd");

                    Date date3 = new Date(temp.getTimeInMillis());

                    startTime = timeFormat.format(date3);

                    // startTime is already formatted, so moving temp to the month's last day
                    // afterwards doesn't change the request.
                    loadHeatMap();

                    // The label count is the real month length: 28 or 29 for February and 30 or 31
                    // otherwise, giving labels 1日 up to at most 31日.
                    int max = temp.getActualMaximum(Calendar.DAY_OF_MONTH);

                    temp.set(Calendar.DAY_OF_MONTH, max);

                    String end = DateUtil.formatWithPattern(temp.getTimeInMillis(), "yyyyMMdd");

                    xValues.clear();

                    for (int i = 0; i < max; i++) {
                        xValues.add((i + 1) + "日");
                    }

                    // Both ends are reformatted to yyyy/MM/dd so the text can match
                    // monthRangeText, which is built with dayFormat.
                    dateText.setText(DateUtil.convertDateFormat(start,"yyyyMMdd", "yyyy/MM/dd") + "-"
                                        + DateUtil.convertDateFormat(end,"yyyyMMdd", "yyyy/MM/dd"));

                    if (dateText.getText().equals(monthRangeText)) {
                        dateText.setText(R.string.this_month);
                    }

                    break;
                // 年表
                case 4:
                    startTime = timeFormat.format(CalendarUtils.getDate(selectedYear,0));

                    xValues.clear();

                    String[] months =
                            getResources().getStringArray(R.array.array_calendar_month);

                    for (String month : months) {
                        xValues.add(month);
                    }

                    loadHeatMap();

                    // selectedYear followed by 年 has the same shape as yearText, which rangeText
                    // builds with the pattern yyyy'年'.
                    dateText.setText(selectedYear + "年");

                    if (dateText.getText().equals(yearText)) {
                        dateText.setText(R.string.this_year);
                    }

                    break;
            }
        }
    }

    /**
     * Builds a calendar-library day carrying a marker color and text; initCalendar makes two equal
     * instances, one as the map value and one for its toString key.
     */
    public final com.haibin.calendarview.Calendar createScheme(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    // 获取热度底图
    public final void requestHeatMapBackground() {
        // With no channel the empty text is shown and loading is hidden, so the screen doesn't
        // stay in the loading state.
        if (channelBean == null) {
            emptyText.setVisibility(View.VISIBLE);
            hideLoading();
            return;
        }
        // Clears the old snapshot before the new one arrives, so a failed request leaves the area
        // blank.
        heatImageBg.setImageBitmap(null);

        String deviceId = channelBean.getDevice_id();
        int channelId = channelBean.getChannel_id();

        CMDHeatMapBgParam param = new CMDHeatMapBgParam();
        param.setChannel_id(channelId);
        param.setWidth(352);
        param.setHeight(288);

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "snapshot_get_base64");
        paramMap.put("param", JSON.toJSON(param));
        requestParam.putAll(paramMap);
        // The session token from LocalStore goes into the request headers; every command on this
        // screen is built the same way.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context)
                .sendCmd(requestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        // The empty text is shown first and only showHeatMapBackground hides it,
                        // so any failure or empty result leaves it visible.
                        emptyText.setVisibility(View.VISIBLE);
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                // The result arrives as an untyped object, so it is written back
                                // to JSON and read again as the bean.
                                Gson gson = new Gson();
                                String json = gson.toJson(responseData.getData().getResult());

                                heatMapBgRes = gson.fromJson(json, CMDHeatMapBgRes.class);

                                showHeatMapBackground();
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    // 获取热度数据
    public final void requestSpaceHeatMap() {
        if (channelBean == null) {
            hideLoading();
            return;
        } else {
            heatImage.setImageBitmap(null);
        }

        // Cleared before sending so the tap-to-save handler stays disabled until a new bitmap is
        // drawn.
        heatMapReady = false;

        String deviceId = channelBean.getDevice_id();
        int channelId = channelBean.getChannel_id();

        CMDHeatMapParam param = new CMDHeatMapParam();
        param.setChannel_id(channelId);
        // dateType 0 to 3 maps to day, week, month and year; any other value leaves the type
        // unset.
        switch (dateType) {
            case 0:
                param.setType("day");
                break;
            case 1:
                param.setType("week");
                break;
            case 2:
                param.setType("month");
                break;
            case 3:
                param.setType("year");
                break;
        }
        param.setStart_time(startTime);

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "heatmap_space");
        paramMap.put("param", JSON.toJSON(param));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmd(requestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        // Hidden first so every branch below, errors included, ends the loading
                        // state.
                        hideLoading();
                        // Outer code 1000 leads to the inner checks: an error object with
                        // errorcode 0 plus a result draws the image; a nonzero errorcode, or a
                        // missing error object that falls back to the data's own code, toasts the
                        // ErrorUtil message when that code should be shown. Every other case shows
                        // the same no-heat-data toast.
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getError() != null) {//此处考虑Error和Code有不同的情况
                                if (responseData.getData().getError().getErrorcode() == 0) {
                                    if (responseData.getData().getResult() != null) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(responseData.getData().getResult());
                                        heatMapRes = gson.fromJson(json, CMDHeatMapRes.class);
                                        showHeatMap();
                                    } else {
                                        ToastUtils.showToastIfNotEmpty(HeatMapActivity.this, "未获取到热度数据");
                                    }
                                } else {
                                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getError().getErrorcode())) {
                                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                    } else {
                                        ToastUtils.showToastIfNotEmpty(HeatMapActivity.this, "未获取到热度数据");
                                    }
                                }
                            } else {
                                if (responseData.getData() != null && ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                                } else {
                                    ToastUtils.showToastIfNotEmpty(HeatMapActivity.this, "未获取到热度数据");
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    @Override
    public void onMonthSelected(int year, int month) {
        calendarView.j(year, month, calendarView.getSelectedCalendar().getDay());
    }

    // 统计时长图
    public final void requestTimeHeatMap() {
        lineView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

        if (channelBean == null) {
            hideLoading();
            return;
        } else {
            heatImage.setImageBitmap(null);
        }

        heatMapReady = false;

        String deviceId = channelBean.getDevice_id();
        int channelId = channelBean.getChannel_id();

        CMDHeatMapParam param = new CMDHeatMapParam();
        param.setChannel_id(channelId);
        switch (dateType) {
            case 0:
                param.setType("day");
                break;
            case 1:
                param.setType("week");
                break;
            case 2:
                param.setType("month");
                break;
            case 3:
                param.setType("year");
                break;
        }
        param.setStart_time(startTime);

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "heatmap_time");
        paramMap.put("param", JSON.toJSON(param));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmd(requestParam, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        hideLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getError() != null) {
                                if (responseData.getData().getError().getErrorcode() == 0) {
                                    if (responseData.getData().getResult() != null) {
                                        try {
                                            Gson gson = new Gson();
                                            String json = gson.toJson(responseData.getData().getResult());

                                            CMDHeatMapTimeRes res = gson.fromJson(json, CMDHeatMapTimeRes.class);
                                            // Takes at most xValues.size() values. For example, 30
                                            // month labels with 31 returned values plot 30 points,
                                            // while 20 returned values plot 20, leaving the later
                                            // labels without a point.
                                            List<Float> y_values = new ArrayList<>();
                                            for (int i = 0; i < xValues.size(); i++) {
                                                if (i < res.getData().size()) {
                                                    y_values.add(Float.valueOf(res.getData().get(i)));
                                                }
                                            }
                                            // The chart is shown and redrawn only after both axes
                                            // are set, and the empty text is hidden last.
                                            lineView.setVisibility(View.VISIBLE);
                                            lineView.setXValues(xValues);
                                            lineView.setYValues(y_values);
                                            lineView.invalidate();
                                            emptyText.setVisibility(View.GONE);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showToastIfNotEmpty(HeatMapActivity.this, "未获取到热度数据");
                                    }
                                } else {
                                    if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getError().getErrorcode())) {
                                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                    } else {
                                        ToastUtils.showToastIfNotEmpty(HeatMapActivity.this, "未获取到热度数据");
                                    }
                                }
                            } else {
                                if (responseData.getData() != null && ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                                } else {
                                    ToastUtils.showToastIfNotEmpty(HeatMapActivity.this, "未获取到热度数据");
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Finds the calendar views and builds the month and year pickers. updateSelectedDate(null)
     * runs first because it fills selectedYear and selectedMonth from today, which the marker, the
     * year list and every fragment below depend on; since weekStart is still 0, it also sets the
     * current week's bounds.
     */
    public final void initCalendar() {
        calendarPanel = (LinearLayout) findViewById(R.id.layout_calender);
        calendarPanel.setVisibility(View.GONE);

        selectedDateText = (TextView) findViewById(R.id.tv_selected_date);
        selectedDateSubtitle = (TextView) findViewById(R.id.tv_selected_date_subtitle);
        updateSelectedDate(null);

        // 日历部分
        calendarLayout = (CalendarLayout) findViewById(R.id.calendar_layout);

        calendarView = (CalendarView) findViewById(R.id.calendar_view);

        // The marker is placed on today's day in the selected year and month, which at this point
        // are the current ones.
        int todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        Map<String, com.haibin.calendarview.Calendar> schemeDate = new HashMap<>();

        // Only today is marked. The same com.haibin.calendarview.Calendar's toString() is used as the map key, which the
        // calendar uses to look it up.
        schemeDate.put(
                createScheme(
                        selectedYear,
                        selectedMonth,
                        todayDay,
                        getResources().getColor(R.color.today_bg),
                        "今").toString(),
                createScheme(
                        selectedYear,
                        selectedMonth,
                        todayDay,
                        getResources().getColor(R.color.today_bg),
                        "今"));

        calendarView.setSchemeDate(schemeDate);

        calendarView.n(1900, 1, 1, selectedYear, 12, 31);

        // The activity receives every calendar event; the methods i and o below keep weekStart,
        // weekEnd and the header in step with the grid.
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        // Tapping the panel background closes it without applying the date (see onClick).
        findViewById(R.id.bg_calendar).setOnClickListener(this);

        // 年月部分
        years = new ArrayList<>();
        // Twenty years ending with the current one, so index 0 is selectedYear-19 and the last
        // index is selectedYear.
        for (int i = selectedYear - 19; i <= selectedYear; i++) {
            years.add(i);
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        monthFragments = new ArrayList<>();

        // One MonthFragment per year, each starting at selectedMonth and reporting picks to
        // onMonthSelected.
        for (int i = 0; i < years.size(); i++) {
            MonthFragment fragment = MonthFragment.newInstance(years.get(i), selectedMonth);
            fragment.setOnMonthSelectChangeListener(this);
            monthFragments.add(fragment);
        }

        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), monthFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        yearFragment = YearFragment.newInstance(selectedYear);
        yearFragment.setOnYearSelectChangeListener(this);
        // The year fragment lives in its own container and is added hidden; toggleCalendar shows
        // it only in year mode.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.year_fragment_container, yearFragment)
                .hide(yearFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void i(List<com.haibin.calendarview.Calendar> list) {
        weekStart = list.get(0).getTimeInMillis();
        weekEnd = list.get(list.size() - 1).getTimeInMillis();
        for (com.haibin.calendarview.Calendar s : list) {
            String message = "onWeekChange: " + s.toString();
        }
    }

    // 类型选择下拉
    public final void initPopupWindow() {
        View popView =
                getLayoutInflater().inflate(R.layout.popup_window_statistics, null, false);
        int width = getResources().getDimensionPixelSize(R.dimen.margin_60);
        // The last argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the down arrow that the pulldown click switched to up.
                        pulldownImage.setImageResource(R.drawable.selector_tree_down);
                    }
                });

        rangeText = (TextView) popView.findViewById(R.id.textview);
        customText = (TextView) popView.findViewById(R.id.custom);

        // The label reflects dateType at creation; initView and onActivityResult update it
        // whenever dateType changes.
        switch (dateType) {
            case 0:
                rangeText.setText(R.string.today);
                break;
            case 1:
                rangeText.setText(R.string.this_week);
                break;
            case 2:
                rangeText.setText(R.string.this_month);
                break;
            case 3:
                rangeText.setText(R.string.this_year);
                break;
        }

        rangeText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each case sets startTime, the matching range text and the labels for the
                        // current period, and loadHeatMap then runs once after the switch;
                        // dateMode is not touched here.
                        popupWindow.dismiss();
                        switch (dateType) {
                            case 3:
                                // 今年
                                startTime = timeFormat.format(CalendarUtils.getCurrentYearStart());

                                // yearText uses a quoted 年 literal so it matches the selectedYear
                                // + 年 text built in toggleCalendar.
                                String year = DateUtil.getCurrentDate("yyyy'年'");

                                yearText = year;

                                dateText.setText(R.string.this_year);

                                xValues.clear();

                                String[] months =
                                        getResources()
                                                .getStringArray(
                                                        R.array.array_calendar_month);

                                for (String month : months) {
                                    xValues.add(month);
                                }
                                break;
                            case 2:
                                // 本月
                                startTime = timeFormat.format(CalendarUtils.getMonthStart());

                                // monthRangeText uses dayFormat so it matches the start-end text
                                // built in toggleCalendar.
                                monthRangeText = dayFormat.format(CalendarUtils.getMonthStart())
                                        + "-"
                                        + dayFormat.format(CalendarUtils.getMonthEnd());

                                dateText.setText(R.string.this_month);

                                // The month's last day gives the label count, for example 30
                                // labels for a 30-day month.
                                Calendar calendar = Calendar.getInstance();

                                calendar.setTime(CalendarUtils.getMonthEnd());

                                int count = calendar.get(Calendar.DAY_OF_MONTH);

                                xValues.clear();

                                for (int i = 0; i < count; i++) {
                                    xValues.add((i + 1) + "日");
                                }
                                break;
                            case 1:
                                // 本周
                                startTime = timeFormat.format(CalendarUtils.getWeekStart());

                                // weekRangeText uses the same start-end form as the week text
                                // built in toggleCalendar.
                                weekRangeText = dayFormat.format(CalendarUtils.getWeekStart())
                                        + "-"
                                                + dayFormat.format(CalendarUtils.getWeekEnd());

                                dateText.setText(R.string.this_week);

                                xValues.clear();

                                String[] args = getResources().getStringArray(R.array.array_calendar_week_start_mon);

                                for (String arg : args) {
                                    xValues.add("周" + arg);
                                }
                                break;
                            case 0:
                                // 今天
                                Date date = new Date(System.currentTimeMillis());

                                startTime = timeFormat.format(date);

                                dateText.setText(R.string.today);

                                xValues.clear();

                                for (int i = 0; i < 24; i++) {
                                    if (i < 10) {
                                        xValues.add(String.format("0%d:00", i));
                                    } else {
                                        xValues.add(String.format("%d:00", i));
                                    }
                                }
                                break;
                        }
                        loadHeatMap();
                    }
                });

        customText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The popup is dismissed first so it isn't left over the calendar panel.
                        toggleCalendar();
                    }
                });

        popView.setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch-down on the content view dismisses the popup and a touch-up is
                        // forwarded as a click. Returning false leaves the event to the child
                        // views, so rangeText and customText still get their clicks.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                break;

                            case MotionEvent.ACTION_UP:
                                v.performClick();
                                break;
                        }

                        return false;
                    }
                });

        // Measuring with an unspecified size yields the content's natural width, used as the
        // horizontal offset when the popup is shown.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWidth = popView.getMeasuredWidth();

        String message = "popwindowWidht = " + popupWidth;
    }

    // 初始化视图和数据
    public final void initView() {
        pulldownImage = (ImageView) findView(R.id.pulldown);
        dateText = (TextView) findView(R.id.date);
        // Stored in dayFormat's form so toggleCalendar can recognise today.
        todayText = DateUtil.getCurrentDate("yyyy/MM/dd");
        dateText.setText(R.string.today);
        devNameText = (TextView) findView(R.id.dev_name);
        heatImageBg = (ImageView) findView(R.id.heat_img_bg);
        heatImage = (ImageView) findView(R.id.heat_img);
        heatImage.setOnClickListener(this);
        chartTypeText = (TextView) findView(R.id.chart_type_name);
        chartTypeText.setText(R.string.day_table);
        heatTypeText = (TextView) findView(R.id.heat_type_name);
        heatTypeText.setText(R.string.activity_space_heat);
        findViewById(R.id.dev_layout).setOnClickListener(this);
        findViewById(R.id.heat_type_layout).setOnClickListener(this);
        findViewById(R.id.chart_type_layout).setOnClickListener(this);
        findViewById(R.id.calendar_pulldown_layout).setOnClickListener(this);
        initPopupWindow();
        emptyText = (TextView) findView(R.id.tv_empty);
        lineView = (LineStatisticsView) findView(R.id.line_view);
        // The default labels are the 24 hours, matching the day chart and the today label set
        // above.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                xValues.add(String.format("0%d:00", i));
            } else {
                xValues.add(String.format("%d:00", i));
            }
        }
        initCalendar();
        resizeHeatImages();

        // Restores the channel, heat type and chart type saved by onDestroy. With a saved state
        // the screen applies the same label and mode updates as onActivityResult and loads the
        // current period by clicking rangeText.
        String cacheString = LocalStore.INSTANCE.getString("smart_cache_heat_map");
        if(!TextUtils.isEmpty(cacheString)) {
            HeatMapCacheBean bean = new Gson().fromJson(cacheString, HeatMapCacheBean.class);
            if(bean != null) {
                if(bean.getDevice() != null) {
                    channelBean = bean.getDevice();
                    devNameText.setText(channelBean.getChannel_name());
                    devNameText.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                }

                heatType = bean.getHeatType();
                switch (heatType) {
                    case 0:
                        heatTypeText.setText(R.string.activity_space_heat);
                        ((TextView) findViewById(R.id.heat_type_title)).setText(R.string.activity_space_heat);
                        break;
                    case 1:
                        heatTypeText.setText(R.string.activity_time_heat);
                        ((TextView) findViewById(R.id.heat_type_title)).setText(R.string.activity_time_heat);
                        break;
                }

                dateType = bean.getDateType();
                switch (dateType) {
                    case 0:
                        chartTypeText.setText(R.string.day_table);
                        rangeText.setText(R.string.today);
                        break;
                    case 1:
                        chartTypeText.setText(R.string.week_table);
                        rangeText.setText(R.string.this_week);
                        break;
                    case 2:
                        chartTypeText.setText(R.string.month_table);
                        rangeText.setText(R.string.this_month);
                        break;
                    case 3:
                        chartTypeText.setText(R.string.year_table);
                        rangeText.setText(R.string.this_year);
                        break;
                }
                // dateMode is kept one above dateType so the calendar panel opens in the matching
                // mode.
                dateMode = dateType + 1;
                // Blanked so the old label isn't shown until rangeText sets the new one.
                dateText.setText("");
                calendarView.l();
                rangeText.performClick();
            }
        }
        // Without a channel the request methods return early, and the toast asks the user to
        // choose one.
        if(channelBean == null) {
            ToastUtils.showToastRes(App.getInstance(), R.string.select_dev_first);
        }
    }

    /**
     * Starts loading, then routes by heatType. Space mode shows the image area and sends the
     * background and heat requests together; their callbacks are independent and each draws only
     * its own image. Any other heatType hides the image area and sends the time request. Loading
     * ends in the space or time callback, or at once when there is no channel.
     */
    public final void loadHeatMap() {
        showLoading(false);

        if (heatType == 0) {
            lineView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            findViewById(R.id.layout_image).setVisibility(View.VISIBLE);
            requestHeatMapBackground();
            requestSpaceHeatMap();
        } else {
            findViewById(R.id.layout_image).setVisibility(View.GONE);
            requestTimeHeatMap();
        }
    }

    /**
     * Sets selectedYear, the 1-based selectedMonth, weekOfMonth and dayOfWeek (0 Sunday to 6
     * Saturday) from the given date, or from now when it is null. It fills weekStart and weekEnd
     * only while they are still 0, then writes the header text for calendarMode.
     */
    public final void updateSelectedDate(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Assuming Calendar counts weeks from Sunday, this shifts weekOfMonth to weeks that start
        // on Monday: if day 1 is not a Sunday, a Sunday moves back one week; if day 1 is a Sunday,
        // every other day moves forward one. Example: in a month starting on a Wednesday, the
        // first Sunday (day 5) reports week 2 and becomes 1.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, selectedYear);
        calendar2.set(Calendar.MONTH, selectedMonth - 1);
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        if (calendar2.get(Calendar.DAY_OF_WEEK) - 1 != 0) {
            if (dayOfWeek == 0) {
                weekOfMonth--;
            }
        } else {
            if (dayOfWeek != 0) {
                weekOfMonth++;
            }
        }
        // Only the first call sets the week; after that the week-change callback owns weekStart
        // and weekEnd. Both keep the time of day of the given date. Example: a Thursday (dayOfWeek
        // 4) gives weekStart three days earlier and weekEnd three days later. Six days in
        // milliseconds is 518,400,000, which fits in an int.
        if (weekStart == 0) {
            if (dayOfWeek == 1) {
                weekStart = calendar.getTimeInMillis();
                weekEnd = weekStart + 60 * 60 * 24 * 1000 * 6;
            } else if (dayOfWeek == 0) {
                weekEnd = calendar.getTimeInMillis();
                weekStart = weekEnd - 60 * 60 * 24 * 1000 * 6;
            } else {
                weekStart = calendar.getTimeInMillis() - 60 * 60 * 24 * 1000 * (dayOfWeek - 1);
                weekEnd = calendar.getTimeInMillis() + 60 * 60 * 24 * 1000 * (7 - dayOfWeek);
            }
        }
        selectedDateSubtitle.setVisibility(View.GONE);
        switch (calendarMode) {
            case 1:
                selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
                selectedDateSubtitle.setVisibility(View.VISIBLE);
                // The weekday array starts at Monday, so Sunday (0) reads index 6 and every other
                // day reads index dayOfWeek - 1.
                if (dayOfWeek == 0) {
                    selectedDateSubtitle.setText("周" + getResources().getStringArray(R.array.array_calendar_week_start_mon)[6]);
                } else {
                    selectedDateSubtitle.setText(
                            "周"
                                    + getResources()
                                            .getStringArray(
                                                    R.array.array_calendar_week_start_mon)[
                                            dayOfWeek - 1]);
                }
                break;

            case 2:
                selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
                String start = DateUtil.formatWithPattern(weekStart, "yyyy年MM月dd日");
                String end = DateUtil.formatWithPattern(weekEnd, "yyyy年MM月dd日");
                selectedDateSubtitle.setVisibility(View.VISIBLE);
                // The week-mode subtitle shows the Monday-first week number computed above, for
                // example 第2周.
                selectedDateSubtitle.setText("第" + weekOfMonth + "周");
                break;

            case 3:
                selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月"));
                break;

            case 4:
                selectedDateText.setText(selectedYear + "年");
                break;
        }
    }

    /**
     * Gives both image views the screen width and a 16:9 height so the heat layer covers the
     * snapshot exactly; for example a width of 1080 gives a height of 607 after integer division.
     */
    public final void resizeHeatImages() {
        final ViewGroup.LayoutParams params = heatImageBg.getLayoutParams();
        final int width = ScreenUtils.getScreenWidth();
        final int height = width * 9 / 16;

        params.width = width;
        params.height = height;

        heatImageBg.setLayoutParams(params);

        final ViewGroup.LayoutParams params2 = heatImage.getLayoutParams();

        params2.width = width;
        params2.height = height;

        heatImage.setLayoutParams(params2);
    }

    // 绘制热度
    public final void showHeatMap() {
        if (TextUtils.isEmpty(heatMapRes.getRawBase64())) {
            ToastUtils.showToastIfNotEmpty(this, "未获取到热度数据");
            return;
        }
        byte[] bytes = Base64.decode(heatMapRes.getRawBase64(), Base64.DEFAULT);
        if (bytes != null) {
            Bitmap bitmap = HeatMapUtils.createHeatMapBitmap(bytes, heatMapRes.getWidth(), heatMapRes.getHeight());
            if (bitmap != null) {
                heatImage.setImageBitmap(bitmap);
                heatMapReady = true;
                heatImageBg.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.showToastIfNotEmpty(this, "未获取到热度数据");
            }
        } else {
            ToastUtils.showToastIfNotEmpty(this, "未获取到热度数据");
        }
    }

    @Override
    public void o(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        String message = "onCalendarSelect: " + calendar.toString();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(calendar.getTimeInMillis());
        updateSelectedDate(current);
    }

    // 显示热度背景图
    public final void showHeatMapBackground() {
        if (TextUtils.isEmpty(heatMapBgRes.getData())) {
            return;
        }
        byte[] bytes = Base64.decode(heatMapBgRes.getData(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        heatImageBg.setImageBitmap(bitmap);
        emptyText.setVisibility(View.GONE);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The chooser returns the channel as a Serializable extra under dev_bean.
                    channelBean = (ViewChannelBean) data.getExtras().getSerializable("dev_bean");
                    devNameText.setText(channelBean.getChannel_name());
                    devNameText.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                    dateText.setText("");
                    clearHeatImages();
                    rangeText.performClick();
                }
                break;
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    // getInt falls back to the current value when the extra is missing.
                    heatType = data.getExtras().getInt("type_select_index", heatType);
                    switch (heatType) {
                        case 0:
                            heatTypeText.setText(R.string.activity_space_heat);
                            ((TextView) findViewById(R.id.heat_type_title)).setText(R.string.activity_space_heat);
                            break;
                        case 1:
                            heatTypeText.setText(R.string.activity_time_heat);
                            ((TextView) findViewById(R.id.heat_type_title)).setText(R.string.activity_time_heat);
                            break;
                    }
                    dateText.setText("");
                    rangeText.performClick();
                }
                break;
            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    dateType = data.getExtras().getInt("type_select_index", dateType);

                    switch (dateType) {
                        case 0:
                            chartTypeText.setText(R.string.day_table);
                            rangeText.setText(R.string.today);
                            break;
                        case 1:
                            chartTypeText.setText(R.string.week_table);
                            rangeText.setText(R.string.this_week);
                            break;
                        case 2:
                            chartTypeText.setText(R.string.month_table);
                            rangeText.setText(R.string.this_month);
                            break;
                        case 3:
                            chartTypeText.setText(R.string.year_table);
                            rangeText.setText(R.string.this_year);
                            break;
                    }

                    // Keeps dateMode at dateType + 1 so the calendar panel opens in the new mode.
                    dateMode = dateType + 1;

                    dateText.setText("");

                    clearHeatImages();

                    calendarView.l();

                    rangeText.performClick();
                }

                break;
        }
    }

    @Override
    public void e(com.haibin.calendarview.Calendar calendar) {
    }

    @Override
    public void s(int year) {
        String message = "onYearChange: year" + year;
    }

    @Override
    public void onYearSelected(int year) {
        if (DateUtil.parseToMillis(year + "-" + selectedMonth, "yyyy-M") > System.currentTimeMillis()) {
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        calendarView.j(year, selectedMonth, calendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void onDestroy() {
        HeatMapCacheBean bean = new HeatMapCacheBean();
        // Without a channel the device field stays unset, and initView then skips restoring one.
        if(channelBean != null) {
            bean.setDevice(channelBean);
        }
        bean.setHeatType(heatType);
        bean.setDateType(dateType);
        LocalStore.INSTANCE.putString("smart_cache_heat_map", new Gson().toJson(bean));

        FileUtil.deleteRecursivelyByPath(AppConsts.TEMP_PATH);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (calendarPanel.getVisibility() == View.VISIBLE) {
            calendarPanel.setVisibility(View.GONE);
            getTitleBar().setRightTextRes(-1);
            getTitleBar().setTitle(R.string.activity_heat);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow behaves like the back key: it closes the panel if it is open and
            // otherwise finishes.
            case R.id.left_btn:
                if (calendarPanel.getVisibility() == View.VISIBLE) {
                    calendarPanel.setVisibility(View.GONE);
                    getTitleBar().setRightTextRes(-1);
                    getTitleBar().setTitle(R.string.activity_heat);
                } else {
                    finish();
                }
                break;

            // Tapping outside the calendar also discards the pick.
            case R.id.bg_calendar:
                calendarPanel.setVisibility(View.GONE);
                getTitleBar().setRightTextRes(-1);
                getTitleBar().setTitle(R.string.activity_heat);
                break;

            case R.id.dev_layout:
                // The channel chooser can't be opened while the calendar panel is showing.
                if (calendarPanel.getVisibility() == View.VISIBLE) {
                    return;
                }
                startActivityForResult(new Intent(this, DeviceChooseActivity.class), 100);
                break;

            case R.id.heat_type_layout:
                Intent intent1 = new Intent(this, HeatMapTypeActivity.class);
                intent1.putExtra("type_select_index", heatType);
                startActivityForResult(intent1, 200);
                break;

            case R.id.chart_type_layout:
                Intent intent2 = new Intent(this, ChartTypeActivity.class);
                intent2.putExtra("type_select_index", dateType);
                startActivityForResult(intent2, 300);
                break;

            case R.id.calendar_pulldown_layout:
                // Shows the popup left of the arrow by its own width plus 16 dp and 20 pixels
                // lower, then flips the arrow; the dismiss listener flips it back.
                popupWindow.showAsDropDown(pulldownImage, -popupWidth - ScreenUtils.dpToPx(16f), 20);
                pulldownImage.setImageResource(R.drawable.selector_tree_up);
                break;

            case R.id.right_btn:
                // The right button reads finish only while the panel is open, so this click closes
                // the panel and applies the date.
                toggleCalendar();
                break;

            case R.id.heat_img:
                // Ignored until showHeatMap has drawn a bitmap.
                if (!heatMapReady) {
                    return;
                }
                // Emptying and recreating the temp folder keeps only the newest snapshot.
                FileUtil.deleteRecursivelyByPath(AppConsts.TEMP_PATH);
                FileUtil.ensureDirExists(AppConsts.TEMP_PATH);

                View view = findViewById(R.id.layout_image);
                // The drawing cache of layout_image holds the snapshot and heat layer as drawn,
                // which is what gets saved.
                view.setDrawingCacheEnabled(true);
                boolean saved = false;
                try {
                    String filePath = AppConsts.TEMP_PATH + "heatImage" + ".jpg";
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutputStream = null;
                    BufferedOutputStream bos = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        bos = new BufferedOutputStream(fileOutputStream);
                        boolean compressed = view.getDrawingCache()
                                .compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                        // saved becomes true only if compress reported success and flush and close
                        // did not throw; closing the buffered stream also closes the file stream.
                        saved = compressed;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The drawing cache is turned off again on every path, success or failure.
                view.setDrawingCacheEnabled(false);
                // On failure a toast is shown and the viewer is not opened.
                if (!saved) {
                    ToastUtils.showToastRes(this, R.string.save_picture_fail);
                    break;
                }

                ArrayList<String> list = new ArrayList<>();
                // The viewer is opened with this path only after the write succeeded.
                list.add(AppConsts.TEMP_PATH + "heatImage" + ".jpg");
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putStringArrayListExtra("urls", list);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heatmap);
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.activity_heat, this);
        initView();
    }

    @Override
    public void q(int year, int month) {
        String message = "onMonthChange: year=" + year + ", month=" + month;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        ((MonthFragment) monthFragments.get(position)).setMonth(selectedMonth);
        calendarView.j(
                ((MonthFragment) monthFragments.get(position)).getYear(),
                ((MonthFragment) monthFragments.get(position)).getCurrentMonth(),
                calendarView.getSelectedCalendar().getDay());

        if (position != 0
                && position != monthFragments.size() - 1
                && viewPager.getOffscreenPageLimit() != monthFragments.size()) {
            viewPager.setOffscreenPageLimit(monthFragments.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
