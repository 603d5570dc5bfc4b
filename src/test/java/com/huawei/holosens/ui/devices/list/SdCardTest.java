package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SD card screen tells a card that cannot be read from one that needs formatting.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardTest {

    @Test
    public void cardStateDecidesTheWarning() throws Exception {
        DeviceJobs.login();
        SdCardActivity unreadable = DeviceJobs.open(host -> SdCardActivity.start(host, "SNSD", "0", 4));
        assertEquals(unreadable.getString(R.string.sdcard_error),
                ((TextView) unreadable.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, unreadable.findViewById(R.id.tv_read_failed).getVisibility());
        assertEquals(View.GONE, unreadable.findViewById(R.id.ll_use_space).getVisibility());

        SdCardActivity unformatted = DeviceJobs.open(host -> SdCardActivity.start(host, "SNSD", "0", 1));
        assertEquals(unformatted.getString(R.string.sdcard_need_format),
                ((TextView) unformatted.findViewById(R.id.tv_error)).getText().toString());
        assertEquals(View.VISIBLE, unformatted.findViewById(R.id.ll_error).getVisibility());
    }
}
