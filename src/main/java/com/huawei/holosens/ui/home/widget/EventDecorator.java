/*
 * Marks the given calendar days with a small colored dot near the bottom of each day cell. The
 * days are copied into a HashSet at construction, so shouldDecorate is a hash lookup and later
 * changes to the caller's collection have no effect.
 */
package com.huawei.holosens.ui.home.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    public final int dotColor;
    public final HashSet<CalendarDay> dates;

    public EventDecorator(int dotColor, Collection<CalendarDay> dates) {
        this.dotColor = dotColor;
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new NewDotSpan(7f, dotColor));
    }

    public static class NewDotSpan extends DotSpan {
        public final float radius;
        public final int color;

        public NewDotSpan(float radius, int color) {
            this.radius = radius;
            this.color = color;
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            int oldColor = p.getColor();
            // A color of 0 keeps the paint's own color.
            if (color != 0) {
                p.setColor(color);
            }
            float radiusWithMAx = radius;
            float canvasHeight = c.getHeight() / 2f;
            float minRadius = ResUtils.getDimension(R.dimen.dp_8) * 0.625f;
            // 逐步缩小半径，直到不大于 minRadius
            while (radiusWithMAx > minRadius) {
                // Shrinks by 2 percent per step until the radius is no larger than 0.625 times
                // dp_8; a radius already at or below that bound is drawn as given.
                radiusWithMAx *= 0.98f;
            }
            // Centred horizontally; vertically moved from the line middle by half the canvas
            // height, less 0.4375 times dp_8.
            c.drawCircle((left + right) / 2f, (bottom + top) / 2f + canvasHeight - ResUtils.getDimension(R.dimen.dp_8) * 0.4375f, radiusWithMAx, p);
            // Restores the shared paint's color for later drawing.
            p.setColor(oldColor);
        }
    }
}
