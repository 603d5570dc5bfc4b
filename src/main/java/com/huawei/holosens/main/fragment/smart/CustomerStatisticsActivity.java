/*
 * Shows customer-group statistics for one chosen device channel: an age ring chart and a gender
 * ratio over a day, a week, a month or a year, picked through a popup and a calendar panel. Each
 * way of choosing a range ends in a "yyyy-MM-dd" start and end pair passed to requestData, whose
 * response showAnalysis draws: the popup's quick option, a result from the chart type screen, or
 * closing the panel. dateType (0-3) and targetType (dateType + 1, so 1-4) choose the kind of
 * range. lastType records targetType when the panel opens, and year, month, weekStartMillis and
 * weekEndMillis hold the selection that is read back when it closes. The device and dateType are
 * saved as JSON in onDestroy and restored in initViews, which needs initPopupWindow and
 * initCalendar to run first because it uses dateOptionText and calendarView.
 */
package com.huawei.holosens.main.fragment.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.google.gson.Gson;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.huawei.holobase.bean.CustomerAnalysisBean;
import com.huawei.holobase.bean.HeatMapCacheBean;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.base.BaseFragmentPagerAdapter;
import com.huawei.holosens.main.fragment.home.statistic.MonthFragment;
import com.huawei.holosens.main.fragment.home.statistic.YearFragment;
import com.huawei.holosens.ui.common.GenderRatioView;
import com.huawei.holosens.ui.common.RingChartView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.math.BigDecimal;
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
 * 客群统计
 */
