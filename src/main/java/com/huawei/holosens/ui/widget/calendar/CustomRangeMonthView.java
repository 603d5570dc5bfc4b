/*
 * Draws a range-selection month grid: a stroked circle for marked days, a band joining selected
 * neighbours, and day text. The text paint depends on selection, marks, q() and the isInRange and
 * isEnable checks. circleRadius here is this class's own field, set in q(), since the class
 * extends RangeMonthView rather than HoloMonthView.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;

public class CustomRangeMonthView extends RangeMonthView {

    private int circleRadius;

    public CustomRangeMonthView(Context context) {
        super(context);

        k.setFakeBoldText(false);
        l.setFakeBoldText(false);
        b.setFakeBoldText(false);
        c.setFakeBoldText(false);
    }

    @Override
    protected void q() {
        h.setStyle(Paint.Style.STROKE);

        // Two fifths of the smaller of q and p, with the integer division done first: a minimum of
        // 90 gives 90 / 5 * 2 = 36, while 12 gives 2 * 2 = 4.
        circleRadius = Math.min(q, p) / 5 * 2;
    }

    @Override
    protected void x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        canvas.drawCircle(cx, cy, circleRadius, h);
    }

    @Override
    protected boolean y(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
      boolean isSelectPre, boolean isSelectNext) {
        // A band 2 * circleRadius high joins selected neighbours. With both neighbours selected it
        // spans the cell; with only the previous one it runs from the left edge to the center and
        // ends in a circle. With only the next one it runs from the center to the right, and an
        // isolated day is just the circle. Always returns false.
        int rectHeight = p;
        int cx = x + q / 2;
        int cy = y + rectHeight / 2;
        if (isSelectPre) {
            if (isSelectNext) {
                canvas.drawRect(x, cy - circleRadius, x + q, cy + circleRadius,
                  i);
            } else {
                canvas.drawRect(x, cy - circleRadius, cx, cy + circleRadius,
                  i);
                canvas.drawCircle(cx, cy, circleRadius, i);
            }
        } else {
            if (isSelectNext) {
                canvas.drawRect(cx, cy - circleRadius, x + q, cy + circleRadius,
                  i);
            }
            canvas.drawCircle(cx, cy, circleRadius, i);
        }
        return false;
    }

    @Override
    protected void z(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
      boolean isSelected) {
        float baselineY = r + y;
        int cx = x + q / 2;
        // For a day that is not selected and not a q() day, paint j or b is used only when t(),
        // isInRange and isEnable all hold; otherwise c is used.
        boolean isInRange = d(calendar);
        boolean isEnable = !e(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, k);
        } else if (hasScheme) {
            Paint textPaint = calendar.q() ? l
              : calendar.t() && isInRange && isEnable ? j : c;
            canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, textPaint);
        } else {
            Paint textPaint = calendar.q() ? l
              : calendar.t() && isInRange && isEnable ? b : c;
            canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, textPaint);
        }
    }

}
