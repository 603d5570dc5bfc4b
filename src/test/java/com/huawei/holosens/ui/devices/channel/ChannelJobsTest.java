/*
 * Opens a channel's detail through the DeviceRoutes helpers (the NVR's gate channel or a lone IPC)
 * after logging in, and publishes the server answers each case needs. Each test then taps into
 * cloud storage or advanced settings and checks the screen, the requests sent, or the local
 * database. The switch states are compared by the mipmap resource their drawable came from,
 * through the drawn helper. The reopen tests leave the settings screen with its back control and
 * open it again from the same detail, so they check what the screen loads anew, not what it kept
 * in memory.
 */
package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DevWifiActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's detail, as its row in the NVR's channel list opens it: its info from the server, its
 * cloud storage, and its advanced settings (alarm display, rotation and light, Wi-Fi details, a
 * camera's OSD).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    @Test
    public void detailShowsServerInfoAndOpensCloudStorage() throws Exception {
        CloudServer server = DeviceJobs.login();
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(server, "", 1);

        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains(detail.getString(R.string.device_online)));
        // The server records requests as "METHOD path", so this checks that the channel info was
        // fetched.
        assertTrue(server.requests().contains("POST /v1/udms/get_channel_info"));
        CloudStorageSummaryActivity cloud = DeviceRoutes.tapInto(detail, detail.getString(R.string.cloud_storage));
        // Cloud storage is opened for the parent NVR's id, not for the channel.
        assertEquals(DeviceRoutes.NVR_ID, cloud.getIntent().getStringExtra("device_id"));
    }

    @Test
    public void advancedSettingsSwitchAlarmDisplayOfTheChannel() throws Exception {
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(DeviceJobs.login(), "", 1);
        ChannelAdvancedSettingActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));

        // One tap on the alarm-display switch both shows the success toast and changes the stored
        // channel.
        AppDriver.tap(screen, R.id.iv_dsa_switch);

        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
        // Reads channel 1 of the NVR back from the local database; its display-alarm flag must now
        // be set.
        assertTrue(AppDatabase.getInstance().channelDao().getByParentAndChannelId(DeviceRoutes.NVR_ID, "1").isDisplayAlarm());
    }

    @Test
    public void advancedSettingsShowTheChannelWifiDetails() throws Exception {
        CloudServer server = DeviceJobs.login();
        // Wi-Fi answer for channel 1. Only the name, IP and BSSID are checked later; the strength
        // and rssi values go unasserted.
        server.publish("/v1/user-1/devices/" + DeviceRoutes.NVR_ID + "/channels/1/ptz/wifi_get_info",
                "{\"wifi_name\":\"HomeNet\",\"wifi_strength\":\"-40\",\"rssi\":\"80\","
                        + "\"ip_addr\":\"192.0.2.7\",\"bssid\":\"aa:bb:cc:dd:ee:ff\"}");
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(server, "wifiinfo", 1);
        ChannelAdvancedSettingActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));
        // Waits for the screen's wifiInfoLoaded flag before tapping the Wi-Fi row, so the details
        // screen opens only after the answer has been loaded.
        AppDriver.waitFor(() -> screen.wifiInfoLoaded, 20_000);

        DevWifiActivity wifi = DeviceRoutes.tapInto(screen, screen.getString(R.string.wifi_title));

        assertEquals("HomeNet", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_name)).getContent());
        assertEquals("192.0.2.7", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_ip)).getContent());
        assertEquals("aa:bb:cc:dd:ee:ff", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_bssid)).getContent());
    }

    @Test
    public void advancedSettingsShowTheRotationAndLightSetWhenReopened() throws Exception {
        CloudServer server = DeviceJobs.login();
        // A rotation angle of 180 should start the rotate switch in the on state, as the wait
        // below expects.
        server.publish("/v1/" + DeviceJobs.USER + "/devices/" + DeviceRoutes.NVR_ID + "/channels/1/screen_rotation",
                "{\"rotation_angle\":\"180\"}");
        ChannelDetailActivity detail = DeviceRoutes.gateDetail(server, "brotate,lightcontrol", 1);
        ChannelAdvancedSettingActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));
        DeviceJobs.waitFor(() -> drawn(screen.rotateSwitch) == R.mipmap.ic_switch_on, 20_000);

        // Tapping rotate turns the switch off, and tapping the light switch turns it on; each
        // change is awaited before the next tap.
        AppDriver.tap(screen, R.id.iv_dev_rotate_180);
        DeviceJobs.waitFor(() -> drawn(screen.rotateSwitch) == R.mipmap.ic_switch_off, 20_000);
        AppDriver.tap(screen, R.id.iv_light_switch_img);
        DeviceJobs.waitFor(() -> drawn(screen.lightSwitchView) == R.mipmap.ic_switch_on, 20_000);
        // The back control finishes this screen, and the screen is then reopened from the same
        // detail.
        AppDriver.tap(screen, R.id.event_track_fl_left);
        ChannelAdvancedSettingActivity again = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));
        // A non-null rotationAngle shows the reopened screen has loaded its state. Rotation must
        // then read off, matching the tap rather than the 180 published at the start.
        DeviceJobs.waitFor(() -> again.rotationAngle != null && drawn(again.lightSwitchView) == R.mipmap.ic_switch_on, 20_000);

        assertTrue(screen.isFinishing());
        assertEquals(R.mipmap.ic_switch_off, drawn(again.rotateSwitch));
        assertEquals(R.mipmap.ic_switch_on, drawn(again.lightSwitchView));
    }

    @Test
    public void advancedSettingsShowTheCamerasOsdSetWhenReopened() throws Exception {
        CloudServer server = DeviceJobs.login();
        // The IPC's channel 0 answer has its OSD name enabled, so the OSD switch starts on before
        // the tap turns it off.
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0",
                "{\"result\":{\"attr\":[{\"channel_id\":0,\"name\":\"Porch Cam\",\"name_enable\":true}]}}");
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", "");
        ChannelAdvancedSettingActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));
        DeviceJobs.waitFor(() -> screen.osd != null, 20_000);

        AppDriver.tap(screen, R.id.iv_osd);
        DeviceJobs.waitFor(() -> drawn(screen.osdSwitch) == R.mipmap.ic_switch_off, 20_000);
        AppDriver.tap(screen, R.id.event_track_fl_left);
        ChannelAdvancedSettingActivity again = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));
        // A non-null osd field marks the reopened screen as loaded; only then is the switch
        // compared.
        DeviceJobs.waitFor(() -> again.osd != null, 20_000);

        assertEquals(R.mipmap.ic_switch_off, drawn(again.osdSwitch));
    }

    @Test
    public void advancedSettingsOpenForACameraThatListsNoAbilities() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/send_cmd/" + DeviceRoutes.IPC_ID + "/0",
                "{\"result\":{\"attr\":[{\"channel_id\":0,\"name\":\"Porch Cam\",\"name_enable\":true}]}}");
        // Passes null as the last argument where the OSD test passes an empty string; the screen
        // must still open and load its OSD.
        DeviceDetailActivity detail = DeviceRoutes.ipcDetail(server, "IPC-X", "", null);
        ChannelAdvancedSettingActivity screen = DeviceRoutes.tapInto(detail, detail.getString(R.string.advanced_settings));
        DeviceJobs.waitFor(() -> screen.osd != null, 20_000);

        // With no abilities listed, the target-identify protocol row stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.oiv_target_identify_use_protocol).getVisibility());
    }

    /**
     * Returns the resource id the view's drawable was created from, so switch states compare as
     * R.mipmap ids instead of as pixels.
     */
    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
