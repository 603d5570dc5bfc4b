/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves, written from the
 * app's calendar pickers, under the one-letter names they call: a pager of month pages between the allowed first and
 * last dates. In single mode (t) a tap selects a day; in range mode (s) the first tap starts a range
 * and a later one ends it. An intercept listener may block days; days outside the allowed dates are
 * reported as such. Paging tells the month and year listeners. The other version's screens call the
 * same members under their own one-letter names, and are told of the picked day's week while a
 * CalendarLayout is shrunk.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private final MonthViewPager pager;
    private final Calendar today;
    private Calendar min = Calendar.of(1971, 1, 1);
    private Calendar max = Calendar.of(2055, 12, 31);
    private Map<String, Calendar> schemes = new HashMap<>();
    private Class<?> monthViewClass;
    private boolean rangeMode;
    private Calendar selected;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private int shownYear;
    /** The page to show once month pages exist. */
    private int targetPage;
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeListener;
    private OnCalendarInterceptListener interceptListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;
    private j daySelectListener;
    private l monthChangeListener;
    private n weekListener;
    private o yearChangeListener;
    /** Shows one week (set by the CalendarLayout around it). */
    private boolean weekMode;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        pager = new MonthViewPager(context);
        pager.setAdapter(new MonthAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                targetPage = position;
                int year = yearOf(position);
                if (monthListener != null) {
                    monthListener.d(year, monthOf(position));
                }
                if (monthChangeListener != null) {
                    monthChangeListener.q(year, monthOf(position));
                }
                if (year != shownYear && yearListener != null) {
                    yearListener.f(year);
                }
                if (year != shownYear && yearChangeListener != null) {
                    yearChangeListener.s(year);
                }
                shownYear = year;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shownYear = today.n();
        targetPage = pageOf(today.n(), today.h());
    }

    Calendar today() {
        return today;
    }

    Map<String, Calendar> schemes() {
        return schemes;
    }

    Calendar selected() {
        return selected;
    }

    boolean inRange(Calendar calendar) {
        return calendar.compareTo(min) >= 0 && calendar.compareTo(max) <= 0;
    }

    boolean intercepted(Calendar calendar) {
        return interceptListener != null && interceptListener.h(calendar);
    }

    boolean inSelectedRange(Calendar calendar) {
        if (rangeStart == null) {
            return false;
        }
        if (rangeEnd == null) {
            return calendar.sameDay(rangeStart);
        }
        return calendar.compareTo(rangeStart) >= 0 && calendar.compareTo(rangeEnd) <= 0;
    }

    private int pageOf(int year, int month) {
        return Math.max(0, Math.min(pageCount() - 1, (year - min.n()) * 12 + month - min.h()));
    }

    private int pageCount() {
        return Math.max(1, (max.n() - min.n()) * 12 + max.h() - min.h() + 1);
    }

    private int yearOf(int page) {
        return min.n() + (min.h() - 1 + page) / 12;
    }

    private int monthOf(int page) {
        return (min.h() - 1 + page) % 12 + 1;
    }

    /** setRange: the first and last dates that may be picked (months 1..12). */
    public void q(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        min = Calendar.of(minYear, minMonth, minDay);
        max = Calendar.of(maxYear, maxMonth, maxDay);
        targetPage = pageOf(today.n(), today.h());
        refresh();
        pager.setCurrentItem(targetPage, false);
    }

    /** scrollToCalendar: shows the month of the day and selects it; invoke tells the listener. */
    public void n(int year, int month, int day, boolean smooth, boolean invoke) {
        Calendar calendar = Calendar.of(year, month, day);
        if (!rangeMode) {
            selected = calendar;
        }
        targetPage = pageOf(year, month);
        pager.setCurrentItem(targetPage, smooth);
        refresh();
        if (invoke && !rangeMode && selectListener != null) {
            selectListener.c(calendar, false);
        }
        if (invoke && !rangeMode) {
            tellSelected(calendar, false);
        }
    }

    /** scrollToCalendar, as the other version names it. */
    public void j(int year, int month, int day) {
        n(year, month, day, false, true);
    }

    /** scrollToCurrent: back to today. */
    public void l() {
        n(today.n(), today.h(), today.f(), false, true);
    }

    /** setRange, as the other version names it. */
    public void n(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        q(minYear, minMonth, minDay, maxYear, maxMonth, maxDay);
    }

    /** The picked day; today until one is picked. */
    public Calendar getSelectedCalendar() {
        return selected == null ? today : selected;
    }

    void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        if (weekMode) {
            tellWeek(getSelectedCalendar());
        }
    }

    private void tellSelected(Calendar calendar, boolean isClick) {
        if (daySelectListener != null) {
            daySelectListener.o(calendar, isClick);
        }
        if (weekMode) {
            tellWeek(calendar);
        }
    }

    /** Tells the week listener the seven days, Sunday first, of the day's week. */
    private void tellWeek(Calendar calendar) {
        if (weekListener == null) {
            return;
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(calendar.n(), calendar.h() - 1, calendar.f());
        day.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> week = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            week.add(Calendar.of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH)));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        weekListener.i(week);
    }

    /** setSelectSingleMode */
    public void t() {
        rangeMode = false;
        rangeStart = null;
        rangeEnd = null;
        refresh();
    }

    /** setSelectRangeMode */
    public void s() {
        rangeMode = true;
        selected = null;
        refresh();
    }

    /** setSelectCalendarRange: selects the days from start to end and tells the range listener. */
    public void r(Calendar start, Calendar end) {
        rangeStart = start;
        rangeEnd = end;
        refresh();
        if (rangeListener != null) {
            rangeListener.k(start, false);
            rangeListener.k(end, true);
        }
    }

    /** scrollToNext */
    public void p(boolean smooth) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, smooth);
    }

    /** scrollToPre */
    public void o(boolean smooth) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, smooth);
    }

    public int getCurYear() {
        return today.n();
    }

    public int getCurMonth() {
        return today.h();
    }

    public int getCurDay() {
        return today.f();
    }

    public MonthViewPager getMonthViewPager() {
        return pager;
    }

    /** The marked days, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        refresh();
    }

    /** The class of the month pages: a MonthView or RangeMonthView with a (Context) constructor. */
    public void setMonthView(Class<?> cls) {
        monthViewClass = cls;
        pager.setAdapter(new MonthAdapter());
        pager.setCurrentItem(targetPage, false);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnCalendarSelectListener(j listener) {
        daySelectListener = listener;
    }

    public void setOnMonthChangeListener(l listener) {
        monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(n listener) {
        weekListener = listener;
    }

    public void setOnYearChangeListener(o listener) {
        yearChangeListener = listener;
    }

    void onDayClicked(Calendar calendar) {
        if (interceptListener != null && interceptListener.h(calendar)) {
            interceptListener.g(calendar, true);
            return;
        }
        if (!inRange(calendar)) {
            if (rangeMode) {
                if (rangeListener != null) rangeListener.e(calendar);
            } else {
                if (selectListener != null) selectListener.i(calendar);
                if (daySelectListener != null) daySelectListener.e(calendar);
            }
            return;
        }
        if (!rangeMode) {
            selected = calendar;
            refresh();
            if (selectListener != null) selectListener.c(calendar, true);
            tellSelected(calendar, true);
            return;
        }
        if (rangeStart == null || rangeEnd != null || calendar.compareTo(rangeStart) < 0) {
            rangeStart = calendar;
            rangeEnd = null;
            refresh();
            if (rangeListener != null) rangeListener.k(calendar, false);
        } else {
            rangeEnd = calendar;
            refresh();
            if (rangeListener != null) rangeListener.k(calendar, true);
        }
    }

    private void refresh() {
        for (int n = 0; n < pager.getChildCount(); n++) {
            View child = pager.getChildAt(n);
            if (child instanceof BaseMonthView) {
                BaseMonthView page = (BaseMonthView) child;
                page.setup(this, page.year, page.month);
            }
        }
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private final class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_UNCHANGED;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseMonthView page;
            try {
                Class<?> cls = monthViewClass == null ? DefaultMonthView.class : monthViewClass;
                Constructor<?> constructor = cls.getConstructor(Context.class);
                page = (BaseMonthView) constructor.newInstance(getContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("month view " + monthViewClass + " needs a (Context) constructor", e);
            }
            page.setup(CalendarView.this, yearOf(position), monthOf(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /** Told of a picked day (c) and of a day outside the allowed dates (i). */
    public interface OnCalendarSelectListener {
        void i(Calendar calendar);

        void c(Calendar calendar, boolean isClick);
    }

    /** Told of a day outside the allowed dates (e), a range too short or long (o), and each end picked (k). */
    public interface OnCalendarRangeSelectListener {
        void e(Calendar calendar);

        void o(Calendar calendar, boolean isOutOfMinRange);

        void k(Calendar calendar, boolean isEnd);
    }

    /** Blocks days (h) and is told of a tap on a blocked one (g). */
    public interface OnCalendarInterceptListener {
        boolean h(Calendar calendar);

        void g(Calendar calendar, boolean isClick);
    }

    /** Told of the shown month (1..12). */
    public interface OnMonthChangeListener {
        void d(int year, int month);
    }

    /** Told of the shown year. */
    public interface OnYearChangeListener {
        void f(int year);
    }

    /* The listeners under the other version's names. */

    /** Told of a day outside the allowed dates (e) and of a picked day (o). */
    public interface j {
        void e(Calendar calendar);

        void o(Calendar calendar, boolean isClick);
    }

    /** Told of the shown month (1..12). */
    public interface l {
        void q(int year, int month);
    }

    /** Told of the days of the shown week. */
    public interface n {
        void i(List<Calendar> weekCalendars);
    }

    /** Told of the shown year. */
    public interface o {
        void s(int year);
    }
}
