/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: the month page
 * shown when a screen names none, as the other version's statistic screens do. It draws each day's
 * number, a filled circle on the picked day and a dot in the colour of the day's mark.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultMonthView extends MonthView {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultMonthView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void u(Canvas canvas, Calendar calendar, int x, int y) {
        markPaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : h.getColor());
        canvas.drawCircle(x + q / 2f, y + p - p / 6f, Math.max(2f, p / 14f), markPaint);
    }

    @Override
    protected boolean v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2f, y + p / 2f, Math.min(q, p) / 2f - 2, i);
        return true;
    }

    @Override
    protected void w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = isSelected ? k : (calendar.t() ? b : c);
        canvas.drawText(String.valueOf(calendar.getDay()), x + q / 2f, y + r, paint);
    }
}
