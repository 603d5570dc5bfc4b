/*
 * Checks that the NVR picker for visitor frequency lists one device and leaves out the other. The
 * two devices differ only in own_type: 1 for the one expected and 2 for the one expected to be
 * absent. The test logs in, publishes that device list on the server, opens
 * FrequencyNvrListActivity for a result and waits until the list has loaded. Only then does it
 * check which names show.
 */
package com.huawei.holosens.ui.devices.frequency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.frequency.device.FrequencyNvrListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking the device whose visitors are counted: the user's own devices are offered, shared ones
 * are not.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyDevicePickTest {

    @Test
    public void offersOwnDevicesOnly() throws Exception {
        CloudServer server = DeviceJobs.login();
        // Both entries are NVRs and have the same shape, so own_type is the only field the picker
        // can go by.
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"device_list\":["
                + "{\"device_id\":\"SNMALL\",\"device_name\":\"Mall NVR\",\"device_type\":\"NVR\",\"own_type\":1},"
                + "{\"device_id\":\"SNLENT\",\"device_name\":\"Lent NVR\",\"device_type\":\"NVR\",\"own_type\":2}]}");
        // DeviceJobs.open supplies the host activity that starts the picker for a result, and
        // returns the picker once it is running.
        FrequencyNvrListActivity pick = DeviceJobs.open(host ->
                FrequencyNvrListActivity.startActionForResult(host, true, "", 7));
        // The list fills only after the device request is answered, so the test polls for up to 20
        // seconds.
        DeviceJobs.waitFor(() -> AppDriver.texts(pick).contains("Mall NVR"), 20_000);

        // The failure message carries the screen's texts and the requests the server saw, so a
        // miss shows whether the list was fetched at all.
        assertTrue(AppDriver.texts(pick) + " " + server.requests(), AppDriver.texts(pick).contains("Mall NVR"));
        // This runs after the wait has seen the list load, so the missing name means the device
        // was filtered out rather than not yet loaded.
        assertFalse(AppDriver.texts(pick).contains("Lent NVR"));
    }
}
