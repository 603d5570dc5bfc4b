/*
 * Styles each cell of the chat-date calendar. Days outside the shown month are hidden. Days whose
 * formatted string is in the date set get a dot and a click listener that opens the chat. Today
 * gets its own background, and other days get gray or black text.
 */
package com.huawei.holosens.ui.home;

import android.view.Gravity;
import android.view.View;

import com.huawei.holosens.R;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

class CalendarDayDecorator implements CalendarCellDecorator {

    public final CalendarSearchActivity activity;
    /**
     * Holds day strings that are matched against format.format(date), so its entries must be
     * written in the same pattern as the format passed in.
     */
    public final Set dateSet;
    public final SimpleDateFormat format;

    public CalendarDayDecorator(CalendarSearchActivity activity, Set dateSet, SimpleDateFormat format) {
        this.activity = activity;
        this.dateSet = dateSet;
        this.format = format;
    }

    @Override
    public void decorate(CalendarCellView cell, final Date date) {
        // Hidden cells still run through the steps below, so their dot, listener and colours are
        // set even while invisible.
        if (!cell.isCurrentMonth()) {
            cell.setVisibility(View.INVISIBLE);
        } else {
            cell.setVisibility(View.VISIBLE);
        }

        String curDate = format.format(date);
        if (dateSet.contains(curDate)) {
            cell.findViewById(R.id.calendar_dot).setVisibility(View.VISIBLE);
            cell.setOnClickListener(new CalendarDayClickListener(this, date));
        } else {
            cell.findViewById(R.id.calendar_dot).setVisibility(View.INVISIBLE);
            // Days without a chat get no listener here and are made non-clickable, so tapping them
            // does nothing.
            cell.setClickable(false);
        }

        if (cell.isToday()) {
            cell.setBackgroundResource(R.drawable.bg_today);
            // Today's number is given a transparent colour, which leaves only the bg_today
            // background visible in that cell.
            cell.getDayOfMonthTextView().setTextColor(activity.getResources().getColor(R.color.transparent));
            cell.setForegroundGravity(Gravity.CENTER);
        } else {
            cell.setBackgroundResource(R.color.white);
            int id = R.color.gray;
            // Cells that are not today show gray text, or black when selectable.
            if (cell.isSelectable()) {
                id = R.color.black;
            }
            cell.getDayOfMonthTextView().setTextColor(activity.getResources().getColor(id));
        }
    }
}
