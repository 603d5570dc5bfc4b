/*
 * Shows people-count statistics for one chosen device channel, by day, week, month or year. The
 * user picks a device in a list fragment, and onDeviceSelected fetches stream details, connects a
 * stream on a background thread and then loads statistics for confirmedMode. A calendar panel,
 * opened from the top bar's right button, switches between a calendar view (day and week), a pager
 * of MonthFragment pages and a YearFragment. Closing the panel with the same button confirms the
 * mode and sends the matching request. Each reply's in and out lists go to applyStatistics, which
 * builds the table rows and a total row.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.PlayMtsBean;
import com.huawei.holobase.bean.StatisticBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.base.BaseFragmentPagerAdapter;
import com.huawei.holosens.bean.Channel;
import com.huawei.holosens.live.play.util.StreamController;
import com.huawei.holosens.live.playback.ui.SingleDeviceListFragment;
import com.huawei.holosens.ui.devices.list.data.model.MtsBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ErrorUtil;

/**
 * Listens to its own buttons, the calendar widget, the month pager and the month and year
 * fragments, so every selection event lands in this one object and works on its shared fields.
 */
public class StatisticAnalysisActivity extends BaseActivity implements View.OnClickListener, CalendarView.o, CalendarView.l,
        CalendarView.n, CalendarView.j, ViewPager.OnPageChangeListener, MonthFragment.OnMonthSelectChangeListener,
        YearFragment.OnYearSelectChangeListener {
    public CalendarView calendarView;
    public CalendarLayout calendarLayout;
    public TextView dayViewButton;
    public TextView weekViewButton;
    public TextView monthViewButton;
    public TextView yearViewButton;
    public TextView selectedDateText;
    public TextView selectedSubtitleText;
    public TextView dateLabel;
    public RecyclerView dataRecycler;
    public TextView sliderText;
    public TextView sliderCalendarText;
    public PeopleStatisticAdapter peopleAdapter;
    public TextView ymdText;
    public TextView weekText;
    public TextView deviceNameText;
    public ViewPager viewPager;
    /**
     * Holds one MonthFragment per entry of yearList, in the same order, so pager position i shows
     * the year yearList.get(i).
     */
    public ArrayList<Fragment> monthFragments;
    public YearFragment yearFragment;
    /**
     * Holds twenty consecutive years ending at the year that was current when the views were
     * built, oldest first.
     */
    public ArrayList<Integer> yearList;
    public LinearLayout calendarContainer;
    /**
     * Start and end of the week range, in epoch millis. A value of 0 in rangeStartMillis means no
     * range yet, which makes updateDateTexts compute one.
     */
    public long rangeStartMillis;
    public long rangeEndMillis;
    /**
     * Year and month (1 to 12) of the last date passed to updateDateTexts. onYearSelected may also
     * reset selectedMonth.
     */
    public int selectedYear;
    public int selectedMonth;
    public int weekOfMonth;
    public int dayOfWeek;
    /**
     * Mode used for the last request and for the table labels: 1 day, 2 week, 3 month, 4 year.
     * viewMode is the mode shown in the open calendar panel, and it is copied into confirmedMode
     * only when the panel is confirmed.
     */
    public int confirmedMode;
    public int viewMode;
    public BaseFragmentPagerAdapter pagerAdapter;
    public SingleDeviceListFragment deviceListFragment;
    /**
     * Empty until a device is picked. Several handlers test for the empty value to block the
     * calendar panel and to let back leave at once.
     */
    public String deviceId;
    /**
     * Sent together with deviceId on every statistics request.
     */
    public int channelId;

    /**
     * Starts in day mode, with no device and no week range.
     */
    public StatisticAnalysisActivity() {
        rangeStartMillis = 0;
        rangeEndMillis = 0;
        confirmedMode = 1;
        viewMode = 1;
        deviceId = "";
        channelId = 0;
    }

    /**
     * The top bar starts with only the device list title; onDeviceSelected replaces it once a
     * device is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_analysis);
        getTopBar().setUp(-1, -1, R.string.device_list, this);
        initViews();
    }

    /**
     * Order matters here. The text views must be found before updateDateTexts runs, and
     * updateDateTexts must run before the calendar scheme, the year list and the fragments,
     * because it fills selectedYear and selectedMonth, which they read.
     */
    public final void initViews() {
        sliderText = findViewById(R.id.tv_slider);
        sliderCalendarText = findViewById(R.id.tv_slider_calendar);
        dataRecycler = findViewById(R.id.rv_data);
        dataRecycler.setHasFixedSize(true);
        dataRecycler.setLayoutManager(new LinearLayoutManager(this));
        peopleAdapter = new PeopleStatisticAdapter();
        dataRecycler.setAdapter(peopleAdapter);
        dateLabel = findViewById(R.id.tv_date);
        ymdText = findViewById(R.id.tv_ymd);
        weekText = findViewById(R.id.tv_week);
        deviceNameText = findViewById(R.id.tv_device_name);
        calendarContainer = findViewById(R.id.layout_calender);
        // The calendar panel starts hidden; the right top-bar button opens it.
        calendarContainer.setVisibility(View.GONE);
        selectedDateText = findViewById(R.id.tv_selected_date);
        selectedSubtitleText = findViewById(R.id.tv_selected_date_subtitle);
        updateDateTexts(Calendar.getInstance());
        dayViewButton = findViewById(R.id.btn_day_view);
        weekViewButton = findViewById(R.id.btn_week_view);
        monthViewButton = findViewById(R.id.btn_month_view);
        yearViewButton = findViewById(R.id.btn_year_view);
        dayViewButton.setOnClickListener(this);
        weekViewButton.setOnClickListener(this);
        monthViewButton.setOnClickListener(this);
        yearViewButton.setOnClickListener(this);
        updateModeButtons();
        calendarLayout = findViewById(R.id.calendar_layout);
        calendarView = findViewById(R.id.calendar_view);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Map<String, com.haibin.calendarview.Calendar> selectSchemes = new HashMap<>();
        // Marks today with the text 今 in the today_bg color. The map is keyed by the scheme
        // calendar's toString value, and two equal scheme objects are built: one for the key and
        // one for the value.
        selectSchemes.put(buildScheme(selectedYear, selectedMonth, day,
                getResources().getColor(R.color.today_bg), "今").toString(),
                buildScheme(selectedYear, selectedMonth, day,
                        getResources().getColor(R.color.today_bg), "今"));
        calendarView.setSchemeDate(selectSchemes);
        calendarView.n(1900, 1, 1, selectedYear, selectedMonth, day);
        // The calendar view reports year, month, week and selection changes back to this activity.
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        findViewById(R.id.bg_calendar).setOnClickListener(this);
        yearList = new ArrayList<>();
        // i runs from 19 down to 0, so for a selectedYear Y the list is Y-19, Y-18, ..., Y: twenty
        // entries with the current year last.
        for (int i = 19; i >= 0; i--) {
            yearList.add(selectedYear - i);
        }
        viewPager = findViewById(R.id.view_pager);
        monthFragments = new ArrayList<>();
        // Each page starts on selectedMonth and reports month picks back through onMonthSelected.
        for (int i = 0; i < yearList.size(); i++) {
            MonthFragment monthFragment = MonthFragment.newInstance(yearList.get(i), selectedMonth);
            monthFragment.setOnMonthSelectChangeListener(this);
            monthFragments.add(monthFragment);
        }
        pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), monthFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        yearFragment = YearFragment.newInstance(selectedYear);
        yearFragment.setOnYearSelectChangeListener(this);
        // The year picker is added hidden; only the year-mode paths show it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.year_fragment_container, yearFragment)
                .hide(yearFragment)
                .commitAllowingStateLoss();

        // The device list is shown from the start, so the user picks a device before any
        // statistics load.
        deviceListFragment = SingleDeviceListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.device_list_fragment_container, deviceListFragment).show(deviceListFragment).commitAllowingStateLoss();
    }

    /**
     * A null calendar means now. The method copies year, month (the 0-based Calendar month plus
     * one), week of month and day of week (0 Sunday to 6 Saturday) into fields, then writes the
     * header texts for viewMode.
     */
    public final void updateDateTexts(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // The initial week range runs from Sunday to Saturday around the given day.
        if (rangeStartMillis == 0) {
            if (dayOfWeek == 0) {
                rangeStartMillis = calendar.getTimeInMillis();
                rangeEndMillis = rangeStartMillis + 6 * 60 * 60 * 24 * 1000;
            } else if (dayOfWeek == 6) {
                rangeEndMillis = calendar.getTimeInMillis();
                rangeStartMillis = rangeEndMillis - 6 * 60 * 60 * 24 * 1000;
            } else {
                rangeStartMillis = calendar.getTimeInMillis() - dayOfWeek * 60 * 60 * 24 * 1000;
                rangeEndMillis = calendar.getTimeInMillis() + (6 - dayOfWeek) * 60 * 60 * 24 * 1000;
            }
        }

        // Both subtitles are hidden first, so that only day and week mode show them again.
        selectedSubtitleText.setVisibility(View.GONE);
        weekText.setVisibility(View.GONE);
        // viewMode picks the format: full date plus weekday for day, the week range for week, year
        // and month for month, and the year alone for year.
        if (viewMode == 1) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            ymdText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            selectedSubtitleText.setVisibility(View.VISIBLE);
            // dayOfWeek indexes the week-name array directly, so the array is read with index 0
            // for Sunday.
            selectedSubtitleText.setText("周" + getResources().getStringArray(R.array.array_calendar_week)[dayOfWeek]);
            weekText.setVisibility(View.VISIBLE);
            weekText.setText("周" + getResources().getStringArray(R.array.array_calendar_week)[dayOfWeek]);
        } else if (viewMode == 2) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            String ymd1 = DateUtil.formatWithPattern(rangeStartMillis, "yyyy年MM月dd日");
            String ymd2 = DateUtil.formatWithPattern(rangeEndMillis, "yyyy年MM月dd日");
            ymdText.setText(ymd1 + " 至 " + ymd2);
            selectedSubtitleText.setVisibility(View.VISIBLE);
            selectedSubtitleText.setText("第" + weekOfMonth + "周");
        } else if (viewMode == 3) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月"));
            ymdText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月"));
        } else if (viewMode == 4) {
            selectedDateText.setText(selectedYear + "年");
            ymdText.setText(selectedYear + "年");
        }
    }

    /**
     * Keeps two sets of mode buttons in step with viewMode and slides both indicator texts under
     * the chosen mode.
     */
    public final void updateModeButtons() {
        dayViewButton.setSelected(viewMode == 1);
        weekViewButton.setSelected(viewMode == 2);
        monthViewButton.setSelected(viewMode == 3);
        yearViewButton.setSelected(viewMode == 4);

        findViewById(R.id.btn_day).setSelected(viewMode == 1);
        findViewById(R.id.btn_week).setSelected(viewMode == 2);
        findViewById(R.id.btn_month).setSelected(viewMode == 3);
        findViewById(R.id.btn_year).setSelected(viewMode == 4);

        // The screen width is split into four equal cells, and the slider is centered in cell
        // viewMode-1 using a 20dp width. Example: screenWidth 1080 with 20dp equal to 60px gives
        // step 270 and offset 105, so month mode 3 puts x at 645.
        int step = screenWidth / 4;
        int offset = (step - ScreenUtils.dpToPx(20.0F)) / 2;
        sliderText.setX(offset + step * (viewMode - 1));
        sliderCalendarText.setX(offset + step * (viewMode - 1));
    }

    /**
     * Converts the library calendar to a java.util.Calendar through its epoch millis, then
     * refreshes the date fields and texts. isClick is not used.
     */
    @Override
    public void o(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        String message = "onCalendarSelect: " + calendar.toString();
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTimeInMillis(calendar.getTimeInMillis());
        updateDateTexts(selectedCal);
    }

    @Override
    public void onClick(View view) {
        Calendar selectedCal;
        switch (view.getId()) {
            // Tapping the dim background closes the panel without confirming. viewMode keeps its
            // value until the right button next opens the panel and resets it to confirmedMode.
            case R.id.bg_calendar:
                calendarContainer.setVisibility(View.GONE);
                getTopBar().setRightButtonRes(R.drawable.selector_statistic_calendar);
                break;
            // Day mode shows the calendar view, so the pager and the year picker are hidden first.
            case R.id.btn_day_view:
                if (viewMode == 1) {
                    return;
                }
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }

                if (calendarView.getVisibility() == View.GONE) {
                    calendarLayout.u();
                }
                if (yearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                }
                // The mode only switches when calendarLayout.j() returns true; otherwise the
                // buttons and texts stay in the old mode.
                if (calendarLayout.j()) {
                    viewMode = 1;
                    updateModeButtons();
                    selectedCal = Calendar.getInstance();
                    selectedCal.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());
                    updateDateTexts(selectedCal);
                }
                break;
            // Month mode swaps the calendar view for the pager of month pages.
            case R.id.btn_month_view:
                if (viewMode == 3) {
                    return;
                }
                if (calendarView.getVisibility() == View.VISIBLE) {
                    calendarLayout.m();
                }
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                }
                if (yearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                }
                // Moves the pager to the page for selectedYear and selects selectedMonth there. If
                // selectedYear is not in yearList, no page matches, and the pager and its month
                // stay as they were.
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
                viewMode = 3;
                updateModeButtons();
                // The texts are drawn from the calendar view's selected date, not from
                // selectedYear and selectedMonth.
                selectedCal = Calendar.getInstance();
                selectedCal.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());
                updateDateTexts(selectedCal);
                break;
            case R.id.btn_week_view:
                if (viewMode == 2) {
                    return;
                }

                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }

                if (calendarView.getVisibility() == View.GONE) {
                    calendarLayout.u();
                }

                if (yearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                }

                // As in day mode, week mode is only taken when calendarLayout.x() returns true.
                if (calendarLayout.x()) {
                    viewMode = 2;
                    updateModeButtons();
                    selectedCal = Calendar.getInstance();
                    selectedCal.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());
                    updateDateTexts(selectedCal);
                }

                break;
            case R.id.btn_year_view:
                if (viewMode == 4) {
                    return;
                }
                if (calendarView.getVisibility() == View.VISIBLE) {
                    calendarLayout.m();
                }
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
                // The year picker is pointed at selectedYear before it is shown.
                yearFragment.selectYear(selectedYear);
                getSupportFragmentManager().beginTransaction().show(yearFragment).commitAllowingStateLoss();
                // Unlike day and week mode, year mode is set without waiting on a calendarLayout
                // result.
                viewMode = 4;
                updateModeButtons();
                selectedCal = Calendar.getInstance();
                selectedCal.setTimeInMillis(calendarView.getSelectedCalendar().getTimeInMillis());
                updateDateTexts(selectedCal);
                break;
            // The right button toggles the panel. Opening it restores the confirmed mode; closing
            // it confirms viewMode and loads data.
            case R.id.right_btn:
                // Without a device there is nothing to query, so only a toast is shown.
                if (TextUtils.isEmpty(deviceId)) {
                    ToastUtils.showToastRes(context, R.string.wait_add_channel);
                    return;
                }
                // The panel cannot open while the device list covers the screen.
                if (deviceListFragment.isVisible()) {
                    return;
                }

                if (calendarContainer.getVisibility() == View.GONE) {
                    // Any mode change left unconfirmed when the panel was last dismissed is
                    // dropped here.
                    viewMode = confirmedMode;
                    updateModeButtons();
                    calendarContainer.setVisibility(View.VISIBLE);
                    if (confirmedMode == 1 || confirmedMode == 2) {
                        if (calendarView.getVisibility() == View.GONE) {
                            calendarLayout.u();
                        }
                        if (viewPager.getVisibility() == View.VISIBLE) {
                            viewPager.setVisibility(View.GONE);
                        }
                        if (yearFragment.isVisible()) {
                            getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                        }
                        if (confirmedMode == 1 &&
                                !calendarLayout.q()) {
                            calendarLayout.j();
                        }
                        if (confirmedMode == 2 &&
                                calendarLayout.q()) {
                            calendarLayout.x();
                        }
                    } else if (confirmedMode == 3) {
                        if (calendarView.getVisibility() == View.VISIBLE) {
                            calendarLayout.m();
                        }
                        if (viewPager.getVisibility() == View.GONE) {
                            viewPager.setVisibility(View.VISIBLE);
                        }
                        if (yearFragment.isVisible()) {
                            getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                        }
                    } else if (confirmedMode == 4) {
                        if (calendarView.getVisibility() == View.VISIBLE) {
                            calendarLayout.m();
                        }
                        if (viewPager.getVisibility() == View.VISIBLE) {
                            viewPager.setVisibility(View.GONE);
                        }
                        // The picker is shown without being pointed at selectedYear, so it keeps
                        // its last pick.
                        getSupportFragmentManager().beginTransaction().show(yearFragment).commitAllowingStateLoss();
                    }
                    // While the panel is open, the right button shows the confirm text instead of
                    // the calendar icon.
                    getTopBar().setRightTextRes(R.string.sure);
                } else {
                    calendarContainer.setVisibility(View.GONE);
                    getTopBar().setRightButtonRes(R.drawable.selector_statistic_calendar);

                    // This branch and the panel-open branch above are the only places in onClick
                    // that write confirmedMode.
                    confirmedMode = viewMode;
                    // Day mode needs no dates here because requestDayStatistic reads the calendar
                    // view's selected date itself.
                    if (confirmedMode == 1) {
                        requestDayStatistic();
                    } else if (confirmedMode == 2) {
                        // Week mode sends the stored range as two yyyyMMdd strings; a
                        // Sunday-to-Saturday range gives two eight-digit dates six days apart.
                        requestRangeStatistic(DateUtil.formatWithPattern(rangeStartMillis, "yyyyMMdd"),
                                DateUtil.formatWithPattern(rangeEndMillis, "yyyyMMdd"));
                    } else if (confirmedMode == 3) {
                        // Builds the whole month of selectedYear and selectedMonth. The minimum
                        // day of month (1) gives the start, and getActualMaximum gives the last
                        // day, so a 30-day month yields day 01 to day 30 and February follows leap
                        // years. The time of day stays at now, but only the date is formatted.
                        Calendar monthStart = Calendar.getInstance();
                        monthStart.set(Calendar.YEAR, selectedYear);
                        monthStart.set(Calendar.MONTH, selectedMonth - 1);
                        monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getMinimum(Calendar.DAY_OF_MONTH));
                        String startTime = DateUtil.formatWithPattern(monthStart.getTimeInMillis(), "yyyyMMdd");
                        monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
                        String endTime = DateUtil.formatWithPattern(monthStart.getTimeInMillis(), "yyyyMMdd");
                        requestRangeStatistic(startTime, endTime);
                    } else if (confirmedMode == 4) {
                        requestYearStatistic();
                    }
                }
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
            // The device button only toggles the device list while the calendar panel is closed.
            case R.id.right_btn_extend:
                if (calendarContainer.getVisibility() == View.GONE) {
                    if (deviceListFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(deviceListFragment).commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(deviceListFragment).commitAllowingStateLoss();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void q(int year, int month) {
        String message = "onMonthChange: year=" + year + ", month=" + month;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Each page that becomes current gets selectedMonth, and the calendar view is moved to that
     * page's year and month, keeping the selected day number.
     */
    @Override
    public void onPageSelected(int position) {
        ((MonthFragment) monthFragments.get(position)).setMonth(selectedMonth);
        calendarView.j(((MonthFragment) monthFragments.get(position)).getYear(),
                ((MonthFragment) monthFragments.get(position)).getCurrentMonth(), calendarView.getSelectedCalendar().getDay());
        // Once a page other than the first or last is reached, the offscreen limit is raised to
        // the page count so the ViewPager keeps every month page alive. The check on the current
        // limit makes this happen only once.
        if (position != 0 && position != monthFragments.size() - 1 && viewPager.getOffscreenPageLimit() != monthFragments.size()) {
            viewPager.setOffscreenPageLimit(monthFragments.size());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

    }

    /**
     * A month picked in a month page moves the calendar view to that year and month, keeping the
     * selected day number.
     */
    @Override
    public void onMonthSelected(int year, int month) {
        calendarView.j(year, month, calendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void s(int year) {
        String message = "onYearChange: year" + year;
    }

    /**
     * Expects a non-empty list; its first and last entries become the week range used by week-mode
     * texts and requests. The range is stored in every mode, but the header text is only rewritten
     * in week mode.
     */
    @Override
    public void i(List<com.haibin.calendarview.Calendar> weekCalendars) {
        this.rangeStartMillis = weekCalendars.get(0).getTimeInMillis();
        this.rangeEndMillis = weekCalendars.get(weekCalendars.size() - 1).getTimeInMillis();
        if (viewMode == 2) {
            String ymd1 = DateUtil.formatWithPattern(rangeStartMillis, "yyyy年MM月dd日");
            String ymd2 = DateUtil.formatWithPattern(rangeEndMillis, "yyyy年MM月dd日");
            ymdText.setText(ymd1 + " 至 " + ymd2);
        }
        for (com.haibin.calendarview.Calendar calendar : weekCalendars) {
            String message = "onWeekChange: " + calendar.toString();
        }
    }

    @Override
    public void onYearSelected(int year) {
        // Parses the first day of selectedMonth in the picked year. Example: if the current month
        // is 3 and selectedMonth is 9, picking the current year parses a time after now, so
        // selectedMonth becomes 3 before the calendar view is moved.
        long selectedTimeMillis = DateUtil.parseToMillis(year + "-" + selectedMonth, "yyyy-M");
        // A month that lies in the future falls back to the current month.
        if (selectedTimeMillis > System.currentTimeMillis()) {
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        CalendarView calendarView = this.calendarView;
        calendarView.j(year, selectedMonth, calendarView.getSelectedCalendar().getDay());
    }

    /**
     * Builds a library calendar entry for one day carrying a marker color and text. month is
     * 1-based, as passed from selectedMonth.
     */
    public final com.haibin.calendarview.Calendar buildScheme(int year, int month, int day, int color,
                                  String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Only the first entry is used, and a null or empty list changes nothing.
     */
    public void onDeviceSelected(List<PlayBean> playBeans) {
        if (playBeans == null || playBeans.size() <= 0) {
            return;
        }
        getSupportFragmentManager().beginTransaction().hide(deviceListFragment).commitAllowingStateLoss();
        // The first pick switches the top bar from the device-list title to the statistics layout
        // with back, calendar and device buttons. Picking the current device again returns right
        // after hiding the list. Picking a different device first disconnects stream 0.
        if (TextUtils.isEmpty(deviceId)) {
            getTopBar().setUp(R.drawable.selector_back_icon, R.drawable.selector_statistic_calendar, R.string.people_statistic, this);
            getTopBar().setRightExtendButtonRes(R.drawable.selector_statistic_device);
        } else if (TextUtils.equals(deviceId, playBeans.get(0).getDeviceId())) {
            return;
        } else {
            StreamController.disconnect(0);
        }
        // The new device and channel are stored before the reply arrives, so any request made from
        // now on already targets them.
        deviceId = playBeans.get(0).getDeviceId();
        channelId = playBeans.get(0).getChannelId();
        deviceNameText.setText(playBeans.get(0).getNickName());

        Channel channel = new Channel();
        channel.setChannel(channelId);
        BaseRequestParam param = new BaseRequestParam();
        // The stream details are requested for this single device id, with the saved token in the
        // headers.
        LinkedHashMap jsonParmsMap = new LinkedHashMap();
        jsonParmsMap.put("device_id_list", new String[]{deviceId});
        param.putAll(jsonParmsMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).getMtsJvmp(param).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> response) {
                // On code 1000, the first device in the reply supplies the channel's token and its
                // stream server list, which is serialized to JSON.
                if (response.getCode() == 1000) {
                    channel.setToken(response.getData().getDevices().get(0).getToken());
                    channel.setMts(new Gson().toJson(new PlayMtsBean(response.getData().getDevices().get(0).getMts_list())));
                    // The connect call runs on a new thread. Its result is posted to uiHandler, so
                    // views are updated and requests started from the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // Stream slot 0 is the same slot that is disconnected on a device
                            // change and when leaving the screen.
                            int ans = StreamController.connect(0, deviceId, channel);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Results up to 255 mean the connection failed.
                                    if (ans <= 255) {
                                        applyStatistics(null, null);
                                        ToastUtils.showToastRes(StatisticAnalysisActivity.this, R.string.main_menu_alarm_connect_fail);
                                    } else {
                                        // A good connection loads the statistics for the
                                        // confirmedMode in effect at that moment.
                                        if (confirmedMode == 1) {
                                            requestDayStatistic();
                                        } else if (confirmedMode == 2) {
                                            requestRangeStatistic(DateUtil.formatWithPattern(rangeStartMillis, "yyyyMMdd"),
                                                    DateUtil.formatWithPattern(rangeEndMillis, "yyyyMMdd"));
                                        } else if (confirmedMode == 3) {
                                            Calendar monthStart = Calendar.getInstance();
                                            monthStart.set(Calendar.YEAR, selectedYear);
                                            monthStart.set(Calendar.MONTH, selectedMonth - 1);
                                            monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getMinimum(Calendar.DAY_OF_MONTH));
                                            String startTime = DateUtil.formatWithPattern(monthStart.getTimeInMillis(), "yyyyMMdd");
                                            monthStart.set(Calendar.DAY_OF_MONTH, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
                                            String endTime = DateUtil.formatWithPattern(monthStart.getTimeInMillis(), "yyyyMMdd");
                                            requestRangeStatistic(startTime, endTime);
                                        } else if (confirmedMode == 4) {
                                            requestYearStatistic();
                                        }
                                    }
                                }
                            });
                        }
                    }.start();
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    // Other codes clear the table and show the failure toast only when
                    // shouldShowError accepts them; otherwise the screen is left unchanged.
                    applyStatistics(null, null);
                    ToastUtils.showToastRes(StatisticAnalysisActivity.this, R.string.main_menu_alarm_connect_fail);
                }
            }
        });
    }

    /**
     * Sends the people_count_day command for the calendar view's selected date, in yyyyMMdd form,
     * to the chosen device and channel. A code-1000 reply fills the table from the result's in and
     * out lists. A missing result throws inside the try and shows the empty layout instead. Other
     * codes clear the table and show a message only when shouldShowError accepts them.
     */
    public void requestDayStatistic() {
        String selectedDate = DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyyMMdd");
        JSONObject param = new JSONObject();
        try {
            param.put("date", selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam param2 = new BaseRequestParam();
        LinkedHashMap jsonParmsMap = new LinkedHashMap();
        jsonParmsMap.put("method", "people_count_day");
        jsonParmsMap.put("param", param);
        param2.putAll(jsonParmsMap);
        param2.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmdStatistic(param2, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<StatisticBean>> response) {
                        if (response.getCode() == 1000) {
                            try {
                                StatisticBean statisticBean = response.getData().getResult();
                                applyStatistics(statisticBean.getIn(), statisticBean.getOut());
                            } catch (Exception e) {
                                e.printStackTrace();
                                applyStatistics(null, null);
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                            applyStatistics(null, null);
                            ToastUtils.showToastIfNotEmpty(context,
                                    ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                        }
                    }
                });
    }

    /**
     * Follows the same flow as the day request, using people_count_year and selectedYear as a
     * string. applyStatistics only fills month rows when the reply carries twelve values.
     */
    public void requestYearStatistic() {
        JSONObject param = new JSONObject();
        try {
            param.put("year", String.valueOf(selectedYear));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam param2 = new BaseRequestParam();
        LinkedHashMap jsonParmsMap = new LinkedHashMap();
        jsonParmsMap.put("method", "people_count_year");
        jsonParmsMap.put("param", param);
        param2.putAll(jsonParmsMap);
        param2.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmdStatistic(param2, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
            @Override
            public void call(ResponseData<CmdResout<StatisticBean>> response) {
                if (response.getCode() == 1000) {
                    try {
                        StatisticBean statisticBean = response.getData().getResult();
                        applyStatistics(statisticBean.getIn(), statisticBean.getOut());
                    } catch (Exception e) {
                        e.printStackTrace();
                        applyStatistics(null, null);
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    applyStatistics(null, null);
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * Follows the same flow as the day request, using people_count_days with a start and an end
     * date in yyyyMMdd form. It serves both week and month mode, and confirmedMode decides how
     * applyStatistics labels the reply.
     */
    public void requestRangeStatistic(String startDate, String endDate) {
        String message = "getRangData: " + startDate + ", " + endDate;
        JSONObject param = new JSONObject();
        try {
            param.put("start_date", startDate);
            param.put("end_date", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam param2 = new BaseRequestParam();
        LinkedHashMap jsonParmsMap = new LinkedHashMap();
        jsonParmsMap.put("method", "people_count_days");
        jsonParmsMap.put("param", param);
        param2.putAll(jsonParmsMap);
        param2.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmdStatistic(param2, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
            @Override
            public void call(ResponseData<CmdResout<StatisticBean>> response) {
                if (response.getCode() == 1000) {
                    try {
                        StatisticBean statisticBean = response.getData().getResult();
                        applyStatistics(statisticBean.getIn(), statisticBean.getOut());
                    } catch (Exception e) {
                        e.printStackTrace();
                        applyStatistics(null, null);
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    applyStatistics(null, null);
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    /**
     * Builds table rows from matching in and out lists, labeled according to confirmedMode, then
     * appends a total row.
     */
    public final void applyStatistics(List<Integer> statIn, List<Integer> statOut) {
        List<PeopleCountItem> display = new ArrayList<>();
        String[] rgtStr;
        int i;
        // Null lists, lists of different lengths or empty lists show the empty layout and leave
        // the adapter's rows as they were.
        if (statIn == null || statOut == null || statIn.size() != statOut.size() || statIn.size() == 0) {
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_data).setVisibility(View.GONE);
            return;
        }
        if (confirmedMode == 1) {
            if (statIn.size() == 24) {
                // Hourly values are merged into two-hour rows.
                for (int h = 0; h < statIn.size(); h++) {
                    // Odd hours close each pair. h=1 gives row 2:00 from hours 0 and 1, and h=23
                    // gives 24:00 from hours 22 and 23, so 24 values make 12 rows.
                    if (h % 2 == 1) {
                        display.add(
                                new PeopleCountItem((h + 1) + ":00",
                                        statIn.get(h) + statIn.get(h - 1),
                                        statOut.get(h) + statOut.get(h - 1)));
                    }
                }
                dateLabel.setText(R.string.time);
            }
        } else if (confirmedMode == 2) {
            // Week mode needs exactly seven values, labeled in order from the week-name array, the
            // same array updateDateTexts indexes by dayOfWeek.
            if (statIn.size() == 7) {
                rgtStr = getResources().getStringArray(R.array.array_calendar_week);
                for (i = 0; i < statIn.size(); i++) {
                    display.add(new PeopleCountItem("周" + rgtStr[i], statIn.get(i), statOut.get(i)));
                }
                dateLabel.setText(R.string.time);
            }
        } else if (confirmedMode == 3) {
            // Month mode takes any length and labels value i as day i+1.
            for (i = 0; i < statIn.size(); i++) {
                display.add(new PeopleCountItem((i + 1) + "日", statIn.get(i), statOut.get(i)));
            }
            dateLabel.setText(R.string.date);
        } else if (confirmedMode == 4) {
            // Year mode needs exactly twelve values, labeled from the month-name array.
            if (statIn.size() == 12) {
                rgtStr = getResources().getStringArray(R.array.array_calendar_month);
                for (i = 0; i < statIn.size(); i++) {
                    display.add(new PeopleCountItem(rgtStr[i], statIn.get(i), statOut.get(i)));
                }
                dateLabel.setText(R.string.month);
            }
        }
        // When a length check above fails, display stays empty, so the table shows only a total
        // row of 0 and 0, yet the data layout is still made visible.
        int sumIn = 0;
        int sumOut = 0;
        for (PeopleCountItem item : display) {
            sumIn += item.getInCount();
            sumOut += item.getOutCount();
        }
        // The total row sums the rows just built, so in day mode it equals the sum of all 24
        // hours.
        display.add(new PeopleCountItem(getString(R.string.statistic), sumIn, sumOut));
        peopleAdapter.setNewData(display);
        findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_empty).setVisibility(View.GONE);
    }

    @Override
    public void e(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * Back closes one layer at a time. With no device it leaves at once. Otherwise it first closes
     * the calendar panel, then hides the device list after clearing its selections, and only then
     * disconnects stream 0 and leaves.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(deviceId)) {
            super.onBackPressed();
        } else if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
            getTopBar().setRightButtonRes(R.drawable.selector_statistic_calendar);
        } else {
            if (deviceListFragment.isVisible()) {
                deviceListFragment.clearSelectedItems();
                getSupportFragmentManager().beginTransaction().hide(deviceListFragment).commitAllowingStateLoss();
            } else {
                if (!TextUtils.isEmpty(deviceId)) {
                    StreamController.disconnect(0);
                }
                super.onBackPressed();
            }
        }
    }
}
