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
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application tab of a personal user: the device and cloud storage counts from the server,
 * and each app entry opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTabTest {

    public static MainActivity openApplicationTab(CloudServer server) throws Exception {
        LocalStore.INSTANCE.putString("token", "token-a1");
        LocalStore.INSTANCE.putString("user_id", "a1");
        LocalStore.INSTANCE.putInt("user_type", 0);
        LocalStore.INSTANCE.setCurrentEnterprise("-1");
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":2,\"effective_channel_total\":5,"
                + "\"online_channel_total\":3,\"owned_storage_total\":4,\"owned_storage_arrears_total\":1,"
                + "\"device_list\":[{\"device_id\":\"N1\",\"device_type\":\"NVR\",\"online_state\":1},"
                + "{\"device_id\":\"N2\",\"device_type\":\"NVR\",\"online_state\":0}]}");
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AppDriver.tapText(main, "Application");
        return main;
    }

    @Test
    public void countsShowAndEachAppOpens() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        java.util.List<String> counts = java.util.Arrays.asList("1", "/2", "3", "/5", "4");
        AppDriver.waitFor(() -> AppDriver.texts(main).containsAll(counts), 10_000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(counts));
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

    /** The heat map and face check-in pickers list the cameras that the Home tab loaded after login. */
    @Test
    public void heatMapAndCheckInPickersListTheUsersCameras() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish("/v1/a1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"N1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate camera\",\"channel_state\":\"ONLINE\"}]}");
        MainActivity main = openApplicationTab(server);

        AppDriver.tapText(main, main.getString(R.string.heat_map));
        Activity heatMap = AppDriver.follow(main);
        AppDriver.tap(heatMap, R.id.btn_select_device);
        Activity picker = AppDriver.follow(heatMap);
        AppDriver.waitFor(() -> AppDriver.texts(picker).contains("Gate camera"), 10_000);
        assertTrue(AppDriver.texts(picker).toString() + server.requests(), AppDriver.texts(picker).contains("Gate camera"));
        picker.finish();

        Thread.sleep(1100); // the app's click guard drops a tap within a second of the last
        AppDriver.tapText(main, main.getString(R.string.face_check_in));
        Activity checkIn = AppDriver.follow(main);
        AppDriver.tap(checkIn, R.id.tv_empty_device);
        Activity devices = AppDriver.follow(checkIn);
        AppDriver.waitFor(() -> AppDriver.texts(devices).contains("Gate camera"), 10_000);
        assertTrue(AppDriver.texts(devices).toString(), AppDriver.texts(devices).contains("Gate camera"));
    }

    /** Target group management lists the user's recorders, one row each, and opens a recorder's groups. */
    @Test
    public void targetGroupListsRecordersAndOpensTheirGroups() throws Exception {
        CloudServer server = AppDriver.server();
        MainActivity main = openApplicationTab(server);
        server.publish("/v1/udms/get_all_devices", "{\"device_total\":1,\"device_list\":[{\"device_id\":\"D1\","
                + "\"device_name\":\"Shop recorder\",\"device_type\":\"DVR\",\"own_type\":1,\"online_state\":1}]}");

        AppDriver.tapText(main, main.getString(R.string.target_group_management));
        Activity picker = AppDriver.follow(main);
        RecyclerView list = ((IndexBarRecyclerView) picker.findViewById(R.id.recycler_view)).getRecyclerView();
        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Shop recorder") != null, 10_000);
        View row = AppDriver.viewWithText(list, "Shop recorder");
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(row.getHeight() < picker.getWindow().getDecorView().getHeight() / 3);
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).contains("Shop recorder"));
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).stream().noneMatch(t -> t.contains("null")));

        AppDriver.tap(row);
        android.content.Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().endsWith("PeopleGroupActivity"));
        assertEquals("D1", next.getStringExtra("device_id"));
    }

    /** Line statistics: a camera picked from the user's cameras is charted by the day page. */
    @Test
    public void lineStatisticsChartsThePickedCamera() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish("/v1/a1/devices/channels", "{\"total\":1,\"channels\":[{\"parent_device_id\":\"N1\","
                + "\"parent_device_type\":\"NVR\",\"channel_id\":\"1\",\"channel_name\":\"Gate camera\","
                + "\"channel_state\":\"ONLINE\"}]}");
        StringBuilder hours = new StringBuilder("2,3");
        for (int i = 2; i < 24; i++) {
            hours.append(",0");
        }
        server.publish("/v1/udms/send_cmd/N1/1", "{\"result\":{\"in\":[" + hours + "],\"out\":[" + hours + "]}}");
        MainActivity main = openApplicationTab(server);

        AppDriver.tapText(main, main.getString(R.string.line_statistics));
        Activity statistics = AppDriver.follow(main);
        AppDriver.tap(statistics, R.id.dev_layout);
        Activity picker = AppDriver.follow(statistics);
        AppDriver.waitFor(() -> AppDriver.viewWithText(picker.getWindow().getDecorView(), "Gate camera") != null, 10_000);
        AppDriver.tapText(picker, "Gate camera");
        AppDriver.waitFor(picker::isFinishing, 10_000);
        shadowOf(statistics).receiveResult(shadowOf(statistics).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppDriver.waitFor(() -> AppDriver.texts(statistics).contains("5"), 10_000);
        assertTrue(AppDriver.texts(statistics).toString(), AppDriver.texts(statistics).contains("Gate camera"));
        assertTrue(AppDriver.texts(statistics).toString(), AppDriver.texts(statistics).contains("5"));
        assertTrue(statistics.findViewById(R.id.bc_line_statistics).isShown());
    }
}
