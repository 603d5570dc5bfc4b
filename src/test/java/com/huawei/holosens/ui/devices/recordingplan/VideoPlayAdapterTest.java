/*
 * Checks the text the recording plan adapter builds for one weekday. A Robolectric application
 * backs the adapter, and a helper fills TimeSection objects. The test grows one day's list and
 * reads the formatted result after each step.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import com.huawei.holosens.ui.devices.recordingplan.adapter.VideoPlayAdapter;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSectionSortByDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How a day of a record plan is written in the plan's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayAdapterTest {
    /**
     * Takes "HH:mm:ss" strings; the expected text keeps only hours and minutes.
     */
    private static TimeSection section(String start, String end) {
        TimeSection section = new TimeSection();
        section.setStartTime(start);
        section.setEndTime(end);
        return section;
    }

    @Test
    public void showsTwoRangesThenAnEllipsis() {
        VideoPlayAdapter adapter = new VideoPlayAdapter(RuntimeEnvironment.getApplication());
        TimeSectionSortByDay day = new TimeSectionSortByDay(1);
        day.getTimeSections().add(section("08:00:00", "12:00:00"));
        // A single section prints as its one range, with no separator or ellipsis.
        assertEquals("08:00-12:00", adapter.formatTimeRanges(day).toString());

        day.getTimeSections().add(section("13:00:00", "18:00:00"));
        day.getTimeSections().add(section("19:00:00", "23:00:00"));
        // With three sections only the first two are printed, joined by "、", and "…" marks that
        // more follow.
        assertEquals("08:00-12:00、13:00-18:00…", adapter.formatTimeRanges(day).toString());
    }
}
