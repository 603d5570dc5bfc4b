/*
 * Shows face attendance for one device channel over a day, a week or a month, with summary counts
 * and a paged list of sign-in records. The period comes from chartMode (0, 1 or 2), and
 * updateChartMode sets chartType to 1, 2 or 3 from it. A tap on the period option, or the closing
 * of the calendar panel, builds a yyyyMMdd start and end date and calls requestAttendanceSummary.
 * A successful summary is drawn by showAttendanceSummary, which stores its session id and resets
 * to page 1 before loadSignInRecords asks for ten records per page, filtered by recordType.
 * Calendar callbacks update currentYear, currentMonth, weekStartMillis and weekEndMillis, and the
 * calendar panel reads these back when it closes.
 */
package com.huawei.holosens.main.fragment.smart;

import android.content.ComponentName;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.huawei.holobase.bean.CMDFaceAttendanceRes;
import com.huawei.holosens.data.model.peoplemg.CMDSignInRecordRes;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.ViewChannelBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.base.BaseFragmentPagerAdapter;
import com.huawei.holosens.main.fragment.home.statistic.MonthFragment;
import com.huawei.holosens.main.fragment.home.statistic.YearFragment;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.ui.devices.attendance.FaceAttendancePersonActivity;
import com.huawei.holosens.ui.devices.attendance.SignInRecordAdapter;
import com.huawei.holosens.view.AttendanceProgress;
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

import rx.functions.Action1;

import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.utils.CalendarUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Acts as its own listener for clicks, the calendar view's callbacks, the month pager and the
 * month and year pickers, so all these events meet in the shared fields below.
 */
public class FaceAttendanceChartActivity extends BaseActivity implements View.OnClickListener, CalendarView.o, CalendarView.l, CalendarView.n, CalendarView.j, ViewPager.OnPageChangeListener, MonthFragment.OnMonthSelectChangeListener, YearFragment.OnYearSelectChangeListener {
    public AttendanceProgress attendanceProgress;
    public TextView attendanceCountText;
    public TextView attendanceCountTitle;
    public LinearLayout calendarContainer;
    public CalendarLayout calendarLayout;
    public CalendarView calendarView;
    public TextView customOption;
    public TextView dateText;
    public TextView dayChartFlag;
    /**
     * Day of week from Calendar.DAY_OF_WEEK minus one: 0 is Sunday, 1 Monday, up to 6 Saturday.
     * updateSelectedDate uses it to index the weekday names and to build the week range.
     */
    public int dayOfWeekIndex;
    public TextView dayChartLargeText;
    public TextView dayChartText;
    /**
     * Groups from the launching intent, never null after onCreate. Their ids go into each summary
     * request, and the list is handed to the record adapter.
     */
    public List<FaceGroup> faceGroups;
    public TextView lateCountText;
    public TextView leaveEarlyCountText;
    public ArrayList<Fragment> monthFragments;
    public TextView monthChartFlag;
    public TextView monthChartLargeText;
    public TextView monthChartText;
    public ViewPager monthPager;
    public BaseFragmentPagerAdapter monthPagerAdapter;
    public TextView absentCountText;
    public PopupWindow periodPopup;
    public TextView periodOption;
    public ImageView pulldownArrow;
    public RecyclerView recyclerView;
    /**
     * Session id from the latest summary response; loadSignInRecords sends it so each records page
     * belongs to that summary.
     */
    public String sessionId;
    public TextView selectedDateSubtitle;
    public TextView selectedDateText;
    public SignInRecordAdapter signInAdapter;
    /**
     * Sign-in and sign-back times from the intent, passed unchanged as sign_in and sign_back in
     * the summary request; either is null when its extra is absent.
     */
    public String signInTime;
    public String signBackTime;
    public ImageView signTypeArrow;
    public PopupWindow signTypePopup;
    public TextView signTypeText;
    public TextView weekChartFlag;
    public TextView weekChartLargeText;
    public TextView weekChartText;
    public YearFragment yearFragment;
    /**
     * The twenty years ending at currentYear, oldest first. One MonthFragment is built per entry,
     * so a pager position matches the index in this list.
     */
    public ArrayList<Integer> yearList;
    public ViewChannelBean deviceBean;
    /**
     * Week number within the month, adjusted by updateSelectedDate so that weeks run Monday to
     * Sunday; shown as the subtitle when the saved type is week.
     */
    public int weekOfMonth;
    public int currentYear;
    public int currentMonth;
    /**
     * Selected tab: 0 day, 1 week, 2 month. updateChartMode sets chartType to chartMode plus one.
     */
    public int chartMode = 0;
    /**
     * Today as yyyy/MM/dd, and the current week and month as yyyy/MM/dd-yyyy/MM/dd. When the
     * calendar panel closes, a date text equal to one of these is swapped for the Today, This week
     * or This month label. weekRange and monthRange stay empty until the period option runs in
     * week or month mode.
     */
    public String todayDate = "";
    public String weekRange = "";
    public String monthRange = "";
    /**
     * Bounds of the week around the chosen day, in millis. 0 means not yet set, which lets
     * updateSelectedDate fill them once; method i later replaces them with the first and last days
     * of the list it receives.
     */
    public long weekStartMillis = 0;
    public long weekEndMillis = 0;

    /**
     * Copy of chartType taken when the calendar panel opens. updateSelectedDate reads it to pick
     * the caption format, and closing the panel writes it back to chartType.
     */
    public int savedChartType = 1;

    public int chartType = 1; // 1=今日, 2=本周, 3=本月

    /**
     * Record filter sent to the server: all, normal or abnormal. Changing it resets the list to
     * page 1.
     */
    public String recordType = "all";

    /**
     * 1-based page of the sign-in list. Page 1 replaces the list and shows the loading dialog;
     * later pages append to it.
     */
    public int pageIndex = 1;

