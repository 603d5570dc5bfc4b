/*
 * Builds one equal-width tab per entry of PERIODS, labelled from LABELS at the same index. A tap
 * marks the tab and passes its period value to the Action1 listener; setPeriod from code only
 * changes the marking.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * A row of the periods that statistics are shown by (day 5, week 4, month 2, the attendance
 * screen's values); the period tapped is marked and handed on, one set from code is only marked.
 */
public class IndicatorView extends LinearLayout {
    /**
     * PERIODS and LABELS are paired by index, so they must keep the same length and order; the
     * tabs array is sized from PERIODS.
     */
    private static final int[] PERIODS = {5, 4, 2};

    private static final int[] LABELS = {R.string.today, R.string.this_week, R.string.this_month};

    private final TextView[] tabs = new TextView[PERIODS.length];

    private Action1<Integer> onPeriodSelected;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PERIODS.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            // Copied into a final local so that the click lambda captures this tab's value.
            final int period = PERIODS[i];
            tab.setOnClickListener(v -> {
                setPeriod(period);
                if (onPeriodSelected != null) {
                    onPeriodSelected.call(period);
                }
            });
            tabs[i] = tab;
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The first period starts marked, and no listener is called.
        setPeriod(PERIODS[0]);
    }

    public void setOnPeriodSelected(Action1<Integer> onPeriodSelected) {
        this.onPeriodSelected = onPeriodSelected;
    }

    public void setPeriod(int period) {
        for (int i = 0; i < PERIODS.length; i++) {
            // A value that is not in PERIODS leaves every tab unmarked; for example, setPeriod(3)
            // clears all three.
            tabs[i].setSelected(PERIODS[i] == period);
        }
    }
}
