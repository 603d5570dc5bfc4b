/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves, written from the
 * app's calendar pickers, under the one-letter names they call: a month page for picking one day. For each cell it calls
 * v (draw selected; true also draws the mark), u (draw the mark) and w (draw the text).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseMonthView {
    public MonthView(Context context) {
        super(context);
    }

    /** Called before each cell is drawn, with its position. */
    protected void p(int x, int y) {
    }

    /** Draws a marked day's mark. */
    protected abstract void u(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the selected day's mark; true to draw the day's own mark as well. */
    protected abstract boolean v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the day's text. */
    protected abstract void w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawCell(Canvas canvas, Calendar calendar, int x, int y, int index) {
        p(x, y);
        boolean isSelected = calendar.t() && calendar.sameDay(calendarView.selected());
        boolean hasScheme = hasScheme(calendar);
        if (hasScheme) {
            boolean drawMark = !isSelected || v(canvas, calendar, x, y, true);
            if (drawMark) {
                u(canvas, calendar, x, y);
            }
        } else if (isSelected) {
            v(canvas, calendar, x, y, false);
        }
        w(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