public class CustomerStatisticsActivity extends BaseActivity implements
        View.OnClickListener,
        CalendarView.o,
        CalendarView.l,
        CalendarView.n,
        CalendarView.j,
        ViewPager.OnPageChangeListener,
        MonthFragment.OnMonthSelectChangeListener,
        YearFragment.OnYearSelectChangeListener {
    /**
     * Year of the current calendar selection, written by updateDateTitle; initCalendar sets it to
     * the current year before building the year list and pager pages from it.
     */
    public int year;
    /**
     * One-based month (Calendar.MONTH + 1), so code that feeds it back into java.util.Calendar
     * subtracts one, as the month branch of toggleCalendarPanel does.
     */
    public int month;
    /**
     * Twenty consecutive years, oldest first and ending with the current year; page i of viewPager
     * is the MonthFragment for years.get(i).
     */
    public ArrayList<Integer> years;
    public ViewPager viewPager;
    public ArrayList<Fragment> monthFragments;
    /**
     * Week index within the month: it starts from Calendar.WEEK_OF_MONTH and updateDateTitle
     * shifts it so that weeks start on Monday, and the result is shown as "第N周".
     */
    public int weekOfYear;
    /**
     * 0 for Sunday, 1 for Monday up to 6 for Saturday (DAY_OF_WEEK minus one).
     */
    public int dayOfWeek;
    public YearFragment yearFragment;
    public LinearLayout calendarContainer;
    public TextView selectedDateText;
    public TextView selectedDateSubtitleText;
    public CalendarLayout calendarLayout;
    public CalendarView calendarView;
    public BaseFragmentPagerAdapter pagerAdapter;

    public ImageView pulldownIcon;
    public TextView dateText;
    public TextView devNameText;
    public TextView chartTypeText;
    public RingChartView ringChartView;
    public GenderRatioView genderRatioView;

    /**
     * Selected channel; while null, requestData returns without asking for anything. It comes from
     * the saved cache or from the DeviceChooseActivity result.
     */
    public ViewChannelBean device;
    public PopupWindow popupWindow;
    /**
     * Natural width of the popup content, measured once in initPopupWindow and used to shift the
     * dropdown to the left of the arrow icon.
     */
    public int popupWidth;
    /**
     * Quick-range option inside the popup; its label and its click action both follow dateType,
     * and performClick on it is how the screen reloads data after the device or the chart type
     * changes.
     */
    public TextView dateOptionText;
    public TextView customOptionText;

    /**
     * 0 day, 1 week, 2 month, 3 year; the same index goes to and comes back from ChartTypeActivity
     * as "type_select_index" and is the value saved to the cache.
     */
    public int dateType = 0;
    /**
     * Today in the "yyyy/MM/dd" form that toggleCalendarPanel writes into dateText, so a chosen
     * day equal to today can be relabelled as "today".
     */
    public String todayDate = "";
    /**
     * Filled only when the quick option for that range kind runs; until then they stay empty, so a
     * custom range is never relabelled as this week, month or year.
     */
    public String thisWeekLabel = "";
    public String thisMonthLabel = "";
    public String thisYearLabel = "";

    /**
     * 1 day, 2 week, 3 month, 4 year; chooses which picker toggleCalendarPanel shows. lastType is
     * targetType as it stood when the panel opened, and updateDateTitle reads it to format the
     * header.
     */
    public int targetType = 1;
    public int lastType = 1;
    /**
     * Zero means not yet set: updateDateTitle fills both only while weekStartMillis is zero, and
     * after that only the week-change callback i replaces them.
     */
    public long weekStartMillis = 0;
    public long weekEndMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_statistics);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.customer_group, this);
        // Builds the views and may start a data request at once when a cached device and chart
        // type are restored.
        initViews();
    }

    @Override
    public void onDestroy() {
        // A device that is still null stays unset in the cache, so the next launch restores no
        // device and shows the select-device toast again.
        HeatMapCacheBean cache = new HeatMapCacheBean();
        if (device != null) {
            cache.setDevice(device);
        }
        cache.setDateType(dateType);
        // Same key that initViews reads, so the next visit opens on the same device and range
        // kind.
        LocalStore.INSTANCE.putString("smart_cache_customer_statistics", new Gson().toJson(cache));
        super.onDestroy();
    }

    public final void initViews() {
        pulldownIcon = findView(R.id.pulldown);
        dateText = findView(R.id.date);
        // Slash pattern matches the form toggleCalendarPanel writes for a chosen day, which makes
        // the later equality check work.
        todayDate = DateUtil.getCurrentDate("yyyy/MM/dd");
        dateText.setText(R.string.today);
        chartTypeText = findView(R.id.chart_type_name);
        devNameText = findView(R.id.dev_name);
        ringChartView = findView(R.id.ring_chart_view);
        genderRatioView = findView(R.id.gender_ratio_view);

        // Must run before the cache block below, which relabels and clicks dateOptionText;
        // initCalendar likewise has to come before calendarView is used.
        initPopupWindow();
        findViewById(R.id.dev_layout).setOnClickListener(this);
        findViewById(R.id.chart_type_layout).setOnClickListener(this);
        findViewById(R.id.calendar_pulldown_layout).setOnClickListener(this);

        initCalendar();
        String jsonCustomerStatistics = LocalStore.INSTANCE.getString("smart_cache_customer_statistics");
        // With no cached JSON, dateType keeps its default of 0 and no request is made until the
        // user picks a device.
        if (!TextUtils.isEmpty(jsonCustomerStatistics)) {
            HeatMapCacheBean cache = new Gson().fromJson(jsonCustomerStatistics,
                    HeatMapCacheBean.class);
            if (cache != null) {
                if (cache.getDevice() != null) {
                    device = cache.getDevice();
                    devNameText.setText(device.getChannel_name());
                    devNameText.setTextColor(getResources().getColor(
                            R.color.finger_check_content_color_1));
                }
                dateType = cache.getDateType();
                // A value outside 0-3 leaves both labels as they are, but targetType is still set
                // to dateType + 1 just below.
                switch (dateType) {
                    case 0:
                        chartTypeText.setText(R.string.day_table);
                        dateOptionText.setText(R.string.today);
                        break;
                    case 1:
                        chartTypeText.setText(R.string.week_table);
                        dateOptionText.setText(R.string.this_week);
                        break;
                    case 2:
                        chartTypeText.setText(R.string.month_table);
                        dateOptionText.setText(R.string.this_month);
                        break;
                    case 3:
                        chartTypeText.setText(R.string.year_table);
                        dateOptionText.setText(R.string.this_year);
                        break;
                    default:
                        break;
                }
                // Keeps the calendar panel mode in step with the restored chart type; clearing
                // dateText first lets the quick option's handler write the fresh label.
                targetType = dateType + 1;
                dateText.setText("");
                calendarView.l();
                // Runs dateOptionText's listener as if tapped: it dismisses the popup and requests
                // the current day, week, month or year for dateType.
                dateOptionText.performClick();
            }
        }
        // Checked after the restore, so the toast appears only when neither the cache nor an
        // earlier choice supplied a device.
        if (device == null) {
            ToastUtils.showToastRes(App.getInstance(), R.string.select_dev_first);
        }
    }

    public final void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_window_statistics, null, false);
        // Fixed width from the margin_60 dimension and focusable, so touches outside close it; the
        // dismiss listener turns the arrow back to its down state.
        popupWindow = new PopupWindow(popupView, getResources().getDimensionPixelSize(R.dimen.margin_60), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pulldownIcon.setImageResource(R.drawable.selector_tree_down);
            }
        });

        dateOptionText = popupView.findViewById(R.id.textview);
        customOptionText = popupView.findViewById(R.id.custom);
        // Here dateType is still its initial value, because initViews calls this before restoring
        // the cache, which then sets the label again.
        switch (dateType) {
            case 0:
                dateOptionText.setText(R.string.today);
                break;
            case 1:
                dateOptionText.setText(R.string.this_week);
                break;
            case 2:
                dateOptionText.setText(R.string.this_month);
                break;
            case 3:
                dateOptionText.setText(R.string.this_year);
                break;
            default:
                break;
        }

        // Quick option: requests the current period for dateType. For the week, the range comes
        // from CalendarUtils and thisWeekLabel becomes "yyyy/MM/dd-yyyy/MM/dd", the same shape
        // toggleCalendarPanel writes for a custom week.
        dateOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                switch (dateType) {
                    case 0:
                        String today = DateUtil.getCurrentDate("yyyy-MM-dd");
                        requestData(today, today);
                        dateText.setText(R.string.today);
                        break;
                    case 1:
                        String[] timeRange = getWeekRange();
                        if (timeRange != null && timeRange.length == 2) {
                            requestData(timeRange[0], timeRange[1]);

                            thisWeekLabel = DateUtil.convertDateFormat(timeRange[0], "yyyy-MM-dd", "yyyy/MM/dd")
                                    + "-" + DateUtil.convertDateFormat(timeRange[1], "yyyy-MM-dd", "yyyy/MM/dd");
                            dateText.setText(R.string.this_week);
                        }
                        break;
                    case 2:
                        String[] currentMonthRange = getCurrentMonthRange();
                        if (currentMonthRange != null && currentMonthRange.length == 2) {
                            long millis = DateUtil.parseToMillis(currentMonthRange[1], "yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(millis);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);
                            requestData(currentMonthRange[0], currentMonthRange[1]);
                            // Built in the same "start-end" slash form the month branch of
                            // toggleCalendarPanel produces, so a custom pick of the current month
                            // is shown as "this month".
                            thisMonthLabel = DateUtil.convertDateFormat(currentMonthRange[0], "yyyy-MM-dd", "yyyy/MM/dd")
                                    + "-" + DateUtil.convertDateFormat(currentMonthRange[1], "yyyy-MM-dd", "yyyy/MM/dd");
                            dateText.setText(R.string.this_month);
                        }
                        break;
                    case 3:
                        int currentYear = Integer.parseInt(DateUtil.getCurrentDate("yyyy"));
                        String startTime = currentYear + "-01-01";
                        String endTime = currentYear + "-12-31";
                        requestData(startTime, endTime);
                        // "N年" matches the text the year branch of toggleCalendarPanel writes for
                        // a chosen year.
                        thisYearLabel = currentYear + "年";
                        dateText.setText(R.string.this_year);
                        break;
                    default:
                        break;
                }
            }
        });

        customOptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The custom option opens the calendar panel in the mode given by targetType.
                toggleCalendarPanel();
            }
        });

        // A press anywhere that reaches the popup's root view closes it; returning false leaves
        // the event to the view's normal handling.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        v.performClick(); // 确保辅助功能服务能够识别这个点击事件
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // Measuring with 0 specs (UNSPECIFIED) yields the content's natural size before the popup
        // is ever shown.
        popupView.measure(0, 0);
        popupWidth = popupView.getMeasuredWidth();
        String s = "popwindowWidht = " + popupWidth;
    }

    public final void initCalendar() {
        calendarContainer = findViewById(R.id.layout_calender);
        calendarContainer.setVisibility(View.GONE);
        selectedDateText = findViewById(R.id.tv_selected_date);
        selectedDateSubtitleText = findViewById(R.id.tv_selected_date_subtitle);

        // Sets year and month to today before the scheme date, the year list and the pager pages
        // below read them.
        updateDateTitle(Calendar.getInstance());

        calendarLayout = findViewById(R.id.calendar_layout);
        calendarView = findViewById(R.id.calendar_view);
        // Day of the month as an int, used only for the "今" marker; it is not the todayDate string
        // field.
        int todayDate = Calendar.getInstance().get(Calendar.DATE);
        Map<String, com.haibin.calendarview.Calendar> schemeDayMap = new HashMap<>();
        // The "今" marker is stored under its own toString() as the key, so two equal com.haibin.calendarview.Calendar
        // objects are built, one for the key and one for the value.
        schemeDayMap.put(buildSchemeDate(year, month, todayDate,
                        getResources().getColor(R.color.today_bg), "今").toString(),
                buildSchemeDate(year, month, todayDate,
                        getResources().getColor(R.color.today_bg), "今"));
        calendarView.setSchemeDate(schemeDayMap);
        calendarView.n(1900, 1, 1, year, 12, 31);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);

        findViewById(R.id.bg_calendar).setOnClickListener(this);

        years = new ArrayList<>();
        // Counts down from 19, so years runs from year - 19 to year, 20 entries with the current
        // year at index 19.
        for (int i = 19; i >= 0; i--) {
            years.add(year - i);
        }
        viewPager = findViewById(R.id.view_pager);
        monthFragments = new ArrayList<>();
        for (int i = 0; i < years.size(); i++) {
            MonthFragment monthFragment = MonthFragment.newInstance(years.get(i), month);
            monthFragment.setOnMonthSelectChangeListener(this);
            monthFragments.add(monthFragment);
        }
        // Pages follow monthFragments in order; toggleCalendarPanel later moves the pager to the
        // page whose year equals year.
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), monthFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        yearFragment = YearFragment.newInstance(year);
        yearFragment.setOnYearSelectChangeListener(this);
        // The year picker is added hidden and shown only in year mode; commitAllowingStateLoss
        // lets the transaction go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.year_fragment_container, yearFragment).hide(yearFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((MonthFragment) monthFragments.get(position)).setMonth(month);
        calendarView.j(((MonthFragment) monthFragments.get(position)).getYear(),
                ((MonthFragment) monthFragments.get(position)).getCurrentMonth(), calendarView.getSelectedCalendar().getDay());
        // Once a page other than the first or last is selected, the offscreen limit is raised to
        // all pages, so the ViewPager keeps every MonthFragment alive instead of recreating it.
        if (position != 0 && position != monthFragments.size() - 1) {
            if (viewPager.getOffscreenPageLimit() != monthFragments.size()) {
                viewPager.setOffscreenPageLimit(monthFragments.size());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_calendar:
                // Closing by tapping the dimmed background requests no data, unlike closing
                // through the title bar's finish button.
                calendarContainer.setVisibility(View.GONE);
                getTitleBar().setRightTextRes(-1);
                getTitleBar().setTitle(R.string.customer_group);
                break;

            case R.id.left_btn:
                onBackPressed();
                break;

            case R.id.right_btn:
                // The right button shows "finish" only while the panel is open, so this toggle
                // takes the closing branch and requests the chosen range.
                toggleCalendarPanel();
                break;

            case R.id.chart_type_layout:
                Intent intent = new Intent(this, ChartTypeActivity.class);
                intent.putExtra("type_select_index", dateType);
                // Request code 300; onActivityResult reads the new index back and reloads.
                startActivityForResult(intent, 300);
                break;

            case R.id.calendar_pulldown_layout:
                // Shifts the popup left by its own width plus 16dp and down 20px; with popupWidth
                // 120 and 16dp = 48px, the x offset is -168.
                popupWindow.showAsDropDown(pulldownIcon, -popupWidth - ScreenUtils.dpToPx(16), 20);
                pulldownIcon.setImageResource(R.drawable.selector_tree_up);
                break;

            case R.id.dev_layout:
                // Device changes are ignored while the calendar panel is open.
                if (calendarContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                Intent intentSelectDevice = new Intent(this, DeviceChooseActivity.class);
                intentSelectDevice.putExtra("filter_1800", true);
                startActivityForResult(intentSelectDevice, 100);
                break;

            default:
                break;
        }
    }

    /**
     * Opening records lastType, shows the picker for targetType and refreshes the header from the
     * selected day. Closing turns the selection into a start and end date, requests it and, when
     * the range equals the current period's label, shows "today", "this week", "this month" or
     * "this year" in its place.
     */
    public final void toggleCalendarPanel() {
        if (calendarContainer.getVisibility() == View.GONE) {
            lastType = targetType;
            calendarContainer.setVisibility(View.VISIBLE);
            // Types 1 and 2 use calendarView with the pager and year picker hidden, type 3 shows
            // the month pager, and type 4 shows the year picker along with the pager.
            switch (targetType) {
                case 1:
                case 2:
                    if (calendarView.getVisibility() == View.GONE) {
                        calendarLayout.u();
                    }
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        viewPager.setVisibility(View.GONE);
                    }
                    if (yearFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                    }
                    // Day mode and week mode take different calendarLayout calls, chosen by the
                    // state q() reports.
                    if (targetType == 1 && !calendarLayout.q()) {
                        calendarLayout.j();
                    }
                    if (targetType == 2 && calendarLayout.q()) {
                        calendarLayout.x();
                    }
                    break;

                case 3:
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        calendarLayout.m();
                    }
                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                    }
                    if (yearFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                    }
                    // Month mode needs every page alive, so that setMonth and setCurrentItem work
                    // on any year.
                    if (viewPager.getOffscreenPageLimit() != monthFragments.size()) {
                        viewPager.setOffscreenPageLimit(monthFragments.size());
                    }
                    // Moves to the page for year and gives it the month; if year lies outside the
                    // 20-year list, no page matches and the pager stays where it is.
                    if (((MonthFragment) monthFragments.get(viewPager.getCurrentItem())).getYear() != year) {
                        for (int i = 0; i < monthFragments.size(); i++) {
                            if (((MonthFragment) monthFragments.get(i)).getYear() == year) {
                                ((MonthFragment) monthFragments.get(i)).setMonth(month);
                                viewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    } else {
                        ((MonthFragment) monthFragments.get(viewPager.getCurrentItem())).setMonth(month);
                    }
                    break;

                case 4:
                    if (calendarView.getVisibility() == View.VISIBLE) {
                        calendarLayout.m();
                    }
                    if (viewPager.getVisibility() == View.GONE) {
                        viewPager.setVisibility(View.VISIBLE);
                    }
                    getSupportFragmentManager().beginTransaction().show(yearFragment).commitAllowingStateLoss();
                    // Highlights the stored year in the year picker.
                    yearFragment.selectYear(year);
                    break;

                default:
                    break;
            }
            this.getTitleBar().setRightTextRes(R.string.finish);
            this.getTitleBar().setTitle(R.string.select_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());
            // Updates year, month, dayOfWeek and the header from calendarView's selected day,
            // replacing whatever those fields held before the panel opened.
            updateDateTitle(calendar);
        } else {
            calendarContainer.setVisibility(View.GONE);
            this.getTitleBar().setRightTextRes(-1);
            this.getTitleBar().setTitle(R.string.customer_group);
            // targetType is not changed while the panel is open, so this keeps the mode that was
            // captured at opening.
            targetType = lastType;
            String today = "";
            if (targetType == 1) {
                // Day mode sends the selected day as both start and end.
                today = DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyy-MM-dd");
                requestData(today, today);
                dateText.setText(DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyy/MM/dd"));
                if (dateText.getText().equals(todayDate)) {
                    dateText.setText(R.string.today);
                }
            } else if (targetType == 2) {
                // Week mode uses the bounds set by the week-change callback or, before any week
                // change, by updateDateTitle.
                requestData(DateUtil.formatWithPattern(weekStartMillis, "yyyy-MM-dd"), DateUtil.formatWithPattern(weekEndMillis, "yyyy-MM-dd"));
                dateText.setText(DateUtil.formatWithPattern(weekStartMillis, "yyyy/MM/dd") + "-" +
                        DateUtil.formatWithPattern(weekEndMillis, "yyyy/MM/dd"));
                if (dateText.getText().equals(thisWeekLabel)) {
                    dateText.setText(R.string.this_week);
                }
            } else if (targetType == 3) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // month is one-based, so it is brought back to Calendar's zero-based MONTH; the
                // start is day 1 and the end is the month's actual last day, for example 28 for
                // February outside a leap year.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DATE, calendar.getMinimum(Calendar.DATE));
                String startDate = DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy-MM-dd");
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                String endDate = DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy-MM-dd");
                requestData(startDate, endDate);
                dateText.setText(DateUtil.convertDateFormat(startDate, "yyyy-MM-dd", "yyyy/MM/dd") + "-" +
                        DateUtil.convertDateFormat(endDate, "yyyy-MM-dd", "yyyy/MM/dd"));
                if (dateText.getText().equals(thisMonthLabel)) {
                    dateText.setText(R.string.this_month);
                }
            } else if (targetType == 4) {
                // Year mode always covers January 1 to December 31 of the chosen year.
                String startTime = year + "-" + "01-01";
                String endTime = year + "-" + "12-31";
                requestData(startTime, endTime);
                dateText.setText(year + "年");
                if (dateText.getText().equals(thisYearLabel)) {
                    dateText.setText(R.string.this_year);
                }
            }
        }
    }

    @Override
    public void s(int year) {
        // Only builds a local string; it changes no state.
        String s = "onYearChange: year" + year;
    }

    @Override
    public void onMonthSelected(int year, int month) {
        // Moves the calendar to the year and month picked in a MonthFragment, keeping the selected
        // day of month.
        calendarView.j(year, month, calendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void onYearSelected(int year) {
        // When the chosen year combined with the stored month lies after now, month falls back to
        // the current month. For example, picking the current year while month holds a later month
        // resets month to today's month before the calendar moves.
        if (DateUtil.parseToMillis(year + "-" + month, "yyyy-M") > System.currentTimeMillis()) {
            this.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        calendarView.j(year, month, calendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void e(com.haibin.calendarview.Calendar schemeDay) {

    }

    @Override
    public void o(com.haibin.calendarview.Calendar schemeDay, boolean isClick) {
        String s = "onCalendarSelect: " + schemeDay.toString();
        Calendar calendar = Calendar.getInstance();
        // Converts the library's day to a java.util.Calendar so that updateDateTitle can refresh
        // year, month, the week fields and the header text.
        calendar.setTimeInMillis(schemeDay.getTimeInMillis());
        updateDateTitle(calendar);
    }

    public final void updateDateTitle(Calendar calendar) {
        if (calendar == null) {
            // A null argument means now.
            calendar = Calendar.getInstance();
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        weekOfYear = calendar.get(Calendar.WEEK_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.YEAR, year);
        cal1.set(Calendar.MONTH, month - 1);
        cal1.set(Calendar.DATE, 1);
        int firstDay = cal1.get(Calendar.DAY_OF_WEEK);
        // If the month does not start on a Sunday, a Sunday's week index is reduced by one; if it
        // does start on a Sunday, every other day's index goes up by one.
        if (firstDay - 1 != 0) {
            if (dayOfWeek == 0) {
                weekOfYear = weekOfYear - 1;
            }
        } else {
            if (dayOfWeek != 0) {
                weekOfYear = weekOfYear + 1;
            }
        }
        // 以周一为一周的开始，计算所在周的起止时间
        if (weekStartMillis == 0) {
            // Example with dayOfWeek 3 (Wednesday): the start is two days earlier (172,800,000 ms)
            // and the end four days later (345,600,000 ms). The largest product, 6 days =
            // 518,400,000, stays inside int range.
            if (dayOfWeek == 1) {
                weekStartMillis = calendar.getTimeInMillis();
                weekEndMillis = weekStartMillis + 6 * 24 * 60 * 60 * 1000;
            } else if (dayOfWeek == 0) {
                weekEndMillis = calendar.getTimeInMillis();
                weekStartMillis = weekEndMillis - 6 * 24 * 60 * 60 * 1000;
            } else {
                weekStartMillis = calendar.getTimeInMillis() - (dayOfWeek - 1) * 60 * 60 * 24 * 1000;
                weekEndMillis = calendar.getTimeInMillis() + (7 - dayOfWeek) * 60 * 60 * 24 * 1000;
            }
        }

        // The subtitle is hidden unless the mode is day or week.
        selectedDateSubtitleText.setVisibility(View.GONE);
        if (lastType == 1) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            selectedDateSubtitleText.setVisibility(View.VISIBLE);
            // The array starts on Monday, so Sunday (0) takes index 6 and any other day takes
            // dayOfWeek - 1; for example Wednesday (3) gives index 2.
            if (dayOfWeek == 0) {
                selectedDateSubtitleText.setText("周" + getResources().getStringArray(R.array.array_calendar_week_start_mon)[6]);
            } else {
                selectedDateSubtitleText.setText("周" + getResources().getStringArray(R.array.array_calendar_week_start_mon)[dayOfWeek - 1]);
            }
        } else if (lastType == 2) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            String weekStartStr = DateUtil.formatWithPattern(weekStartMillis, "yyyy年MM月dd日");
            String weekEndStr = DateUtil.formatWithPattern(weekEndMillis, "yyyy年MM月dd日");
            selectedDateSubtitleText.setVisibility(View.VISIBLE);
            // Week mode shows the adjusted week-in-month index as "第N周".
            selectedDateSubtitleText.setText("第" + weekOfYear + "周");
        } else if (lastType == 3) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月"));
        } else if (lastType == 4) {
            // Year mode shows only "N年".
            selectedDateText.setText(year + "年");
        }
    }

    /**
     * 记录所选周的起止时间
     */
    @Override
    public void i(List<com.haibin.calendarview.Calendar> weekDates) {
        // The first entry gives the week start and the last gives the week end, so weekDates must
        // hold at least one entry.
        weekStartMillis = weekDates.get(0).getTimeInMillis();
        weekEndMillis = weekDates.get(weekDates.size() - 1).getTimeInMillis();
        for (com.haibin.calendarview.Calendar date : weekDates) {
            String s = "onWeekChange: " + date.toString();
        }
    }

    @Override
    public void q(int year, int month) {
        // Only builds a local string; it changes no state.
        String s = "onMonthChange: year=" + year + ", month=" + month;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen channel arrives as a Serializable extra under "dev_bean"; the
                    // result is expected to carry extras whenever it is RESULT_OK.
                    device = (ViewChannelBean) data.getExtras().getSerializable("dev_bean");
                    devNameText.setText(device.getChannel_name());
                    devNameText.setTextColor(getResources().getColor(R.color.finger_check_content_color_1));

                    dateText.setText("");
                    // Reloads the current period for dateType with the new device; any custom
                    // range chosen earlier is not carried over.
                    dateOptionText.performClick();
                }
                break;
            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing index keeps the current dateType.
                    dateType = data.getExtras().getInt("type_select_index", dateType);
                    switch (dateType) {
                        case 0:
                            chartTypeText.setText(R.string.day_table);
                            dateOptionText.setText(R.string.today);
                            break;
                        case 1:
                            chartTypeText.setText(R.string.week_table);
                            dateOptionText.setText(R.string.this_week);
                            break;
                        case 2:
                            chartTypeText.setText(R.string.month_table);
                            dateOptionText.setText(R.string.this_month);
                            break;
                        case 3:
                            chartTypeText.setText(R.string.year_table);
                            dateOptionText.setText(R.string.this_year);
                            break;
                        default:
                            break;
                    }
                    // Same relabel, mode change and reload that initViews performs after restoring
                    // the cache.
                    targetType = dateType + 1;
                    dateText.setText("");
                    calendarView.l();
                    dateOptionText.performClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open calendar panel without requesting data; only a second back
        // leaves the screen.
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
            this.getTitleBar().setRightTextRes(-1);
            this.getTitleBar().setTitle(R.string.customer_group);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 查询客群统计数据
     *
     * @param startDate yyyy-MM-dd
     * @param endDate   yyyy-MM-dd
     */
    public final void requestData(String startDate, String endDate) {
        // Without a device nothing is requested and no loading indicator is shown.
        if (device == null) {
            return;
        }
        String s = "getRangData: " + startDate + ", " + endDate;
        showLoading(false);
        // Switches to the empty view so that the previous range's chart is not shown while the new
        // request is pending.
        showAnalysis(null);
        BaseRequestParam param = new BaseRequestParam();
        // LinkedHashMap keeps the four query fields in insertion order.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", device.getDevice_id());
        map.put("channel_id", device.getChannel_id());
        map.put("start_time", startDate);
        map.put("end_time", endDate);
        param.putAll(map);
        // Adds the stored login token to the headers.
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).customerAnalysis(param).subscribe(new Action1<ResponseData<CustomerAnalysisBean>>() {
            @Override
            public void call(ResponseData<CustomerAnalysisBean> responseData) {
                // The loading indicator is dismissed for every response this action receives,
                // whether it succeeds or not.
                dismissLoading();
                // 1000 is the success code; other codes show a toast only when ErrorUtil says they
                // should and give a non-empty message.
                if (responseData.getCode() == 1000) {
                    showAnalysis(responseData.getData());
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    public final void showAnalysis(CustomerAnalysisBean bean) {
        // Missing gender or age data, or an age total of zero, is treated like no data at all.
        if (bean == null || bean.getGender() == null || bean.getAge() == null || bean.getAge().getTotal() == 0) {
            findViewById(R.id.layout_data).setVisibility(View.GONE);
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            List<RingChartView.RingChartBean> values = new ArrayList<>();
            RingChartView.RingChartBean res = new RingChartView.RingChartBean();
            res.setValue("0-17岁: ");
            // Each bucket becomes count * 100 / total, rounded half-up to one decimal; for example
            // 3 of 7 gives 42.857… and shows as 42.9. After rounding, the seven values need not
            // add up to exactly 100.
            res.setPercent(new BigDecimal(bean.getAge().getAge_17() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            res = new RingChartView.RingChartBean();
            res.setValue("18-25岁: ");
            res.setPercent(new BigDecimal(bean.getAge().getAge_18_25() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            res = new RingChartView.RingChartBean();
            res.setValue("26-30岁: ");
            res.setPercent(new BigDecimal(bean.getAge().getAge_26_30() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            res = new RingChartView.RingChartBean();
            res.setValue("31-35岁: ");
            res.setPercent(new BigDecimal(bean.getAge().getAge_31_35() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            res = new RingChartView.RingChartBean();
            res.setValue("36-40岁: ");
            res.setPercent(new BigDecimal(bean.getAge().getAge_36_40() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            res = new RingChartView.RingChartBean();
            res.setValue("41-50岁: ");
            res.setPercent(new BigDecimal(bean.getAge().getAge_41_50() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            res = new RingChartView.RingChartBean();
            res.setValue("51岁以上: ");
            res.setPercent(new BigDecimal(bean.getAge().getAge_51() * 100F / bean.getAge().getTotal()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            values.add(res);
            // The ring chart gets the raw total plus seven buckets in a fixed order, from 0-17 up
            // to 51 and over.
            ringChartView.setData(bean.getAge().getTotal(), values);

            // Gender takes the raw male and female counts, not percentages.
            genderRatioView.setData(bean.getGender().getMale(), bean.getGender().getFemale());
            findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
    }

    /**
     * month is passed through unchanged, so callers give it the one-based month that the year and
     * month fields hold.
     */
    public final com.haibin.calendarview.Calendar buildSchemeDate(int year, int month, int day, int color, String content) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(content);
        return calendar;
    }

    public final String[] getWeekRange() {
        String[] timeRange = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both ends come from CalendarUtils and are formatted as "yyyy-MM-dd"; the array always
        // has two entries.
        timeRange[0] = sdf.format(CalendarUtils.getWeekStart());
        timeRange[1] = sdf.format(CalendarUtils.getWeekEnd());
        return timeRange;
    }

    /**
     * 获取当前月份的时间范围（从月初到月末）
     *
     * @return 当前月份的起始日期和结束日期，格式为 "yyyy-MM-dd"
     */
    public final String[] getCurrentMonthRange() {
        String[] dateRange = new String[2];  // 使用数组存储开始时间和结束时间

        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        Date currentDate = new Date();  // 获取当前日期

        // 设置Calendar为当前日期
        calendar.setTime(currentDate);

        // 获取当前月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 0);

        // 格式化日期：开始时间为当前月的第一天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateRange[0] = sdf.format(calendar.getTime());  // 将日期转换为字符串格式，并存入数组

        // 获取当前月的最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));  // 设置为当月的结束时间

        // 格式化日期：结束时间为当前月的最后一天
        dateRange[1] = sdf.format(calendar.getTime());  // 将日期转换为字符串格式，并存入数组

        // In a 30-day month this returns "yyyy-MM-01" and "yyyy-MM-30" for the current year and
        // month.
        return dateRange;
    }
}
