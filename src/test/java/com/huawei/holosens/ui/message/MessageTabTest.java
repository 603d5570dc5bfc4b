package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's message tab lists the alarms that the server holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    @Test
    public void messageTabListsTheServersAlarms() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-m1");
        LocalStore.INSTANCE.putString("user_id", "m1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        server.publish("/v2/m1/alarms/history", "{\"total\":1,\"alarms\":[{\"id\":7,\"alarm_uuid\":\"a-7\","
                + "\"alarm_type\":\"motion_detection\",\"alarm_time\":\"2026-12-14T08:00:00+08:00\","
                + "\"device_name\":\"Door cam\",\"device_id\":\"D1\",\"channel_id\":\"0\",\"channel_name\":\"Door\"}]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);

        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("Door"), 10_000);

        assertTrue(server.requests().contains("POST /v2/m1/alarms/history"));
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("Door"));
    }
}
