/*
 * Shows a bottom-aligned, full-screen calendar dialog that picks a day, a week, a month or a year
 * and reports the pick to a listener. The constructor fixes the dimension (5 day, 4 week, 2 month,
 * 1 year). onCreateView then wires the views: day and week modes use the CalendarView, whose
 * callbacks keep displayYear and displayMonth in step with the navigation buttons and title, while
 * month and year modes use a ViewPager2 fed by CalendarPageAdapter. Picks pass through
 * dismissWithSelection or dismissWithRange, which close the dialog 300 ms later and then notify
 * the listener. In day and week modes the selectable range runs from the default start date to
 * today, or to the end of the current week.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

import timber.log.Timber;

/**
 * This dialog was based on androidx.fragment.app.DialogFragment. Convenient for show and
 * dismiss a calendar dialog.
 */
public class CalendarPickDialog2 extends DialogFragment implements View.OnClickListener,
        CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarRangeSelectListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {
    /** 开始位置默认2009-1. */
    private static final int DEFAULT_START_YEAR = 2009;
    /**
     * Zero-based like java.util.Calendar.MONTH, so 0 is January; it gets +1 wherever it is passed
     * to the CalendarView.
     */
    private static final int DEFAULT_START_MONTH = 0;
    private static final int DEFAULT_START_DAY = 1;
    /**
     * Today's date, read in onCreateView before any view setup uses it; todayMonth is zero-based.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Lower bound for navigation and selection, and the year of page 0 in the month and year
     * pagers.
     */
    private int startYear = DEFAULT_START_YEAR;
    private int startMonth = DEFAULT_START_MONTH;
    private int startDay = DEFAULT_START_DAY;

    /**
     * Looked up in bindViews, so these are null until onCreateView has run.
     */
    private View rootView;
    private LinearLayout headLayout;
    private View lastYearView;
    private View lastMonthView;
    private View nextMonthView;
    private View nextYearView;
    private TextView dateText;
    private CalendarView calendarView;
    /**
     * viewPager is shown only for dimensions 2 and 1, and pageAdapter is created only then; it
     * stays null in day and week modes.
     */
    private ViewPager2 viewPager;
    private CalendarPageAdapter pageAdapter;
    private TextView quickCurrentView;

    // 5: day, 4: week, 2: month, 1: year
    private int selectDimension = 5;
    /**
     * Initial day in day mode, or range start in week mode; in week mode k also overwrites it with
     * the first day the user taps.
     */
    private Calendar startCalendar;
    /**
     * End of the week range passed in, used only to mark the initial range.
     */
    private Calendar endCalendar;
    // 选中周的开始日期后, 会把整周设为选中范围; 由此产生的下一次回调只记录开始日期
    private boolean skipRangeCallback;
    /**
     * month and year currently shown by {@link #calendarView}, updated in {@link #d(int, int)} and
     * {@link #f(int)}.
     */
    private int displayMonth;
    /**
     * Unlike displayMonth, this also changes in f, which leaves the month as it was.
     */
    private int displayYear;
    /**
     * Initial value for the month picker (dimension 2) and for the year picker (dimension 1), kept
     * as the given references.
     */
    private java.util.Calendar yearCalendar;
    private java.util.Calendar yearRangeCalendar;

    /**
     * May be null; every dispatch checks it first.
     */
    private OnCalendarSelectListener selectListener;

    /**
     * Results come after the dialog is dismissed, except through selectCurrent, where the listener
     * runs first and dismiss follows.
     */
    public interface OnCalendarSelectListener {
        /**
         * Called when a day (5), a month (2) or a year (1) is selected.
         *
         * @param calendar the selected date.
         * @param dimension the select dimension of the dialog: 5, 2 or 1.
         */
        void onDateSelected(java.util.Calendar calendar, int dimension);

        /**
         * Called when a week (4) is selected.
         */
        void onRangeSelected(java.util.Calendar start, java.util.Calendar end);
    }

    /**
     * @param dimension day (5), month (2) or year (1).
     */
    public CalendarPickDialog2(int dimension, java.util.Calendar calendar) {
        super();
        this.selectDimension = dimension;
        // Day mode converts the date to the CalendarView's type; the month and year modes keep
        // java.util.Calendar for the pager adapter.
        if(this.selectDimension == 5) {
            this.startCalendar = DateUtil.toHaibinCalendar(calendar);
        } else if(this.selectDimension == 2) {
            this.yearCalendar = calendar;
        } else if(this.selectDimension == 1) {
            this.yearRangeCalendar = calendar;
        } else {
            // Any dimension other than 5, 2 or 1 ends here, including 4, which needs the
            // two-calendar constructor.
            throw new IllegalArgumentException("illegal selectDimension, dimension WEEK should constructor by CalendarPickDialog2(Calendar, Calendar)");
        }
    }

    /**
     * pick range dialog.
     */
    public CalendarPickDialog2(java.util.Calendar startCalendar, java.util.Calendar endCalendar) {
        super();
        // Week mode is fixed here; both ends are converted for the CalendarView range.
        this.selectDimension = 4;
        this.startCalendar = DateUtil.toHaibinCalendar(startCalendar);
        this.endCalendar = DateUtil.toHaibinCalendar(endCalendar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_calendar_pick_2, container);
        // The today fields must be set before bindViews, since setupCalendarView and
        // updateNavButtons read them.
        java.util.Calendar today = java.util.Calendar.getInstance();
        todayYear = today.get(java.util.Calendar.YEAR);
        todayMonth = today.get(java.util.Calendar.MONTH);
        todayDay = today.get(java.util.Calendar.DAY_OF_MONTH);

        bindViews();
        bindListeners();

        return rootView;
    }

    private void bindViews() {
        headLayout = rootView.findViewById(R.id.ll_head);
        lastYearView = rootView.findViewById(R.id.iv_last_year);
        lastMonthView = rootView.findViewById(R.id.iv_last_month);
        nextMonthView = rootView.findViewById(R.id.iv_next_month);
        nextYearView = rootView.findViewById(R.id.iv_next_year);
        dateText = rootView.findViewById(R.id.tv_date);
        calendarView = rootView.findViewById(R.id.calendar_view);
        viewPager = rootView.findViewById(R.id.viewpager);
        quickCurrentView = rootView.findViewById(R.id.tv_quick_current);

        // The label depends only on selectDimension, so it can be set before either picker is
        // built.
        updateQuickLabel();

        // Each setup shows its own picker for its dimensions and hides it otherwise, so exactly
        // one of calendarView and viewPager is visible.
        setupCalendarView();
        setupViewPager();
    }

    private void bindListeners() {
        lastYearView.setOnClickListener(this);
        lastMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
        nextYearView.setOnClickListener(this);

        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarRangeSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnYearChangeListener(this);

        quickCurrentView.setOnClickListener(this);

        // The window is full screen with a transparent background, so touches above the panel land
        // on rootView; any down or up event whose raw screen Y lies above the top of headLayout
        // closes the dialog and consumes the event.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float downY = event.getRawY();
                final int action = event.getActionMasked();

                Timber.i("downY: %s, action: %s", downY, action);
                // 检测点击点是否在对话框外部, 如果是就消失
                int[] headPos = new int[2];
                // getLocationOnScreen fills [x, y] in screen coordinates, the same frame as
                // getRawY.
                headLayout.getLocationOnScreen(headPos);
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) &&
                        downY < headPos[1]) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog == null) {
            return;
        }

        // Setup is skipped when there is no dialog or window, for example before the dialog
        // exists.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if(window == null) {
            return;
        }
        // 设置window的位置
        window.setGravity(Gravity.BOTTOM);
        // 对话框全屏显示, bottom, height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            //noinspection deprecation
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // change the size of dialog to match parent.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // transparent background
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    @IgnoreClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_last_year:
                previousPage();
                break;
            case R.id.iv_last_month:
                // The month arrows go straight to the CalendarView; the year arrows go through
                // previousPage and nextPage, which also cover the month and year pagers.
                calendarView.p(true);
                break;
            case R.id.iv_next_month:
                calendarView.o(true);
                break;
            case R.id.iv_next_year:
                nextPage();
                break;
            case R.id.tv_quick_current:
                // Reports the current period without using the calendar at all.
                selectCurrent();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * @param listener 日期被选择后, 会回调到listener的onDateSelected 或 onRangeSelected.
     */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Only delegates to DialogFragment.show.
        super.show(manager, tag);
    }

    @Override
    public void o(Calendar calendar, boolean isSelected) {

    }

    @Override
    public void c(Calendar calendar, boolean isSelected) {
        // Only a selection with isSelected true closes the dialog; the date is converted to
        // java.util.Calendar before the delayed dispatch.
        if(!isSelected) {
            return;
        }
        java.util.Calendar dateCandi = DateUtil.toJavaCalendar(calendar);
        dismissWithSelection(dateCandi);
    }

    @Override
    public void e(Calendar calendar) {
    }

    @Override
    public void i(Calendar calendar) {
    }

    @Override
    public void k(Calendar calendar, boolean isSelected) {
        // A true callback completes the range: the stored start and this date are cloned and
        // reported through dismissWithRange. False callbacks alternate through skipRangeCallback.
        // The first one sets the flag and passes the bounds of the week holding the tapped date to
        // r. The next one clears the flag and only stores the date as startCalendar.
        if(isSelected) {
            java.util.Calendar startCandi = DateUtil.toJavaCalendar(startCalendar);
            java.util.Calendar endCandi = DateUtil.toJavaCalendar(calendar);
            dismissWithRange((java.util.Calendar)startCandi.clone(), (java.util.Calendar)endCandi.clone());
        } else {
            if(skipRangeCallback) {
                skipRangeCallback = false;
                startCalendar = calendar;
                return;
            } else {
                skipRangeCallback = true;
            }

            // Element 0 of the returned array is the week's start and element 1 its end.
            java.util.Calendar[] calendars = DateUtil.getWeekRange(DateUtil.toJavaCalendar(calendar));
            Calendar calendarReset = DateUtil.toHaibinCalendar(calendars[0]);
            Calendar calendarEnd = DateUtil.toHaibinCalendar(calendars[1]);
            Timber.i("start: %s, end: %s", calendarReset.toString(), calendarEnd.toString());

            calendarView.r(calendarReset, calendarEnd);
        }
    }

    @Override
    public void d(int year, int month) {
        // The calendar reports the month it now shows; the arrows and the title are then refreshed
        // from the new values.
        displayYear = year;
        displayMonth = month;

        updateNavButtons();
        updateTitle();
    }

    @Override
    public void f(int year) {
        // The year is updated on its own; the month keeps its last value.
        this.displayYear = year;

        updateNavButtons();
        updateTitle();
    }

    private void dismissWithSelection(final java.util.Calendar day) {
        // The 300 ms delay comes before dismiss, and the listener runs only after the dialog has
        // closed.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (selectListener != null) {
                    // day is the converted or cloned date handed over by the caller.
                    selectListener.onDateSelected(day, selectDimension);
                }
            }
        }, 300);
    }

    private void dismissWithRange(final java.util.Calendar startDate, final java.util.Calendar endDate) {
        rootView.postDelayed(new Runnable() {
            // Same delay and order as dismissWithSelection, but reports a start and end pair.
            @Override
            public void run() {
                dismiss();
                if (selectListener != null) {
                    selectListener.onRangeSelected(startDate, endDate);
                }
            }
        }, 300);
    }

    private void selectCurrent() {
        // With no listener the method returns before dismiss, and the dialog stays open.
        if(selectListener == null) {
            return;
        }

        if(selectDimension == 5) {
            // Month (2) and year (1) modes also pass the current instant; the dimension tells the
            // receiver which field matters.
            selectListener.onDateSelected(java.util.Calendar.getInstance(), selectDimension);
        } else if(selectDimension == 4) {
            // Week mode reports the bounds of the current week from DateUtil.
            java.util.Calendar[] weekCal = DateUtil.getCurrentWeekRange();
            selectListener.onRangeSelected(weekCal[0], weekCal[1]);
        } else if(selectDimension == 2) {
            java.util.Calendar currentMonth = java.util.Calendar.getInstance();
            selectListener.onDateSelected(currentMonth, selectDimension);
        } else if(selectDimension == 1) {
            java.util.Calendar currentMonth = java.util.Calendar.getInstance();
            selectListener.onDateSelected(currentMonth, selectDimension);
        } else {
            Timber.w("unknown condition.");
        }
        dismiss();
    }

    void nextPage() {
        // Day and week modes move the month pager twelve items forward per tap of the year arrow.
        if(selectDimension == 5 || selectDimension == 4) {
            MonthViewPager monthViewPager = calendarView.getMonthViewPager();
            monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() + 12);
        } else {
            // Month and year modes move one adapter page with smooth scrolling; the page callback
            // then updates the arrows and the title.
            int itemCount = pageAdapter.getItemCount();
            int currPos = viewPager.getCurrentItem();
            if (currPos < itemCount) {
                viewPager.setCurrentItem(currPos + 1, true);
            }
        }
    }

    void previousPage() {
        // Mirrors nextPage: twelve month-pager items back, or one adapter page back when the pager
        // is not already on page 0.
        if(selectDimension == 5 || selectDimension == 4) {
            MonthViewPager monthViewPager = calendarView.getMonthViewPager();
            monthViewPager.setCurrentItem(monthViewPager.getCurrentItem() - 12);
        } else {
            int currPos = viewPager.getCurrentItem();
            if (currPos > 0) {
                viewPager.setCurrentItem(currPos - 1, true);
            }
        }
    }

    /**
     * Used when the fragment is created without arguments; selectDimension then keeps its default
     * of 5 and startCalendar stays null, so the calendar opens on its current month.
     */
    public CalendarPickDialog2() {
    }

    private void setupCalendarView() {
        if(selectDimension == 5 || selectDimension == 4) {
            calendarView.setVisibility(View.VISIBLE);
            if(selectDimension == 4) {
                // Week mode starts the range at the start of the week holding the default start
                // date, so the earliest week is whole; it ends on the last day of the current
                // week.
                java.util.Calendar startCal = createStartCalendar();
                java.util.Calendar maxEndCal = DateUtil.getCurrentWeekRange()[1];
                // 日期的可选择范围
                calendarView.q(startCal.get(java.util.Calendar.YEAR), startCal.get(java.util.Calendar.MONTH) + 1, startCal.get(java.util.Calendar.DAY_OF_MONTH),
                               maxEndCal.get(java.util.Calendar.YEAR), (maxEndCal.get(java.util.Calendar.MONTH) + 1),
                               maxEndCal.get(java.util.Calendar.DAY_OF_MONTH));
            } else {
                // 日期的可选择范围
                calendarView.q(startYear, startMonth + 1, startDay,
                               todayYear, todayMonth + 1, todayDay);
            }
            // With a start date the display fields come from it and the view jumps there;
            // otherwise they take the view's current year and month.
            if (startCalendar != null) {
                displayYear = startCalendar.n();
                displayMonth = startCalendar.h();
                calendarView.n(displayYear, displayMonth, startCalendar.f(), false, false);
            } else {
                displayYear = calendarView.getCurYear();
                displayMonth = calendarView.getCurMonth();
            }

            // Day mode and week mode use different month view classes; week mode also marks the
            // initial startCalendar to endCalendar range.
            if(selectDimension == 5) {
                calendarView.t();
                calendarView.setMonthView(HoloMonthView.class);
            } else {
                calendarView.s();
                calendarView.setMonthView(CustomRangeMonthView.class);
                calendarView.r(startCalendar, endCalendar);
            }

            // The arrows and the title must reflect the display fields set just above, before any
            // month callback arrives.
            updateNavButtons();
            updateTitle();
        } else {
            calendarView.setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {
        if(selectDimension == 2 || selectDimension == 1) {
            viewPager.setVisibility(View.VISIBLE);

            // Month and year pages have no month step, so only the year arrows remain.
            lastMonthView.setVisibility(View.GONE);
            nextMonthView.setVisibility(View.GONE);

            java.util.Calendar calendar = selectDimension == 2 ? yearCalendar : yearRangeCalendar;
            pageAdapter = new CalendarPageAdapter(getContext(), startYear, selectDimension, calendar);
            pageAdapter.setOnCalendarSelectListener(new CalendarPageAdapter.OnCalendarSelectListener() {
                @Override
                public void onCalendarSelected(java.util.Calendar calendar) {
                    // The adapter's calendar is cloned before the delayed dispatch.
                    dismissWithSelection((java.util.Calendar) calendar.clone());
                }
            });

            viewPager.setAdapter(pageAdapter);
            // The index uses the same calendar the adapter got.
            int index = getPageIndex(calendar);

            // The callback is registered before the jump, so the move to index can reach it;
            // updateTitle also runs afterwards, so the title is set even when no page change
            // fires.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The next arrow turns off on the last page and the previous arrow on page 0.
                    nextYearView.setEnabled(position != pageAdapter.getItemCount() - 1);
                    lastYearView.setEnabled(position != 0);

                    updateTitle();
                }
            });

            viewPager.setCurrentItem(index, false);
            updateTitle();
        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    private void updateQuickLabel() {
        int id;
        if(selectDimension == 4) {
            id = R.string.current_week;
        } else if(selectDimension == 2) {
            id = R.string.current_month;
        } else if(selectDimension == 1) {
            id = R.string.current_year;
        } else {
            // Day mode, and any other dimension, shows the today label.
            id = R.string.today;
        }
        quickCurrentView.setText(id);
    }

    private int getPageIndex(java.util.Calendar calendar) {
        int year = calendar.get(java.util.Calendar.YEAR);
        // a page of the year picker shows 12 years
        return selectDimension == 2 ? (year - startYear) : ((year - startYear) / 12) ;
    }

    private void updateNavButtons() {
        // The month tests treat displayMonth as 1-based, so they compare it with the zero-based
        // bounds plus one. Example: at 2009 and month 1 the previous-month arrow is off, since 1 >
        // 0 + 1 fails.
        lastYearView.setEnabled(displayYear > startYear);
        lastMonthView.setEnabled(displayYear > startYear || (displayYear == startYear && displayMonth > startMonth + 1));

        nextYearView.setEnabled(displayYear < todayYear);
        // Example: if today is in May (todayMonth 4), display month 5 of this year gives 5 < 5,
        // false, so the next-month arrow turns off.
        nextMonthView.setEnabled(displayYear < todayYear || (displayYear == todayYear && (displayMonth < todayMonth + 1)));
    }

    private void updateTitle() {
        if(selectDimension == 5 || selectDimension == 4) {
            // Day and week titles come from the display fields; month titles are startYear plus
            // the page index, matching getPageIndex.
            dateText.setText(getString(R.string.calendar_picker_month_view_title, displayYear, displayMonth));
        } else if(selectDimension == 2) {
            int index = viewPager.getCurrentItem();
            dateText.setText(getString(R.string.year_str, startYear + index));
        } else {
            int index = viewPager.getCurrentItem();
            // Year-range titles ask the adapter for the first and last year of the current page.
            dateText.setText(getString(R.string.year_range, pageAdapter.getPageStartYear(index), pageAdapter.getPageEndYear(index)));
        }
    }

    private java.util.Calendar createStartCalendar() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // The time of day is zeroed, so the week range is computed from midnight of the default
        // start date.
        calendar.set(startYear, startMonth, startDay, 0, 0, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        java.util.Calendar[] weekCal = DateUtil.getWeekRange(calendar);
        return weekCal[0];
    }
}