    /**
     * The static helpers below let the anonymous listeners read and change this activity's fields,
     * and call its methods, through an explicit instance.
     */
    public static ImageView getSignTypeArrow(FaceAttendanceChartActivity activity) {
        return activity.signTypeArrow;
    }

    public static PopupWindow getSignTypePopup(FaceAttendanceChartActivity activity) {
        return activity.signTypePopup;
    }

    public static TextView getDateText(FaceAttendanceChartActivity activity) {
        return activity.dateText;
    }

    public static String[] weekDateRangeOf(FaceAttendanceChartActivity activity) {
        return activity.computeWeekDateRange();
    }

    public static String setWeekRange(FaceAttendanceChartActivity activity, String range) {
        activity.weekRange = range;
        return range;
    }

    public static String[] monthDateRangeOf(FaceAttendanceChartActivity activity) {
        return activity.computeMonthDateRange();
    }

    public static String setMonthRange(FaceAttendanceChartActivity activity, String range) {
        activity.monthRange = range;
        return range;
    }

    public static void toggleCalendarViewOf(FaceAttendanceChartActivity activity) {
        activity.toggleCalendarView();
    }

    public static void showAttendanceSummaryOf(FaceAttendanceChartActivity activity, CMDFaceAttendanceRes attendanceRes) {
        activity.showAttendanceSummary(attendanceRes);
    }

    public static int getPageIndex(FaceAttendanceChartActivity activity) {
        return activity.pageIndex;
    }

    /**
     * Returns the old page index and then adds one, so the load that follows asks for the next
     * page.
     */
    public static int getAndIncrementPageIndex(FaceAttendanceChartActivity activity) {
        return activity.pageIndex++;
    }

    public static void loadSignInRecordsOf(FaceAttendanceChartActivity activity) {
        activity.loadSignInRecords();
    }

    public static ViewChannelBean getDeviceBean(FaceAttendanceChartActivity activity) {
        return activity.deviceBean;
    }

    public static SignInRecordAdapter getSignInAdapter(FaceAttendanceChartActivity activity) {
        return activity.signInAdapter;
    }

    public static ImageView getPulldownArrow(FaceAttendanceChartActivity activity) {
        return activity.pulldownArrow;
    }

    public static PopupWindow getPeriodPopup(FaceAttendanceChartActivity activity) {
        return activity.periodPopup;
    }

    public static int getChartMode(FaceAttendanceChartActivity activity) {
        return activity.chartMode;
    }

    public static void requestAttendanceSummaryOf(FaceAttendanceChartActivity activity, String startDate, String endDate) {
        activity.requestAttendanceSummary(startDate, endDate);
    }

    @Override
    public void o(com.haibin.calendarview.Calendar schemeDay, boolean isClick) {
        String log = "onCalendarSelect: " + schemeDay.toString();
        // Converts the library day to a java.util.Calendar through its millis, so
        // updateSelectedDate takes the year, month, week and weekday from one value.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schemeDay.getTimeInMillis());
        updateSelectedDate(calendar);
    }

    @Override
    public void s(int year) {
        String log = "onYearChange: year" + year;
    }

    @Override
    public void q(int year, int month) {
        String log = "onMonthChange: year=" + year + ", month=" + month;
    }

    @Override
    public void i(List<com.haibin.calendarview.Calendar> list) {
        // Expects a non-empty list. Its first and last entries become the week bounds that the
        // week branch of toggleCalendarView sends as start and end date.
        weekStartMillis = list.get(0).getTimeInMillis();
        weekEndMillis = list.get(list.size() - 1).getTimeInMillis();
        for (com.haibin.calendarview.Calendar schemeDay : list) {
            String log = "onWeekChange: " + schemeDay.toString();
        }
    }

