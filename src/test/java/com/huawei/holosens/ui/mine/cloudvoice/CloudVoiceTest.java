package com.huawei.holosens.ui.mine.cloudvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.application.ApplicationTabTest;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cloud voice files, opened from the Application tab (distribute mode): the files are listed
 * from the server, or a note that there are none; delete wants a checked file, then sends the checked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVoiceTest {
    private static final String LIST = "/v1/a1/alarms/alarm-voices";

    @Test
    public void filesAreListedAndTheCheckedOnesDeleted() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish(LIST, "{\"total\":2,\"voices\":[{\"file_id\":\"f1\",\"file_name\":\"Welcome\"},"
                + "{\"file_id\":\"f2\",\"file_name\":\"Closed\"}]}");
        MainActivity main = ApplicationTabTest.openApplicationTab(server);
        AppDriver.tapText(main, main.getString(R.string.cloud_voice));
        CloudVoiceActivity screen = (CloudVoiceActivity) AppDriver.follow(main);
        RecyclerView list = screen.findViewById(R.id.rv_cloud_voice);
        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Closed") != null, 10_000);
        assertTrue(AppDriver.texts(screen) + " " + list.getAdapter().getItemCount() + " files, list height " + list.getHeight() + ", layout requested " + list.isLayoutRequested(), AppDriver.texts(list).contains("Closed"));

        AppDriver.tap(screen, R.id.event_track_fl_right);
        assertEquals(screen.getString(R.string.file_please_select), AppDriver.lastToast());
        assertFalse(server.requests().contains("POST /v1/a1/alarms/alarm-voices/batch-delete"));

        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Closed") != null, 10_000);
        AppDriver.tapText(list, "Closed");
        AppDriver.tap(screen, R.id.event_track_fl_right);
        AppDriver.waitFor(() -> screen.getString(R.string.opration_success).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.requests().contains("POST /v1/a1/alarms/alarm-voices/batch-delete"));
        // The list read again holds only the file kept.
        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Closed") == null, 10_000);
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).contains("Welcome") && !AppDriver.texts(list).contains("Closed"));
        assertEquals(AppDriver.texts(list).toString(), 1, java.util.Collections.frequency(AppDriver.texts(list), "Welcome"));
        // A file renamed (long press) is listed under its new name.
        AppDriver.longPress(list.findViewHolderForAdapterPosition(0).itemView);
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.type(rename.findViewById(R.id.edittext), "Hello");
        AppDriver.tap(rename.findViewById(R.id.btn_positive));
        AppDriver.waitFor(() -> AppDriver.viewWithText(list, "Hello") != null, 10_000);
        assertEquals(AppDriver.texts(list).toString(), 1, java.util.Collections.frequency(AppDriver.texts(list), "Hello"));
        // Opened again, each file is listed once.
        AppDriver.tap(screen, R.id.event_track_fl_left);
        assertTrue(screen.isFinishing());
        // The app ignores a tap that comes so soon after the last one: the user taps until the screen opens.
        AppDriver.waitFor(() -> {
            AppDriver.tapText(main, main.getString(R.string.cloud_voice));
            return org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null;
        }, 5_000);
        CloudVoiceActivity again = (CloudVoiceActivity) AppDriver.follow(main);
        RecyclerView reread = again.findViewById(R.id.rv_cloud_voice);
        AppDriver.waitFor(() -> AppDriver.viewWithText(reread, "Hello") != null, 10_000);
        assertEquals(AppDriver.texts(reread).toString(), java.util.Arrays.asList("Hello"), AppDriver.texts(reread));
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        CloudServer server = AppDriver.server();
        server.publish(LIST, "{\"total\":0,\"voices\":[]}");
        MainActivity main = ApplicationTabTest.openApplicationTab(server);
        AppDriver.tapText(main, main.getString(R.string.cloud_voice));
        CloudVoiceActivity screen = (CloudVoiceActivity) AppDriver.follow(main);
        AppDriver.waitFor(() -> AppDriver.viewWithText(screen.getWindow().getDecorView(), screen.getString(R.string.no_data)) != null, 10_000);
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).contains(screen.getString(R.string.no_data)));
    }

    @After
    public void unpublish() throws Exception {
        // The app's click throttle keeps the last tap's wall-clock time in static state: its
        // window is let lapse so that the next test's first tap counts.
        Thread.sleep(1100);
        AppDriver.server().publish(LIST, "{}");
    }
}
