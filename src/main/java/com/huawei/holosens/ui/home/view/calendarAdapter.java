package com.huawei.holosens.ui.home.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

/**
 * Day cells of the message search calendar: each cell shows its day number centred.
 */
public class calendarAdapter implements DayViewAdapter {
    @Override
    public void makeCellView(CalendarCellView parent) {
        TextView dayView = new TextView(parent.getContext());
        dayView.setGravity(Gravity.CENTER);
        dayView.setDuplicateParentStateEnabled(true);
        parent.addView(dayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.setDayOfMonthTextView(dayView);
    }
}
