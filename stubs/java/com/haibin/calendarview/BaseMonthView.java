/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves, written from the
 * app's calendar pickers, under the one-letter names they call: the page of one month, a grid of six weeks (Sunday
 * first) that its subclass draws cell by cell with the paints and sizes below; a tap on a day of
 * the month goes to the CalendarView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMonthView extends View {
    /** Text of a day of the shown month. */
    protected final Paint b = textPaint(0xFF333333);
    /** Text of a day of another month. */
    protected final Paint c = textPaint(0xFFBBBBBB);
    /** A marked day's mark. */
    protected final Paint h = fillPaint(0xFFFF7F50);
    /** A selected day's mark. */
    protected final Paint i = fillPaint(0xFF3D8AF7);
    /** Text of a marked day. */
    protected final Paint j = textPaint(0xFF333333);
    /** Text of a selected day. */
    protected final Paint k = textPaint(0xFFFFFFFF);
    /** Text of today. */
    protected final Paint l = textPaint(0xFF3D8AF7);
    /** Second text line of today. */
    protected final Paint m = textPaint(0xFF3D8AF7);
    /** Cell height. */
    protected int p;
    /** Cell width. */
    protected int q;
    /** Text baseline within a cell. */
    protected float r;

    CalendarView calendarView;
    int year;
    int month;
    final List<Calendar> cells = new ArrayList<>();

    public BaseMonthView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{b, c, j, k, l, m}) {
            paint.setTextSize(15 * density);
        }
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    void setup(CalendarView view, int year, int month) {
        calendarView = view;
        this.year = year;
        this.month = month;
        cells.clear();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        first.add(java.util.Calendar.DAY_OF_MONTH, -(first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int n = 0; n < 42; n++) {
            Calendar cell = Calendar.of(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH) + 1,
                    first.get(java.util.Calendar.DAY_OF_MONTH));
            cell.setCurrentMonth(cell.h() == month && cell.n() == year);
            cell.setCurrentDay(cell.sameDay(view.today()));
            Calendar marked = view.schemes().get(cell.toString());
            if (marked != null) {
                cell.copyMarks(marked);
            }
            cells.add(cell);
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    /** Called once the cell size is known (onPreviewHook). */
    protected void q() {
    }

    @Override
    protected void onSizeChanged(int w, int hh, int oldw, int oldh) {
        super.onSizeChanged(w, hh, oldw, oldh);
        q = w / 7;
        p = hh / 6;
        Paint.FontMetrics fm = b.getFontMetrics();
        r = p / 2f - fm.descent + (fm.bottom - fm.top) / 2;
        q();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null || q == 0) {
            return;
        }
        for (int n = 0; n < cells.size(); n++) {
            drawCell(canvas, cells.get(n), (n % 7) * q, (n / 7) * p, n);
        }
    }

    /** Draws one cell at (x, y); index is its place in the grid. */
    abstract void drawCell(Canvas canvas, Calendar calendar, int x, int y, int index);

    static boolean hasScheme(Calendar calendar) {
        return calendar.hasMarks();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && q > 0 && p > 0) {
            int col = Math.min(6, (int) (event.getX() / q));
            int row = Math.min(5, (int) (event.getY() / p));
            Calendar calendar = cells.get(row * 7 + col);
            if (calendar.t() && calendarView != null) {
                calendarView.onDayClicked(calendar);
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
