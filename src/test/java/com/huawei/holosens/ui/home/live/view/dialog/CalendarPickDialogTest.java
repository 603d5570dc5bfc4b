/*
 * Opens the playback calendar dialog on a day in month 4 of 2025 with no record days, listening
 * for month changes. It then presses the previous-month arrow and checks the month reported
 * through the callback and the title. The callback list is cleared after opening, so only reports
 * caused by the arrow are judged.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Picking a playback day: the month arrows page the calendar and ask for that month's record days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarPickDialogTest {
    @Test
    public void previousMonthArrowShowsAndRequestsThePreviousMonth() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The empty map means no record days are marked. The false flag and 0 are passed as they
        // stand.
        CalendarPickDialog dialog = CalendarPickDialog.newInstance(new PlayBackDate(CalendarDay.from(2025, 4, 15)),
            new PbCalendarData(new HashMap<>()), false, 0);
        dialog.setUseMinimumLimit(true);
        List<CalendarDay> months = new ArrayList<>();
        // Only month changes are recorded. Date selection and dismissal are ignored here.
        dialog.setCallBack(new CalendarPickDialog.CallBack() {
            @Override
            public void onMonthChanged(CalendarDay calendarDay) {
                months.add(calendarDay);
            }

            @Override
            public void onDateSelected(CalendarDay calendarDay) {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "calendar");
        ShadowLooper.idleMainLooper();
        // Opening the dialog may already report the shown month. Clearing here keeps that report
        // from being read as the arrow's result.
        months.clear();

        dialog.getView().findViewById(R.id.iv_last_month).performClick();
        ShadowLooper.idleMainLooper();

        // The last report is taken, so any earlier reports during the page change do not affect
        // the check.
        CalendarDay last = months.get(months.size() - 1);
        assertEquals(2025, last.getYear());
        // The callback month is 3 while the title reads "2025/4", so the title's month number is
        // one higher than the CalendarDay month for the same page.
        assertEquals(3, last.getMonth());
        assertEquals("2025/4", ((TextView) dialog.getView().findViewById(R.id.tv_date)).getText().toString());
    }
}
