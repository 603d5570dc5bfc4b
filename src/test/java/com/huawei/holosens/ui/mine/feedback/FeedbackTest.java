package com.huawei.holosens.ui.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.devices.DeviceJobs;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceRoutes;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feedback from the mine tab: a contact that is neither a phone number nor a mail address is
 * refused with the app's message; a valid form reaches the server and the screen closes. An IPC-E
 * camera's feedback opens its device log collection, whose start time and duration show once on.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        Activity screen = AppDriver.launch(FeedBackActivity.class, null);
        AppDriver.type(screen, R.id.content, "The picture freezes");
        AppDriver.type(screen, R.id.contact_info, "not a contact");
        AppDriver.tap(screen, R.id.event_track_submit);
        assertEquals(screen.getString(R.string.error_1007), AppDriver.lastToast());
        assertFalse(server.requests().contains("POST /v3/feedback/upload"));

        // The screen drops a second tap on submit within a second of the first (wall clock).
        Thread.sleep(1100);
        AppDriver.type(screen, R.id.contact_info, "user@example.com");
        AppDriver.tap(screen, R.id.event_track_submit);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(server.requests().contains("POST /v3/feedback/upload"));
        assertEquals(screen.getString(R.string.feedback_success), AppDriver.lastToast());
    }

    @Test
    public void anIpcEOpensItsDeviceLogCollectionFromItsFeedback() throws Exception {
        CloudServer server = DeviceJobs.login();
        DeviceDetailActivity camera = DeviceRoutes.ipcDetail(server, "E20W", "", "");
        Activity feedback = DeviceRoutes.tapInto(camera, camera.getString(R.string.channel_complaint_abnormal_feedback));
        Activity collect = DeviceRoutes.tapInto(feedback, feedback.getString(R.string.collecting_device_logs));
        // Switching collection on shows its start time and duration rows, each with its title.
        AppDriver.tap(collect, R.id.oiv_collect_switch);
        for (int id : new int[] {R.id.oiv_start_time, R.id.oiv_duration}) {
            View row = collect.findViewById(id);
            assertTrue(row.isShown() && row.getHeight() > 0);
        }
        List<String> texts = AppDriver.texts(collect);
        assertTrue(texts.toString(), texts.contains(collect.getString(R.string.alarm_time_start)) && texts.contains(collect.getString(R.string.duration)));
    }
}
