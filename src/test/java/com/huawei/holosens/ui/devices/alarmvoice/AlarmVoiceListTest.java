package com.huawei.holosens.ui.devices.alarmvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's alarm voices: the device's built-in voices and the user's own, on two tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmVoiceListTest {

    @Test
    public void listsSystemAndCustomVoicesOnTheirTabs() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/user-1/devices/SNAV/channels/0/alarms/alarm-voices/list",
                "{\"alarm_voice\":[{\"file_name\":\"siren.wav\",\"is_fixed\":true},"
                        + "{\"file_name\":\"welcome.wav\",\"is_fixed\":false}],\"avail_num\":3,\"max_num\":5}");
        Bundle bundle = new Bundle();
        bundle.putString("device_id", "SNAV");
        bundle.putInt("channel_id", 0);
        bundle.putString("parent_device_type", "IPC");
        AlarmVoiceListActivity screen = DeviceJobs.open(host -> AlarmVoiceListActivity.start(host, bundle));
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains("siren"), 20_000);

        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("siren"));
        assertFalse(AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith("welcome")));

        AppDriver.tap(screen, R.id.tv_custom);
        DeviceJobs.waitFor(() -> AppDriver.texts(screen).contains("welcome  (0s)"), 10_000);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("welcome  (0s)"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
    }
}
