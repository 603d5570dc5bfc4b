package com.huawei.holosens.ui.home.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;

/**
 * Day cells of the message search calendar: each cell shows its day number centred, and a dot for a day with records.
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
        // The mark of a day that has records, which CalendarDayDecorator shows or hides.
        View dot = new View(parent.getContext());
        dot.setId(R.id.calendar_dot);
        dot.setBackgroundColor(0xFFE53935);
        dot.setVisibility(View.INVISIBLE);
        int size = (int) (4 * parent.getResources().getDisplayMetrics().density);
        parent.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
}
