package com.huawei.holosens.ui.devices.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The heat map from the Application tab: it asks first for a camera; the camera picked shows, and
 * one that counts crowds with its heat map off offers to switch it on in its smart tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class HeatMapTest {

    @Test
    public void aPickedCameraShowsAndOffersToSwitchItsHeatMapOn() throws Exception {
        CloudServer server = DeviceJobs.login();
        LocalStore.INSTANCE.putString("heat_map_device", "");
        server.publish("/v1/udms/send_cmd/SNHM/0", "{\"code\":1000,\"data\":{\"code\":0,\"result\":{\"ability\":[\"crowd\"],"
                + "\"status\":[{\"name\":\"crowd_heatmap\",\"enable\":false}]}}}");
        // The user's cameras, which the app loads after login.
        server.publish("/v1/user-1/devices/channels", "{\"total\":1,\"channels\":[{\"device_channel_id\":\"SNHM/0\","
                + "\"parent_device_id\":\"SNHM\",\"parent_device_type\":\"NVR\",\"channel_id\":\"0\","
                + "\"channel_name\":\"Hall\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = DeviceJobs.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        AppDriver.tapText(main, main.getString(R.string.heat_map));
        HeatMapActivity screen = (HeatMapActivity) AppDriver.follow(main);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_device_info).getVisibility());

        AppDriver.tap(screen, R.id.btn_select_device);
        Intent pickIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picker = AppDriver.follow(screen);
        View cameras = picker.findViewById(R.id.index_rv);
        DeviceJobs.waitFor(() -> AppDriver.viewWithText(cameras, "Hall") != null, 10_000);
        AppDriver.tapText(cameras, "Hall");
        DeviceJobs.waitFor(picker::isFinishing, 20_000);
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        DeviceJobs.waitFor(() -> screen.findViewById(R.id.ll_enable_heat_map).isShown(), 20_000);

        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains("Hall"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_select_device).getVisibility());
        AppDriver.tap(screen, R.id.ll_enable_heat_map);
        assertEquals(SmartTaskActivity.class.getName(), DeviceJobs.next(screen));
    }
}
