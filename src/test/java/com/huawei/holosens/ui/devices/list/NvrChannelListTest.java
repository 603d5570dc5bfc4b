package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertTrue;

import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An NVR's channel list, as the device list opens it, with the channels the server reports.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrChannelListTest {

    @Test
    public void listsTheNvrsChannels() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/user-1/devices/channels", "{\"total\":2,\"channels\":["
                + "{\"device_channel_id\":\"SNNVR/1\",\"parent_device_id\":\"SNNVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate\",\"channel_state\":\"ONLINE\"},"
                + "{\"device_channel_id\":\"SNNVR/2\",\"parent_device_id\":\"SNNVR\",\"channel_id\":\"2\",\"channel_name\":\"Yard\",\"channel_state\":\"OFFLINE\"}]}");
        DevBean nvr = new DevBean("SNNVR", "Garden NVR", "NVR", 1, 0);
        NvrChannelListActivity list = DeviceJobs.open(host -> NvrChannelListActivity.start(host, nvr));
        DeviceJobs.waitFor(() -> AppDriver.texts(list).contains("Yard"), 20_000);

        assertTrue(AppDriver.texts(list) + " " + server.requests(), AppDriver.texts(list).contains("Gate"));
        assertTrue(AppDriver.texts(list).contains("Yard"));
    }
}
