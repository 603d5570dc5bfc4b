/*
 * Styles days of a MaterialCalendarView by rule type: shouldDecorate asks isRuleMatched whether a
 * day belongs to the rule, and decorate applies the matching style from applyDecoration. Rule 100
 * covers every day with the selection drawable; 101 later days, 102 earlier days and 104 listed
 * days are disabled and greyed; and 103 circles today. Any other type matches no day.
 */
package com.huawei.holosens.ui.home.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;

import androidx.annotation.DimenRes;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import timber.log.Timber;

public class DateRuleDecorator implements DayViewDecorator {

    public final int ruleType;
    /**
     * Used only by rule 104 and read on each match check; while null that rule matches no day.
     */
    public List<CalendarDay> highlightedDays;

    /**
     * 根据rule类型设置不同日期的样式
     */
    public DateRuleDecorator(int ruleType) {
        this.ruleType = ruleType;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return isRuleMatched(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        applyDecoration(view);
    }

    /**
     * The cases here mirror isRuleMatched; 101, 102 and 104 share one disabled grey style.
     */
    public final void applyDecoration(DayViewFacade view) {
        switch (ruleType) {
            case 100:
                view.setSelectionDrawable(ResUtils.getDrawable(R.drawable.calendar_date_selector));
                break;
            case 101:
            case 102:
            case 104:
                view.setDaysDisabled(true);
                view.addSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.gray_text)));
                break;
            case 103:
                view.addSpan(new CircleWrapSpan(ResUtils.getColor(R.color.num_of_video_spot)));
                break;
            default:
                Timber.d("ignore unknown rule.");
                break;
        }
    }

    public final boolean isRuleMatched(CalendarDay date) {
        // Today is taken on each call, so the day-relative rules follow the date at decoration
        // time.
        CalendarDay today = CalendarDay.today();
        switch (ruleType) {
            case 100:
                // 所有日期
                return true;
            case 104:
                if (highlightedDays == null) {
                    return false;
                } else {
                    // 列表中的日期，当日除外
                    return !today.equals(date) && highlightedDays.contains(date);
                }
            case 103:
                // 当日
                return today.equals(date);
            case 101:
                // 晚于当日的日期
                return date.isAfter(today);
            case 102:
                // 早于当日的日期
                return date.isBefore(today);
            default:
                return false;
        }
    }

    public static class CircleWrapSpan implements LineBackgroundSpan {
        public final int color;

        public CircleWrapSpan(int color) {
            this.color = color;
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNum) {
            // A separate Paint keeps the paint passed in by the text layout unchanged.
            Paint lastPaint = new Paint();
            lastPaint.setAntiAlias(true);
            lastPaint.setStyle(Paint.Style.STROKE);
            float stroke = getDimensionPx(R.dimen.dp_1);
            lastPaint.setColor(color);
            lastPaint.setStrokeWidth(stroke);
            float centerX = (right + left) * 1.0f / 2f;
            final float contentBottom = getDimensionPx(R.dimen.dp_8);
            float centerY = (bottom + top) * 1.0f / 2f;
            // The radius comes from the whole canvas height less 8 dp above and below; a 120 px
            // canvas with 24 px for dp_8 gives (120 - 48) / 2 = 36, drawn around the centre of the
            // line box.
            float radius = (canvas.getHeight() - contentBottom * 2) / 2f;
            canvas.drawCircle(centerX, centerY, radius, lastPaint);
        }

        public final float getDimensionPx(@DimenRes int dimen) {
            return ResUtils.getDimension(dimen);
        }
    }
}
