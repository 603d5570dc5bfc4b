/*
 * Pins how formatViewCount rounds. A count under 10000 prints as it is. A larger count is divided
 * by 10000 or 10000000, keeps one decimal rounded half up, and drops a trailing .0.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The produce video list: view counts in plain digits, ten-thousands or ten-millions, one decimal, halves up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HoloProduceVideoAdapterTest {
    @Test
    public void viewCountsUseTheLargestUnitReached() {
        HoloProduceVideoAdapter adapter = new HoloProduceVideoAdapter();
        new RecyclerView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
        assertEquals("9999", adapter.formatViewCount(9999L));
        // 12500 / 10000 = 1.25, which rounds half up to 1.3; rounding half down or to even would
        // give 1.2.
        assertEquals("1.3 ten thousand", adapter.formatViewCount(12500L));
        // 20000 / 10000 = 2.0, which prints as 2 with no trailing .0.
        assertEquals("2 ten thousand", adapter.formatViewCount(20000L));
        // 12345678 reaches ten million, so it is divided by 10000000 to 1.2345678 and shows as 1.2
        // rather than 1234.6 ten thousand.
        assertEquals("1.2 ten million", adapter.formatViewCount(12345678L));
        assertEquals("1 ten million", adapter.formatViewCount(10000000L));
    }
}
