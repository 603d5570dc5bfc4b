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
 * A channel's local (SD card) record mode: switching it, and a card that is not ready.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageSettingTest {
    private static final String MODE_PATH = "/v1/user-1/devices/SNLS/channels/0/device-records/record-mode";

    @Test
    public void switchesToMotionRecording() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_channel_info", "{\"channel_name\":\"Door\",\"storage_card_status\":0}");
        LocalStorageSettingActivity screen = DeviceJobs.open(host ->
                LocalStorageSettingActivity.start(host, "SNLS", "0", "NORMAL_RECORD"));

        AppDriver.tap(screen, R.id.choose_motion_record);
        DeviceJobs.waitFor(() -> "MOTION_RECORD".equals(screen.recordMode), 20_000);

        assertEquals("MOTION_RECORD", screen.recordMode);
        String put = server.requests().stream().filter(r -> r.endsWith(MODE_PATH)).findFirst().orElse(null);
        assertTrue(server.requests().toString(), put != null);
        assertTrue(server.lastBody(put), server.lastBody(put).contains("\"record_mode\":\"MOTION_RECORD\""));
        assertEquals(screen.getString(R.string.switch_success), AppDriver.lastToast());
    }

    @Test
    public void aFormattingCardKeepsTheModeAndSendsNoChange() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_channel_info", "{\"channel_name\":\"Door\",\"storage_card_status\":3}");
        LocalStorageSettingActivity screen = DeviceJobs.open(host ->
                LocalStorageSettingActivity.start(host, "SNLS", "0", "NORMAL_RECORD"));

        AppDriver.tap(screen, R.id.choose_motion_record);
        DeviceJobs.waitFor(() -> screen.getString(R.string.formatting_sd_card).equals(AppDriver.lastToast()), 20_000);

        assertEquals(screen.getString(R.string.formatting_sd_card), AppDriver.lastToast());
        assertEquals("NORMAL_RECORD", screen.recordMode);
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith(MODE_PATH)));
    }
}
