/*
 * Shows a full-screen dialog around a CalendarView for picking a day from a message calendar, with
 * arrow buttons that stop at a fixed earliest month and at the current month. onCreateView reads
 * the optional preselected date from the arguments and captures today's date, then binds the views
 * and then the listeners; initCalendarView needs both dates to be ready. Month and year callbacks
 * from the calendar update the displayed fields, the title and the arrows. updateSchemes attaches
 * a CalendarDayWithStatus to each day so that h and CustomMonthView can read it back. Results
 * leave through OnCalendarSelectListener, and every path except the month change also dismisses
 * the dialog.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.huawei.holosens.ui.message.data.MessageCalendar;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.SingleClick;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CalendarPickDialogForMsg extends DialogFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnYearChangeListener, View.OnClickListener {

  /**
   * The displayed fields follow the page the calendar shows: initCalendarView seeds them, and d
   * and f keep them current.
   */
  private int displayedYear;

  /**
   * This value is one-based, unlike minMonth and currentMonth: updateNavigationButtons compares it
   * with minMonth + 1, and d subtracts one before it builds a CalendarDay.
   */
  private int displayedMonth;

  private int displayedDay;

  private CalendarView calendarView;

  private TextView titleView;

  private OnCalendarSelectListener selectListener;

  private LinearLayout headLayout;

  private View lastYearView;

  private View lastMonthView;

  private View nextYearView;

  private View nextMonthView;

  private TextView quickCurrentView;

  /**
   * Root view of the dialog layout
   */
  private View rootView;

  /**
   * Holds the preselected day from the "data" argument and stays null when none was given. In that
   * case initCalendarView starts from the calendar view's own current date, and updateSchemes
   * flags no day as selected.
   */
  private Calendar selectedDate;

  /**
   * Earliest year the arrows can reach. minMonth below is zero-based like
   * java.util.Calendar.MONTH, so 1 - 1 stands for the first month.
   */
  private int minYear = 2009;

  private int minMonth = 1 - 1;

  private int minDay = 1;

  /**
   * Current date
   */
  private int currentYear;
  /**
   * Zero-based month from java.util.Calendar.MONTH; it is filled in onCreateView along with the
   * year and day.
   */
  private int currentMonth;
  private int currentDay;

  public CalendarPickDialogForMsg() {
  }

  /**
   * Stores the calendar under the "data" key, and loadArguments reads it back when the view is
   * created. A null calendar leaves the picker with no preselection, because loadArguments returns
   * early on null.
   */
  public static CalendarPickDialogForMsg newInstance(java.util.Calendar calendar) {
    Bundle args = new Bundle();
    args.putSerializable("data", calendar);
    CalendarPickDialogForMsg calendarPickDialogForMsg = new CalendarPickDialogForMsg();
    calendarPickDialogForMsg.setArguments(args);
    return calendarPickDialogForMsg;
  }

  private void loadArguments() {
    if (getArguments() == null) {
      return;
    }
    java.util.Calendar calendar = (java.util.Calendar) getArguments().getSerializable("data");
    if (calendar == null) {
      return;
    }
    selectedDate = DateUtil.toHaibinCalendar(calendar);
  }

  /**
   * Sends null through onDateCleared and then closes the dialog; the quick button reaches this
   * method whichever label it shows. With no listener set it returns before dismiss, so the dialog
   * stays open.
   */
  public void selectToday() {
    if (selectListener == null) {
      return;
    }
    // null means no date selected
    selectListener.onDateCleared(null);
    dismiss();
  }

  private void notifyDateSelected(CalendarDay calendarDay) {
    if (selectListener != null) {
      selectListener.onDateSelected(calendarDay);
    }
  }

  /**
   * Moves the month pager twelve items forward from its current item; previousYear moves it twelve
   * items back.
   */
  private void nextYear() {
    MonthViewPager monthViewPager = calendarView.getMonthViewPager();
    int currentItem = monthViewPager.getCurrentItem() + 12;
    monthViewPager.setCurrentItem(currentItem);
  }

  private void previousYear() {
    MonthViewPager monthViewPager = calendarView.getMonthViewPager();
    int currentItem = monthViewPager.getCurrentItem() - 12;
    monthViewPager.setCurrentItem(currentItem);
  }

  /**
   * Rebuilds the calendar's scheme map from the statuses that messageCalendar returns for the
   * given year and month index, and flags as selected the status whose day equals selectedDate. It
   * does nothing until onCreateView has found calendarView. The minYear parameter, not the field,
   * is the value passed on.
   */
  public void updateSchemes(MessageCalendar messageCalendar, int minYear, int monthIndex) {
    if (calendarView == null) {
      return;
    }
    List<CalendarDayWithStatus> dayStatuses = messageCalendar.getDayStatuses(minYear, monthIndex);
    CalendarDay selectedDate1;
    if (selectedDate != null) {
      // The month is lowered by one so that it compares equal with the days that toCalendar raises
      // by one.
      selectedDate1 = CalendarDay.from(selectedDate.n(), selectedDate.h() - 1, selectedDate.f());
    } else {
      selectedDate1 = null;
    }
    Map<String, Calendar> schemes = new HashMap<>();
    for (int i = 0; i < dayStatuses.size(); i++) {
      CalendarDayWithStatus dayStatus = dayStatuses.get(i);
      dayStatus.setSelected(dayStatus.getDay().equals(selectedDate1));
      Calendar schemeCalendar = toCalendar(dayStatus);
      // The key is the scheme calendar's string form, so when two statuses produce the same string
      // only the later one is kept.
      schemes.put(schemeCalendar.toString(), schemeCalendar);
    }
    calendarView.setSchemeDate(schemes);
  }

  /**
   * bindViews calls this only after onCreateView has set the current fields and loadArguments has
   * run, because the bounds and the starting page come from them.
   */
  private void initCalendarView() {
    // Both month values get + 1, the same shift that updateNavigationButtons applies when it
    // compares them with the one-based displayedMonth.
    calendarView.q(minYear, minMonth + 1, minDay, currentYear, currentMonth + 1,
        currentDay);
    if (selectedDate != null) {
      displayedYear = selectedDate.n();
      displayedMonth = selectedDate.h();
      displayedDay = selectedDate.f();
    } else {
      displayedYear = calendarView.getCurYear();
      displayedMonth = calendarView.getCurMonth();
      displayedDay = calendarView.getCurDay();
    }
    calendarView.n(displayedYear, displayedMonth, displayedDay, false, false);
    calendarView.t();
    calendarView.setMonthView(CustomMonthView.class);
    calendarView.setOnCalendarInterceptListener(this);

    // Runs last so the buttons and the title reflect the displayed fields chosen above.
    updateNavigationButtons();
    updateTitle();
  }

  private void updateQuickButtonText() {
    // Only the label changes here; a click calls selectToday in either case.
    quickCurrentView.setText(AppUtils.isRemoveDateEnabled() ? R.string.remove_date : R.string.today);
  }

  /**
   * Worked example: with minYear 2009 and minMonth + 1 equal to 1, showing 2009 month 1 disables
   * both back arrows, while 2009 month 2 enables only last-month. Because && binds tighter than
   * ||, each month check applies only within the boundary year. If today's MONTH is 5, showing
   * month 6 of the current year disables both forward arrows.
   */
  private void updateNavigationButtons() {
    lastYearView.setEnabled(displayedYear > minYear);
    lastMonthView.setEnabled(displayedYear > minYear || displayedYear == minYear
        && displayedMonth > minMonth + 1);
    nextYearView.setEnabled(displayedYear < currentYear);
    nextMonthView.setEnabled(displayedYear < currentYear || displayedYear == currentYear
        && displayedMonth < currentMonth + 1);
  }

  private void updateTitle() {
    // The title is built from displayedYear and the one-based displayedMonth.
    titleView.setText(getString(R.string.calendar_picker_month_view_title,
        displayedYear, displayedMonth));
  }

  @Override
  public void c(Calendar calendar, boolean isClick) {
    // Callbacks that are not clicks are ignored, so only a tap hands a day on.
    if (!isClick) {
      return;
    }
    selectDateDelayed(DateUtil.toJavaCalendar(calendar));
  }

  /**
   * Waits 100 ms on rootView's message queue, then dismisses and passes the day to onDateCleared.
   * The listener is read when the runnable runs, not when it is posted. A tapped day therefore
   * arrives through onDateCleared as a non-null value, while selectToday sends null through the
   * same method.
   */
  private void selectDateDelayed(java.util.Calendar calendar) {
    rootView.postDelayed(new Runnable() {
      @Override
      public void run() {
        dismiss();
        if (selectListener != null) {
          selectListener.onDateCleared(CalendarDay.from(calendar));
        }
      }
    }, 100);
  }

  @Override
  public void g(Calendar calendar, boolean isOutOfRange) {

  }

  @Override
  public void i(Calendar calendar) {

  }

  /**
   * Month-change callback; its month is one-based. Besides updating the title and arrows, it
   * reports a day through onDateSelected built from the new year, the month minus one and today's
   * day of month. For example, month 3 with today being the 15th gives CalendarDay.from(year, 2,
   * 15). The dialog stays open.
   */
  @Override
  public void d(int year, int month) {
    displayedYear = year;
    displayedMonth = month;
    updateNavigationButtons();
    updateTitle();
    CalendarDay calendarDay = CalendarDay.from(displayedYear, displayedMonth - 1,
        currentDay);
    notifyDateSelected(calendarDay);
  }

  @Override
  public void f(int year) {
    // Only the year changes here; displayedMonth keeps its last value.
    displayedYear = year;
    updateNavigationButtons();
    updateTitle();
  }

  @Override
  public boolean h(Calendar calendar) {
    // disable days with no events, see updateSchemes function for more details
    if (!calendar.t()) {
      // The checks run in order: days failing t() return true, and days passing q() return false
      // before their schemes are read. Days with no scheme then return true; for the rest, the
      // result is the negation of hasAlarm on the attached status.
      return true;
    }
    if (calendar.q()) {
      return false;
    }
    List<Calendar.Scheme> schemes = calendar.k();
    if (ArrayUtil.isEmpty(schemes)) {
      return true;
    }
    // Casts the first scheme's object, expecting the CalendarDayWithStatus that toCalendar passed
    // to scheme.c; an object of any other type throws ClassCastException.
    CalendarDayWithStatus dayStatusWithType = (CalendarDayWithStatus) schemes.get(0).b();
    return !dayStatusWithType.hasAlarm();
  }

  /**
   * Builds a library calendar from the status's day, adding one to getMonth(), and attaches the
   * status itself as a single scheme so that h and CustomMonthView can read it back.
   */
  private Calendar toCalendar(CalendarDayWithStatus dayStatus) {
    CalendarDay day = dayStatus.getDay();
    Calendar calendar = new Calendar();
    calendar.M(day.getYear());
    calendar.E(day.getMonth() + 1);
    calendar.y(day.getDay());
    Calendar.Scheme scheme = new Calendar.Scheme();
    scheme.c(dayStatus);
    calendar.a(scheme);
    return calendar;
  }

  public void setOnCalendarSelectListener(
      OnCalendarSelectListener onCalendarSelectListener) {
    // Each callback checks this field for null at the moment it fires, so it may be set or
    // replaced at any time.
    this.selectListener = onCalendarSelectListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The arguments and today's date are loaded before bindViews because initCalendarView, called
    // inside bindViews, reads selectedDate and the current fields.
    rootView = inflater.inflate(R.layout.dialog_calendar_pick_for_msg, container);
    loadArguments();
    java.util.Calendar instance = java.util.Calendar.getInstance();
    currentYear = instance.get(java.util.Calendar.YEAR);
    currentMonth = instance.get(java.util.Calendar.MONTH);
    currentDay = instance.get(java.util.Calendar.DAY_OF_MONTH);

    // bindViews must come first because bindListeners uses the views it looks up.
    bindViews();
    bindListeners();
    return rootView;
  }

  /**
   * Bind the necessary information
   */
  private void bindViews() {
    headLayout = rootView.findViewById(R.id.ll_head);
    lastYearView = rootView.findViewById(R.id.iv_last_year);
    lastMonthView = rootView.findViewById(R.id.iv_last_month);
    nextMonthView = rootView.findViewById(R.id.iv_next_month);
    nextYearView = rootView.findViewById(R.id.iv_next_year);
    titleView = rootView.findViewById(R.id.tv_date);
    calendarView = rootView.findViewById(R.id.calendar_view);
    quickCurrentView = rootView.findViewById(R.id.tv_quick_current);

    updateQuickButtonText();
    initCalendarView();
  }

  /**
   * Bind the necessary listener
   */
  private void bindListeners() {
    lastYearView.setOnClickListener(this);
    lastMonthView.setOnClickListener(this);
    nextMonthView.setOnClickListener(this);
    nextYearView.setOnClickListener(this);
    calendarView.setOnCalendarSelectListener(this);
    calendarView.setOnMonthChangeListener(this);
    calendarView.setOnYearChangeListener(this);
    quickCurrentView.setOnClickListener(this);
    // The window fills the screen, so setCanceledOnTouchOutside never sees a touch outside it.
    // This listener instead dismisses the dialog on a down or up event whose raw y lies above the
    // header's top edge, and consumes that event; every other touch returns false.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        float y = event.getRawY();
        int action = event.getActionMasked();
        Timber.i("downY: %s, action: %s", y, action);
        int[] locationHead = new int[2];
        // These are screen coordinates, matching getRawY, so the comparison does not depend on
        // where the window sits.
        headLayout.getLocationOnScreen(locationHead);
        if ((action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_DOWN)) {
          if (y < locationHead[1]) {
            dismiss();
            return true;
          }
        }
        return false;
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog == null) {
      return;
    }
    // Make the dialog cancelable on touch outside
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(this);
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }
    // Bottom gravity plus a full-size transparent window leaves the empty area above the layout to
    // the touch listener in bindListeners.
    window.setGravity(Gravity.BOTTOM);
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT); // Set the dialog size to full screen
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Set the background transparent
  }

  @SingleClick
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_last_month:
        calendarView.p(true);
        break;
      case R.id.iv_next_month:
        calendarView.o(true);
        break;
      case R.id.iv_last_year:
        previousYear();
        break;
      case R.id.iv_next_year:
        nextYear();
        break;
      case R.id.tv_quick_current:
        selectToday();
        break;
      default:
        // An id not listed above is only logged.
        Timber.d("unknown condition");
        break;
    }
  }

  /**
   * onDateSelected fires on each month change and carries today's day of month. onDateCleared
   * carries null from the quick button, or the tapped day after the 100 ms delay.
   */
  public interface OnCalendarSelectListener {
    void onDateSelected(CalendarDay day);

    void onDateCleared(CalendarDay day);
  }

}
