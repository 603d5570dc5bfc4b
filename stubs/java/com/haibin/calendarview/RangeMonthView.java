/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves, written from the
 * app's calendar pickers, under the one-letter names they call: a month page for picking a range of days. For each
 * cell it calls y (draw a day of the range, knowing whether its neighbours are in it; true also
 * draws the mark), x (draw the mark) and z (draw the text); d tells whether a day lies within the
 * allowed dates, e whether the listener blocks it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class RangeMonthView extends BaseMonthView {
    public RangeMonthView(Context context) {
        super(context);
    }

    /** Draws a marked day's mark. */
    protected abstract void x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws a day of the selected range. */
    protected abstract boolean y(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
            boolean isSelectPre, boolean isSelectNext);

    /** Draws the day's text. */
    protected abstract void z(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether the day lies within the dates that may be picked. */
    protected final boolean d(Calendar calendar) {
        return calendarView != null && calendarView.inRange(calendar);
    }

    /** Whether the intercept listener blocks the day. */
    protected final boolean e(Calendar calendar) {
        return calendarView != null && calendarView.intercepted(calendar);
    }

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, int index) {
        boolean isSelected = calendar.t() && calendarView.inSelectedRange(calendar);
        boolean pre = index % 7 > 0 && calendarView.inSelectedRange(cells.get(index - 1)) && cells.get(index - 1).t();
        boolean next = index % 7 < 6 && calendarView.inSelectedRange(cells.get(index + 1)) && cells.get(index + 1).t();
        boolean hasScheme = hasScheme(calendar);
        if (hasScheme) {
            boolean drawMark = !isSelected || y(canvas, calendar, x, y, true, pre, next);
            if (drawMark) {
                x(canvas, calendar, x, y, true);
            }
        } else if (isSelected) {
            y(canvas, calendar, x, y, false, pre, next);
        }
        z(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
