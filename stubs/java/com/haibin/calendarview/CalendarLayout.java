/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves, written from the
 * other version's statistic screens, under the one-letter names they call: the layout around a
 * CalendarView that shows the whole month (expanded) or one week (shrunk), or hides the calendar.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private boolean expanded = true;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView calendarView() {
        for (int n = 0; n < getChildCount(); n++) {
            if (getChildAt(n) instanceof CalendarView) {
                return (CalendarView) getChildAt(n);
            }
        }
        return null;
    }

    /** expand: shows the whole month; false when there is no calendar to expand. */
    public boolean j() {
        CalendarView view = calendarView();
        if (view == null) {
            return false;
        }
        expanded = true;
        view.setWeekMode(false);
        return true;
    }

    /** shrink: shows the picked day's week; false when there is no calendar to shrink. */
    public boolean x() {
        CalendarView view = calendarView();
        if (view == null) {
            return false;
        }
        expanded = false;
        view.setWeekMode(true);
        return true;
    }

    /** isExpand */
    public boolean q() {
        return expanded;
    }

    /** hideCalendarView */
    public void m() {
        CalendarView view = calendarView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** showCalendarView */
    public void u() {
        CalendarView view = calendarView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
