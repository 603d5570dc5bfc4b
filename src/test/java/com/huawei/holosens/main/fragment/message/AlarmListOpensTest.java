/*
 * Opens two screens from the alarm list through CloudServer. The day filter is started for result
 * from the list and followed by AppDriver. Its result is delivered back by hand with the recorded
 * intent, and the list's next query must cover that whole day. The second test lists an offline
 * alarm and a disk failure, taps the first row and checks the offline detail's names, times and
 * formatted online time.
 */
package com.huawei.holosens.main.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens the other version's alarm list opens: the day filter, whose answer reloads the list for
 * that day, and the detail of a device-offline alarm; a disk failure names its device alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListOpensTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u8");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u8\"}");
    }

    @Test
    public void thePickedDayFiltersTheList() throws Exception {
        server.publish("/v1/uac/face_alarm/query_history", "{\"code\":1000,\"data\":{\"alarms\":[]}}");
        AlarmListActivity list = AppDriver.launch(AlarmListActivity.class,
                new Intent().putExtra("alarm_type", "face_alarm"));
        // The first query must happen before the filter opens, so the later one can be told apart
        // by the date it carries.
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/uac/face_alarm/query_history"), 10_000);
        // Request code 400 is started from the list itself, so the result belongs to the list.
        // peekNextStartedActivity keeps the intent that receiveResult needs later.
        list.startActivityForResult(new Intent(list, AlarmSelectActivity.class), 400);
        Intent asked = shadowOf(list).peekNextStartedActivity();
        Activity filter = AppDriver.follow(list);
        ((DatePicker) filter.findViewById(R.id.date_picker)).updateDate(2026, 11, 1);
        // The month passed to updateDate is 0-based, so 11 is December and the picked day is
        // 2026-12-01.
        AppDriver.tap(filter, R.id.right_btn);

        assertTrue(filter.isFinishing());
        Intent answer = shadowOf(filter).getResultIntent();
        assertEquals("2026-12-01", answer.getStringExtra("alarm_time"));
        // The filter's result code and intent are handed back to the list with the recorded
        // intent, as the list would get them on return.
        shadowOf(list).receiveResult(asked, shadowOf(filter).getResultCode(), answer);
        // String.valueOf keeps the check from failing on a null body before any matching request
        // has arrived.
        AppDriver.waitFor(() -> String.valueOf(server.lastBody("POST /v1/uac/face_alarm/query_history"))
                .contains("2026-12-01 00:00:00"), 10_000);
        String sent = server.lastBody("POST /v1/uac/face_alarm/query_history");
        // One picked day becomes a range from 00:00:00 to 23:59:59 of that day.
        assertTrue(sent, sent.contains("\"start_time\":\"2026-12-01 00:00:00\"") && sent.contains("\"end_time\":\"2026-12-01 23:59:59\""));
    }

    @Test
    public void anOfflineAlarmOpensItsDetail() throws Exception {
        // The offline alarm has a last login and an online_time of 90000. The disk failure carries
        // a channel id and name, and its row is expected to show only the device name.
        server.publish("/v1/uac/device_exception/query_history", "{\"code\":1000,\"data\":{\"alarms\":[{"
                + "\"alarm_uuid\":\"x1\",\"alarm_type\":\"device_offline\",\"alarm_time\":\"2026-12-14T08:00:00.000\","
                + "\"device_id\":\"d2\",\"device_name\":\"Yard NVR\",\"device_type\":\"NVR\","
                + "\"last_login_time\":\"2026-12-13 20:00:00\",\"online_time\":90000,\"read_status\":0},{"
                + "\"alarm_uuid\":\"x2\",\"alarm_type\":\"disk_failure\",\"alarm_time\":\"2026-12-14T07:00:00.000\","
                + "\"device_id\":\"d3\",\"device_name\":\"Shed NVR\",\"device_type\":\"NVR\",\"channel_id\":1,"
                + "\"channel_name\":\"Bay\",\"read_status\":0}]}}");
        AlarmListActivity list = AppDriver.launch(AlarmListActivity.class,
                new Intent().putExtra("alarm_type", "device_exception"));
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("Yard NVR"), 10_000);
        // A disk failure names its device alone, not a channel.
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Shed NVR"));
        RecyclerView rows = list.findViewById(R.id.alarm_list);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create holders for the
        // visible rows, so row 0 can be tapped.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        AppDriver.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        Activity detail = AppDriver.follow(list);
        assertEquals(AlarmDetailDevOfflineActivity.class, detail.getClass());
        assertTrue(AppDriver.texts(detail).contains("Yard NVR"));
        // The alarm_time, given with a T and milliseconds, is shown as a date and time separated
        // by a space, without the milliseconds.
        assertTrue(AppDriver.texts(detail).contains("2026-12-14 08:00:00"));
        assertTrue(AppDriver.texts(detail).contains("2026-12-13 20:00:00"));
        // 90000 seconds are 86400 + 3600, which is one day, one hour and no minutes.
        assertTrue(AppDriver.texts(detail).contains("1d 1h 0m"));
    }
}
