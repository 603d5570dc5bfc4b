/*
 * Shows a line chart of people counts for one chosen device channel over a day, week, month or
 * year, with the total beside it. Device, count direction and period type come from picker
 * activities; each accepted result resets the display and re-runs the current-period fetch by
 * clicking the popup's option text. The popup's other entry opens a calendar panel, and
 * toggleCalendar fetches the period picked there on closing, using currentYear, currentMonth and
 * the week range that updateDateHeader and the calendar callbacks keep up to date. Each fetch
 * method clears the chart, posts a named command, and passes the in or out series to
 * showChartData, which pairs it with the xLabels built just before. The device, direction and
 * period type are saved as JSON in LocalStore on destroy and restored in initView.
 */
package com.huawei.holosens.main.fragment.smart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.HeatMapCacheBean;
import com.huawei.holobase.bean.StatisticBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.base.BaseFragmentPagerAdapter;
import com.huawei.holosens.main.fragment.home.statistic.MonthFragment;
import com.huawei.holosens.main.fragment.home.statistic.YearFragment;
import com.huawei.holosens.view.LineStatisticsView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.CalendarUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Acts as the click listener, the listener for the calendar view and both pickers, and the page
 * listener of the month pager, so all user input on this screen runs through this one object and
 * its shared fields.
 */
