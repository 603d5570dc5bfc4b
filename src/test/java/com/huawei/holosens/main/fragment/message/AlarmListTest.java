/*
 * Lists one alarm type from CloudServer and opens its detail. The list reads query_history. A tap
 * on a row follows into the detail, which posts get_alarm_info and update_read_status. The first
 * test checks the unread dot disappears in the open list and on a reopened list. The second checks
 * a vip alarm's label, similarity and visit count.
 */
package com.huawei.holosens.main.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
 * The other version's alarm list of one alarm type: the alarms the server holds, and a tap on one
 * opens its detail, which reads the alarm from the server and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    /**
     * This unread face alarm, with read_status 0, is published unchanged as both the list entry
     * and the detail's alarm.
     */
    private static final String ALARM = "{\"alarm_uuid\":\"a1\",\"alarm_type\":\"face_alarm\","
            + "\"alarm_time\":\"2026-12-14T08:00:00.000\",\"device_id\":\"d1\",\"device_name\":\"Gate cam\","
            + "\"channel_id\":1,\"read_status\":0}";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u7");
        LocalStore.INSTANCE.putString("account_info", "{\"user_id\":\"u7\"}");
    }

    @Test
    public void alarmsAreListedAndATapOpensTheDetail() throws Exception {
        server.publish("/v1/uac/face_alarm/query_history", "{\"code\":1000,\"data\":{\"alarms\":[" + ALARM + "]}}");
        server.publish("/v1/uac/face_alarm/get_alarm_info", "{\"code\":1000,\"data\":{\"alarm\":" + ALARM + "}}");
        AlarmListActivity list = AppDriver.launch(AlarmListActivity.class,
                new Intent().putExtra("alarm_type", "face_alarm"));
        RecyclerView rows = list.findViewById(R.id.alarm_list);
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("Gate cam"), 10_000);
        // Measuring and laying out makes row 0's holder exist, so its item_layout can be tapped.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        AppDriver.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        Activity detail = AppDriver.follow(list);
        assertEquals(AlarmDetailListActivity.class, detail.getClass());
        AppDriver.waitFor(() -> server.requests().contains("POST /v1/uac/face_alarm/get_alarm_info"), 10_000);
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Gate cam"), 10_000);
        // The detail shows the time with slashes, unlike the dashes on the offline detail.
        assertTrue(AppDriver.texts(detail).contains("2026/12/14 08:00:00"));
        // Opening the detail posts update_read_status for the alarm.
        assertTrue(server.requests().contains("POST /v1/uac/face_alarm/update_read_status"));
        // The alarm read shows read in the list, and when the list opens again.
        android.view.View dot = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.read_status);
        // The dot in the list that is still open must hide once the detail has marked the alarm
        // read.
        AppDriver.waitFor(() -> !dot.isShown(), 10_000);
        assertFalse(dot.isShown());
        detail.finish();
        // The published query_history reply still has read_status 0, yet the reopened list must
        // show the row as read.
        AlarmListActivity again = AppDriver.launch(AlarmListActivity.class, new Intent().putExtra("alarm_type", "face_alarm"));
        RecyclerView shown = again.findViewById(R.id.alarm_list);
        AppDriver.waitFor(() -> AppDriver.texts(again).contains("Gate cam"), 10_000);
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 1920);
        assertFalse(shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.read_status).isShown());
    }

    @Test
    public void aVipAlarmsDetailNamesTheVipAndTheirVisits() throws Exception {
        // The vip alarm is already read and carries a face with the name Ann, similarity "92" as a
        // string and appear_cnt 3.
        String vip = "{\"alarm_uuid\":\"v1\",\"alarm_type\":\"vip_alarm\",\"alarm_time\":\"2026-12-14T08:00:00.000\","
                + "\"device_id\":\"d1\",\"device_name\":\"Gate cam\",\"channel_id\":1,\"read_status\":1,"
                + "\"face\":{\"name\":\"Ann\",\"similarity\":\"92\",\"appear_cnt\":3,\"frequency_id\":\"c1\"}}";
        server.publish("/v1/uac/vip_alarm/query_history", "{\"code\":1000,\"data\":{\"alarms\":[" + vip + "]}}");
        server.publish("/v1/uac/vip_alarm/get_alarm_info", "{\"code\":1000,\"data\":{\"alarm\":" + vip + "}}");
        AlarmListActivity list = AppDriver.launch(AlarmListActivity.class, new Intent().putExtra("alarm_type", "vip_alarm"));
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("Gate cam"), 10_000);
        // The list row shows the vip_alarm label from the app's strings.
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains(list.getString(R.string.vip_alarm)));
        RecyclerView rows = list.findViewById(R.id.alarm_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        AppDriver.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        Activity detail = AppDriver.follow(list);
        // The string similarity 92 is shown with a percent sign, and that text marks the detail as
        // loaded.
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("92%"), 10_000);

        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).stream().anyMatch(t -> t.contains("Ann")));
        assertTrue(AppDriver.texts(detail).contains("92%"));
        // The visit count is shown through visit_count_format with 3 from appear_cnt.
        assertTrue(AppDriver.texts(detail).contains(detail.getString(R.string.visit_count_format, 3)));
    }
}
