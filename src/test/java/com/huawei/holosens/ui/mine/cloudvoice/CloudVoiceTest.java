package com.huawei.holosens.ui.mine.cloudvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cloud voice files, as the application tab opens them (distribute mode): the files are listed
 * from the server; delete wants a checked file, then sends the checked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVoiceTest {
    private static final String LIST = "/v1/u1/alarms/alarm-voices";

    @Test
    public void filesAreListedAndTheCheckedOnesDeleted() throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-u1");
        LocalStore.INSTANCE.putString("user_id", "u1");
        server.publish(LIST, "{\"total\":2,\"voices\":[{\"file_id\":\"f1\",\"file_name\":\"Welcome\"},"
                + "{\"file_id\":\"f2\",\"file_name\":\"Closed\"}]}");
        Intent intent = new Intent(App.getContext(), CloudVoiceActivity.class).putExtra("distribute_mode", true);
        CloudVoiceActivity screen = AppDriver.launch(CloudVoiceActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rv_cloud_voice);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2, 10_000);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(AppDriver.texts(screen).contains("Closed"));

        AppDriver.tap(screen, R.id.event_track_fl_right);
        assertEquals(screen.getString(R.string.file_please_select), AppDriver.lastToast());
        assertFalse(server.requests().contains("POST /v1/u1/alarms/alarm-voices/batch-delete"));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        AppDriver.tap(screen, R.id.event_track_fl_right);
        AppDriver.waitFor(() -> screen.getString(R.string.opration_success).equals(AppDriver.lastToast()), 10_000);
        assertTrue(server.requests().contains("POST /v1/u1/alarms/alarm-voices/batch-delete"));
    }

    @After
    public void unpublish() throws Exception {
        AppDriver.server().publish(LIST, "{}");
    }
}