    @Override
    public void e(com.haibin.calendarview.Calendar schemeDay) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Marks currentMonth on the page just shown, then hands that page's year and month, with the
     * day now selected, to the calendar view.
     */
    @Override
    public void onPageSelected(int position) {
        ((MonthFragment) monthFragments.get(position)).setMonth(currentMonth);
        calendarView.j(((MonthFragment) monthFragments.get(position)).getYear(), ((MonthFragment) monthFragments.get(position)).getCurrentMonth(), calendarView.getSelectedCalendar().getDay());
        // Once a page other than the first or last is shown, the pager keeps every year page
        // alive. The check stops the limit from being set again each time; with twenty pages the
        // limit becomes 20.
        if (position != 0 && position != monthFragments.size() - 1 && monthPager.getOffscreenPageLimit() != monthFragments.size()) {
            monthPager.setOffscreenPageLimit(monthFragments.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override // com.huawei.holosens.main.fragment.home.statistic.MonthFragment.OnMonthSelectChangeListener
    public void onMonthSelected(int year, int month) {
        calendarView.j(year, month, calendarView.getSelectedCalendar().getDay());
    }

    @Override // com.huawei.holosens.main.fragment.home.statistic.YearFragment.OnYearSelectChangeListener
    public void onYearSelected(int year) {
        // Clamps a month that would lie after today. Example: currentMonth is 11, the picked year
        // is the present one, and today is in month 3. The first of month 11 is then in the
        // future, so currentMonth becomes 3.
        if (DateUtil.parseToMillis(year + "-" + currentMonth, "yyyy-M") > System.currentTimeMillis()) {
            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        calendarView.j(year, currentMonth, calendarView.getSelectedCalendar().getDay());
    }

    /**
     * Recomputes currentYear, currentMonth, weekOfMonth and dayOfWeekIndex from the given day
     * (today when null). It seeds the week bounds if they are unset and writes the caption in the
     * format of savedChartType. Must run after selectedDateText and selectedDateSubtitle are
     * found.
     */
    public final void updateSelectedDate(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        dayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Finds the weekday of the 1st of the month. This turns the WEEK_OF_MONTH count, which
        // starts a new week on Sunday when the Calendar's weeks begin on Sunday, into
        // Monday-to-Sunday weeks.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, currentYear);
        calendar2.set(Calendar.MONTH, currentMonth - 1);
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        // If the 1st is a Sunday, it forms week 1 by itself, so every other day moves up one: the
        // 3rd, a Tuesday, goes from 1 to 2. Otherwise each Sunday belongs to the week that began
        // the Monday before, so it moves down one.
        if (calendar2.get(Calendar.DAY_OF_WEEK) - 1 == 0) {
            if (dayOfWeekIndex != 0) {
                weekOfMonth++;
            }
        } else if (dayOfWeekIndex == 0) {
            weekOfMonth--;
        }
        // Seeds the week bounds only once. 518400000 ms is six days, so a Monday gives that Monday
        // to the next Sunday, and a Sunday gives the Monday before up to that Sunday.
        if (weekStartMillis == 0) {
            int i = dayOfWeekIndex;
            if (i == 1) {
                weekStartMillis = calendar.getTimeInMillis();
                weekEndMillis = weekStartMillis + 518400000;
            } else if (i == 0) {
                weekEndMillis = calendar.getTimeInMillis();
                weekStartMillis = weekEndMillis - 518400000;
            } else {
                // (d - 1) * 60 * 60 * 24000 is d - 1 days in ms. Example: a Wednesday, index 3,
                // starts two days back and ends four days ahead, at the same time of day. The
                // largest product, six days, fits in an int.
                weekStartMillis = calendar.getTimeInMillis() - (((dayOfWeekIndex - 1) * 60) * 60) * 24000;
                weekEndMillis = calendar.getTimeInMillis() + (((7 - dayOfWeekIndex) * 60) * 60) * 24000;
            }
        }
        selectedDateSubtitle.setVisibility(View.GONE);
        // Caption by saved type: type 1 shows the date and the weekday name, type 2 shows the date
        // and the week number, and type 3 shows only year and month, leaving the subtitle hidden.
        int shownChartType = savedChartType;
        if (shownChartType == 1) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            selectedDateSubtitle.setVisibility(View.VISIBLE);
            // The weekday array starts on Monday, so Sunday (index 0) takes its last entry [6],
            // and other days take index - 1; Monday uses [0].
            if (dayOfWeekIndex == 0) {
                TextView textView = selectedDateSubtitle;
                StringBuilder sb = new StringBuilder();
                sb.append("周");
                sb.append(getResources().getStringArray(R.array.array_calendar_week_start_mon)[6]);
                textView.setText(sb.toString());
                return;
            }
            TextView textView2 = selectedDateSubtitle;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("周");
            sb2.append(getResources().getStringArray(R.array.array_calendar_week_start_mon)[dayOfWeekIndex - 1]);
            textView2.setText(sb2.toString());
        } else if (shownChartType == 2) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月dd日"));
            DateUtil.formatWithPattern(weekStartMillis, "yyyy年MM月dd日");
            DateUtil.formatWithPattern(weekEndMillis, "yyyy年MM月dd日");
            selectedDateSubtitle.setVisibility(View.VISIBLE);
            TextView textView3 = selectedDateSubtitle;
            StringBuilder sb3 = new StringBuilder();
            sb3.append("第");
            sb3.append(weekOfMonth);
            sb3.append("周");
            textView3.setText(sb3.toString());
        } else if (shownChartType == 3) {
            selectedDateText.setText(DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyy年MM月"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the dimmed background closes the calendar panel the way back does, without a
            // new request.
            case R.id.bg_calendar:
                calendarContainer.setVisibility(View.GONE);
                getTitleBar().setRightTextRes(View.NO_ID);
                getTitleBar().setTitle(R.string.face_attendance);
                return;
            case R.id.calendar_pulldown_layout:
                // The period popup drops 14 dp below the date text, and the arrow points up until
                // the popup's dismiss listener turns it back.
                periodPopup.showAsDropDown(dateText, 0, ScreenUtils.dpToPx(14.0f));
                pulldownArrow.setImageResource(R.drawable.selector_tree_up);
                return;
            // Each tab does nothing when it is already selected. Otherwise it sets chartMode, and
            // updateChartMode reloads data for that period.
            case R.id.layout_day_chart:
                if (chartMode == 0) {
                    return;
                }
                chartMode = 0;
                updateChartMode();
                return;
            case R.id.layout_month_chart:
                if (chartMode == 2) {
                    return;
                }
                chartMode = 2;
                updateChartMode();
                return;
            case R.id.layout_week_chart:
                if (chartMode == 1) {
                    return;
                }
                chartMode = 1;
                updateChartMode();
                return;
            case R.id.left_btn:
                onBackPressed();
                return;
            // While the panel is open, the title bar's right button reads Finish. Here
            // toggleCalendarView closes the panel and requests data for the chosen date.
            case R.id.right_btn:
                toggleCalendarView();
                return;
            case R.id.sign_type_layout:
                // The filter popup opens 14 dp to the left of the filter label and 14 dp below it.
                signTypePopup.showAsDropDown(signTypeText, 0 - ScreenUtils.dpToPx(14.0f), ScreenUtils.dpToPx(14.0f));
                signTypeArrow.setImageResource(R.drawable.selector_tree_up);
                return;
            // Each filter item updates the label and closes the popup, but reloads from page 1
            // only when recordType actually changes.
            case R.id.tv_abnormal:
                signTypeText.setText(R.string.abnormal_sign_in);
                signTypePopup.dismiss();
                if (TextUtils.equals(recordType, "abnormal")) {
                    return;
                }
                recordType = "abnormal";
                pageIndex = 1;
                loadSignInRecords();
                return;
            case R.id.tv_all:
                signTypeText.setText(R.string.all);
                signTypePopup.dismiss();
                if (TextUtils.equals(recordType, "all")) {
                    return;
                }
                recordType = "all";
                pageIndex = 1;
                loadSignInRecords();
                return;
            case R.id.tv_normal:
                signTypeText.setText(R.string.normal_sign_in);
                signTypePopup.dismiss();
                if (TextUtils.equals(recordType, "normal")) {
                    return;
                }
                recordType = "normal";
                pageIndex = 1;
                loadSignInRecords();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_face_attendance_chart);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.face_attendance, this);
        // dev_bean supplies the device and channel ids; without it requestAttendanceSummary does
        // nothing. face_group_bean falls back to an empty list, so the id loop and the adapter
        // always get a list.
        deviceBean = (ViewChannelBean) getIntent().getSerializableExtra("dev_bean");
        faceGroups = (List) getIntent().getSerializableExtra("face_group_bean");
        if (faceGroups == null) {
            faceGroups = new ArrayList();
        }
        signInTime = getIntent().getStringExtra("sign_in_time");
        signBackTime = getIntent().getStringExtra("sign_back_time");
        // The views must exist before the click below. That click runs the period option with
        // chartMode 0, which loads today's summary.
        initViews();
        periodOption.performClick();
    }

    public final void initCalendarViews() {
        calendarContainer = (LinearLayout) findViewById(R.id.layout_calender);
        calendarContainer.setVisibility(View.GONE);
        selectedDateText = (TextView) findViewById(R.id.tv_selected_date);
        selectedDateSubtitle = (TextView) findViewById(R.id.tv_selected_date_subtitle);
        // Runs before the scheme map is built because it sets currentYear and currentMonth, which
        // then mark today, bound the calendar range and build the year list.
        updateSelectedDate(Calendar.getInstance());
        calendarLayout = (CalendarLayout) findViewById(R.id.calendar_layout);
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        int i = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        HashMap hashMap = new HashMap();
        // Marks today with the today colour and the text 今. The map key is the scheme's own
        // toString, taken from a second, equal scheme.
        hashMap.put(createCalendarScheme(currentYear, currentMonth, i, getResources().getColor(R.color.today_bg), "今").toString(), createCalendarScheme(currentYear, currentMonth, i, getResources().getColor(R.color.today_bg), "今"));
        calendarView.setSchemeDate(hashMap);
        calendarView.n(1900, 1, 1, currentYear, 12, 31);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        findViewById(R.id.bg_calendar).setOnClickListener(this);
        yearList = new ArrayList<>();
        // Example: currentYear Y gives Y-19 through Y, twenty entries, with the present year last.
        for (int yearsBack = 19; yearsBack >= 0; yearsBack--) {
            yearList.add(currentYear - yearsBack);
        }
        monthPager = (ViewPager) findViewById(R.id.view_pager);
        monthFragments = new ArrayList<>();
        for (int yearIndex = 0; yearIndex < yearList.size(); yearIndex++) {
            MonthFragment newInstance = MonthFragment.newInstance(yearList.get(yearIndex), currentMonth);
            newInstance.setOnMonthSelectChangeListener(this);
            monthFragments.add(newInstance);
        }
        monthPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), monthFragments);
        monthPager.setAdapter(monthPagerAdapter);
        monthPager.addOnPageChangeListener(this);
        yearFragment = YearFragment.newInstance(currentYear);
        yearFragment.setOnYearSelectChangeListener(this);
        // The year picker is added hidden; toggleCalendarView hides it again if it is shown.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.year_fragment_container, yearFragment).hide(yearFragment).commitAllowingStateLoss();
    }

