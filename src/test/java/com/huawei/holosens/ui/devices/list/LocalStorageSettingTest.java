/*
 * Each test logs in, publishes the server's record-mode and channel-info replies, opens the
 * camera's local storage screen through its detail, then taps the motion record choice. It then
 * checks the screen's recordMode field, the toast, and whether any non-GET request reached the
 * record-mode path. The two tests differ only in the card status that the channel-info reply
 * carries once the screen is open.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's local (SD card) record mode, from its detail's local storage row: switching it, and a
 * card that is being formatted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageSettingTest {
    /**
     * Record mode for the IPC's channel 0 under user-1; a request ending with this path and not
     * starting with GET counts as a change.
     */
    private static final String MODE_PATH = "/v1/user-1/devices/" + DeviceRoutes.IPC_ID + "/channels/0/device-records/record-mode";
    private static final String INFO_PATH = "/v1/udms/get_channel_info";

    private static LocalStorageSettingActivity open(CloudServer server) throws Exception {
        // Both replies must be published before navigation, since the detail and the setting
        // screen read them while opening.
        server.publish(MODE_PATH, "{\"record_mode\":\"NORMAL_RECORD\",\"storage_card_status\":0}");
        server.publish(INFO_PATH, "{\"channel_name\":\"Porch Cam\",\"storage_card_status\":0}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "E20W", "devnormalrecord", "");
        // The wait keeps tapInto from searching for the local storage text before its row is
        // shown.
        DeviceJobs.waitFor(() -> detail.localStorageItem.isShown(), 20_000);
        return DeviceRoutes.tapInto(detail, detail.getString(R.string.local_storage));
    }

    @Test
    public void switchesToMotionRecording() throws Exception {
        CloudServer server = DeviceJobs.login();
        LocalStorageSettingActivity screen = open(server);

        AppDriver.tap(screen, R.id.choose_motion_record);
        DeviceJobs.waitFor(() -> "MOTION_RECORD".equals(screen.recordMode), 20_000);

        assertEquals("MOTION_RECORD", screen.recordMode);
        // Requests are kept as "METHOD path" strings, so filtering out GET catches a change sent
        // by any other method.
        String put = server.requests().stream().filter(r -> r.endsWith(MODE_PATH) && !r.startsWith("GET"))
                .findFirst().orElse(null);
        assertTrue(server.requests().toString(), put != null);
        assertTrue(server.lastBody(put), server.lastBody(put).contains("\"record_mode\":\"MOTION_RECORD\""));
        assertEquals(screen.getString(R.string.switch_success), AppDriver.lastToast());
    }

    @Test
    public void aFormattingCardKeepsTheModeAndSendsNoChange() throws Exception {
        CloudServer server = DeviceJobs.login();
        LocalStorageSettingActivity screen = open(server);
        // This replaces the reply that open published, so any later read of the channel info
        // returns status 3 instead of 0.
        server.publish(INFO_PATH, "{\"channel_name\":\"Porch Cam\",\"storage_card_status\":3}");

        AppDriver.tap(screen, R.id.choose_motion_record);
        DeviceJobs.waitFor(() -> screen.getString(R.string.formatting_sd_card).equals(AppDriver.lastToast()), 20_000);

        assertEquals(screen.getString(R.string.formatting_sd_card), AppDriver.lastToast());
        assertEquals("NORMAL_RECORD", screen.recordMode);
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith(MODE_PATH) && !r.startsWith("GET")));
    }
}
