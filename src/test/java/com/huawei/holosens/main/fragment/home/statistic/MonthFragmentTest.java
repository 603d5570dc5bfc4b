/*
 * Hosts MonthFragment in a bare FragmentActivity and checks how months map to adapter positions
 * and when a pick is reported. Months are 1-based and positions 0-based: newInstance(2023, 3)
 * selects position 2, and a click on position 4 reports (2023, 5). setMonth(8) then moves the
 * selection to 7 without calling the listener.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The month picker that the heat map and attendance screens page through, one year a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MonthFragmentTest {
    @Test
    public void tappedMonthIsReportedWithItsYearAndSelected() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MonthFragment fragment = MonthFragment.newInstance(2023, 3);
        // A two-slot array lets the lambda record year and month, since a lambda cannot assign
        // local variables.
        int[] picked = new int[2];
        fragment.setOnMonthSelectChangeListener((year, month) -> {
            picked[0] = year;
            picked[1] = month;
        });
        // commitNow creates the fragment's views and adapter at once, so the asserts below can
        // read them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(12, fragment.monthAdapter.getData().size());
        assertEquals(2, fragment.monthAdapter.getSelectIndex());

        // The adapter's own click listener is called directly, with the fragment's recyclerView as
        // the view argument, so no layout or touch is needed.
        fragment.monthAdapter.getOnItemClickListener().onItemClick(fragment.monthAdapter, fragment.recyclerView, 4);
        assertEquals(2023, picked[0]);
        assertEquals(5, picked[1]);
        assertEquals(4, fragment.monthAdapter.getSelectIndex());

        fragment.setMonth(8);
        assertEquals(7, fragment.monthAdapter.getSelectIndex());
        // picked[1] stays at 5 because setMonth changes only the selection and does not report it.
        assertEquals(5, picked[1]);
    }
}
