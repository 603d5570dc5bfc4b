package com.huawei.holosens.ui.devices.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DevWifiActivity;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's detail screen with its info from the server, and its advanced settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    private static Channel storeChannel(String deviceId, String name) {
        Channel channel = new Channel(deviceId, "0", "IPC-X");
        channel.setChannelName(name);
        channel.setAccessProtocol("HOLO");
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        return channel;
    }

    @Test
    public void detailShowsServerInfoAndOpensAdvancedSettings() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/get_channel_info",
                "{\"channel_name\":\"Porch\",\"channel_state\":1,\"firmware\":\"V1.2\"}");
        Channel channel = storeChannel("SNCH", "Old name");
        ChannelDetailActivity detail = DeviceJobs.open(host -> ChannelDetailActivity.launchChannelDetail(host, channel));
        TextView name = detail.findViewById(R.id.tv_channel_name);
        AppDriver.waitFor(() -> "Porch".equals(name.getText().toString()), 10_000);

        assertEquals("Porch", name.getText().toString());
        assertTrue(server.requests().contains("POST /v1/udms/get_channel_info"));
        AppDriver.tap(detail, R.id.oiv_advance_setting);
        assertEquals(ChannelAdvancedSettingActivity.class.getName(), DeviceJobs.next(detail));
    }

    @Test
    public void advancedSettingsSwitchesAlarmDisplayOfTheStoredChannel() throws Exception {
        DeviceJobs.login();
        storeChannel("SNADV", "Yard");
        ChannelAdvancedSettingActivity screen = DeviceJobs.open(host ->
                ChannelAdvancedSettingActivity.start(host, "SNADV", "0", "V1", "GB28181", false, true));

        AppDriver.tap(screen, R.id.iv_dsa_switch);

        assertEquals(screen.getString(R.string.opration_success), AppDriver.lastToast());
        assertTrue(AppDatabase.getInstance().channelDao().getByParentAndChannelId("SNADV", "0").isDisplayAlarm());
    }

    @Test
    public void advancedSettingsOfAnUnknownChannelCloses() throws Exception {
        DeviceJobs.login();
        ChannelAdvancedSettingActivity screen = DeviceJobs.open(host ->
                ChannelAdvancedSettingActivity.start(host, "SNNONE", "0", "V1", "HOLO", true, true));

        assertEquals(screen.getString(R.string.channel_info_not_acquired), AppDriver.lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void advancedSettingsShowTheChannelWifiDetails() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/user-1/devices/SNWIFI/channels/0/ptz/wifi_get_info",
                "{\"wifi_name\":\"HomeNet\",\"wifi_strength\":\"-40\",\"rssi\":\"80\","
                        + "\"ip_addr\":\"192.0.2.7\",\"bssid\":\"aa:bb:cc:dd:ee:ff\"}");
        Channel channel = storeChannel("SNWIFI", "Garage");
        channel.setChannelAbility("wifiinfo");
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        ChannelAdvancedSettingActivity screen = DeviceJobs.open(host ->
                ChannelAdvancedSettingActivity.start(host, "SNWIFI", "0", "V1", "HOLO", true, true));
        AppDriver.waitFor(() -> screen.wifiInfoLoaded, 20_000);

        AppDriver.tap(screen, R.id.oiv_wifi);
        DevWifiActivity wifi = (DevWifiActivity) AppDriver.follow(screen);

        assertEquals("HomeNet", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_name)).getContent());
        assertEquals("192.0.2.7", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_ip)).getContent());
        assertEquals("aa:bb:cc:dd:ee:ff", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_bssid)).getContent());
    }
}
