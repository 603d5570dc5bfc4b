/*
 * Base month view that turns off fake bold on six inherited paints and derives circleRadius from q
 * and p in q(). It draws a filled circle for marked days and for selected days, then the day text.
 * CustomMonthView overrides its drawing methods and reuses circleRadius.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class HoloMonthView extends MonthView {

    /**
     * Draw rounded radius size
     */
    protected int circleRadius;

    public HoloMonthView(Context context) {
        super(context);
        b.setFakeBoldText(false);
        c.setFakeBoldText(false);
        j.setFakeBoldText(false);
        k.setFakeBoldText(false);
        l.setFakeBoldText(false);
        m.setFakeBoldText(false);
    }

    @Override
    protected void p(int w, int h) {
    }

    @Override
    protected void q() {
        // Integer division comes before the doubling, so min(q, p) of 90 gives 36. Paint h is set
        // to STROKE here, but u switches it to FILL and leaves it that way.
        circleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void u(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        h.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, circleRadius, h);
    }

    @Override
    protected boolean v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, i);
        return false;
    }

    // Draw text
    @Override
    protected void w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                               boolean isSelected) {
        // Selected days use paint k. Otherwise q() days use l, marked days passing t() use j,
        // unmarked days passing t() use b, and the rest use c.
        float baselineY = r + y;
        int cx = x + q / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, k);
        } else if (hasScheme) {
            // This branch draws calendar.f(), as the others do.
            canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, calendar.q() ?
                    l : calendar.t() ?
                    j : c);
        } else {
            canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, calendar.q() ? l : calendar.t() ?
                    b : c);
        }
    }

}