public class LineStatisticsActivity extends BaseActivity implements View.OnClickListener, CalendarView.o,
        CalendarView.l, CalendarView.n, CalendarView.j, YearFragment.OnYearSelectChangeListener, MonthFragment.OnMonthSelectChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Anchor of the period popup; its icon switches to the up arrow when the popup is shown and
     * back to the down arrow in the popup's dismiss listener.
     */
    private ImageView pulldownImage;
    private TextView dateText, statisticsTypeText, chartTypeText, devNameText, peopleNumText;
    private LineStatisticsView lineView;
    /**
     * X-axis labels for the chart. Every fetch path rebuilds this list before starting its
     * request, because showChartData sizes the plotted series by it when the response arrives.
     */
    private List<String> xLabels = new ArrayList<>();
    /**
     * Stays null until a device is picked or restored from the cache; each fetch method returns
     * without a request while it is null.
     */
    private ViewChannelBean device;
    /**
     * A value of 0 plots the result's in series; any other value plots the out series.
     */
    private int heatType = 0;
    /**
     * Period type: 0 day, 1 week, 2 month, 3 year. Each place that sets it also sets displayMode
     * to dateType + 1.
     */
    private int dateType = 0;
    private PopupWindow popupWindow;
    private TextView popupOptionText;
    private TextView popupCustomText;
    /**
     * Natural width of the popup content, measured once in initPopupWindow and used for the
     * drop-down x offset.
     */
    private int popupWidth;
    private LinearLayout calendarContainer;
    private TextView selectedDateText;
    private TextView selectedDateSubtitle;
    private CalendarLayout calendarLayoutView;
    private CalendarView calendarView;
    /**
     * Texts of the current periods, compared with dateText after a calendar selection so that the
     * current period shows as the today/this-week/this-month/this-year text. The week, month and
     * year labels are filled only when the popup option runs for that period; until then no
     * comparison matches.
     */
    private String todayLabel = "";
    private String weekLabel = "";
    private String monthLabel = "";
    private String yearLabel = "";
    /**
     * Fields derived by updateDateHeader from the last date passed to it; currentMonth is 1-based,
     * and dayOfWeek counts Sunday as 0 through Saturday as 6.
     */
    private int currentYear, currentMonth, weekOfMonth, dayOfWeek;
    /**
     * Week bounds in milliseconds. 0 means not yet set, the only case in which updateDateHeader
     * computes them; after that only the week callback i replaces them.
     */
    private long rangeStartMillis = 0, rangeEndMillis = 0;
    // 1 = day, 2 = week, 3 = month, 4 = year
    private int displayMode = 1;
    /**
     * Copy of displayMode taken when the calendar panel opens. updateDateHeader picks the header
     * format from it, and it is written back to displayMode when the panel closes.
     */
    private int savedDisplayMode = 1;
    private ViewPager viewPager;
    private YearFragment yearFragment;
    private BaseFragmentPagerAdapter pagerAdapter;
    /**
     * One MonthFragment per yearList entry, in the same order, so pager position i shows
     * yearList.get(i).
     */
    private ArrayList<Fragment> monthFragments;
    /**
     * Twenty years in ascending order, from currentYear - 19 up to currentYear.
     */
    private ArrayList<Integer> yearList;

    /**
     * Receives the three pickers started in onClick: 100 for the device, 200 for the count
     * direction, 300 for the period type. An accepted result clears the date text, the count and
     * the chart, then clicks popupOptionText so the current-period fetch runs again with the new
     * choice. Results other than RESULT_OK change nothing.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Reads the chosen channel from the "dev_bean" extra; the name text switches
                    // to the content colour once a device is set.
                    device = (ViewChannelBean) data.getExtras().getSerializable("dev_bean");
                    devNameText.setText(device.getChannel_name());
                    devNameText.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));

                    dateText.setText("");
                    peopleNumText.setText("0");
                    lineView.setVisibility(View.GONE);
                    popupOptionText.performClick();
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    // The current heatType is the default, so a missing extra keeps the previous
                    // direction.
                    heatType = data.getExtras().getInt("type_select_index", heatType);
                    switch (heatType) {
                        case 0:
                            statisticsTypeText.setText(R.string.shunshizhen_line);
                            break;
                        case 1:
                            statisticsTypeText.setText(R.string.nishizhen_line);
                            break;

                        default:
                            break;
                    }

                    dateText.setText("");
                    peopleNumText.setText("0");
                    lineView.setVisibility(View.GONE);
                    popupOptionText.performClick();
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    // As with heatType, a missing extra keeps the previous period type.
                    dateType = data.getExtras().getInt("type_select_index", dateType);
                    switch (dateType) {
                        case 0:
                            chartTypeText.setText(R.string.day_table);
                            popupOptionText.setText(R.string.today);
                            break;
                        case 1:
                            chartTypeText.setText(R.string.week_table);
                            popupOptionText.setText(R.string.this_week);

                            break;
                        case 2:
                            chartTypeText.setText(R.string.month_table);
                            popupOptionText.setText(R.string.this_month);
                            break;
                        case 3:
                            chartTypeText.setText(R.string.year_table);
                            popupOptionText.setText(R.string.this_year);
                            break;
                        default:
                            break;
                    }

                    // Keeps displayMode in step with the picked type; for example year, dateType
                    // 3, gives mode 4.
                    displayMode = dateType + 1;

                    dateText.setText("");
                    peopleNumText.setText("0");
                    lineView.setVisibility(View.GONE);

                    calendarView.l();
                    // The click runs the option listener set up in initPopupWindow, which switches
                    // on the new dateType to rebuild labels and fetch.
                    popupOptionText.performClick();
                }
                break;
        }
    }

    /**
     * The layout must be set before initView looks up its views; the title bar gets this activity
     * as listener, and onClick handles left_btn and right_btn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_statistics);
        this.getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.line_statistics, this);

        initView();
    }

    /**
     * Looks up the views, builds the popup and the calendar, then restores cached choices. The
     * order matters: the restore block sets popupOptionText, calls calendarView.l() and clicks the
     * option, so both initPopupWindow and initCalendar must run first.
     */
    private void initView() {
        this.pulldownImage = (ImageView) this.findView(R.id.pulldown);
        this.dateText = (TextView) findView(R.id.date);
        // Launch day as "yyyy/MM/dd", the same format toggleCalendar uses for a chosen day, so the
        // two strings can be compared.
        todayLabel = DateUtil.getCurrentDate("yyyy/MM/dd");
        dateText.setText(R.string.today);
        this.statisticsTypeText = (TextView) findView(R.id.statistics_type_name);
        this.chartTypeText = (TextView) findView(R.id.chart_type_name);
        this.devNameText = (TextView) findView(R.id.dev_name);
        this.peopleNumText = (TextView) findView(R.id.tv_people_num);
        this.lineView = (LineStatisticsView) this.findView(R.id.line_view);

        initPopupWindow();

        findViewById(R.id.dev_layout).setOnClickListener(this);
        findViewById(R.id.statistics_type_layout).setOnClickListener(this);
        findViewById(R.id.chart_type_layout).setOnClickListener(this);
        findViewById(R.id.calendar_pulldown_layout).setOnClickListener(this);

        // Day mode labels: 24 hourly entries from "00:00" to "23:00". Hours below 10 get a leading
        // zero, so i = 5 gives "05:00".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                xLabels.add(String.format("0%d:00", i));
            } else {
                xLabels.add(String.format("%d:00", i));
            }
        }

        // 初始化日历控件
        initCalendar();

        // Reads the JSON written by onDestroy under the same key. On first launch the string is
        // empty and the defaults stay.
        String cacheJson = LocalStore.INSTANCE.getString("smart_cache_line_statistics");
        if (!TextUtils.isEmpty(cacheJson)) {
            HeatMapCacheBean cacheBean = new Gson().fromJson(cacheJson, HeatMapCacheBean.class);
            if (cacheBean != null) {

                if (cacheBean.getDevice() != null) {
                    device = cacheBean.getDevice();
                    devNameText.setText(device.getChannel_name());
                    devNameText.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));
                }

                // A heatType other than 0 or 1 leaves the type text as it was but is still kept
                // and used for plotting.
                heatType = cacheBean.getHeatType();
                switch (heatType) {
                    case 0:
                        statisticsTypeText.setText(R.string.shunshizhen_line);
                        break;
                    case 1:
                        statisticsTypeText.setText(R.string.nishizhen_line);
                        break;

                    default:
                        break;
                }

                dateType = cacheBean.getDateType();
                switch (dateType) {
                    case 0:
                        chartTypeText.setText(R.string.day_table);
                        popupOptionText.setText(R.string.today);
                        break;
                    case 1:
                        chartTypeText.setText(R.string.week_table);
                        popupOptionText.setText(R.string.this_week);

                        break;
                    case 2:
                        chartTypeText.setText(R.string.month_table);
                        popupOptionText.setText(R.string.this_month);
                        break;
                    case 3:
                        chartTypeText.setText(R.string.year_table);
                        popupOptionText.setText(R.string.this_year);
                        break;
                    default:
                        break;
                }

                // Restores the mode matching the cached period type, as onActivityResult does.
                displayMode = dateType + 1;

                // The date text is cleared and then set again by the option listener. Without a
                // device the fetch returns early, but the listener still sets the period text.
                dateText.setText("");
                calendarView.l();
                popupOptionText.performClick();
            }
        }

        // Shown when neither the cache nor a picker has supplied a device, as on first launch.
        if (device == null) {
            ToastUtils.showToastRes(App.getInstance(), R.string.select_dev_first);
        }
    }

    /**
     * Builds the hidden calendar panel: the day/week calendar, a pager of month pickers per year,
     * and a hidden year picker. updateDateHeader must run first because it sets currentYear and
     * currentMonth, which the today mark, the calendar bounds, yearList and the month fragments
     * all read.
     */
    private void initCalendar() {
        calendarContainer = this.findViewById(R.id.layout_calender);
        calendarContainer.setVisibility(View.GONE);

        selectedDateText = findViewById(R.id.tv_selected_date);
        selectedDateSubtitle = findViewById(R.id.tv_selected_date_subtitle);
        // Because rangeStartMillis is still 0 here, this call also sets the initial week range
        // around today.
        updateDateHeader(Calendar.getInstance());

        calendarLayoutView = findViewById(R.id.calendar_layout);
        calendarView = findViewById(R.id.calendar_view);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        // Marks today on the calendar. The map key is the com.haibin.calendarview.Calendar's string form, built from the
        // same values as the stored day.
        map.put(buildSchemeCalendar(currentYear, currentMonth, today, getResources().getColor(R.color.today_bg), "今").toString(), buildSchemeCalendar(currentYear, currentMonth, today, getResources().getColor(R.color.today_bg), "今"));
        calendarView.setSchemeDate(map);
        // The calendar bounds are passed as 1900-01-01 up to the end of currentYear.
        calendarView.n(1900, 1, 1, currentYear, 12, 31);

        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        findViewById(R.id.bg_calendar).setOnClickListener(this);

        this.yearList = new ArrayList<>();
        // Counting i down from 19 to 0 gives ascending years: the first entry is currentYear - 19
        // and the last is currentYear.
        for (int i = 19; i >= 0; i--) {
            yearList.add(currentYear - i);
        }
        this.viewPager = findViewById(R.id.view_pager);
        this.monthFragments = new ArrayList<>();
        for (int i = 0; i < yearList.size(); i++) {
            // Every month fragment starts on currentMonth; toggleCalendar and onPageSelected set
            // the month again when its page is shown.
            MonthFragment monthFragment = MonthFragment.newInstance(yearList.get(i), currentMonth);
            monthFragment.setOnMonthSelectChangeListener(this);
            monthFragments.add(monthFragment);
        }
        this.pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), monthFragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);

        yearFragment = YearFragment.newInstance(currentYear);
        yearFragment.setOnYearSelectChangeListener(this);
        // The year picker is added but hidden; toggleCalendar shows it only in year mode.
        // commitAllowingStateLoss lets the transaction go ahead even after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.year_fragment_container, yearFragment).hide(yearFragment).commitAllowingStateLoss();
    }

    /**
     * Returns a calendar-library day carrying the given date plus a scheme colour and text, as
     * used for the today mark in initCalendar.
     */
    private com.haibin.calendarview.Calendar buildSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar schemeDay = new com.haibin.calendarview.Calendar();
        schemeDay.setYear(year);
        schemeDay.setMonth(month);
        schemeDay.setDay(day);
        schemeDay.setSchemeColor(color);
        schemeDay.setScheme(text);
        return schemeDay;
    }

    /**
     * Builds the period popup with two entries. The option text fetches the current day, week,
     * month or year for dateType, and the custom text opens the calendar panel. Both entries
     * dismiss the popup first.
     */
    private void initPopupWindow() {
        View view = this.getLayoutInflater().inflate(R.layout.popup_window_statistics, null, false);

        // The final true makes the popup focusable, so outside touches dismiss it.
        this.popupWindow = new PopupWindow(view, this.getResources().getDimensionPixelSize(R.dimen.margin_60), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pulldownImage.setImageResource(R.drawable.selector_tree_down);
            }
        });
        this.popupOptionText = (TextView) view.findViewById(R.id.textview);

        this.popupCustomText = (TextView) view.findViewById(R.id.custom);

        // dateType is still 0 when this runs from initView, so the text starts as the today entry;
        // the cache restore and onActivityResult set it again later.
        switch (dateType) {
            case 0:
                popupOptionText.setText(R.string.today);
                break;
            case 1:
                popupOptionText.setText(R.string.this_week);
                break;
            case 2:
                popupOptionText.setText(R.string.this_month);
                break;
            case 3:
                popupOptionText.setText(R.string.this_year);
                break;

            default:
                break;
        }

        // Also the refresh entry point for the whole screen: onActivityResult and initView call
        // performClick on it. Each case rebuilds xLabels before fetching, because showChartData
        // reads them when the response arrives.
        this.popupOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                switch (dateType) {
                    case 0:
                        xLabels.clear();
                        for (int i = 0; i < 24; i++) {
                            if (i < 10) {
                                xLabels.add(String.format("0%d:00", i));
                            } else {
                                xLabels.add(String.format("%d:00", i));
                            }
                        }

                        // Today as "yyyyMMdd", the date format the day command is sent with.
                        getDayData(DateUtil.getCurrentDate("yyyyMMdd"));

                        dateText.setText(R.string.today);
                        break;
                    case 1:
                        String[] dates = getWeekRange();
                        if (dates != null && dates.length == 2) {
                            xLabels.clear();
                            String[] weeks = getResources().getStringArray(R.array.array_calendar_week_start_mon);
                            for (int i = 0; i < weeks.length; i++) {
                                // One label per entry of the weekday resource array, each prefixed
                                // with 周.
                                xLabels.add("周" + weeks[i]);
                            }

                            // 获取周数据
                            getRangeData(dates[0], dates[1]);

                            // Built in the same "yyyy/MM/dd-yyyy/MM/dd" form that toggleCalendar
                            // writes for a chosen week, so choosing this week there later shows
                            // the this-week text.
                            weekLabel = DateUtil.convertDateFormat(dates[0], "yyyyMMdd", "yyyy/MM/dd") + "-" + DateUtil.convertDateFormat(dates[1], "yyyyMMdd", "yyyy/MM/dd");
                            dateText.setText(R.string.this_week);
                        }
                        break;
                    case 2:
                        String[] date = getMonthRange();
                        if (date != null && date.length == 2) {
                            // The month's last date is parsed back, and its day of month is the
                            // month length; for example an end date ending in 30 gives 30 labels
                            // from 1日 to 30日.
                            long time = DateUtil.parseToMillis(date[1], "yyyyMMdd");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(time);
                            //12个月（数组下标0-11）
                            int month = calendar.get(Calendar.MONTH);
                            //获取当前月最后一天
                            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
                            xLabels.clear();
                            for (int i = 0; i < lastDay; i++) {
                                xLabels.add((i + 1) + "日");
                            }

                            // 获取月数据
                            getRangeData(date[0], date[1]);

                            // Same range format as the month text in toggleCalendar, for the later
                            // equality test.
                            monthLabel = DateUtil.convertDateFormat(date[0], "yyyyMMdd", "yyyy/MM/dd") + "-" + DateUtil.convertDateFormat(date[1], "yyyyMMdd", "yyyy/MM/dd");
                            dateText.setText(R.string.this_month);
                        }
                        break;
                    case 3:
                        xLabels.clear();
                        String[] months = getResources().getStringArray(R.array.array_calendar_month);
                        for (int i = 0; i < months.length; i++) {
                            xLabels.add(months[i]);
                        }

                        // The year is taken from the current date; yearLabel uses the same year +
                        // "年" form that toggleCalendar shows.
                        int year = Integer.parseInt(DateUtil.getCurrentDate("yyyy"));
                        getYearData(year);

                        yearLabel = year + "年";
                        dateText.setText(R.string.this_year);
                        break;

                    default:
                        break;
                }
            }
        });
        this.popupCustomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The panel is hidden while the popup is reachable from the screen, so this call
                // opens it.
                toggleCalendar();
            }
        });

        // On the popup's root view a press dismisses the popup and a release is passed on as a
        // click; returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        view.performClick();
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // Measuring with UNSPECIFIED gives the content's natural width before the popup is first
        // shown; onClick uses it for the x offset.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = view.getMeasuredWidth();
        String msg = "popwindowWidht = " + popupWidth;
    }

    /**
     * Opens or closes the calendar panel. Opening saves displayMode into savedDisplayMode,
     * arranges the calendar, pager and year picker for that mode, switches the title bar to the
     * select-time title with a finish action, and refreshes the header from the selected day.
     * Closing restores the title and displayMode, then fetches the period chosen in the panel. The
     * right title button and the popup's custom entry come here, while bg_calendar and back only
     * hide the panel without fetching.
     */
    private void toggleCalendar() {
        if (calendarContainer.getVisibility() == View.GONE) {
            savedDisplayMode = displayMode;
            calendarContainer.setVisibility(View.VISIBLE);

            // Day and week modes use the calendar view; the month pager and year picker are
            // hidden. The last two checks query and change calendarLayoutView separately for week
            // and day.
            switch (displayMode) {
                case 1:
                case 2:
                    if (calendarView.getVisibility() == View.GONE) {
                        calendarLayoutView.u();
                    }

                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }

                    if (yearFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                    }

                    if (displayMode == 2 && calendarLayoutView.q()) {
                        calendarLayoutView.x();
                    }

                    if (displayMode == 1 && !calendarLayoutView.q()) {
                        calendarLayoutView.j();
                    }
                    break;
                // Month mode shows the pager of per-year month pickers in place of the calendar
                // view, with the year picker hidden.
                case 3:
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        calendarLayoutView.m();
                    }

                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                    }

                    if (yearFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                    }

                    // With the limit equal to the fragment count, ViewPager keeps every month
                    // fragment alive while paging.
                    if (viewPager.getOffscreenPageLimit() != monthFragments.size()) {
                        viewPager.setOffscreenPageLimit(monthFragments.size());
                    }

                    // Moves the pager to the fragment whose year equals currentYear and sets its
                    // month. If it is already there, only the month is set. If no fragment has
                    // that year, the pager stays where it is.
                    if (((MonthFragment) monthFragments.get(viewPager.getCurrentItem())).getYear() != currentYear) {
                        for (int i = 0; i < monthFragments.size(); i++) {
                            if (((MonthFragment) monthFragments.get(i)).getYear() == currentYear) {

                                ((MonthFragment) monthFragments.get(i)).setMonth(currentMonth);
                                viewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    } else {
                        ((MonthFragment) monthFragments.get(viewPager.getCurrentItem())).setMonth(currentMonth);
                    }
                    break;
                // Year mode shows the year picker above the pager and preselects currentYear.
                case 4:
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        calendarLayoutView.m();
                    }

                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                    }

                    getSupportFragmentManager().beginTransaction().show(yearFragment).commitAllowingStateLoss();
                    yearFragment.selectYear(currentYear);
                    break;

                default:
                    break;
            }

            getTitleBar().setRightTextRes(R.string.finish);
            getTitleBar().setTitle(R.string.select_time);

            // The header follows the selected calendar day, and this call also refreshes
            // currentYear and currentMonth, which the close branch reads.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());
            updateDateHeader(calendar);
        } else {
            calendarContainer.setVisibility(View.GONE);
            getTitleBar().setRightTextRes(-1);
            getTitleBar().setTitle(R.string.line_statistics);

            displayMode = savedDisplayMode;

            // 选择周、日，显示图表数据
            if (displayMode == 1) {
                // Day mode fetches the selected day and shows it as "yyyy/MM/dd", or as the today
                // text when it equals todayLabel.
                String dayStr = DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyyMMdd");

                xLabels.clear();
                for (int i = 0; i < 24; i++) {
                    if (i < 10) {
                        xLabels.add(String.format("0%d:00", i));
                    } else {
                        xLabels.add(String.format("%d:00", i));
                    }
                }

                getDayData(dayStr);

                dateText.setText(DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyy/MM/dd"));

                if (dateText.getText().equals(todayLabel)) {
                    dateText.setText(R.string.today);
                }
            } else if (displayMode == 2) {
                // Week mode uses the range last set by the week callback i, or by updateDateHeader
                // when no callback has run yet.
                String startDateStr = DateUtil.formatWithPattern(rangeStartMillis, "yyyyMMdd");
                String endDateStr = DateUtil.formatWithPattern(rangeEndMillis, "yyyyMMdd");

                xLabels.clear();
                String[] weeks = getResources().getStringArray(R.array.array_calendar_week_start_mon);
                for (int i = 0; i < weeks.length; i++) {
                    xLabels.add("周" + weeks[i]);
                }

                // 获取周数据
                getRangeData(startDateStr, endDateStr);

                dateText.setText(DateUtil.formatWithPattern(rangeStartMillis, "yyyy/MM/dd") + "-" + DateUtil.formatWithPattern(rangeEndMillis, "yyyy/MM/dd"));

                // Only matches after the popup's this-week option has filled weekLabel.
                if (dateText.getText().equals(weekLabel)) {
                    dateText.setText(R.string.this_week);
                }
            } else if (displayMode == 3) {
                // Month mode builds the first and last day of currentYear/currentMonth. The day of
                // month is set to 1 before getActualMaximum, so the maximum is worked out for the
                // target month: for month 2 in a leap year lastDay is 29, which gives 29 labels.
                Calendar calendar = Calendar.getInstance(); //日历对象
                calendar.set(Calendar.YEAR, currentYear);
                // currentMonth is 1-based, while Calendar.MONTH counts from 0.
                calendar.set(Calendar.MONTH, currentMonth - 1);
                int min = calendar.getMinimum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, min);
                // 选中月的第一天
                String date1 = DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyyMMdd");
                //获取当前月最后一天
                int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, lastDay);
                // 选中月的最后一天
                String date2 = DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyyMMdd");

                xLabels.clear();
                for (int i = 0; i < lastDay; i++) {
                    xLabels.add((i + 1) + "日");
                }
                // 获取月数据
                getRangeData(date1, date2);

                dateText.setText(DateUtil.convertDateFormat(date1, "yyyyMMdd", "yyyy/MM/dd") + "-" + DateUtil.convertDateFormat(date2, "yyyyMMdd", "yyyy/MM/dd"));

                if (dateText.getText().equals(monthLabel)) {
                    dateText.setText(R.string.this_month);
                }
            } else if (displayMode == 4) {
                // Year mode fetches currentYear with one label per month-resource entry; the text
                // is year + "年", or the this-year text when it equals yearLabel.
                xLabels.clear();
                String[] months = getResources().getStringArray(R.array.array_calendar_month);
                for (int i = 0; i < months.length; i++) {
                    xLabels.add(months[i]);
                }

                getYearData(currentYear);

                dateText.setText(currentYear + "年");

                if (dateText.getText().equals(yearLabel)) {
                    dateText.setText(R.string.this_year);
                }
            }

        }
    }

    /**
     * First and last day of the current month as "yyyyMMdd"; for a 31-day month the second entry
     * ends in 31.
     */
    private String[] getMonthRange() {
        String[] dates = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        //本月的第一天
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.MONTH, 0);
        dates[0] = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());

        //本月的最后一天
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        dates[1] = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());

        return dates;
    }

    /**
     * Week bounds from CalendarUtils, formatted as "yyyyMMdd" to match the range command.
     */
    private String[] getWeekRange() {
        String[] dates = new String[2];
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        dates[0] = format.format(CalendarUtils.getWeekStart());
        dates[1] = format.format(CalendarUtils.getWeekEnd());

        return dates;
    }

    /**
     * Fetches hourly counts for one day, given as "yyyyMMdd", with the people_count_day command.
     * Without a device it returns before the loading dialog or any request. The chart is cleared
     * before sending, so old data is not shown while waiting.
     */
    @SuppressLint({"CheckResult", "LogNotTimber"})
    private void getDayData(String day) {
        if (this.device == null) {
            return;
        }

        this.showLoadingDialog(false);

        // Passing null goes through showChartData's empty branch: count 0, data layout hidden,
        // empty view shown.
        this.showChartData(null);

        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("channel_id", device.getChannel_id());
            paramObj.put("date", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<String, Object>();
        linkedMap.put("method", "people_count_day");
        linkedMap.put("param", paramObj);
        requestParam.putAll(linkedMap);
        // The token is read from LocalStore on every request, so a newly stored token applies at
        // once.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        // The device id and channel id go to sendCmdStatistic along with the request body.
        AppImpl.getInstance(mContext)
                .sendCmdStatistic(requestParam, device.getDevice_id(), String.valueOf(device.getChannel_id()))
                .subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<StatisticBean>> responseData) {
                        // The same response handling is used by all three fetch methods. The
                        // dialog is dismissed on every response first. Outer code 1000 leads to
                        // the inner error object: errorcode 0 plots the result, any other
                        // errorcode shows ErrorUtil's message. If the inner error is missing, the
                        // inner code is shown when shouldShowError allows it. Any other outer code
                        // is handled the same way.
                        dismissLoadingDialog();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getError() != null) {
                                    try {
                                        if (responseData.getData().getError().getErrorcode() == 0) {
                                            StatisticBean data = responseData.getData().getResult();
                                            // heatType is read when the response arrives, not when
                                            // the request was sent.
                                            if (heatType == 0) {
                                                showChartData(data.getIn());
                                            } else {
                                                showChartData(data.getOut());
                                            }
                                        } else {
                                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    @SuppressLint({"CheckResult", "LogNotTimber"})
    private void getRangeData(final String date1, final String date2) {
        if (this.device == null) {
            return;
        }

        String msg = "getRangData: " + date1 + ", " + date2;

        this.showLoadingDialog(false);

        this.showChartData(null);

        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("channel_id", device.getChannel_id());
            // The start and end dates are sent as separate keys in the param object.
            paramObj.put("start_date", date1);
            paramObj.put("end_date", date2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<String, Object>();
        linkedMap.put("method", "people_count_days");
        linkedMap.put("param", paramObj);
        requestParam.putAll(linkedMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(mContext)
                .sendCmdStatistic(requestParam, device.getDevice_id(), String.valueOf(device.getChannel_id()))
                .subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<StatisticBean>> responseData) {
                        dismissLoadingDialog();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getError() != null) {
                                    try {
                                        if (responseData.getData().getError().getErrorcode() == 0) {
                                            StatisticBean data = responseData.getData().getResult();
                                            if (heatType == 0) {
                                                showChartData(data.getIn());
                                            } else {
                                                showChartData(data.getOut());
                                            }
                                        } else {
                                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    @SuppressLint({"CheckResult", "LogNotTimber"})
    private void getYearData(int year) {
        if (this.device == null) {
            return;
        }

        this.showLoadingDialog(false);

        this.showChartData(null);

        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("channel_id", device.getChannel_id());
            paramObj.put("year", String.valueOf(year));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedMap = new LinkedHashMap<String, Object>();
        linkedMap.put("method", "people_count_year");
        linkedMap.put("param", paramObj);
        requestParam.putAll(linkedMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        AppImpl.getInstance(mContext)
                .sendCmdStatistic(requestParam, device.getDevice_id(), String.valueOf(device.getChannel_id()))
                .subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<StatisticBean>> responseData) {
                        dismissLoadingDialog();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null) {
                                if (responseData.getData().getError() != null) {
                                    try {
                                        if (responseData.getData().getError().getErrorcode() == 0) {
                                            StatisticBean data = responseData.getData().getResult();
                                            if (heatType == 0) {
                                                showChartData(data.getIn());
                                            } else {
                                                showChartData(data.getOut());
                                            }
                                        } else {
                                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getError().getErrorcode()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getData().getCode())) {
                                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getData().getCode()));
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * With null or empty values it shows count 0 and the empty view. Otherwise it plots one point
     * per xLabels entry and sums the plotted points. Values beyond the label count are dropped.
     * When there are fewer values than labels, the last value fills the remaining slots and is
     * added again for each one: with 24 labels and 22 values ending in 7, slots 22 and 23 both get
     * 7 and the sum gains 14.
     */
    private void showChartData(List<Integer> values) {
        if (values == null || values.size() == 0) {
            peopleNumText.setText("0");

            findViewById(R.id.layout_data).setVisibility(View.GONE);
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            List<Float> heights = new ArrayList<>();
            // The total is an int sum of the plotted values, including any repeated last values.
            int sum = 0;
            for (int i = 0; i < xLabels.size(); i++) {
                if (i < values.size()) {
                    heights.add(Float.valueOf(values.get(i)));
                    sum += values.get(i);
                } else {
                    heights.add(Float.valueOf(values.get(values.size() - 1)));
                    sum += values.get(values.size() - 1);
                }
            }

            peopleNumText.setText(String.valueOf(sum));

            // The view gets the labels and heights and is invalidated so it redraws with them.
            lineView.setXValues(xLabels);
            lineView.setYValues(heights);
            lineView.invalidate();

            findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                toggleCalendar();
                break;
            case R.id.dev_layout:
                // The device picker is blocked while the calendar panel is open; the other two
                // pickers are not.
                if (calendarContainer.getVisibility() == View.VISIBLE) {
                    return;
                }

                Intent intent = new Intent(this, DeviceChooseActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.statistics_type_layout:
                Intent statisticsTypeIntent = new Intent(this, StatisticsTypeActivity.class);
                // The current index is sent under the same key that onActivityResult reads back.
                statisticsTypeIntent.putExtra("type_select_index", heatType);
                startActivityForResult(statisticsTypeIntent, 200);
                break;
            case R.id.chart_type_layout:
                Intent scanIntent = new Intent(this, ChartTypeActivity.class);
                scanIntent.putExtra("type_select_index", dateType);
                startActivityForResult(scanIntent, 300);
                break;
            case R.id.calendar_pulldown_layout:
                // An x offset of -(popupWidth + 16 dp) moves the popup left of the arrow by its
                // measured width plus 16 dp, and 20 px down.
                this.popupWindow.showAsDropDown(this.pulldownImage, -(popupWidth + ScreenUtils.dpToPx(16.0F)), 20);
                this.pulldownImage.setImageResource(R.drawable.selector_tree_up);
                break;
            case R.id.bg_calendar:
                // Hides the panel and resets the title bar without fetching; displayMode and the
                // chart stay as they were.
                calendarContainer.setVisibility(View.GONE);
                getTitleBar().setRightTextRes(-1);
                getTitleBar().setTitle(R.string.line_statistics);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
            getTitleBar().setRightTextRes(-1);
            getTitleBar().setTitle(R.string.line_statistics);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The device is saved only once one has been chosen; heatType and dateType are always saved,
     * under the key initView reads.
     */
    @Override
    public void onDestroy() {
        // 保存数据
        HeatMapCacheBean cacheBean = new HeatMapCacheBean();
        if (device != null) {
            cacheBean.setDevice(device);
        }
        cacheBean.setHeatType(heatType);
        cacheBean.setDateType(dateType);
        LocalStore.INSTANCE.putString("smart_cache_line_statistics", new Gson().toJson(cacheBean));
        super.onDestroy();
    }

    @Override
    public void e(com.haibin.calendarview.Calendar schemeDay) {

    }

    /**
     * Turns the selected library day into a java.util.Calendar and passes it to updateDateHeader,
     * which refreshes the header and currentYear, currentMonth and the week fields.
     */
    @Override
    public void o(com.haibin.calendarview.Calendar schemeDay, boolean b) {
        String msg = "onCalendarSelect: " + schemeDay.toString();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schemeDay.getTimeInMillis());
        updateDateHeader(calendar);
    }

    /**
     * Stores the first and last day of the reported list as the week bounds that toggleCalendar
     * fetches in week mode. It needs a non-empty list, since list.get(0) on an empty one throws.
     */
    @Override
    public void i(List<com.haibin.calendarview.Calendar> list) {
        rangeStartMillis = list.get(0).getTimeInMillis();
        rangeEndMillis = list.get(list.size() - 1).getTimeInMillis();

        String msg;
        for (com.haibin.calendarview.Calendar schemeDay : list) {
            msg = "onWeekChange: " + schemeDay.toString();
        }
    }

    @Override
    public void q(int year, int month) {
        String msg = "onMonthChange: year=" + year + ", month=" + month;

    }

    /**
     * If the picked year combined with currentMonth lies in the future, the month resets to the
     * current real month. For example, picking the current year while currentMonth is later than
     * this month moves it back to this month. The year, month and selected day then go to
     * calendarView.j.
     */
    @Override
    public void onYearSelected(int year) {
        if (DateUtil.parseToMillis(year + "-" + currentMonth, "yyyy-M") > System.currentTimeMillis()) {
            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        calendarView.j(year, currentMonth, calendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void s(int year) {
        String msg = "onYearChange: year" + year;
    }

    @Override
    public void onMonthSelected(int year, int month) {
        calendarView.j(year, month, calendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * When a year page is shown, the page gets currentMonth, and its year and month go to
     * calendarView.j along with the selected day.
     */
    @Override
    public void onPageSelected(int position) {
        ((MonthFragment) monthFragments.get(position)).setMonth(currentMonth);
        calendarView.j(((MonthFragment) monthFragments.get(position)).getYear(), ((MonthFragment) monthFragments.get(position)).getCurrentMonth(), calendarView.getSelectedCalendar().getDay());

        // The offscreen limit is raised to the fragment count once the user moves to any page
        // other than the first or last.
        if (position != 0 && position != monthFragments.size() - 1) {
            if (viewPager.getOffscreenPageLimit() != monthFragments.size()) {
                viewPager.setOffscreenPageLimit(monthFragments.size());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A null calendar means now. The method derives year, month, weekday and week-of-month, sets
     * the week range the first time, and writes the header in the format chosen by
     * savedDisplayMode.
     */
    private void updateDateHeader(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;


        // Adjusts WEEK_OF_MONTH to Monday-first weeks when the default week starts on Sunday. If
        // the 1st is a Wednesday, Sunday the 5th reports week 2 and becomes 1, the same week as
        // Wednesday the 1st. If the 1st is a Sunday, Monday the 2nd reports week 1 and becomes 2,
        // because that Sunday forms week 1 on its own.
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(Calendar.YEAR, currentYear);
        firstDay.set(Calendar.MONTH, currentMonth - 1);
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        int day = firstDay.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            if (dayOfWeek != 0) {
                weekOfMonth++;
            }
        } else {
            if (dayOfWeek == 0) {
                weekOfMonth--;
            }
        }

        // Runs only while no week range is stored. For a Wednesday, with dayOfWeek 3, the start is
        // 2 days earlier and the end 4 days later. The time of day is kept, and only the date part
        // is used when the bounds are formatted.
        if (rangeStartMillis == 0) {
            if (dayOfWeek == 1) {
                // 周一
                rangeStartMillis = calendar.getTimeInMillis();
                // Six days is 518,400,000 ms, which fits in int arithmetic.
                rangeEndMillis = rangeStartMillis + 6 * 24 * 60 * 60 * 1000;
            } else if (dayOfWeek == 0) {
                // 周日
                rangeEndMillis = calendar.getTimeInMillis();
                rangeStartMillis = rangeEndMillis - 6 * 24 * 60 * 60 * 1000;
            } else {
                rangeStartMillis = calendar.getTimeInMillis() - (dayOfWeek - 1) * 24 * 60 * 60 * 1000;
                rangeEndMillis = calendar.getTimeInMillis() + (7 - dayOfWeek) * 24 * 60 * 60 * 1000;
            }
        }

        // The subtitle is hidden by default and shown only in day and week mode.
        selectedDateSubtitle.setVisibility(View.GONE);
        if (savedDisplayMode == 1) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));

            selectedDateSubtitle.setVisibility(View.VISIBLE);
            // Sunday reads index 6 and Monday index 0, so the weekday array is read Monday-first.
            if (dayOfWeek == 0) {
                selectedDateSubtitle.setText("周" + getResources().getStringArray(R.array.array_calendar_week_start_mon)[6]);
            } else {
                selectedDateSubtitle.setText("周" + getResources().getStringArray(R.array.array_calendar_week_start_mon)[dayOfWeek - 1]);
            }
        } else if (savedDisplayMode == 2) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            String startText = DateUtil.formatWithPattern(rangeStartMillis, "yyyy年MM月dd日");
            String endText = DateUtil.formatWithPattern(rangeEndMillis, "yyyy年MM月dd日");
            selectedDateSubtitle.setVisibility(View.VISIBLE);
            // The week subtitle shows the adjusted weekOfMonth, for example 第2周.
            selectedDateSubtitle.setText("第" + weekOfMonth + "周");
        } else if (savedDisplayMode == 3) {
            // Month mode shows only year and month, and year mode shows the year followed by 年.
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月"));
        } else if (savedDisplayMode == 4) {
            selectedDateText.setText(currentYear + "年");
        }
    }
}