    /**
     * Builds a library day that carries a colour and a short text, for the given year, month (1 to
     * 12) and day.
     */
    public final com.haibin.calendarview.Calendar createCalendarScheme(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar schemeDay = new com.haibin.calendarview.Calendar();
        schemeDay.setYear(year);
        schemeDay.setMonth(month);
        schemeDay.setDay(day);
        schemeDay.setSchemeColor(color);
        schemeDay.setScheme(text);
        return schemeDay;
    }

    /**
     * Opens the calendar panel if it is hidden; otherwise closes it and loads the period picked in
     * it. On opening, it sets up the picker for chartType: the month type shows the month pager on
     * the current year's page, while the day and week types show the calendar view.
     */
    public final void toggleCalendarView() {
        if (calendarContainer.getVisibility() == View.GONE) {
            savedChartType = chartType;
            calendarContainer.setVisibility(View.VISIBLE);
            int i = chartType;
            if (i == 3) {
                if (calendarView.getVisibility() == View.VISIBLE) {
                    calendarLayout.m();
                }
                if (monthPager.getVisibility() == View.GONE) {
                    monthPager.setVisibility(View.VISIBLE);
                }
                if (yearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                }
                if (monthPager.getOffscreenPageLimit() != monthFragments.size()) {
                    monthPager.setOffscreenPageLimit(monthFragments.size());
                }
                // If the pager is not on currentYear's page, it searches for that page, marks
                // currentMonth there and moves to it; the loop stops at the first match.
                if (((MonthFragment) monthFragments.get(monthPager.getCurrentItem())).getYear() != currentYear) {
                    for (int page = 0; page < monthFragments.size(); page++) {
                        if (((MonthFragment) monthFragments.get(page)).getYear() == currentYear) {
                            ((MonthFragment) monthFragments.get(page)).setMonth(currentMonth);
                            monthPager.setCurrentItem(page);
                            break;
                        }
                    }
                } else {
                    ((MonthFragment) monthFragments.get(monthPager.getCurrentItem())).setMonth(currentMonth);
                }
            } else if (i == 1 || i == 2) {
                if (calendarView.getVisibility() == View.GONE) {
                    calendarLayout.u();
                }
                if (monthPager.getVisibility() == View.VISIBLE) {
                    monthPager.setVisibility(View.GONE);
                }
                if (yearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(yearFragment).commitAllowingStateLoss();
                }
                if (chartType == 1 && !calendarLayout.q()) {
                    calendarLayout.j();
                }
                if (chartType == 2 && calendarLayout.q()) {
                    calendarLayout.x();
                }
            }
            // While the panel is open, the right title text reads Finish and the title switches to
            // the time picker; closing the panel puts both back.
            getTitleBar().setRightTextRes(R.string.finish);
            getTitleBar().setTitle(R.string.select_time);
            return;
        }
        calendarContainer.setVisibility(View.GONE);
        getTitleBar().setRightTextRes(View.NO_ID);
        getTitleBar().setTitle(R.string.face_attendance);
        int restoredChartType = savedChartType;
        chartType = restoredChartType;
        if (restoredChartType == 1) {
            // The day type sends the selected day in yyyyMMdd as both start and end date, then
            // shows it as yyyy/MM/dd, or the Today label when it equals todayDate.
            String startDate = DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyyMMdd");
            requestAttendanceSummary(startDate, startDate);
            dateText.setText(DateUtil.formatWithPattern(calendarView.getSelectedCalendar().getTimeInMillis(), "yyyy/MM/dd"));
            if (dateText.getText().equals(todayDate)) {
                dateText.setText(R.string.today);
            }
        } else if (restoredChartType == 2) {
            // The week type sends the stored week bounds. The text becomes the This week label
            // only when the range equals weekRange, which the period option sets.
            requestAttendanceSummary(DateUtil.formatWithPattern(weekStartMillis, "yyyyMMdd"), DateUtil.formatWithPattern(weekEndMillis, "yyyyMMdd"));
            TextView textView = dateText;
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtil.formatWithPattern(weekStartMillis, "yyyy/MM/dd"));
            sb.append("-");
            sb.append(DateUtil.formatWithPattern(weekEndMillis, "yyyy/MM/dd"));
            textView.setText(sb.toString());
            if (dateText.getText().equals(weekRange)) {
                dateText.setText(R.string.this_week);
            }
        } else if (restoredChartType == 3) {
            // The month type spans day 1 to the last day of currentMonth in currentYear.
            // getActualMaximum gives 28, 29, 30 or 31, so month 2 of a leap year ends on day 29.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, currentMonth - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
            String millis2String = DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyyMMdd");
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String millis2String2 = DateUtil.formatWithPattern(calendar.getTimeInMillis(), "yyyyMMdd");
            requestAttendanceSummary(millis2String, millis2String2);
            TextView textView2 = dateText;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(DateUtil.convertDateFormat(millis2String, "yyyyMMdd", "yyyy/MM/dd"));
            sb2.append("-");
            sb2.append(DateUtil.convertDateFormat(millis2String2, "yyyyMMdd", "yyyy/MM/dd"));
            textView2.setText(sb2.toString());
            if (dateText.getText().equals(monthRange)) {
                dateText.setText(R.string.this_month);
            }
        }
    }

    /**
     * Finds the views and wires the listeners. The order matters: initCalendarViews sets
     * currentYear and currentMonth, and initRecyclerView uses faceGroups, which onCreate reads
     * first.
     */
    public final void initViews() {
        dayChartText = (TextView) findView(R.id.tv_day_chart);
        dayChartLargeText = (TextView) findView(R.id.tv_day_chart_large);
        dayChartFlag = (TextView) findView(R.id.tv_day_chart_flag);
        weekChartText = (TextView) findView(R.id.tv_week_chart);
        weekChartLargeText = (TextView) findView(R.id.tv_week_chart_large);
        weekChartFlag = (TextView) findView(R.id.tv_week_chart_flag);
        monthChartText = (TextView) findView(R.id.tv_month_chart);
        monthChartLargeText = (TextView) findView(R.id.tv_month_chart_large);
        monthChartFlag = (TextView) findView(R.id.tv_month_chart_flag);
        findViewById(R.id.layout_day_chart).setOnClickListener(this);
        findViewById(R.id.layout_week_chart).setOnClickListener(this);
        findViewById(R.id.layout_month_chart).setOnClickListener(this);
        pulldownArrow = (ImageView) findView(R.id.pulldown);
        dateText = (TextView) findView(R.id.date);
        // Kept as yyyy/MM/dd so toggleCalendarView can compare the shown date with it.
        todayDate = DateUtil.getCurrentDate("yyyy/MM/dd");
        dateText.setText(R.string.today);
        initPeriodPopup();
        findViewById(R.id.calendar_pulldown_layout).setOnClickListener(this);
        attendanceProgress = (AttendanceProgress) findView(R.id.attendance_progress);
        attendanceCountText = (TextView) findView(R.id.tv_attendance_count);
        attendanceCountTitle = (TextView) findView(R.id.tv_attendance_count_title);
        lateCountText = (TextView) findView(R.id.tv_late_count);
        leaveEarlyCountText = (TextView) findView(R.id.tv_leave_early_count);
        absentCountText = (TextView) findView(R.id.tv_queqin_count);
        initCalendarViews();
        findViewById(R.id.sign_type_layout).setOnClickListener(this);
        signTypeText = (TextView) findViewById(R.id.tv_sign_type);
        signTypeArrow = (ImageView) findViewById(R.id.iv_sign_type);
        initSignTypePopup();
        initRecyclerView();
    }

    /**
     * Builds the period popup. One option reloads the current period for chartMode, and the other
     * opens the calendar panel; the dismiss listener turns the arrow back down.
     */
    public final void initPeriodPopup() {
        View inflate = getLayoutInflater().inflate(R.layout.popup_window_statistics, null, false);
        // The last argument makes the popup focusable so a touch outside closes it.
        periodPopup = new PopupWindow(inflate, getResources().getDimensionPixelSize(R.dimen.margin_100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pulldownArrow.setImageResource(R.drawable.selector_tree_down);
            }
        });
        periodOption = (TextView) inflate.findViewById(R.id.textview);
        customOption = (TextView) inflate.findViewById(R.id.custom);
        // Labels the option to match chartMode; updateChartMode relabels it on each tab change.
        int i = chartMode;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    periodOption.setText(R.string.this_month);
                }
            } else {
                periodOption.setText(R.string.this_week);
            }
        } else {
            periodOption.setText(R.string.today);
        }
        periodOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodPopup.dismiss();
                // Mode 0 requests today as both start and end, mode 1 the week from CalendarUtils,
                // and mode 2 the current month from computeMonthDateRange. Week and month also
                // store their range text in weekRange or monthRange, so the calendar panel can
                // later show the label.
                int mode = chartMode;
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode == 2) {
                            String[] monthDateRangeOf = monthDateRangeOf(FaceAttendanceChartActivity.this);
                            if (monthDateRangeOf != null && monthDateRangeOf.length == 2) {
                                long string2Millis = DateUtil.parseToMillis(monthDateRangeOf[1], "yyyyMMdd");
                                Calendar.getInstance().setTimeInMillis(string2Millis);
                                requestAttendanceSummaryOf(FaceAttendanceChartActivity.this, monthDateRangeOf[0], monthDateRangeOf[1]);
                                setMonthRange(FaceAttendanceChartActivity.this, DateUtil.convertDateFormat(monthDateRangeOf[0], "yyyyMMdd", "yyyy/MM/dd") + "-" + DateUtil.convertDateFormat(monthDateRangeOf[1], "yyyyMMdd", "yyyy/MM/dd"));
                                getDateText(FaceAttendanceChartActivity.this).setText(R.string.this_month);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    String[] weekDateRangeOf = weekDateRangeOf(FaceAttendanceChartActivity.this);
                    if (weekDateRangeOf != null && weekDateRangeOf.length == 2) {
                        requestAttendanceSummaryOf(FaceAttendanceChartActivity.this, weekDateRangeOf[0], weekDateRangeOf[1]);
                        setWeekRange(FaceAttendanceChartActivity.this, DateUtil.convertDateFormat(weekDateRangeOf[0], "yyyyMMdd", "yyyy/MM/dd") + "-" + DateUtil.convertDateFormat(weekDateRangeOf[1], "yyyyMMdd", "yyyy/MM/dd"));
                        getDateText(FaceAttendanceChartActivity.this).setText(R.string.this_week);
                        return;
                    }
                    return;
                }
                requestAttendanceSummaryOf(FaceAttendanceChartActivity.this, DateUtil.getCurrentDate("yyyyMMdd"), DateUtil.getCurrentDate("yyyyMMdd"));
                getDateText(FaceAttendanceChartActivity.this).setText(R.string.today);
            }
        });
        // Opens the calendar panel so the user can pick a date instead of the current period.
        customOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodPopup.dismiss();
                toggleCalendarViewOf(FaceAttendanceChartActivity.this);
            }
        });
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN closes the popup; ACTION_UP is passed on as a click. Returning false
                // lets the child views still get the touch.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                    return false;
                }
                if (periodPopup != null && periodPopup.isShowing()) {
                    periodPopup.dismiss();
                }
                return false;
            }
        });
        // Measures the content with unspecified size specs, so its measured size is known before
        // the popup is first shown.
        inflate.measure(0, 0);
    }

    /**
     * Follows the same pattern as the period popup. Its three items route to onClick, which sets
     * recordType.
     */
    public final void initSignTypePopup() {
        View inflate = View.inflate(this, R.layout.popup_window_sign_type, null);
        signTypePopup = new PopupWindow(inflate, getResources().getDimensionPixelSize(R.dimen.margin_100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        signTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                signTypeArrow.setImageResource(R.drawable.selector_tree_down);
            }
        });
        inflate.findViewById(R.id.tv_all).setOnClickListener(this);
        inflate.findViewById(R.id.tv_abnormal).setOnClickListener(this);
        inflate.findViewById(R.id.tv_normal).setOnClickListener(this);
        inflate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same touch handling as the period popup: a down event closes it, and an up event
                // is passed on as a click.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                    return false;
                }
                if (signTypePopup != null && signTypePopup.isShowing()) {
                    signTypePopup.dismiss();
                }
                return false;
            }
        });
        inflate.measure(0, 0);
    }

    /**
     * Sets up the record list with load-more paging. loadSignInRecords drives it by calling
     * loadMoreComplete, loadMoreEnd or loadMoreFail.
     */
    public final void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        signInAdapter = new SignInRecordAdapter(faceGroups);
        recyclerView.setAdapter(signInAdapter);
        signInAdapter.getLoadMoreModule().setEnableLoadMore(true);
        signInAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        signInAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page index goes up before the request; a failed page puts it back so a
                // retry asks for the same page.
                getAndIncrementPageIndex(FaceAttendanceChartActivity.this);
                loadSignInRecordsOf(FaceAttendanceChartActivity.this);
            }
        });
        signInAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                // Position 0 is the header row
                if (i > 0) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context, FaceAttendancePersonActivity.class));
                    // The person screen reads the device and channel ids.
                    intent.putExtra("device_id", getDeviceBean(FaceAttendanceChartActivity.this).getDevice_id());
                    intent.putExtra("channel_id", String.valueOf(getDeviceBean(FaceAttendanceChartActivity.this).getChannel_id()));
                    // Sends the tapped record to the person screen as face_record_bean.
                    intent.putExtra("face_record_bean", getSignInAdapter(FaceAttendanceChartActivity.this).getItem(i));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the first and last day of the current month as yyyyMMdd strings, for example day 01
     * and day 30 for a 30-day month.
     */
    public final String[] computeMonthDateRange() {
        String[] strArr = new String[2];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        strArr[0] = simpleDateFormat.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        strArr[1] = simpleDateFormat.format(calendar.getTime());
        return strArr;
    }

    /**
     * Formats the week start and end from CalendarUtils as yyyyMMdd; the period option uses this
     * in week mode.
     */
    public final String[] computeWeekDateRange() {
        String[] strArr = new String[2];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        strArr[0] = simpleDateFormat.format(CalendarUtils.getWeekStart());
        strArr[1] = simpleDateFormat.format(CalendarUtils.getWeekEnd());
        return strArr;
    }

    /**
     * A null value shows the empty state and clears the list, which requestAttendanceSummary does
     * before each request. Otherwise it shows the counts, keeps the session id and loads page 1 of
     * the records.
     */
    public final void showAttendanceSummary(CMDFaceAttendanceRes attendanceRes) {
        if (attendanceRes == null) {
            findViewById(R.id.layout_all_data).setVisibility(View.GONE);
            findViewById(R.id.tv_empty_all).setVisibility(View.VISIBLE);
            signInAdapter.setList(new ArrayList<>());
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            return;
        }
        sessionId = attendanceRes.getSession_id();
        // Shown as actual/required, for example 8/10, in which case the bar gets 0.8.
        attendanceCountText.setText(attendanceRes.getActual_count() + "/" + attendanceRes.getRequired_count());
        // The progress bar is set only when both counts are positive, which avoids dividing by
        // zero; otherwise it shows zero.
        if (attendanceRes.getActual_count() > 0 && attendanceRes.getRequired_count() > 0) {
            attendanceProgress.setPercent(attendanceRes.getActual_count() / (float) attendanceRes.getRequired_count());
        } else {
            attendanceProgress.setPercent(0f);
        }
        lateCountText.setText(String.valueOf(attendanceRes.getTardy_count()));
        leaveEarlyCountText.setText(String.valueOf(attendanceRes.getEarly_count()));
        absentCountText.setText(String.valueOf(attendanceRes.getAbsent_count()));
        findViewById(R.id.layout_all_data).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_empty_all).setVisibility(View.GONE);
        pageIndex = 1;
        loadSignInRecords();
    }

    /**
     * Asks the device for the summary from startDate to endDate (yyyyMMdd). It does nothing
     * without deviceBean, and it clears the view first so stale counts are not shown while
     * loading.
     */
    public final void requestAttendanceSummary(String startDate, String endDate) {
        if (deviceBean == null) {
            return;
        }
        String log = "getRangData: " + startDate + ", " + endDate;
        showLoading(false);
        showAttendanceSummary(null);
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", Integer.valueOf(deviceBean.getChannel_id()));
            List<Long> groupIds = new ArrayList<>();
            // Each group id goes into groups_id; with no groups, an empty array is sent.
            for (FaceGroup group : faceGroups) {
                groupIds.add(Long.valueOf(group.getId()));
            }
            params.put("groups_id", groupIds.toArray(new Long[groupIds.size()]));
            // All seven weekdays are sent as work days.
            params.put("work_day", new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"});
            params.put("sign_in", signInTime);
            params.put("sign_back", signBackTime);
            params.put("start_date", startDate);
            params.put("end_date", endDate);
            params.put("report_type", "all");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "attendance_summary");
        paramMap.put("param", params);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Code 1000 with error code 0 draws the summary. Every other case closes the loading
        // dialog, and a toast appears only when ErrorUtil says that code should be shown.
        AppImpl.getInstance(context).sendCmd(requestParam, deviceBean.getDevice_id(), String.valueOf(deviceBean.getChannel_id())).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> data) {
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getError() != null) {
                        if (data.getData().getError().getErrorcode() == 0) {
                            // The untyped result goes to JSON and back through Gson to produce a
                            // CMDFaceAttendanceRes. On success the loading dialog stays up,
                            // because showAttendanceSummary goes on to loadSignInRecords, whose
                            // response closes it.
                            CMDFaceAttendanceRes attendanceRes = new Gson().fromJson(new Gson().toJson(data.getData().getResult()), CMDFaceAttendanceRes.class);
                            if (attendanceRes != null) {
                                showAttendanceSummaryOf(FaceAttendanceChartActivity.this, attendanceRes);
                            } else {
                                dismissLoading();
                            }
                        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getData().getError().getErrorcode())) {
                            dismissLoading();
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getData().getError().getErrorcode()));
                        } else {
                            dismissLoading();
                        }
                    } else if (data.getData() != null && ErrorUtil.INSTANCE.shouldShowError(data.getData().getCode())) {
                        dismissLoading();
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getData().getCode()));
                    } else {
                        dismissLoading();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    dismissLoading();
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Requests one page of ten sign-in records for sessionId, filtered by recordType. It needs
     * deviceBean and expects sessionId from the last summary. The loading dialog appears only for
     * page 1, since load-more pages use the list footer.
     */
    public final void loadSignInRecords() {
        if (pageIndex == 1) {
            showLoading(false);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", sessionId);
            params.put("channel_id", Integer.valueOf(deviceBean.getChannel_id()));
            params.put("page", pageIndex);
            params.put("page_size", 10);
            params.put("record_type", recordType);
            params.put("sort", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "attendance_export");
        paramMap.put("param", params);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(context).sendCmd(requestParam, deviceBean.getDevice_id(), String.valueOf(deviceBean.getChannel_id())).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> data) {
                // The loading dialog is closed first, whatever the outcome.
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getError() != null) {
                        if (data.getData().getError().getErrorcode() == 0) {
                            CMDSignInRecordRes recordRes = new Gson().fromJson(new Gson().toJson(data.getData().getResult()), CMDSignInRecordRes.class);
                            if (recordRes != null && recordRes.getRecords() != null && recordRes.getRecords().size() > 0) {
                                if (getPageIndex(FaceAttendanceChartActivity.this) == 1) {
                                    // First page starts with an empty header item
                                    List<SignInRecordPerson> list = new ArrayList<>();
                                    list.add(new SignInRecordPerson());
                                    list.addAll(recordRes.getRecords());
                                    getSignInAdapter(FaceAttendanceChartActivity.this).setNewInstance(list);
                                } else {
                                    getSignInAdapter(FaceAttendanceChartActivity.this).addData(recordRes.getRecords());
                                }
                                findViewById(R.id.tv_empty).setVisibility(View.GONE);
                                // The adapter size counts the header row, hence recordCount + 1.
                                // Example: with recordCount 25, page 1 gives 11 items and page 2
                                // gives 21, each with 10 records, so more can load; page 3 brings
                                // 5, so loading ends. A page shorter than 10 records always ends
                                // it.
                                if (getSignInAdapter(FaceAttendanceChartActivity.this).getData().size() < recordRes.getRecordCount() + 1 && recordRes.getRecords().size() >= 10) {
                                    getSignInAdapter(FaceAttendanceChartActivity.this).getLoadMoreModule().loadMoreComplete();
                                    return;
                                } else {
                                    getSignInAdapter(FaceAttendanceChartActivity.this).getLoadMoreModule().loadMoreEnd();
                                    return;
                                }
                            }
                            // A missing or empty page ends loading; on page 1 the list is emptied
                            // so old records do not stay on screen.
                            getSignInAdapter(FaceAttendanceChartActivity.this).getLoadMoreModule().loadMoreEnd();
                            if (getPageIndex(FaceAttendanceChartActivity.this) == 1) {
                                getSignInAdapter(FaceAttendanceChartActivity.this).setNewInstance(new ArrayList());
                                return;
                            }
                            return;
                        } else if (ErrorUtil.INSTANCE.shouldShowError(data.getData().getError().getErrorcode())) {
                            ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getData().getError().getErrorcode()));
                            // Only a load-more page rolls back: pageIndex drops by one and the
                            // footer shows failure, so a retry asks for the same page. On page 1
                            // the list is left as it was.
                            if (getPageIndex(FaceAttendanceChartActivity.this) > 1) {
                                pageIndex--;
                                getSignInAdapter(FaceAttendanceChartActivity.this).getLoadMoreModule().loadMoreFail();
                                return;
                            }
                            return;
                        } else {
                            ToastUtils.showToastRes(App.getInstance(), R.string.opration_fail);
                            return;
                        }
                    } else if (data.getData() != null && ErrorUtil.INSTANCE.shouldShowError(data.getData().getCode())) {
                        ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getData().getCode()));
                        if (getPageIndex(FaceAttendanceChartActivity.this) > 1) {
                            pageIndex--;
                            getSignInAdapter(FaceAttendanceChartActivity.this).getLoadMoreModule().loadMoreFail();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                    ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
                    if (getPageIndex(FaceAttendanceChartActivity.this) > 1) {
                        pageIndex--;
                        getSignInAdapter(FaceAttendanceChartActivity.this).getLoadMoreModule().loadMoreFail();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            }
        });
    }

    /**
     * Shows the large text and the flag only on the selected tab, and the small text on the
     * others. It then sets the count title and derives chartType from chartMode.
     */
    public final void updateChartMode() {
        int i = chartMode;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    periodOption.setText(R.string.this_month);
                    dayChartText.setVisibility(View.VISIBLE);
                    dayChartLargeText.setVisibility(View.GONE);
                    dayChartFlag.setVisibility(View.GONE);
                    weekChartText.setVisibility(View.VISIBLE);
                    weekChartLargeText.setVisibility(View.GONE);
                    weekChartFlag.setVisibility(View.GONE);
                    monthChartText.setVisibility(View.GONE);
                    monthChartLargeText.setVisibility(View.VISIBLE);
                    monthChartFlag.setVisibility(View.VISIBLE);
                    attendanceCountTitle.setText(R.string.attendance_count_2);
                }
            } else {
                periodOption.setText(R.string.this_week);
                dayChartText.setVisibility(View.VISIBLE);
                dayChartLargeText.setVisibility(View.GONE);
                dayChartFlag.setVisibility(View.GONE);
                weekChartText.setVisibility(View.GONE);
                weekChartLargeText.setVisibility(View.VISIBLE);
                weekChartFlag.setVisibility(View.VISIBLE);
                monthChartText.setVisibility(View.VISIBLE);
                monthChartLargeText.setVisibility(View.GONE);
                monthChartFlag.setVisibility(View.GONE);
                attendanceCountTitle.setText(R.string.attendance_count_2);
            }
        } else {
            periodOption.setText(R.string.today);
            dayChartText.setVisibility(View.GONE);
            dayChartLargeText.setVisibility(View.VISIBLE);
            dayChartFlag.setVisibility(View.VISIBLE);
            weekChartText.setVisibility(View.VISIBLE);
            weekChartLargeText.setVisibility(View.GONE);
            weekChartFlag.setVisibility(View.GONE);
            monthChartText.setVisibility(View.VISIBLE);
            monthChartLargeText.setVisibility(View.GONE);
            monthChartFlag.setVisibility(View.GONE);
            attendanceCountTitle.setText(R.string.attendance_count);
        }
        chartType = chartMode + 1;
        // Clears the date and shows the empty state until the new period loads.
        dateText.setText("");
        findViewById(R.id.layout_all_data).setVisibility(View.GONE);
        findViewById(R.id.tv_empty_all).setVisibility(View.VISIBLE);
        calendarView.l();
        // performClick runs the period option's listener, which dismisses the popup and requests
        // the period for the new chartMode.
        periodOption.performClick();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open calendar panel without loading anything. Only when the panel
        // is hidden does back pass to the superclass.
        if (calendarContainer.getVisibility() == View.VISIBLE) {
            calendarContainer.setVisibility(View.GONE);
            getTitleBar().setRightTextRes(View.NO_ID);
            getTitleBar().setTitle(R.string.face_attendance);
            return;
        }
        super.onBackPressed();
    }
}
