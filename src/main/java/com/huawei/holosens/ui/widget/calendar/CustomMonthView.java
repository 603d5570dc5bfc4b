/*
 * Draws the message picker's month grid on top of HoloMonthView, deciding each day's look from the
 * CalendarDayWithStatus attached as its first scheme. w chooses the text paint, then calls v for
 * the filled circle or u for the outline and unread dot. Days that fail t() and are not selected
 * get no text. The three paints are set up once in the constructor, and circleRadius comes from
 * HoloMonthView.
 */
package com.huawei.holosens.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

import timber.log.Timber;

public class CustomMonthView extends HoloMonthView {

  private Paint outlinePaint = new Paint();

  private Paint dotPaint;

  private Paint textPaint = new Paint();

  private float dotRadius;

  /**
   * The dot and the outline share the blue_minor_btn color. textPaint is bold black at 18sp and
   * draws q() days, plus days that have an alarm but are not selected.
   */
  public CustomMonthView(Context context) {
    super(context);
    dotPaint = new Paint();
    dotPaint.setAntiAlias(true);
    dotPaint.setStyle(Paint.Style.FILL);
    dotPaint.setTextAlign(Paint.Align.CENTER);
    dotPaint.setColor(getContext().getColor(R.color.blue_minor_btn));
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(getContext().getColor(R.color.black));
    textPaint.setFakeBoldText(true);
    textPaint.setTextSize(ResUtils.getDimension(R.dimen.sp_18));

    outlinePaint.setAntiAlias(true);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setStrokeWidth(ResUtils.getDimension(R.dimen.dp_1));
    outlinePaint.setColor(getContext().getColor(R.color.blue_minor_btn));

    dotRadius = ResUtils.getDimension(R.dimen.dp_3);
  }

  // Outlines the current day and draws a dot under days with unread items
  @Override
  protected void u(Canvas canvas, Calendar calendar, int x, int y) {
    if (calendar.q()) {
      int cx = x + q / 2;
      int cy = y + p / 2;
      canvas.drawCircle(cx, cy, circleRadius, outlinePaint);
    }
    List<Calendar.Scheme> schemes = calendar.k();
    if (ArrayUtil.isEmpty(schemes)) {
      return;
    }
    CalendarDayWithStatus dayStatus = (CalendarDayWithStatus) schemes.get(0).b();
    if (!dayStatus.hasUnread()) {
      return;
    }
    float cx = (float) x + (float) q / 2;
    float cy = (float) y + p / 2f
        + circleRadius
        + ResUtils.getDimension(R.dimen.dp_4);
    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
  }

  @Override
  protected boolean v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
    Timber.d(calendar.toString());
    // Returns false without drawing when there is no scheme and q() is false. Otherwise it fills a
    // circle with paint i and returns true; w calls this directly for selected days and ignores
    // the result.
    if (!hasScheme && !calendar.q()) {
      return false;
    }
    canvas.drawCircle(x + q / 2, y + p / 2, circleRadius, i);
    return true;
  }

  @Override
  protected void w(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
      boolean isSelected) {
    // Selected days draw a filled circle with text in paint k. For other days that pass t(), the
    // status decides: with no status or no alarm, plain text is drawn, plus the outline for q()
    // days. An alarm with isSelected from updateSchemes looks like a selected day, and an alarm
    // alone gets bold black text.
    float baselineY = r + y;
    int cx = x + q / 2;
    if (isSelected) { // Selected
      Timber.d(calendar.toString());
      v(canvas, calendar, x, y, hasScheme);
      canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, k);
    } else if (calendar.t()) {
      List<Calendar.Scheme> schemes = calendar.k();
      if (ArrayUtil.isEmpty(schemes)) {
        canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, calendar.q() ?
            textPaint : c);
        if (calendar.q()) {
          // With no scheme, u draws only the outline and returns before the dot.
          u(canvas, calendar, x, y);
        }
        return;
      }

      CalendarDayWithStatus dayStatus = (CalendarDayWithStatus) schemes.get(0).b();
      if (!dayStatus.hasAlarm()) {
        canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, calendar.q() ?
            textPaint : c);
        if (calendar.q()) {
          u(canvas, calendar, x, y);
        }
      } else if (dayStatus.isSelected()) {
        Timber.d(calendar.toString());
        v(canvas, calendar, x, y, hasScheme);
        canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, k);
      } else {
        canvas.drawText(String.valueOf(calendar.f()), cx, baselineY, textPaint);
      }
    }
  }

}
