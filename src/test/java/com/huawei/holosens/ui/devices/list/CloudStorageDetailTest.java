/*
 * Checks the cloud storage detail of a channel. With a published resource, the screen shows the
 * plan name, expiry date, days used and a total of days. When started without a channel id, it
 * shows the app's parameter-error toast and finishes. The text helper reads a TextView by id as a
 * plain string.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's cloud storage plan: its name, dates and days used; a channel without ids closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageDetailTest {

    private static String text(CloudStorageDetailActivity screen, int id) {
        // The cast assumes each id checked is a TextView; any other view type fails with a
        // ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChannelsPlan() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The plan runs from January 1 to January 31, which is 30 days apart, with 12 of them
        // used.
        server.publish("/v1/user-1/devices/SNCS/channels/0/resource-details", "{\"resources\":[{\"resource_zh_name\":\"7-day loop\","
                + "\"effect_time\":\"2026-01-01 00:00:00\",\"expire_time\":\"2026-01-31 00:00:00\",\"used_day\":12}]}");
        // Device SNCS, channel 0 and a model are passed; the resource request is built on the
        // device and channel path published above.
        CloudStorageDetailActivity screen = DeviceJobs.open(host -> CloudStorageDetailActivity.startAction(host, "SNCS", "0", "IPC-E20W"));
        // The plan arrives asynchronously, so the test waits on its name before checking the other
        // fields.
        DeviceJobs.waitFor(() -> "7-day loop".equals(text(screen, R.id.tv_cloud_info)), 20_000);

        assertEquals(server.requests().toString(), "7-day loop", text(screen, R.id.tv_cloud_info));
        assertEquals("2026-01-31 00:00:00", text(screen, R.id.tv_expire_date));
        assertEquals("12", text(screen, R.id.tv_cloud_days));
        // The expected total of "/30" matches the 30 days between the published effect and expire
        // times.
        assertEquals("/30", text(screen, R.id.tv_total_days));
    }

    @Test
    public void withoutAChannelClosesWithTheAppsMessage() throws Exception {
        DeviceJobs.login();
        // This two-argument start passes an empty channel id.
        CloudStorageDetailActivity screen = DeviceJobs.open(host -> CloudStorageDetailActivity.startAction(host, "SNCS", ""));

        assertEquals(screen.getString(R.string.param_error), AppDriver.lastToast());
        // The screen is expected to be finishing right after it opens, with no server answer
        // published.
        assertTrue(screen.isFinishing());
    }
}
