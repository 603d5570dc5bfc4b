/*
 * Checks that a record-dates request for a month span keeps only the record days inside those
 * months, and that it recognises its own request id.
 */
package com.huawei.holosens.ui.home.live.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playback by date: a device's record days are kept only inside the asked months. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalRecordDatesRequestTest {
    @Test
    public void keepsDaysOfRequestedMonthsAcrossNewYear() {
        // Request id 7 covers December 2023 through January 2024, across the year boundary.
        LocalRecordDatesRequest request = LocalRecordDatesRequest.newRequest(7, 2023, 12, 2024, 1);
        String[] days = {"2023-11-30", "2023-12-31", "", "bad", "2024-01-05", "2024-02-01"};
        // "2023-11-30" and "2024-02-01" fall outside the span, and the empty and malformed entries
        // are skipped. Only the two in-range days remain, in input order.
        assertArrayEquals(new String[]{"2023-12-31", "2024-01-05"},
                request.getTargetRangeRecordDates(days).getRecordDates());
        assertTrue(request.isCurrRequest(7));
        assertFalse(request.isCurrRequest(8));
    }
}
