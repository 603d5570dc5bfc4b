package com.huawei.holosens.ui.devices.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The heat map asks first for a camera, then shows the chosen one and offers to switch its heat
 * map on only when the camera counts crowds.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatMapTest {

    @Test
    public void withoutAChosenCameraAsksForOne() throws Exception {
        DeviceJobs.login();
        LocalStore.INSTANCE.putString("heat_map_device", "");
        HeatMapActivity screen = DeviceJobs.open(HeatMapActivity::start);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_select_device).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_device_info).getVisibility());
    }

    @Test
    public void aCameraWithoutCrowdCountingGetsNoEnableOffer() throws Exception {
        CloudServer server = DeviceJobs.login();
        server.publish("/v1/udms/send_cmd/SNHM/0",
                "{\"code\":1000,\"data\":{\"code\":0,\"result\":{\"ability\":[\"face\"]}}}");
        Channel channel = new Channel("SNHM", "0", "IPC-X");
        channel.setChannelName("Hall");
        AppDatabase.getInstance().channelDao().insertChannel(channel);
        LocalStore.INSTANCE.putString("heat_map_device", "SNHM/0");
        HeatMapActivity screen = DeviceJobs.open(HeatMapActivity::start);
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/udms/send_cmd/SNHM/0")
                && !screen.isLoadingShowing(), 20_000);

        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("Hall"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_device_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_enable_heat_map).getVisibility());
    }
}
