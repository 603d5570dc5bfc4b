package com.huawei.holosens.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application tab of a personal user: the device and cloud storage counts from the server,
 * and each app entry opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTabTest {

    static MainActivity openApplicationTab(CloudServer server) throws Exception {
        LocalStore.INSTANCE.putString("token", "token-a1");
        LocalStore.INSTANCE.putString("user_id", "a1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        LocalStore.INSTANCE.setCurrentEnterprise("-1");
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"effective_channel_total\":5,"
                + "\"online_channel_total\":3,\"owned_storage_total\":4,\"owned_storage_arrears_total\":1,"
                + "\"device_list\":[{\"device_id\":\"N1\",\"device_type\":\"NVR\",\"onlineState\":1},"
                + "{\"device_id\":\"N2\",\"device_type\":\"NVR\",\"onlineState\":0}]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        return main;
    }

    @Test
    public void countsShowAndEachAppOpens() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("/2"), 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(java.util.Arrays.asList(
                "1", "/2", "3", "/5", "4")));
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_enterprise).getVisibility());

        String[][] apps = {
            {main.getString(R.string.line_statistics), "LineStatisticsActivity"},
            {main.getString(R.string.heat_map), "HeatMapActivity"},
            {main.getString(R.string.face_check_in), "AttendanceRecordActivity"},
            {main.getString(R.string.target_group_management), "PersonalSelectDeviceActivity"},
            {main.getString(R.string.cloud_voice), "CloudVoiceActivity"},
            {main.getString(R.string.sharing_management), "ShareManagerActivity"},
        };
        for (String[] app : apps) {
            Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
            AppDriver.tapText(main, app[0]);
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            assertTrue(app[0] + " opened " + next, next != null && next.getComponent().getClassName().endsWith(app[1]));
        }
    }
}
